/*
 * Map operations built from the abstract accessors. clear and containsKey walk keySet;
 * containsValue walks values(context). equals looks up each key's value in both maps. hashCode
 * sums entry hashes, and putAll forwards each entry to put with the caller's context. Each
 * overload without a context passes null.
 */
package mivolia.poboy;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A Map built on abstract get, put, remove_2, entrySet, keySet, values and size. remove(Object)
 * goes through remove_2 with a null access context.
 */
abstract class AbstractMapComponent extends DerivedComponent
    implements PoMap, Serializable, Cloneable {

  static final long serialVersionUID = 100L;

  public Object get(Object key) {
    return get(key, null);
  }

  public abstract Object get(Object key, Object accessContext);

  public Object put(Object key, Object value) {
    return put(key, value, null);
  }

  public abstract Object put(Object key, Object value, Object accessContext);

  public Object remove(Object key) {
    return remove_2(key, null);
  }

  public abstract Object remove_2(Object key, Object accessContext);

  public Set entrySet() {
    return entrySet(null);
  }

  public abstract Set entrySet(Object accessContext);

  public abstract Set keySet();

  public Collection values() {
    return values(null);
  }

  public abstract Collection values(Object accessContext);

  public abstract int size();

  /**
   * Keys are removed through keySet's iterator, so clear depends on that set's remove reaching the
   * map's storage.
   */
  public void clear() {
    Iterator iter;
    iter = keySet().iterator();
    while(iter.hasNext()) {
      iter.next();
      iter.remove();
    }
  }

  /**
   * A linear scan of keySet with util.valueEquals, not a keyed lookup, so a null key is matched
   * too.
   */
  public boolean containsKey(Object key) {
    Iterator iter;
    iter = keySet().iterator();
    while(iter.hasNext()) {
      if(util.valueEquals(iter.next(), key)) return true;
    }
    return false;
  }

  public boolean containsValue(Object value, Object accessContext) {
    Iterator iter;
    iter = values(accessContext).iterator();
    while(iter.hasNext()) {
      if(util.valueEquals(iter.next(), value)) return true;
    }
    return false;
  }

  public boolean containsValue(Object value) {
    return containsValue(value, null);
  }

  public boolean equals(Object obj, Object accessContext) {
    // Sizes must match, then each key's value here is compared with obj.get(key). java.util.Map
    // returns null there for a key obj lacks. Anything but a Map is unequal.
    if(!(obj instanceof Map) || size() != ((Map)obj).size()) return false;
    Iterator iter = keySet().iterator();
    Object key, value1, value2;
    while(iter.hasNext()) {
      key = iter.next();
      value1 = get(key, accessContext);
      value2 = ((Map)obj).get(key);
      if(!util.valueEquals(value1, value2)) return false;
    }
    return true;
  }

  public boolean equals(Object obj) {
    return equals(obj, null);
  }

  /**
   * Summing entry hashes makes the result independent of iteration order. An empty map gives 0.
   */
  public int hashCode(Object accessContext) {
    int result = 0;
    Iterator iter = entrySet(accessContext).iterator();
    while(iter.hasNext()) {
      result += iter.next().hashCode();
    }
    return result;
  }

  public int hashCode() {
    return hashCode(null);
  }

  public boolean isEmpty() {
    return size() == 0 ? true : false;
  }

  /**
   * Each entry of map goes through put with the same context, so put's checks apply to every pair.
   */
  public void putAll(Map map, Object accessContext) {
    Iterator iter = map.entrySet().iterator();
    while(iter.hasNext()) {
      Map.Entry entry = (Map.Entry)iter.next();
      put(entry.getKey(), entry.getValue(), accessContext);
    }
  }

  public void putAll(Map map) {
    putAll(map, null);
  }
}
