/*
 * A Collection built only on the abstract add(obj, context), size and iterator(context). Every
 * other operation walks an iterator, matches elements with util.valueEquals and removes through
 * iter.remove. Each overload without a context passes null as the access context. Subclasses
 * therefore control both storage and access checks through those three methods and the iterator's
 * remove.
 */
package mivolia.poboy;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

abstract class AbstractCollectionView implements Collection {

  static final long serialVersionUID = 100L;

  // The following methods must be implemented in subclasses.

  public abstract boolean add(Object obj, Object accessContext);

  public abstract int size();

  public boolean add(Object obj) {
    return add(obj, null);
  }

  public Iterator iterator() {
    return iterator(null);
  }

  public abstract Iterator iterator(Object accessContext);

  /**
   * Removes every matching element, not only the first. Returns true if at least one was removed.
   */
  public boolean remove(Object e, Object accessContext) {
    boolean foundFlag = false;
    Iterator iter = iterator(accessContext);
    while(iter.hasNext()) {
      if(util.valueEquals(e, iter.next())) {
        foundFlag = true;
        iter.remove();
      }
    }
    return foundFlag;
  }

  public boolean remove(Object obj) {
    return remove(obj, null);
  }

  /**
   * Uses the no-context iterator, so every element is dropped through that iterator's remove.
   */
  public void clear() {
    Iterator iter;
    iter = iterator();
    while(iter.hasNext()) {
      iter.next();
      iter.remove();
    }
  }

  /**
   * Returns true whether or not any add changed the collection, even when c is empty.
   */
  public boolean addAll(Collection c, Object accessContext) {
    Iterator iter;
    iter = c.iterator();
    while(iter.hasNext()) {
      add(iter.next(), accessContext);
    }
    return true;
  }

  public boolean addAll(Collection c) {
    return addAll(c, null);
  }

  public boolean contains(Object obj, Object accessContext) {
    Iterator iter = iterator(accessContext);
    while(iter.hasNext()) {
      if(util.valueEquals(iter.next(), obj)) return true;
    }
    return false;
  }

  public boolean contains(Object obj) {
    return contains(obj, null);
  }

  /**
   * Stops at the first element of c that is not found. An empty c gives true.
   */
  public boolean containsAll(Collection c, Object accessContext) {
    Iterator iter = c.iterator();
    while(iter.hasNext()) {
      Object obj = iter.next();
      if(!contains(obj, accessContext)) {
        return false;
      }
    }
    return true;
  }

  public boolean containsAll(Collection c) {
    return containsAll(c, null);
  }

  public boolean isEmpty() {
    return size() == 0 ? true : false;
  }

  /**
   * A change is detected by comparing size before and after, not by counting removals. For
   * example, 4 elements with 1 dropped gives 3 < 4, so it returns true.
   */
  public boolean retainAll(Collection c, Object accessContext) {
    boolean changed = false;
    int oldsize = size();
    Iterator iter = iterator(accessContext);
    while(iter.hasNext()) {
      Object obj = iter.next();
      if(!util.collectionContainsValue(c, obj)) {
        iter.remove();
      }
    }
    if(size() < oldsize) changed = true;
    return changed;
  }

  private boolean collectionContainsValue(Collection c, Object obj) {
    Iterator iter = c.iterator();
    while(iter.hasNext()) {
      if(obj.equals(iter.next())) return true;
    }
    return false;
  }

  public boolean retainAll(Collection c) {
    return retainAll(c, null);
  }

  /**
   * c is copied to an array once, and each element of this collection is tested against it. The
   * break means at most one iter.remove per visited element.
   */
  public boolean removeAll(Collection c, Object accessContext) {
    Object objs[] = c.toArray();
    Iterator iterator;
    Object obj;
    boolean changed = false;
    iterator = iterator(accessContext);
    while(iterator.hasNext()) {
      obj = iterator.next();
      for(int i = 0; i < objs.length; i++) {
        if(util.valueEquals(obj, objs[i])) {
          iterator.remove();
          changed = true;
          break;
        }
      }
    }
    return changed;
  }

  public boolean removeAll(Collection c) {
    return removeAll(c, null);
  }

  /**
   * The array is sized by size() before iterating, so the iterator must yield exactly size()
   * elements to fill it.
   */
  public Object[] toArray() {
    Object[] retArray;
    Iterator iter;
    Object obj;
    int i;
    retArray = new Object[size()];
    iter = iterator();
    i = 0;
    while(iter.hasNext()) {
      obj = iter.next();
      retArray[i] = obj;
      i++;
    }
    return retArray;
  }

  public Object[] toArray(Object accessContext) {
    Object[] retArray;
    Iterator iter;
    Object obj;
    int i;
    retArray = new Object[size()];
    iter = iterator(accessContext);
    i = 0;
    while(iter.hasNext()) {
      obj = iter.next();
      retArray[i] = obj;
      i++;
    }
    return retArray;
  }

  public Object[] toArray(Object[] array) {
    return toArray(array, null);
  }

  /**
   * Reuses the caller's array when it is large enough, otherwise allocates one of the same type and
   * of size(). The whole array is nulled first. Only nulls and elements of the component type are
   * copied, packed from index 0, so a String is not copied into an Integer[].
   */
  public Object[] toArray(Object[] array, Object accessContext) {
    Class arrayTypeClass = array.getClass().getComponentType();
    Object[] retArray = null;
    // When the caller's array is longer than needed, slots after the last copied element stay
    // null. For example, a 5-slot array given 3 elements comes back with slots 3 and 4 null.
    if(array.length >= size()) {
      retArray = array;
    } else {
      retArray = (Object[]) Array.newInstance(arrayTypeClass, size());
    }
    // null-fill the retArray
    for(int i = 0; i < retArray.length; i++) {
      retArray[i] = null;
    }
    int ii = 0;
    Iterator iter = iterator(accessContext);
    while(iter.hasNext()) {
      Object obj = iter.next();
      if(obj == null || arrayTypeClass.isInstance(obj)) {
        retArray[ii] = obj;
        ii++;
      }
    }
    return retArray;
  }

  /**
   * Sizes must match. Each element of this collection is then only checked for presence somewhere
   * in obj, so order does not matter.
   */
  public boolean equals(Object obj, Object accessContext) {
    if(!(obj instanceof Collection) || ((Collection)obj).size() != size()) return false;
    Object objarray[] = ((Collection)obj).toArray();
    Iterator iter = iterator(accessContext);
    while(iter.hasNext()) {
      Object iterObj = iter.next();
      // look for iterObj in obj
      boolean foundit = false;
      for(int i = 0; i < objarray.length; i++) {
        if(util.valueEquals(iterObj, objarray[i])) {
          foundit = true;
          break;
        }
      }
      if(!foundit) return false;
    }
    return true;
  }

  public boolean equals(Object obj) {
    return equals(obj, null);
  }

  public int hashCode(Object accessContext) {
    int result = 0;
    Iterator iter;
    iter = iterator(accessContext);
    while(iter.hasNext()) {
      Object obj = iter.next();
      // The sum of the element hashes, so like equals it does not depend on order: for element
      // hashes 2 and 3 it is 5 either way, as a java.util.Set gives.
      result += (obj==null ? 0 : obj.hashCode());
    }
    return result;
  }

  public int hashCode() {
    return hashCode(null);
  }
}
