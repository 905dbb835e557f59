package mivolia.poboy;

/**
 * Methods used for PoBoy collection maintenance.
 */
interface PoMaintenance {

	/**
	 * Syncs collection with disk.
	 */
    void sync();
    
    /**
     * Collects garbage.
     */
    void gc();
    
    /**
     * Closes collection.
     */
    void close();
    
    /**
     * Locks the collection.
     */
    void lock();
    
    /**
     * Unlocks lock for a collection.
     * @param releaseAll true releases every nested lock at once, false only one level
     */
    void unlock(boolean releaseAll);
}
