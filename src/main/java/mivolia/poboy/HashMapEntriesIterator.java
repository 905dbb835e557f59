/*
 * Pairs each key from the HashMapComponent's location iterator with its value, fetched from
 * objGlom at the key's stored location using the cryptKey given at construction. hasNext and
 * remove are handed to that location iterator.
 */
package mivolia.poboy;

import java.util.AbstractMap;
import java.util.Iterator;

  /**
    * Iterator over the entries of a <code>HashMapComponent</code>, used by its
    * entry set view.
    */
  class HashMapEntriesIterator implements Iterator {
    private final HashMapComponent mapComponent;

    HashMapComponent.IteratorForLocationHashtableComponent locIt;
    Object cryptKey;

    public boolean hasNext(){
      return locIt.hasNext();
    }

    public void remove(){
      locIt.remove();
    }

    public Object next(){
      KeyLocationPair pair = (KeyLocationPair) locIt.next();
      // Calling setValue on the returned entry throws UnsupportedOperationException.
      return new AbstractMap.SimpleImmutableEntry(pair.key,
          mapComponent.objGlom.get(pair.loc, cryptKey));
    }

    HashMapEntriesIterator(HashMapEntriesView entriesView, Object cryptKey){
      this.mapComponent = entriesView.mapComponent;
      this.cryptKey = cryptKey;
      locIt = mapComponent.new IteratorForLocationHashtableComponent();
    }
  }
