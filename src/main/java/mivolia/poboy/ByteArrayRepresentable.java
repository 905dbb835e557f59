/*
 * Contract for objects that turn themselves into bytes and back.
 */
package mivolia.poboy;

public interface ByteArrayRepresentable {
    public byte[] toByteArray();
    public void fromByteArray(byte b[] );
}
// eof
