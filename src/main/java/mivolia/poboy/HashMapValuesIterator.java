package mivolia.poboy;

import java.util.Iterator;

  /**
    * Iterator used by the "view" to find the object in the internal "value"
    * storage structure (the GlomComponent)
    * that we wish to return.
    */
  class HashMapValuesIterator implements Iterator {
    private final HashMapComponent mapComponent;
    private final HashMapValuesView valuesView;

    HashMapComponent.IteratorForLocationHashtableComponent locIt;
    Object cryptKey;

    public boolean hasNext(){
      return locIt.hasNext();
    }

    public void remove(){
      locIt.remove();
    }

    /**
     * Each call reads the value from the glom at the pair's location, using the cryptKey given
     * when this iterator was built.
     */
    public Object next(){
      return mapComponent.objGlom.get(((KeyLocationPair) locIt.next()).loc, cryptKey);
    }

    HashMapValuesIterator(HashMapValuesView valuesView, Object cryptKey){
      this.valuesView = valuesView;
      this.mapComponent = valuesView.mapComponent;

     this.init(valuesView, cryptKey);
    }

    /**
     * Building the location iterator positions it on the first pair, or marks it exhausted on an
     * empty map.
     */
    private final void init(HashMapValuesView valuesView, Object cryptKey){
      this.cryptKey = cryptKey;
      locIt = mapComponent.new IteratorForLocationHashtableComponent();
    }
  }
