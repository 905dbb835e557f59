/*
 * Records where an item lies in storage as an offset and a size, and turns itself into, and back
 * from, a fixed 12-byte array.
 */
package mivolia.poboy;

import java.io.Serializable;

class PoLocation implements ByteArrayRepresentable, Unisized, Serializable {
    static final long serialVersionUID = 100L;

    void setOffset(long offset) {
        this.offset = offset;
    }

    long getOffset() {
        // Returns the magnitude, so a stored offset of -4096 reads back as 4096, while toString
        // and toByteArray keep the sign.
        return(Math.abs(offset));
    }

    void setSize(int size) {
        this.size = size;
    }

    int getSize() {
        return(size);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("offset: ").append(offset).append(", size: ").append(size);
        return(sb.toString());
    }

    // layout: 8-byte offset followed by 4-byte size
    public byte[] toByteArray() {
        byte buf[] = new byte[12];
        int pos = 0;
        util.fromLong(offset, buf, pos);
        pos += 8;
        util.fromInt(size, buf, pos);
        return(buf);
    }

    /**
     * Reads from index 0, so buf needs at least 12 bytes.
     */
    public void fromByteArray(byte[] buf) {
        int pos = 0;
        offset = util.toLong(buf, pos);
        pos += 8;
        size = util.toInt(buf, pos);
    }

    /**
     * Must equal the buffer length built in toByteArray.
     */
    public int instanceSize() {
        return(12);
    }

    PoLocation(long offset, int size) {
        this.offset = offset;
        this.size = size;
    }

    /**
     * Leaves offset and size at zero until fromByteArray fills them.
     */
    PoLocation() {
    }

    private long offset;
    private int size;
}
