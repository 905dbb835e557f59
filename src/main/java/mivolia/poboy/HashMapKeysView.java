package mivolia.poboy;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

  /**
    * View of the keys of a <code>HashMapComponent</code>, as returned by its
    * <code>keySet()</code> method. Adding to this view is not supported.
    */
  class HashMapKeysView extends AbstractSetView implements Set {

  final HashMapComponent mapComponent;

  /**
   * The size is read from the map on every call, so it follows later puts and removes.
   */
  public int size(){
    return mapComponent.size();
  }


  public boolean add (Object obj, Object unused){
    throw new UnsupportedOperationException("PoHashMap.keySet() does not "+
                                            "support add()");
    }

  public boolean addAll (Collection unused1, Object unused2){
    throw new UnsupportedOperationException("PoHashMap.keySet() does not "+
                                            "support addAll()");
    }


  /**
   * Each call starts a new iteration at the first bucket.
   */
  public Iterator iterator(){
    return new HashMapKeysIterator(this);
  }


  // keys are not encrypted, so the cryptKey is ignored
  public Iterator iterator(Object cryptKey){
    return this.iterator();
  }

  HashMapKeysView(HashMapComponent mapComponent){
    this.mapComponent = mapComponent;
    this.init(mapComponent);
  }

  /**
   * Nothing to set up; a keys view holds only its map.
   */
  private final void init (HashMapComponent mapComponent){

  }

  }
