package mivolia.poboy;

/**
 * Interface used by the unisized poco classes.
 */
public interface Unisized{
    /**
     * Returns the size in bytes that this object requires when represented in the 
     * Poboy file. Every element is stored with this fixed byte size, so the byte
     * representation must be padded if its actual length is less than the value
     * returned from instanceSize().
     */
    public int instanceSize();
}
