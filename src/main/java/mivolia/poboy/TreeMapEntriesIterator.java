package mivolia.poboy;

import java.util.AbstractMap;
import java.util.Iterator;

/**
 * Walks every entry in key order, reading each value with the cryptKey given at construction.
 * remove() deletes the entry from the backing map.
 */
class TreeMapEntriesIterator
      implements Iterator {

   Object cryptKey;
   TreeMapComponent.IteratorForTreeMapComponent nodeIt;

   private final TreeMapComponent map;

   public boolean hasNext() {
      return nodeIt.hasNext();
   }

   public void remove() {
      nodeIt.remove();
   }

   public Object next() {
      RedBlackNode node = nodeIt.next();
      return new AbstractMap.SimpleImmutableEntry(node.key, node.getValue(cryptKey, map));
   }

   TreeMapEntriesIterator(TreeMapEntriesView view, Object cryptKey) {
      this.map = view.map;
      this.cryptKey = cryptKey;
      nodeIt = map.new IteratorForTreeMapComponent();
   }
}
