/*
 * Collection view of a TreeMapComponent's values. Its size is read live from the map, add and
 * addAll throw UnsupportedOperationException, and values are read only through iterators.
 */
package mivolia.poboy;

import java.util.Collection;
import java.util.Iterator;

class TreeMapValuesView
      extends AbstractCollectionView
      implements Collection {

   final TreeMapComponent map;
   Object cryptKey;

   public int size() {
      return map.size();
   }

   public boolean add(Object obj, Object cryptKey) {
      throw new UnsupportedOperationException(
            "PoTreeMap.values() does not support add()");
   }

   public boolean addAll(Collection c, Object cryptKey) {
      throw new UnsupportedOperationException(
            "PoTreeMap.values() does not support addAll()");
   }

   /**
    * Each call makes a new TreeMapValuesIterator with the crypt key passed here, not the one
    * stored by the constructor.
    */
   public Iterator iterator(Object cryptKey) {
      return new TreeMapValuesIterator(this, cryptKey);
   }

   TreeMapValuesView(TreeMapComponent map, Object cryptKey) {
      this.map = map;
      init(map, cryptKey);
   }

   private final void init(TreeMapComponent map, Object cryptKey) {
      this.cryptKey = cryptKey;
   }
}
