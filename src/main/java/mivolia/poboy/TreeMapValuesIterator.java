/*
 * Walks the map's values in key order. Each next() takes the following node from a node iterator
 * and asks it for its value using the map and the crypt key. remove() deletes the current node's
 * key from the map.
 */
package mivolia.poboy;

import java.util.Iterator;

class TreeMapValuesIterator
      implements Iterator {

   Object cryptKey;
   TreeMapComponent.IteratorForTreeMapComponent nodeIt;

   private final TreeMapValuesView view;
   private final TreeMapComponent map;

   public boolean hasNext() {
      return nodeIt.hasNext();
   }

   public void remove() {
      nodeIt.remove();
   }

   public Object next() {
      return nodeIt.next().getValue(cryptKey, map);
   }

   TreeMapValuesIterator(TreeMapValuesView view, Object cryptKey) {
      this.view = view;
      this.map = this.view.map;

      init(view, cryptKey);
   }

   private final void init(TreeMapValuesView view, Object cryptKey) {
      this.cryptKey = cryptKey;
      nodeIt = map.new IteratorForTreeMapComponent();
   }
}
