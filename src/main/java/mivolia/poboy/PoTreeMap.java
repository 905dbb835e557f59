package mivolia.poboy;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

/**
 *
 * This class is a persistent wrapper class for an
 * in-memory analog, the TreeMapComponent.  The wrapper handles interactions
 * with persistent storage and the PoBoy access permission checks.
 *
 */
public class PoTreeMap extends AbstractPoCollection implements SortedMap, PoSortedMap, Serializable, Cloneable {

  // PoBoy version
  //
  static final long serialVersionUID = 100L;

  // object reference to the in-memory component
  //
  TreeMapComponent mapComponent;

  // static preamble
  // START
  public static synchronized PoTreeMap open(
    String directory,
    String path,
    String access,
    Object cArgs,
    boolean readOnly,
    boolean durable,
    int blockSize,
    int maxBlocks)
  {
    PoTreeMap map = (PoTreeMap) util.deserialize(
                                                   util.openPoFile(directory, path, "pod"),
                                                   PoBoyParameters.DESERIALIZE_POD_RETRIES,
                                                   PoBoyParameters.DESERIALIZE_POD_NAPTIME);

    map.accessibilityCheck(directory, path, readOnly);

    map.checkForCollectionAccessPermission(cArgs, access);

    map.initialize(directory, path, "rw", cArgs, readOnly, durable, blockSize, maxBlocks);

    map.mapComponent.initialize(map, map.pocoFactory, map.securitySpec);

    // sync and close save the description, which holds the tree's root and size
    map.podFile = util.openPoFile(directory, path, "pod");

    return map;
  }

