/*
 * Walks the map's keys in key order by wrapping a node iterator built from the map's current node
 * order. next returns each node's key, and remove deletes that key from the map.
 */
package mivolia.poboy;

import java.util.Iterator;

class TreeMapKeysIterator
      implements Iterator {

   TreeMapComponent.IteratorForTreeMapComponent nodeIt;
   private final TreeMapKeysView view;
   private final TreeMapComponent map;

   public boolean hasNext() {
      return nodeIt.hasNext();
   }

   public void remove() {
      nodeIt.remove();
   }

   public Object next() {
      return nodeIt.next().key;
   }

   TreeMapKeysIterator(TreeMapKeysView view) {
      this.view = view;
      this.map = this.view.map;

      init(view);
   }

   private final void init(TreeMapKeysView view) {
      nodeIt = map.new IteratorForTreeMapComponent();
   }
}
