package mivolia.poboy;

/**
 * The methods required of all PoBoy collections.
 */
public interface PoCollection {

    /**
     * Returns the number of <i>elements</i> in the collection.  Note 
     * that the disk space required to represent the collection on your 
     * disk may be larger, in some cases much larger, than the indicated 
     * <i>size</i>.  Garbage collection will reduce the size of the 
     * actual <i>poBoy file</i> on disk.
     */
    int size();

    /**
     * See the note in the <i>size()</i> documentation.  <i>gc</i>
     * reduces the size of the poBoy file on disk by removing unrefer-
     * enced data bytes.  In effect, it "closes the gap" created by the 
     * removal of element from the collection.  No data is lost in the 
     * process.
     */
    void gc(Object accessObject);

    /**
     * Locks the collection.
     */
    void lock();


    /**
     * Releases the lock on the collection.
     */
    void unlock();

    /** 
     * "sync" is an abbreviation for "synchronize".  Causes all pending
     * updates to the collection to be synchronized to disk.
     */
    void sync();

    /**
     * Deletes the underlying collection files, and marks all PoBoy 
     * references to these files invalid.
     */
    void delete();

    /**
     * Generally, the developer should close all PoBoy collections before 
     * allowing a thread, actively using a collection, to terminate.
     * Failure to do this could cause underlying files to close 
     * abruptly, leaving them in a corrupt state.
     * <br>
     * Invoking <i>close</i> insures that all pending updates are saved 
     * and all underlying files are in a closed state.
     */
    void close();

    /** 
     * Provides a short description of the parameters of the 
     * collection described by this instance.
     * 
     * @return 
     * a formated String describing the parameters used to 
     * instantiate this instance, and other pertinent information.
     */  
    String description();


}
