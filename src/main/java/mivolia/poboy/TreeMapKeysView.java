/*
 * Set view of a TreeMapComponent's keys whose size tracks the map live. add and addAll throw
 * UnsupportedOperationException, and both iterator forms return a fresh TreeMapKeysIterator.
 */
package mivolia.poboy;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

class TreeMapKeysView
      extends AbstractSetView
      implements Set {

   final TreeMapComponent map;

   public int size() {
      return map.size();
   }

   public boolean add(Object obj, Object cryptKey) {
      throw new UnsupportedOperationException(
            "PoTreeMap.keySet() does not support add()");
   }

   public boolean addAll(Collection c, Object cryptKey) {
      throw new UnsupportedOperationException(
            "PoTreeMap.keySet() does not support addAll()");
   }

   public Iterator iterator() {
      return new TreeMapKeysIterator(this);
   }

   /**
    * Keys are read straight from the tree nodes, so the crypt key is ignored.
    */
   public Iterator iterator(Object cryptKey) {
      return iterator();
   }

   TreeMapKeysView(TreeMapComponent map) {
      this.map = map;
   }
}
