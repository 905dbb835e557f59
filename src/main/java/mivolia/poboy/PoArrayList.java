package mivolia.poboy;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class PoArrayList extends AbstractPoCollection implements List, Serializable, Cloneable {

    static final long serialVersionUID = 100L;    
    PoList listComponent;
    
    public static PoArrayList open(String pathname, String poName, String accessName) {
	return open(pathname, poName, accessName, null, false, true, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public static PoArrayList open(String pathname, String poName, String accessName, boolean readOnly) {
	return open(pathname, poName, accessName, null, readOnly, true, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public static synchronized PoArrayList open(
	String pathname, 
	String poName,
	String accessName,
	Object accessObject,
	boolean readOnly,
	boolean useIoCache,
	int blockSize,
	int maxBlocks) {

	PoArrayList list = (PoArrayList)util.deserialize(util.openPoFile(pathname, poName, "pod"), PoBoyParameters.DESERIALIZE_POD_RETRIES, PoBoyParameters.DESERIALIZE_POD_NAPTIME);
	list.accessibilityCheck(pathname, poName, readOnly);
	list.checkForCollectionAccessPermission(accessObject, accessName);
	list.initialize(pathname, poName, "rw", accessObject, readOnly, useIoCache, blockSize, maxBlocks);
	list.listComponent.initialize(list.pocoFactory, list.securitySpec);

	return list;
    }

    public void add(int index, Object element) {
	listComponent.add(index, element);
    }

    public void add(int index, Object element, Object accessObject) {
	listComponent.add(index, element, accessObject);
    }

    public boolean addAll(int index, Collection collection) {
	return listComponent.addAll(index, collection);
    }

    public boolean addAll(int index, Collection collection, Object accessObject) {
	return listComponent.addAll(index, collection, accessObject);
    }

    public boolean addAll(Collection collection) {
	return listComponent.addAll(collection);
    }

    public boolean addAll(Collection collection, Object accessObject) {
	return listComponent.addAll(collection, accessObject);
    }

    public Object get(int location) {
	return listComponent.get(location);
    }

    public Object get(int location, Object accessObject) {
	return listComponent.get(location, accessObject);
    }

    public Object set(int location, Object element) {
	return listComponent.set(location, element);
    }

    public Object set(int location, Object element, Object accessObject) {
	return listComponent.set(location, element, accessObject);
    }

    public int hashCode() {
	return listComponent.hashCode();
    }

    public int hashCode(Object accessObject) {
	return listComponent.hashCode(accessObject);
    }

    public int indexOf(Object o) {
	return listComponent.indexOf(o);
    }

    public int indexOf(Object o, Object accessObject) {
	return listComponent.indexOf(o, accessObject);
    }

    public int lastIndexOf(Object o) {
	return listComponent.lastIndexOf(o);
    }

    public int lastIndexOf(Object o, Object accessObject) {
	return listComponent.lastIndexOf(o, accessObject);
    }

    public ListIterator listIterator() {
	return listComponent.listIterator();
    }

    public ListIterator listIterator(Object accessObject) {
	return listComponent.listIterator(accessObject);
    }

    public ListIterator listIterator(int location) {
	return listComponent.listIterator(location);
    }

    public ListIterator listIterator(int location, Object accessObject) {
	return listComponent.listIterator(location, accessObject);
    }

    public Object remove(int location) {
	return listComponent.remove(location);
    }

    public Object remove(int location, Object accessObject) {
	return listComponent.remove(location, accessObject);
    }

    public boolean removeAll(Collection c) {
	return listComponent.removeAll(c);
    }

    public boolean removeAll(Collection c, Object accessObject) {
	return listComponent.removeAll(c, accessObject);
    }

    public boolean add(Object o) {
	return listComponent.add(o);
    }

    public boolean add(Object o, Object accessObject) {
	return listComponent.add(o, accessObject);
    }

    public void clear() {
	listComponent.clear();
    }

    public boolean contains(Object elem) {
	return listComponent.contains(elem);
    }

    public boolean contains(Object elem, Object accessObject) {
	return listComponent.contains(elem, accessObject);
    }

    public boolean containsAll(Collection c) {
	return listComponent.containsAll(c);
    }

    public boolean containsAll(Collection c, Object accessObject) {
	return listComponent.containsAll(c, accessObject);
    }

    public boolean equals(Object o) {
	return listComponent.equals(o);
    }

    public boolean equals(Object o, Object accessObject) {
	return listComponent.equals(o, accessObject);
    }

    public Iterator iterator() {
	return listComponent.iterator();
    }    

    public Iterator iterator(Object accessObject) {
	return listComponent.iterator(accessObject);
    }    

    public boolean isEmpty() {
	return listComponent.isEmpty();
    }

    public boolean remove(Object o) {
	return listComponent.remove(o);
    }

    public boolean remove(Object o, Object accessObject) {
	return listComponent.remove(o, accessObject);
    }

    public boolean retainAll(Collection c) {
	return listComponent.retainAll(c);
    }

    public boolean retainAll(Collection c, Object accessObject) {
	return listComponent.retainAll(c, accessObject);
    }

    public int size() {
	return listComponent.size();
    }

    public Object[] toArray() {
	return listComponent.toArray();
    }

    public Object[] toArray(Object accessObject) {
	return listComponent.toArray(accessObject);
    }

    public Object[] toArray(Object[] a) {
	return listComponent.toArray(a, null);
    }

    public Object[] toArray(Object[] a, Object accessObject) {
	return listComponent.toArray(a, accessObject);
    }

    /**
      * Returns a clone of this list whose component covers the given 
      * range of the underlying list.
     */  
    public List subList(int startIndex, int endIndex) {
	lock();
	try {
	    sync();
	    // The view's component comes first: a clone left with this list's component would close
	    // it when finalized.
	    PoList subListComponent = listComponent.subListComponent(startIndex, endIndex);
	    PoArrayList result = (PoArrayList)clone();
	    result.listComponent = subListComponent;
	    return result;
	}
	catch(CloneNotSupportedException e) {
	    throw new PoBoyInternalErrorException(e.toString());
	}
	finally {
	    unlock();
	}
    }

    // ----------------------------------------
    // --------------------------------------
    // 
    // PoCollection Interface Methods
    // 
    // --------------------------------------
    // --------------------------------------

    public synchronized void lock() {
	listComponent.lock();
    }

    /**
      * Releases the lock by invoking <i>unlock(true)</i>.
     */  
    public synchronized void unlock() {
	listComponent.unlock(true);
    }

    /**
      * Releases the lock held on the collection.
      * 
      * @param releaseAll
      * if <code>true</code>, all nested locks are released at once; 
      * otherwise only one level of locking is released.
      */
    public synchronized void unlock(boolean releaseAll) {
	listComponent.unlock(releaseAll);
    }

    /**
      * Synchronizes by invoking <i>sync(null)</i>.
     */  
    public synchronized void sync() {
	sync(null);
    }

    /** 
      * An administrative sync function which checks administrative 
      * access and then synchronizes all pending data to disk.
      */
    public synchronized void sync(Object accessObject) {
	checkForAdminstrativeAccessPermission(accessObject);
	listComponent.sync();
    }

    /**
      * Unless the collection has been deleted, saves all pending updates 
      * and closes the underlying files.
     */
    protected void finalize() {
	if(collectionDeleted) return;
	listComponent.sync();
	listComponent.close();
    }

    /**
      * Generally, the developer should close all PoBoy collections before 
      * allowing the JVM to terminate.
      * Failure to do this could cause underlying files to close 
      * abruptly, leaving them in a corrupt state.
      * <br>
      * Saves all pending updates and closes all underlying files.
     */
    public synchronized void close() {
	listComponent.sync();
	listComponent.close();
    }

    /**
      * Generally, the developer should garbage collect all PoBoy 
      * collections before allowing the JVM to terminate, to save disk 
      * space and a little time when the collections are subsequently opened.
     */
    public synchronized void gc() {
	gc(null);
    }

    /**
      * Administrative garbage collection of the underlying files.
     */  
    public synchronized void gc(Object accessObject) {
	checkForAdminstrativeAccessPermission(accessObject);
	lock();
	try {
	    listComponent.sync();
	    listComponent.gc();
	}
	finally {
	    unlock(false);
	}
    }


    /** 
      * Provides a short description of the parameters of the 
      * collection described by this instance.
      * 
      * @return 
      * a formated String describing the parameters used to 
      * instantiate this instance.
     */  
    public synchronized String description() {
	return super.description();
    }


    public PoArrayList(String pathname, String poName) {
	this(pathname, poName, null, null, true, true,  PoBoyParameters.BLOCK_SIZE, PoBoyParameters.MAX_BLOCKS);
    }

    public PoArrayList(String pathname, String poName, boolean readWrite) {
	this(pathname, poName, null, null, readWrite, true,  PoBoyParameters.BLOCK_SIZE, PoBoyParameters.MAX_BLOCKS);
    }

    public PoArrayList(
			String pathname,                     // pathname of collection
			String poName,                             // name of collection
			SecuritySpecification securitySpec,   // can be null for none
			Object accessObject,     // "name" for access validation
			boolean readWrite,
	                boolean useIoCache,               // use I/O caching
			int blockSize,        // default BlockSize = 1024
			int maxBlocks        // default MaxBlocks = 1024
                        ) {

	super(PoArrayList.class, securitySpec);
	accessibilityCheck(pathname, poName, readWrite);
	listComponent = new ArrayListComponent(pathname, poName, suffixGenerator);
	underlyingFileSuffixes = suffixGenerator.array();
	initialize(pathname, poName, "rw", accessObject, readWrite, useIoCache,  blockSize, maxBlocks);   
	listComponent.initialize(pocoFactory, securitySpec);   
	podFile = util.openNewPoFile(pathname, poName, "pod");
	savePoDescription(this);
    }


    /**
      * Creates a new PoArrayList and adds every element of the given 
      * collection to it.
      */
    public PoArrayList(
			Collection a,                           // objects to copy
			String pathname,                     // pathname of collection
			String poName,                             // name of collection
			SecuritySpecification securitySpec,   // can be null for none
			Object accessObject,     // "name" for access validation
			boolean readWrite,
			boolean useIoCache,               // use I/O caching
			int blockSize,        // default BlockSize = 1024
			int maxBlocks        // default MaxBlocks = 1024
                        ) {

	this(pathname, poName, securitySpec, accessObject, readWrite, useIoCache,  blockSize, maxBlocks);
	lock();
	try {
	    synchronized(a) {
		for(Object element: a) add(element);
	    }
	    sync();
	}
	finally {
	    unlock();
	}
    }

}
