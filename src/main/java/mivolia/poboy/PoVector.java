/*
 * Presents java.util.List, plus the older Vector-style methods, over a persistent PoList
 * component, with most calls forwarded straight to listComponent and each cArgs overload passing
 * that extra argument through. The constructors build a new ArrayListComponent, run
 * AbstractPoCollection.initialize, then initialize the component with the pocoFactory and
 * securitySpec, and finally write a fresh "pod" description file. open() instead rebuilds the
 * wrapper by deserializing that description file and then repeats the checks and initialization.
 * Bulk work (subList, gc, the copying constructor) is bracketed by lock(), a sync() and an unlock
 * in a finally block.
 */
package mivolia.poboy;

import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 *
 * This class is a persistent wrapper class for an
 * in-memory analog, the PoList component.  The wrapper handles interactions
 * with persistent storage and the PoBoy access permission checks.
 *
 */
public class PoVector extends AbstractPoCollection implements List, Serializable, Cloneable {

  // PoBoy version
  static final long serialVersionUID = 100L;

  // object reference to the in-memory component
  PoList listComponent;

  // static preamble
  // START
  public static synchronized PoVector open(
    String dbName,
    String path,
    String access)
  {
    // Passes Integer.MIN_VALUE for blockSize and maxBlocks, unlike the constructors, which pass
    // the PoBoyParameters defaults; the full open() hands these values on to initialize unchanged.
    return open(dbName, path, access, null, false, true, Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  /**
   * Same as the three-argument form, but lets the caller open the collection read-only.
   */
  public static synchronized PoVector open(
    String dbName,
    String path,
    String access,
    boolean readOnly)
  {
    return open(dbName, path, access, null, readOnly, true, Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  /**
   * listComponent is never assigned here: it comes back from the deserialized description, because
   * the field is serialized with the wrapper. The steps run in order: deserialize, with retries
   * and pauses between attempts; check that the files are accessible; check the caller's access
   * string against cArgs; initialize; and only then initialize the component, which needs the
   * pocoFactory and securitySpec set up by the earlier steps. The mode given to initialize is "rw"
   * whatever access string was passed.
   */
  public static synchronized PoVector open(
    String dbName,
    String path,
    String access,
    Object cArgs,
    boolean readOnly,
    boolean durable,
    int blockSize,
    int maxBlocks)
  {
    PoVector vector = (PoVector) util.deserialize(
                                                   util.openPoFile(dbName, path, "pod"),
                                                   PoBoyParameters.DESERIALIZE_POD_RETRIES,
                                                   PoBoyParameters.DESERIALIZE_POD_NAPTIME);

    vector.accessibilityCheck(dbName, path, readOnly);

    vector.checkForCollectionAccessPermission(cArgs, access);

    vector.initialize(dbName, path, "rw", cArgs, readOnly, durable, blockSize, maxBlocks);

    vector.listComponent.initialize(vector.pocoFactory, vector.securitySpec);

    return vector;
  }
  // static preamble
  // END

  // List interface
  //
  public synchronized void add(int index, Object o) {
    listComponent.add(index, o);
  }

  public synchronized void add(int index, Object o, Object cArgs) {
    listComponent.add(index, o, cArgs);
  }

  public synchronized boolean addAll(int index, Collection c) {
    return listComponent.addAll(index, c);
  }

  public synchronized boolean addAll(int index, Collection c, Object cArgs) {
    return listComponent.addAll(index, c, cArgs);
  }

  public synchronized boolean addAll(Collection c) {
    return listComponent.addAll(c);
  }

  public synchronized boolean addAll(Collection c, Object cArgs) {
    return listComponent.addAll(c, cArgs);
  }

  public synchronized Object get(int index) {
    return listComponent.get(index);
  }

  public synchronized Object get(int index, Object cArgs) {
    return listComponent.get(index, cArgs);
  }

  public synchronized Object set(int index, Object o) {
    return listComponent.set(index, o);
  }

  public synchronized Object set(int index, Object o, Object cArgs) {
    return listComponent.set(index, o, cArgs);
  }

  public synchronized int hashCode() {
    return listComponent.hashCode();
  }

  public synchronized int hashCode(Object cArgs) {
    return listComponent.hashCode(cArgs);
  }

  public synchronized int indexOf(Object o) {
    return listComponent.indexOf(o);
  }

  public synchronized int indexOf(Object o, Object cArgs) {
    return listComponent.indexOf(o, cArgs);
  }

  public synchronized int lastIndexOf(Object o) {
    return listComponent.lastIndexOf(o);
  }

  public synchronized int lastIndexOf(Object o, Object cArgs) {
    return listComponent.lastIndexOf(o, cArgs);
  }

  /**
   * Unlike most methods here, the iterator factories are not synchronized, so iteration runs
   * without holding this wrapper's monitor.
   */
  public ListIterator listIterator() {
    return listComponent.listIterator();
  }

  public ListIterator listIterator(Object cArgs) {
    return listComponent.listIterator(cArgs);
  }

  public ListIterator listIterator(int index) {
    return listComponent.listIterator(index);
  }

  public ListIterator listIterator(int index, Object cArgs) {
    return listComponent.listIterator(index, cArgs);
  }

  public synchronized Object remove(int index) {
    return listComponent.remove(index);
  }

  public synchronized Object remove(int index, Object cArgs) {
    return listComponent.remove(index, cArgs);
  }

  public synchronized boolean removeAll(Collection c) {
    return listComponent.removeAll(c);
  }

  public synchronized boolean removeAll(Collection c, Object cArgs) {
    return listComponent.removeAll(c, cArgs);
  }

  // Collection Interface
  //
  public synchronized boolean add(Object o) {
    return listComponent.add(o);
  }

  public synchronized boolean add(Object o, Object cArgs) {
    return listComponent.add(o, cArgs);
  }

  public synchronized void clear() {
    listComponent.clear();
  }

  public synchronized boolean contains(Object o) {
    return listComponent.contains(o);
  }

  public synchronized boolean contains(Object o, Object cArgs) {
    return listComponent.contains(o, cArgs);
  }

  public synchronized boolean containsAll(Collection c) {
    return listComponent.containsAll(c);
  }

  public synchronized boolean containsAll(Collection c, Object cArgs) {
    return listComponent.containsAll(c, cArgs);
  }

  public synchronized boolean equals(Object o) {
    return listComponent.equals(o);
  }

  public synchronized boolean equals(Object o, Object cArgs) {
    return listComponent.equals(o, cArgs);
  }

  public Iterator iterator() {
    return listComponent.iterator();
  }

  public Iterator iterator(Object cArgs) {
    return listComponent.iterator(cArgs);
  }

  public synchronized boolean isEmpty() {
    return listComponent.isEmpty();
  }

  public synchronized boolean remove(Object o) {
    return listComponent.remove(o);
  }

  public synchronized boolean remove(Object o, Object cArgs) {
    return listComponent.remove(o, cArgs);
  }

  public synchronized boolean retainAll(Collection c) {
    return listComponent.retainAll(c);
  }

  public synchronized boolean retainAll(Collection c, Object cArgs) {
    return listComponent.retainAll(c, cArgs);
  }

  public synchronized int size() {
    return listComponent.size();
  }

  public synchronized Object[] toArray() {
    return listComponent.toArray();
  }

  public synchronized Object[] toArray(Object cArgs) {
    return listComponent.toArray(cArgs);
  }

  /**
   * The one-argument toArray passes null as cArgs instead of calling a one-argument component
   * method.
   */
  public synchronized Object[] toArray(Object[] a) {
    return listComponent.toArray(a, null);
  }

  public synchronized Object[] toArray(Object[] a, Object cArgs) {
    return listComponent.toArray(a, cArgs);
  }

  /**
   * Holds the component lock and syncs first, so the sub-list component is built from state that
   * has been written out.
   */
  public synchronized List subList(int fromIndex, int toIndex) {
    lock();

    try {
      // synchronize before cloning
      sync();

      // The view's component comes first: a clone left with this vector's component would close
      // it when finalized.
      PoList subListComponent = listComponent.subListComponent(fromIndex, toIndex);
      // clone() makes a second wrapper that shares this one's settings; swapping in the sub-list
      // component makes the returned view read and write through that component rather than this
      // vector's.
      PoVector listClone = (PoVector) clone();
      listClone.listComponent = subListComponent;

      return listClone;

    } catch (CloneNotSupportedException e) {
      // should never ever happen
      throw new PoBoyInternalErrorException(e.toString());
    } finally {
      // unlock() releases with releaseAll set to true, undoing the lock() above even if cloning
      // throws.
      unlock();
    }
  }

  // PoCollection Interface
  //
  public synchronized void lock() {
    listComponent.lock();
  }

  /**
   * The no-argument unlock passes releaseAll=true, while gc uses unlock(false) to match its single
   * lock() call.
   */
  public synchronized void unlock() {
    listComponent.unlock(true);
  }

  public synchronized void unlock(boolean releaseAll) {
    listComponent.unlock(releaseAll);
  }

  // synchronization
  // START
  public synchronized void sync() {
    sync(null);
  }

  /**
   * The administrative permission check runs before anything is written, so a caller without that
   * permission leaves the component unsynced.
   */
  public synchronized void sync(Object o) {
    checkForAdminstrativeAccessPermission(o);
    listComponent.sync();
  }
  // synchronization
  // END

  // finalize
  // START
  protected void finalize() {
    // Runs only while the collection has not been deleted, and syncs before closing, so pending
    // changes are flushed when the wrapper is collected without close().
    if (!collectionDeleted) {
      listComponent.sync();
      listComponent.close();
    }
  }
  // finalize
  // END

  // close
  // START
  public synchronized void close() {
    // sync comes before close so that pending component state is written while the component is
    // still open.
    listComponent.sync();
    listComponent.close();
  }
  // close
  // END

  // Garbage Collection
  // START
  public synchronized void gc() {
    gc(null);
  }

  /**
   * Needs administrative permission; the lock covers both sync and gc, and unlock(false) in the
   * finally block releases it even if gc throws.
   */
  public synchronized void gc(Object cArgs) {
    checkForAdminstrativeAccessPermission(cArgs);
    lock();
    try {
      listComponent.sync();
      listComponent.gc();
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

  // Vector legacy interface
  //
  public synchronized void addElement(Object obj) {
    add(obj);
  }

  public synchronized void addElement(Object obj, Object cArgs) {
    add(obj, cArgs);
  }

  /**
   * A must hold at least size() entries, or nothing is copied. Only the first size() slots are
   * overwritten: with 3 elements and A.length 5, A[0..2] get the elements and A[3], A[4] keep
   * their old values.
   */
  public synchronized void copyInto(Object A[]) {

    if (A.length < size()) {
      throw new IndexOutOfBoundsException("PoVector.copyInto(): Object A[] is too small.");
    }

    Object[] a = toArray();
    for (int i = 0; i < size(); i++) {
      A[i] = a[i];
    }
  }

  /**
   * Same as copyInto(Object[]), but the snapshot is read with cArgs.
   */
  public synchronized void copyInto(Object A[], Object cArgs) {

    if (A.length < size()) {
      throw new IndexOutOfBoundsException("PoVector.copyInto(): Object A[] is too small.");
    }

    Object[] a = toArray(cArgs);
    for (int i = 0; i < size(); i++) {
      A[i] = a[i];
    }
  }

  public synchronized Object elementAt(int index) {
    return get(index);
  }

  public synchronized Object elementAt(int index, Object cArgs) {
    return get(index, cArgs);
  }

  /**
   * The Enumeration reads listComponent by position with null cArgs; see PoVectorEnumeration.
   */
  public Enumeration elements() {
    return elements(null);
  }

  public Enumeration elements(Object cArgs) {
    return new PoVectorEnumeration(listComponent, cArgs);
  }

  /**
   * Just get(0), so on an empty vector the outcome is whatever the component's get does with index
   * 0.
   */
  public synchronized Object firstElement() {
    return get(0);
  }

  public synchronized Object firstElement(Object cArgs) {
    return get(0, cArgs);
  }

  /**
   * Linear forward scan from index, comparing with util.valueEquals. For [a, b, a], indexOf(a, 1)
   * skips position 0 and returns 2; an index at or past size() returns -1 without calling get.
   */
  public synchronized int indexOf(Object o, int index) {
  for (int i = index; i < size(); i++) {
    if (util.valueEquals(o, get(i))) {
      return i;
    }
  }
  return -1;
  }

  /**
   * Same forward scan, with each element read using cArgs.
   */
  public synchronized int indexOf(Object o, int index, Object cArgs) {
  for (int i = index; i < size(); i++) {
    if (util.valueEquals(o, get(i, cArgs))) {
      return i;
    }
  }
  return -1;
  }

  public synchronized void insertElementAt(Object obj, int index) {
    add(index, obj);
  }

  public synchronized void insertElementAt(Object obj, int index, Object cArgs) {
    add(index, obj, cArgs);
  }

  /**
   * On an empty vector this asks the component for index -1.
   */
  public synchronized Object lastElement() {
    return get(size() - 1);
  }

  public synchronized Object lastElement(Object cArgs) {
    return get(size() - 1, cArgs);
  }

  /**
   * Scans downward from index to 0 inclusive. For [a, b, a], lastIndexOf(a, 1) returns 0; a
   * negative index returns -1 at once, while an index at or past size() is passed to get as it is.
   */
  public synchronized int lastIndexOf(Object o, int index) {
    for (int i = index; i >= 0; i--) {
        if (util.valueEquals(o, get(i))) {
      return i;
        }
    }
    return -1;
  }

  /**
   * Same backward scan, with each element read using cArgs.
   */
  public synchronized int lastIndexOf(Object o, int index, Object cArgs) {
    for (int i = index; i >= 0; i--) {
        if (util.valueEquals(o, get(i, cArgs))) {
      return i;
        }
    }
    return -1;
  }

  public synchronized void removeAllElements() {
    clear();
  }

  public synchronized boolean removeElement(Object obj) {
    return remove(obj);
  }

  public synchronized void removeElementAt(int index) {
    remove(index);
  }

  public synchronized void removeElementAt(int index, Object cArgs) {
    remove(index, cArgs);
  }

  public synchronized void setElementAt(Object obj, int index) {
    set(index, obj);
  }

  public synchronized void setElementAt(Object obj, int index, Object cArgs) {
    set(index, obj, cArgs);
  }

  // basic constructors, limited argument list
  // START
  public PoVector(String dbName, String path) {
    // This two-argument constructor passes readOnly=true.
    this(dbName, path, null, null, true, true, PoBoyParameters.BLOCK_SIZE, PoBoyParameters.MAX_BLOCKS);
  }

  public PoVector(String dbName, String path, boolean readOnly) {
    this(dbName, path, null, null, readOnly, true, PoBoyParameters.BLOCK_SIZE, PoBoyParameters.MAX_BLOCKS);
  }
  // basic constructors, limited argument list
  // END

  // basic constructors, full argument list
  // START
  public PoVector(
    String dbName,
    String path,
    SecuritySpecification securitySpec,
    Object cArgs,
    boolean readOnly,
    boolean durable,
    int blockSize,
    int maxBlocks)
  {
    // The superclass constructor runs first because the suffixGenerator passed to the new
    // component comes from AbstractPoCollection.
    super(PoVector.class, securitySpec);

    // check that the collection is accessible
    //
    accessibilityCheck(dbName, path, readOnly);

    // construct the implementation
    //
    listComponent = new ArrayListComponent(dbName, path, suffixGenerator);

    // set the underlying file List instance variable
    //
    underlyingFileSuffixes = suffixGenerator.array();

    // see what AbstractPoCollection does with cArgs
    //
    initialize(dbName, path, "rw", cArgs, readOnly, durable, blockSize, maxBlocks);

    // Must follow initialize, which prepares the pocoFactory and the collection settings the
    // component needs.
    listComponent.initialize(pocoFactory, securitySpec);

    // save the PoBoy description file.
    //
    podFile = util.openNewPoFile(dbName, path, "pod");
    // Writes this wrapper, including listComponent, into the new pod file; that is the file open()
    // later deserializes.
    savePoDescription(this);
  }
  // basic constructors, full argument list
  // END

  // first mapping construtor
  // START
  public PoVector(Collection collection, String dbName, String path, SecuritySpecification securitySpec, Object cArgs, boolean readOnly,
                    boolean durable, int blockSize, int maxBlocks) {

    // Builds an empty persistent vector first, then copies the source into it while the component
    // is locked.
    this(dbName, path, securitySpec, cArgs, readOnly, durable, blockSize, maxBlocks);

    lock();

    try {
      // Holding the source collection's monitor keeps other code that synchronizes on it from
      // changing it during the copy; each element goes through add(), so it is stored in order.
      synchronized (collection) {
        Iterator i = collection.iterator();
        while (i.hasNext()) {
          this.add(i.next());
        }
      }

      // One sync after all the adds writes the copied elements before the lock is released.
      sync();
    } finally {
      unlock();
    }
  }
  // first mapping construtor
  // END
}
