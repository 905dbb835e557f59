/*
 * Yields a HashMapComponent's keys by taking the key of each pair from the inner table iterator,
 * so no value is read and no cryptKey is needed.
 */
package mivolia.poboy;

import java.util.Iterator;

  /**
    * Iterator over the keys of a <code>HashMapComponent</code>, used by its
    * key set view.
    */
  class HashMapKeysIterator implements Iterator {
    private final HashMapComponent mapComponent;

    HashMapComponent.IteratorForLocationHashtableComponent locIt;

    public boolean hasNext(){
      return locIt.hasNext();
    }

    public void remove(){
      locIt.remove();
    }

    public Object next(){
      return ((KeyLocationPair) locIt.next()).key;
    }

    HashMapKeysIterator(HashMapKeysView keysView){
      this.mapComponent = keysView.mapComponent;

     this.init(keysView);
    }

    private final void init(HashMapKeysView keysView){
      // The qualified new ties the iterator to this map's own location table.
      locIt = mapComponent.new IteratorForLocationHashtableComponent();
    }
  }
