package mivolia.poboy;

import java.util.Iterator;

/**
 * Walks every key in key order. remove() deletes from the backing map without reading the value.
 */
class TreeMapComponent$1$KeysIterator
      implements Iterator {

   TreeMapComponent.IteratorForTreeMapComponent nodeIt;
   private final TreeMapComponent$1$KeysView view;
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

   TreeMapComponent$1$KeysIterator(TreeMapComponent$1$KeysView view) {
      this.view = view;
      this.map = this.view.map;

      init(view);
   }

   private final void init(TreeMapComponent$1$KeysView view) {
      nodeIt = map.new IteratorForTreeMapComponent();
   }
}
