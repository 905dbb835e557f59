/*
 * Index-based persistent list on top of abstract get, set, add, remove and size, each taking an
 * access context. Searches go by index through get(i, context) and compare with util.valueEquals.
 * Bulk removals go through iterator(context).remove. Each overload without a context passes null.
 * Sub-ranges come only from subListComponent, because subList always throws.
 */
package mivolia.poboy;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

abstract class AbstractListComponent extends DerivedComponent
    implements PoList, Serializable, Cloneable {

  static final long serialVersionUID = 100L;

  public abstract boolean add(Object e, Object accessContext);
  public abstract void add(int index, Object element, Object accessContext);
  public abstract int size();
  public abstract Object set(int index, Object element, Object accessContext);
  public abstract Object get(int index, Object accessContext);
  public abstract void clear();
  public abstract Object remove(int index, Object accessContext);
  public abstract Iterator iterator(Object accessContext);
  public abstract ListIterator listIterator(Object accessContext);
  public abstract ListIterator listIterator(int index, Object accessContext);
  public abstract PoList subListComponent(int fromIndex, int toIndex);
  public abstract void initialize( PoCommandFactory pocoFactory,
      SecuritySpecification securitySpec);

  public List subList(int fromIndex, int toIndex) {
    throw new UnsupportedOperationException(
        "subList not supported by AbstractListComponent.");
  }

  public boolean add(Object e) {
    return add(e, null);
  }

  public void add(int index, Object element) {
    add(index, element, null);
  }

  /**
   * Appends each element of c through add(e, context). Returns true even when c is empty.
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

  /**
   * Inserts in c's iteration order at consecutive positions. For example, index 2 with [x, y] puts
   * x at 2 and y at 3. Returns true only if c had at least one element.
   */
  public boolean addAll(int index, Collection c, Object accessContext) {
    boolean changed = false;
    int i = 0;
    Iterator iter = c.iterator();
    while(iter.hasNext()) {
      Object obj = iter.next();
      add(index + i, obj, accessContext);
      i++;
    }
    if(i > 0) changed = true;
    return changed;
  }

  public boolean addAll(int index, Collection c) {
    return addAll(index, c, null);
  }

  /**
   * size() is re-read on every pass, and each element is fetched by index with the caller's
   * context.
   */
  public boolean contains(Object obj, Object accessContext) {
    for(int i = 0; i < size(); i++) {
      if(util.valueEquals(get(i, accessContext), obj)) return true;
    }
    return false;
  }
  
  public boolean contains(Object obj) {
    return contains(obj, null);
  }

  public boolean containsAll(Collection c, Object accessContext) {
    Iterator iter = c.iterator();
    while(iter.hasNext()) {
      Object obj = iter.next();
      if(!contains(obj, accessContext)) return false;
    }
    return true;
  }

  public boolean containsAll(Collection c) {
    return containsAll(c, null);
  }

  public int indexOf(Object obj, Object accessContext) {
    for(int i = 0; i < size(); i++) {
      if(util.valueEquals(get(i, accessContext), obj)) return i;
    }
    return -1;
  }

  public int indexOf(Object obj) {
    return indexOf(obj, null);
  }

  public boolean isEmpty() {
    return size() == 0 ? true : false;
  }

  public Iterator iterator() {
    return iterator(null);
  }

  public ListIterator listIterator() {
    return listIterator(null);
  }

  public ListIterator listIterator(int index) {
    return listIterator(index, null);
  }

  /**
   * Scans from size()-1 down to 0, so the highest matching index wins. Returns -1 when there is no
   * match or the list is empty.
   */
  public int lastIndexOf(Object obj, Object accessContext) {
    for(int i = size() - 1; i >= 0; i--) {
      if(util.valueEquals(get(i, accessContext), obj)) return i;
    }
    return -1;
  }

  public int lastIndexOf(Object obj) {
    return lastIndexOf(obj, null);
  }

  /**
   * Removes every equal element. i is not advanced after a removal, so the element now at index i
   * is checked next. For example, with [a, a, b] and a, index 0 is removed twice before b is
   * reached at 0 and i moves to 1.
   */
  public boolean remove(Object obj, Object accessContext) {
    boolean changed = false;
    int i = 0;
    while(i < size()) {
      if(util.valueEquals(get(i, accessContext), obj)) {
        remove(i, accessContext);
        changed = true;
      } else {
        i++;
      }
    }
    return changed;
  }

  public boolean remove(Object obj) {
    return remove(obj, null);
  }

  public Object remove(int index) {
    return remove(index, null);
  }

  /**
   * c is copied to an array once. Each list element is removed through the iterator at most once,
   * on its first match.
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
        if(util.valueEquals(objs[i], obj)) {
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
   * Elements not found in c by util.collectionContainsValue are removed through the iterator. The
   * result comes from comparing size before and after.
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

  public boolean retainAll(Collection c) {
    return retainAll(c, null);
  }

  public Object set(int index, Object element) {
    return set(index, element, null);
  }

  public Object get(int index) {
    return get(index, null);
  }

  /**
   * Reads through get(i) with no context, unlike toArray(accessContext) below.
   */
  public Object[] toArray() {
    Object[] retArray;
    retArray = new Object[size()];
    for(int i = 0; i < size(); i++) {
      Object obj = get(i);
      retArray[i] = obj;
    }
    return retArray;
  }

  public Object[] toArray(Object accessContext) {
    Object[] retArray;
    retArray = new Object[size()];
    for(int i = 0; i < size(); i++) {
      Object obj = get(i, accessContext);
      retArray[i] = obj;
    }
    return retArray;
  }

  public Object[] toArray(Object[] array) {
    return toArray(array, null);
  }

  /**
   * The caller's array is reused if it is large enough; otherwise a new one of the same component
   * type is made. Only nulls and instances of that type are copied, packed from 0. For example, a
   * Number[] given 1, "x", 2 becomes [1, 2, null].
   */
  public Object[] toArray(Object[] array, Object accessContext) {
    Class arrayTypeClass = array.getClass().getComponentType();
    Object[] retArray = null;
    if(array.length >= size()) {
      retArray = array;
    } else {
      retArray = (Object[]) Array.newInstance(arrayTypeClass, size());
    }
    // null-fill the retArray
    for(int i = 0; i < retArray.length; i++) {
      retArray[i] = null;
    }
    // copy nulls and elements of the array's type to the retArray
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
   * Accepts obj if util.implementsInterface finds List or its class name is java.util.SubList. It
   * then compares elements pairwise in order.
   */
  public boolean equals(Object obj, Object accessContext) {
    // check that obj implements java.util.List
    if(obj == null) return false;
    if(!util.implementsInterface(obj.getClass(), List.class) &&
        !obj.getClass().getName().equals("java.util.SubList")) return false;
    if(((List)obj).size() != size()) return false;
    Iterator iter1 = iterator(accessContext);
    Iterator iter2 = ((List)obj).iterator();
    while(iter1.hasNext()) {
      Object obj1 = iter1.next();
      Object obj2 = iter2.next();
      if(!util.valueEquals(obj1, obj2)) return false;
    }
    return true;
  }

  public boolean equals(Object obj) {
    return equals(obj, null);
  }

  /**
   * Same formula as java.util.List. For element hashes 2 and 3: 31*(31*1+2)+3 = 1026.
   */
  public int hashCode(Object accessContext) {
    int result = 1;
    for(int i = 0; i < size(); i++) {
      Object obj = get(i, accessContext);
      result = 31*result + (obj==null ? 0 : obj.hashCode());
    }
    return result;
  }

  public int hashCode() {
    return hashCode(null);
  }
}