  public static synchronized PoTreeMap open(
    String dbName,
    String path)
  {
    return open(dbName, path, "rw", null, false, true, Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  public static synchronized PoTreeMap open(
    String dbName,
    String path,
    String access)
  {
    return open(dbName, path, access, null, false, true, Integer.MIN_VALUE, Integer.MIN_VALUE);
  }
  // static preamble
  // END

  // Map interface
  //
  public Object get(Object key) {
    return mapComponent.get(key);
  }

  public Object get(Object key, Object cArgs) {
    return mapComponent.get(key, cArgs);
  }

  public Object put(Object key, Object val) {
    return mapComponent.put(key, val);
  }

  public Object put(Object key, Object val, Object cArgs) {
    return mapComponent.put(key, val, cArgs);
  }

  public int hashCode() {
    return mapComponent.hashCode();
  }

  public int hashCode(Object cArgs) {
    return mapComponent.hashCode(cArgs);
  }

  public Object remove(Object key) {
    return mapComponent.remove(key);
  }

  public Object remove_2(Object key, Object cArgs) {
    return mapComponent.remove_2(key, cArgs);
  }

  public void clear() {
    mapComponent.clear();
  }

  public boolean containsKey(Object key) {
    return mapComponent.containsKey(key);
  }

  public boolean containsValue(Object val) {
    return mapComponent.containsValue(val);
  }

  public boolean containsValue(Object val, Object cArgs) {
    return mapComponent.containsValue(val, cArgs);
  }

  public boolean equals(Object o) {
    return mapComponent.equals(o);
  }

  public boolean equals(Object o, Object cArgs) {
    return mapComponent.equals(o, cArgs);
  }

  public boolean isEmpty() {
    return mapComponent.isEmpty();
  }

  public int size() {
    return mapComponent.size();
  }

  public Collection values() {
    return mapComponent.values();
  }

  public Collection values(Object cArgs) {
    return mapComponent.values(cArgs);
  }

  public Set keySet() {
    return mapComponent.keySet();
  }

  public Set entrySet() {
    return mapComponent.entrySet();
  }

  public Set entrySet(Object cArgs) {
    return mapComponent.entrySet(cArgs);
  }

  public void putAll(Map map) {
    mapComponent.putAll(map);
  }

  public void putAll(Map map, Object cArgs) {
    mapComponent.putAll(map, cArgs);
  }

  // SortedMap interface
  //
  public Comparator comparator() {
    return mapComponent.comparator();
  }

  public Object firstKey() {
    return mapComponent.firstKey();
  }

  public Object lastKey() {
    return mapComponent.lastKey();
  }

  public SortedMap subMap(Object fromKey, Object toKey) {
    return mapComponent.subMap(fromKey, toKey);
  }

  public SortedMap headMap(Object toKey) {
    return mapComponent.headMap(toKey);
  }

  public SortedMap tailMap(Object fromKey) {
    return mapComponent.tailMap(fromKey);
  }

  // PoCollection Interface
  //
  public synchronized void lock() {
    mapComponent.lock();
  }

  public synchronized void unlock() {
    mapComponent.unlock(true);
  }

  public synchronized void unlock(boolean releaseAll) {
    mapComponent.unlock(releaseAll);
  }

  // synchronization
  // START
  public synchronized void sync() {
    sync(null);
  }

  public synchronized void sync(Object o) {
    checkForAdminstrativeAccessPermission(o);
    mapComponent.sync();
    savePoDescription(this);
  }
  // synchronization
  // END

  // finalize
  // START
  protected void finalize() {
    if (!collectionDeleted) {
      mapComponent.sync();
        mapComponent.close();
    }
  }
  // finalize
  // END

  // close
  // START
  public synchronized void close() {
    mapComponent.sync();
    savePoDescription(this);
    mapComponent.close();
  }
  // close
  // END

  // Garbage Collection
  // START
  public synchronized void gc() {
    gc(null);
  }

  public synchronized void gc(Object cArgs) {

    checkForAdminstrativeAccessPermission(cArgs);

    lock();

    try {
      mapComponent.sync();

      mapComponent.gc();
    } finally {
      unlock(false);
    }
  }
  // Garbage Collection
  // END

  // utility
  // START
  public synchronized String description() {
    return super.description();
  }
  // utility
  // END

  // basic constructors, full argument list
  // START
  public PoTreeMap(
    String directory,
    String path,
    SecuritySpecification securitySpec,
    Object cArgs,
    boolean readOnly,
    boolean durable,
    int blockSize,
    int maxBlocks)
  {
    // AbstractPoCollection class does much of the heavy lifting
    //
    super(PoTreeMap.class, securitySpec);

    // check that the collection is accessible
    //
    accessibilityCheck(directory, path, readOnly);

    // construct the implementation
    //
    mapComponent = new TreeMapComponent(directory, path, suffixGenerator);

    // set the underlying file List instance variable
    //
    underlyingFileSuffixes = suffixGenerator.array();

    // see what AbstractPoCollection does with cArgs
    //
    initialize(directory, path, "rw", cArgs, readOnly, durable, blockSize, maxBlocks);

    mapComponent.initialize(this, pocoFactory, securitySpec);

    // save the PoBoy description file.
    //
    podFile = util.openNewPoFile(directory, path, "pod");
    savePoDescription(this);
  }
  // basic constructors, full argument list
  // END

  // basic constructors, limited argument list
  // START
  public PoTreeMap(String dbName, String path) {
    this(dbName, path, null, null, false, true, PoBoyParameters.BLOCK_SIZE, PoBoyParameters.MAX_BLOCKS);
  }

  public PoTreeMap(String dbName, String path, boolean readOnly) {
    this(dbName, path, null, null, readOnly, true, PoBoyParameters.BLOCK_SIZE, PoBoyParameters.MAX_BLOCKS);
  }
  // basic constructors, limited argument list
  // END

  // first constructor to map in a Map
  // START
  public PoTreeMap(Map map, String dbName, String path, SecuritySpecification securitySpec, Object cArgs, boolean readOnly,
                   boolean durable,  int blockSize, int maxBlocks) {

   this(dbName, path, securitySpec, cArgs, readOnly, durable, blockSize, maxBlocks);

   lock();

   try {
    synchronized (map) {
     Iterator i = map.entrySet().iterator();
     while (i.hasNext()) {
     Map.Entry entry = (Map.Entry)  i.next();
     put(entry.getKey(), entry.getValue());
     }
    }

    sync();
   } finally {
    unlock();
   }
  }

  public PoTreeMap(Map map, String dbName, String path) {
    this(map, dbName, path, null, null, false, true, PoBoyParameters.BLOCK_SIZE, PoBoyParameters.MAX_BLOCKS);
  }
  // first constructor to map in a Map
  // END

  // secondary constructor with comparator passed in
  // START
  public PoTreeMap(Comparator comparator, String dbName, String path, SecuritySpecification securitySpec, Object cArgs, boolean readOnly,
                   boolean durable, int blockSize, int maxBlocks) {

    super(PoTreeMap.class, securitySpec);

    // check that the collection is accessible
    //
    accessibilityCheck(dbName, path, readOnly);

    // construct the implementation
    //
    mapComponent = new TreeMapComponent(dbName, path, suffixGenerator, comparator);

    // set the underlying file List instance variable
    //
    underlyingFileSuffixes = suffixGenerator.array();

    // see what AbstractPoCollection does with cArgs
    //
    initialize(dbName, path, "rw", cArgs, readOnly, durable, blockSize, maxBlocks);

    mapComponent.initialize(this, pocoFactory, securitySpec);

    // save the PoBoy description file.
    //
    podFile = util.openNewPoFile(dbName, path, "pod");
    savePoDescription(this);
 }

 // secondary constructor with comparator passed in
  // END

} // end of persistent class
