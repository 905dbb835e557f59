/*
 * Entry-set view of a HashMapComponent: size comes from the map, iteration goes to
 * HashMapEntriesIterator, and add or addAll throw.
 */
package mivolia.poboy;

import java.util.Collection;
import java.util.Iterator;

  class HashMapEntriesView extends AbstractSetView implements Collection {

  final HashMapComponent mapComponent;
  /**
   * Set by init from the constructor; iterator(Object) passes its own argument instead.
   */
  Object cryptKey;

  public int size(){
    return mapComponent.size();
  }

  public boolean add(Object obj, Object unused){
    throw new UnsupportedOperationException("PoHashMap.entrySet() does not "+
          "support add()");
  }

  public boolean addAll(Collection unused1, Object unused2){
    throw new UnsupportedOperationException("PoHashMap.entrySet() does not "+
          "support addAll()");
  }



  public Iterator iterator(Object key){
    return new HashMapEntriesIterator(this, key);
  }

  HashMapEntriesView (HashMapComponent mapComponent, Object cryptKey){
    this.mapComponent = mapComponent;

    this.init(mapComponent, cryptKey);

  }

  /**
   * Sets only cryptKey, because the final mapComponent can be assigned only in the constructor.
   */
  private final void init (HashMapComponent mapComponent, Object cryptKey){
    this.cryptKey = cryptKey;
  }

  }
