/*
 * Values view of a HashMapComponent: size comes from the map's element count,
 * HashMapValuesIterator reads each value from the glom with a cryptKey, and add or addAll throw.
 */
package mivolia.poboy;

import java.util.Collection;
import java.util.Iterator;

  class HashMapValuesView extends AbstractCollectionView implements Collection {

  final HashMapComponent mapComponent;
  /**
   * Stored at creation; iterator(Object) uses its argument instead of this field.
   */
  Object cryptKey;

  public int size(){
    return mapComponent.size();
  }

  public boolean add(Object first, Object second){
    throw new UnsupportedOperationException("PoHashMap.values() does not "+
          "support add()");
  }

  public boolean addAll(Collection unused1, Object unused2){
    throw new UnsupportedOperationException("PoHashMap.values() does not "+
          "support addAll()");
  }


  public Iterator iterator(Object cryptKey){
    return new HashMapValuesIterator(this, cryptKey);
  }

  HashMapValuesView (HashMapComponent mapComponent, Object cryptKey){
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
