package mivolia.poboy;

/**
 * Persistent HashMap.
 */
public class PoHashMap 
	extends AbstractPoCollection
    implements java.util.Map, PoMap, java.io.Serializable, Cloneable  {
    /**
     * Existing pod files are read back with Java deserialization in open, so changing this value
     * makes them fail with InvalidClassException.
     */
    static final long serialVersionUID = 100L;

    // map-specific component, which provides core functionality
    HashMapComponent mapComponent;
    
   /**
    * Opens an existing PoHashMap.
    * @param path database path
    * @param name PoHashMap name
    * @param accessMode access mode
    * @param user (client) user
    * @param shared shared mode
    * @param syncAlways sync automatically after each PoHashMap modification?
    * @param blockSize block size
    * @param maxBlocks maximum number of blocks
	 */
    public static synchronized PoHashMap open(String path, String name,
            String accessMode, Object user, boolean shared, boolean syncAlways,
            int blockSize, int maxBlocks ) {
		// Rebuilds the map from its serialized pod file, retrying the read with a nap between
		// tries. The cast throws ClassCastException if the pod file holds a different collection
		// type.
		PoHashMap m = (PoHashMap)util.deserialize(util.openPoFile(path, name, "pod"), 
				PoBoyParameters.DESERIALIZE_POD_RETRIES, PoBoyParameters.DESERIALIZE_POD_NAPTIME);
        // Both checks run on the deserialized object before initialize attaches it to storage.
        m.accessibilityCheck(path, name, shared);
        m.checkForCollectionAccessPermission(user, accessMode);
        // accessMode reaches only the permission check above; initialize is always given "rw".
        m.initialize(path, name, "rw", user, shared,
                syncAlways, blockSize,
                maxBlocks);
        // Runs after initialize, so the component gets the factory and security spec as they stand
        // once initialize is done.
        m.mapComponent.initialize(m.pocoFactory, m.securitySpec, m);
        return(m);
    }

    /**
     * Opens an existing PoHashMap.
     * PoHashMap will be opened in read-write mode, with 
     * all elements synced to disk after each modification. 
     * @param path database path
     * @param name PoHashMap name
     */
    public static synchronized PoHashMap open(String path, String name) {
    	// Defaults: no user, unshared, sync after each change, and Integer.MIN_VALUE for both
    	// block storage arguments, which go to initialize unchanged.
    	return(open(path, name, "rw", null, false, true, Integer.MIN_VALUE, Integer.MIN_VALUE));
    }

    /**
     * Opens an existing PoHashMap.
     * All elements will be synced to disk after each modification. 
     * @param path database path
     * @param name PoHashMap name
     * @param accessMode access mode
     */
    public static synchronized PoHashMap open(String path, String name, String accessMode) {
    	return(open(path, name, accessMode, null, false, true, Integer.MIN_VALUE, Integer.MIN_VALUE));
    }
    
    /**
     * Returns the value to which the specified key is mapped.
     * @param key key
     * @return value
     */
    public Object get(Object key) {
        // Unlike PoHashtable, the data methods of this class are not synchronized, so any thread
        // safety comes from the map component.
        return mapComponent.get(key);
    }

    /**
     * Returns the value to which the specified key is mapped.
     * @param key key
     * @param user accessing user
     * @return value
     */
    public Object get(Object key, Object user) {
    	return(mapComponent.get(key, user));
    }
    
    /**
     * Associates the specified value with the specified key.
     * @param key key
     * @param value value
     * @return value to which the specified key was prviously mapped, or null
     */
    public Object put(Object key, Object value) {
        return mapComponent.put(key, value);
    }

    /**
     * Associates the specified value with the specified key.
     * @param key key
     * @param value value
     * @param user accessing user
     * @return value to which the specified key was prviously mapped, or null
     */
    public Object put(Object key, Object value, Object user) {
    	return(mapComponent.put(key, value, user));
    }

    /**
     * Returns hash code value for this map.
     * @return hash code
     */
    public int hashCode() {
    	return(mapComponent.hashCode());
    }

    /**
     * Returns hash code value for this map.
     * @param user accessing user
     * @return hash code
     */
    public int hashCode(Object user) {
    	return(mapComponent.hashCode(user));
    }
    
    /**
     * Removes key and its value.
     * @param key key
     * @return value to which the specified key was prviously mapped, or null
     */
    public Object remove(Object key) {
        return(mapComponent.remove(key));
    }

    /**
     * Removes key and its value.
     * @param key key
     * @param user accessing user
     * @return value to which the specified key was prviously mapped, or null
     */
    public Object remove_2(Object key, Object user) {
        // Declared under its own name. An overload remove(Object, Object) would override
        // java.util.Map's remove(key, value) where the platform defines it.
        return(mapComponent.remove_2(key, user));
    }

    /**
     * Removes all keys and values.
     */
    public void clear() {
        mapComponent.clear();
    }

    /**
     * Returns true if this map contains a mapping for the specified key.
     * @param key key to look for
     * @return true if this map contains a mapping for the specified key
     */
    public boolean containsKey(Object key) {
    	return(mapComponent.containsKey(key));
    }

    /**
     * Returns true if this map maps one or more keys to the 
     * specified value.
     * @param value value to look for
     * @return true if this map maps one or more keys to the 
     * specified value
     */
    public boolean containsValue(Object value) {
    	return(mapComponent.containsValue(value));
    }

    /**
     * Returns true if this map maps one or more keys to the 
     * specified value.
     * @param value value to look for
     * @param user accessing user
     * @return true if this map maps one or more keys to the 
     * specified value
     */
    public boolean containsValue(Object value, Object user) {
    	return(mapComponent.containsValue(value, user));
    }

    /**
     * Compares the specified object with this map for equality.
     * @param obj object to be compared for equality with this map
     * @return true if the specified object is equal to this map
     */
    public boolean equals(Object obj) {
    	return(mapComponent.equals(obj));
    }

    /**
     * Compares the specified object with this map for equality.
     * @param obj object to be compared for equality with this map
     * @param user accessing user
     * @return true if the specified object is equal to this map
     */
    public boolean equals(Object obj, Object user) {
    	return(mapComponent.equals(obj, user));
    }

    /**
     * Returns true if this map contains no key-value mappings.
     * @return true if this map contains no key-value mappings.
     */
    public boolean isEmpty() {
    	return(mapComponent.isEmpty());
    }
    
    /**
     * Returns the number of key-value mappings in this map.
     * @return the number of key-value mappings in this map.
     */
    public int size() {
    	return(mapComponent.size());
    }

    /**
     * Returns a Collection view of the values contained in this map.
     * @return a Collectoin view of the values contained in this map
     */
    public java.util.Collection values() {
    	return(mapComponent.values());
    }

    /**
     * Returns a Collection view of the values contained in this map.
     * @param user accessing user
     * @return a Collection view of the values contained in this map
     */
    public java.util.Collection values(Object user) {
    	return(mapComponent.values(user));
    }
    
    /**
     * Returns a set view of the keys contained in this map.
     * @return a set view of the keys contained in this map
     */
    public java.util.Set keySet() {
    	return(mapComponent.keySet());
    }
    
    /**
     * Returns a set view of the mappings contained in this map.
     * @return a set view of the mappings contained in this map
     */
    public java.util.Set entrySet() {
    	return(mapComponent.entrySet());
    }

    /**
     * Returns a set view of the mappings contained in this map.
     * @param user accessing user
     * @return a set view of the mappings contained in this map
     */
    public java.util.Set entrySet(Object user) {
    	return(mapComponent.entrySet(user));
    }
    
    /**
     * Copies all of the mappings from the specified map to this map.
     * @param m mappings to be stored in this map
     */
    public void putAll(java.util.Map m) {
        mapComponent.putAll(m);
    }

    /**
     * Copies all of the mappings from the specified map to this map.
     * @param m mappings to be stored in this map
     * @param user accessing user
     */
    public void putAll(java.util.Map m, Object user) {
        mapComponent.putAll(m, user);
    }
    
    /**
     * Acquires the lock for this map.
     */
    public synchronized void lock() {
        mapComponent.lock();
    }

    /**
     * Releases the lock for this map.
     */
    public synchronized void unlock() {
        // The no-argument unlock always passes true, while gc passes false.
        mapComponent.unlock(true);
    }

    /**
     * Releases the lock for this map.
     * @param releaseAll true releases every nested lock at once, false only one level
     */
    public synchronized void unlock(boolean releaseAll) {
        mapComponent.unlock(releaseAll);
    }

    /**
     * Syncs this map with disk.
     */
    public synchronized void sync() {
    	// Passes a null user to the administrative permission check.
    	sync(null);
    }

    /**
     * Syncs this map with disk. 
     * @param user user whose administrative access is checked
     */
    public synchronized void sync(Object user) {
        checkForAdminstrativeAccessPermission(user);
        mapComponent.sync();
    }

    /**
     * Syncs and closes this map upon its removal by garbage collector,
     * unless the collection was deleted.
     */
    protected void finalize() {
    	// Skipped for a deleted collection. This method is not synchronized. sync runs before
    	// close so pending changes are written while the component is still open.
    	if (!collectionDeleted) {
    		mapComponent.sync();
        mapComponent.close();
      }
    }

    /**
     * closes this map
     */
    public synchronized void close() {
    	// Sync first, so changes are written before the component closes.
    	mapComponent.sync();
        mapComponent.close();
    }
    
    /**
     * Collects garbage in the storage of this map.
     */
    public synchronized void gc() {
    	gc(null);
    }
    
    /**
     * Collects garbage in the storage of this map.
     * @param user user whose administrative access is checked
     */
    public synchronized void gc(Object user) {
        // Permission is checked before the lock is taken. Sync and gc both run under the same
        // lock, which is then released with false, unlike unlock().
        checkForAdminstrativeAccessPermission(user);
        lock();
        try {
    	    mapComponent.sync();
    	    mapComponent.gc();
        } finally {
            unlock(false);
        }
    }

    /**
     * Returns a description of this collection.
     * @return collection information
     */
    public synchronized String description() {
        return(super.description());
    }

    /**
     * Order matters here. The accessibility check comes first. The component is built before the
     * suffix array is read from the generator it was given. initialize precedes component wiring
     * and initial capacity creation. The pod file is created and the description saved last, once
     * storage is set up.
     */
    public PoHashMap(String path, String name, int initialCapacity, float loadFactor,
	        SecuritySpecification ss, Object user, boolean shared, boolean autoSync,
	        int blockSize, int maxBlocks) {
    	super(PoHashMap.class, ss);
        accessibilityCheck(path, name, shared);
        mapComponent = new HashMapComponent(path, name, suffixGenerator, 
        		initialCapacity, loadFactor);
        underlyingFileSuffixes = suffixGenerator.array();
        initialize(path, name, "rw", user, shared, autoSync,
                blockSize, maxBlocks);
        mapComponent.initialize(pocoFactory, ss, this);
        mapComponent.locHt.createInitialCapacity();
        podFile = util.openNewPoFile(path, name, "pod");
        savePoDescription(this);
    }
    
    /**
     * Creates new HashMap, which will be persistent, using the default 
     * initial capacity and load factor. PoHashMap will be in a read-write mode.
     * @param path database path
     * @param name PoHashMap name 
     */
    public PoHashMap(String path, String name) {
        // Defaults: no security specification, no user, unshared, and sync after each
        // modification.
        this(path, name, PoBoyParameters.INITIAL_HASHTABLE_CAPACITY, PoBoyParameters.HASHTABLE_LOAD_FACTOR,
	        null, null, false, 
	        true, PoBoyParameters.BLOCK_SIZE, PoBoyParameters.MAX_BLOCKS);
    }
    
    /**
     * Creates new HashMap, which will be persistent, using the given 
     * initial capacity and default load factor. PoHashMap will be in a read - write mode.
     * @param path database path
     * @param name PoHashMap name 
     * @param initialCapacity initial capacity
     */
    public PoHashMap(String path, String name, int initialCapacity) {
        this(path, name, initialCapacity, PoBoyParameters.HASHTABLE_LOAD_FACTOR,
	        null, null, false, 
	        true, PoBoyParameters.BLOCK_SIZE, PoBoyParameters.MAX_BLOCKS);
    }

    /**
     * Creates new HashMap, which will be persistent, using the given 
     * initial capacity and load factor. PoHashMap will be in a read - write mode.
     * @param path database path
     * @param name PoHashMap name 
     * @param initialCapacity initial capacity
     * @param loadFactor load factor
     */
    public PoHashMap(String path, String name, int initialCapacity,
    		float loadFactor) {
        this(path, name, initialCapacity, loadFactor, 
        	        null, null, false, 
        	        true, PoBoyParameters.BLOCK_SIZE, PoBoyParameters.MAX_BLOCKS);
    }

    /**
     * Creates new HashMap, which will be persistent, using the given 
     * initial capacity and load factor. 
     * @param path database path
     * @param name PoHashMap name 
     * @param initialCapacity initial capacity
     * @param loadFactor load factor
     * @param shared shared mode
     */
    public PoHashMap(String path, String name, int initialCapacity,
    		float loadFactor, boolean shared) {
    	this(path, name, initialCapacity, loadFactor,
        	        null, null, shared, 
        	        true, PoBoyParameters.BLOCK_SIZE, PoBoyParameters.MAX_BLOCKS);
    }

    /**
     * Creates new HashMap, which will be persistent, using the default 
     * initial capacity and load factor. PoHashMap will be in read-write mode.
     * All elements will be synced to disk after each modification.
     * @param map mappings to put into this collection
     * @param path database path
     * @param name PoHashMap name 
     */
    public PoHashMap(java.util.Map map, String path, String name) {
    	this(map, path, name, PoBoyParameters.INITIAL_HASHTABLE_CAPACITY, PoBoyParameters.HASHTABLE_LOAD_FACTOR,
    	        null, null, false, 
    	        true, PoBoyParameters.BLOCK_SIZE, PoBoyParameters.MAX_BLOCKS);
    }
    
    /**
     * Creates new HashMap, which will be persistent, using the given 
     * initial capacity and load factor, and fills it with the given mappings.
     * @param map mappings to put into this collection
     * @param path database path
     * @param name PoHashMap name
     * @param initialCapacity initial capacity
     * @param loadFactor load factor
     * @param ss security specification
     * @param user creation user
     * @param shared shared mode
     * @param autoSync sync automatically after each modification?
     * @param blockSize block size
     * @param maxBlocks maximum number of blocks
     */
    public PoHashMap(java.util.Map map, String path, String name, int initialCapacity,
    		float loadFactor, SecuritySpecification ss, Object user, boolean shared,
    		boolean autoSync, int blockSize, int maxBlocks) {
    	// The whole copy runs under this map's lock while holding the source map's monitor, so
    	// code that synchronizes on the source cannot change it mid-iteration. A null map throws
    	// NullPointerException only after this collection and its pod file already exist.
    	this(path, name, initialCapacity, loadFactor, ss, user, shared, 
    			autoSync, blockSize, maxBlocks);
    	lock();
    	try {
    	    synchronized(map) {
	    	java.util.Iterator it = map.entrySet().iterator();
	    	while(it.hasNext()) {
	    		java.util.Map.Entry e = (java.util.Map.Entry) it.next();
	    		put(e.getKey(), e.getValue());
	    	}
    	    }
    	    // One explicit sync after all entries, then unlock() with its default of true.
    	    sync();
    	} finally {
    	    unlock();
    	}
    }
}
