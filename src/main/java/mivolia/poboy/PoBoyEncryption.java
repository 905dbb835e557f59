package mivolia.poboy;

import java.io.Serializable;

/**
 * Specifies the encryption methods whereby PoBlocked objects are 
 * encrypted when held in a local cache and subsequently written to
 * disk, and how they are decrypted when read from disk.
 */
public interface PoBoyEncryption extends Serializable {
    static final long serialVersionUID = 100L;    

    /**
     * Returns the encrypted value of the parameter <i>unencrypted</i>, a 
     * byte array representing a PoBlocked object.
     *
     * The <i>encryptionKey</i> argument is normally the same <i>key</i>
     * argument that was used to construct the instance itself.
     */
    byte[] encrypt(byte[] unencrypted, Object encryptionKey);

    /**
     * Returns the decrypted value of the parameter <i>encrypted</i>, a 
     * byte array representing a PoBlocked object.
     *
     * The <i>encryptionKey</i> argument is normally the same <i>key</i>
     * argument that was used to construct the instance itself.
     */
    byte[] decrypt(byte[] encrypted, Object encryptionKey);
}
