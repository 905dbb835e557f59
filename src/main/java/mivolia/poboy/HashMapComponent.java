/*
 * Stores map values in a GlomComponent and keeps each key's value location in a
 * LocationHashtableComponent. put appends the value to the glom and records the returned location
 * under the key. get looks that location up and reads the value back with the cryptKey. initialize
 * hands the command factory and security spec to both components, and most operations run between
 * lock() and unlock(false). gc compacts the glom by copying each live value into a shadow and
 * rewriting its location. The views and the inner iterator walk the location table bucket by
 * bucket.
 */
package mivolia.poboy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
  * <code>HashMap</code>, similar to {@link java.util.HashMap}, that stores its
  * values in a <code>GlomComponent</code> and the locations of those values in
  * a <code>LocationHashtableComponent</code>. <code>PoHashMap</code> is a
  * wrapper around this class.
*/ 
  
  class HashMapComponent extends AbstractMapComponent implements PoMap, Serializable, Cloneable{


  static final long serialVersionUID = 100L;

  GlomComponent objGlom;
  LocationHashtableComponent locHt;

  void initialize(PoCommandFactory pocoFactory, 
                  SecuritySpecification securitySpec,
                  AbstractPoCollection pod) {
    this.pocoFactory = pocoFactory;
    this.securitySpec = securitySpec;
    objGlom.initialize(pocoFactory, securitySpec);
    locHt.initialize(pocoFactory, pod);
  }


  public Object put(Object key, Object value, Object cryptKey){
    PoLocation oldLoc;
    lock();

    // The new value is appended rather than written over the old one; putLoc returns the key's
    // previous location, or null if the key was new.
    oldLoc = locHt.putLoc(key, objGlom.append(value, cryptKey));
    
    if (oldLoc == null){
      value = null;
    } else {
      // The previous value is read from its old location, which only the table entry stopped
      // pointing to.
      value = objGlom.get(oldLoc, cryptKey);
    }
    unlock(false);
    return value;
    
  }

  
  public Object get(Object key, Object cryptKey){
  lock();
    PoLocation loc;
    Object obj;

    loc = locHt.getLoc(key);

    if (loc == null){
      unlock(false);
      return null;
    }

    obj = objGlom.get(loc, cryptKey);
unlock(false);
    return(obj);

  }

  /**
   * Only the table entry is dropped; the removal is skipped whenever get returns null, which
   * covers an absent key.
   */
  public Object remove_2(Object key, Object cryptKey){
lock();
    Object obj;
    
    obj = get(key, cryptKey);
    
    if (obj != null){
      locHt.removeLoc(key);
    }
    unlock(false);
    return obj;
    }

/**
 * Reads the count kept by the location table instead of walking its buckets.
 */
public int size(){
  lock();
  int k = locHt.nElsInLocHt();
  
  unlock(false);
  return k;
}




/**
 * Grows the table only when elements divided by buckets has reached the load factor.
 */
public void rehash(){
  locHt.rehashIfNeeded();
}

  public void sync(){
    lock();
    objGlom.sync();
    locHt.sync();
    unlock(false); 
  }

  public void gc(){
    lock();

    // The shadow must exist before appendToShadow copies values into it.
    objGlom.createShadow();

    // All pairs are read before any is rewritten: putLoc may rehash the table, and an iterator
    // over its buckets would then skip or repeat pairs.
    ArrayList pairs = new ArrayList();
    Iterator it = locHt.pairs();
    while (it.hasNext()){
      pairs.add(it.next());
    }
    it = pairs.iterator();

    KeyLocationPair pair;
    
    while (it.hasNext()){
      pair = (KeyLocationPair) it.next();
      // Each location is changed in place to its offset in the shadow, keeping its size.
      pair.loc.setOffset(objGlom.appendToShadow(pair.loc.getOffset(), 
                                                pair.loc.getSize()));
      // The key is already present, so putLoc replaces the pair without changing the element
      // count, and it writes the bucket back with the new offset.
      locHt.putLoc(pair.key, pair.loc);
    }

    objGlom.replaceWithShadow();
    objGlom.sync(); 
    locHt.gc();
    locHt.sync();
    
    unlock(false);
  }



  /** Not supported by this component; always throws an
      <code>UnsupportedOperationException</code>.
  */
  public void replaceFilesWith(String newPathname, String newName){
    throw new UnsupportedOperationException("HashMapComponent does not "+
          "support replaceFilesWith()");
    }

/**
 * Views are built on each call and read through this component, so they reflect later changes.
 */
public Collection values(Object cryptKey){
  return new HashMapValuesView(this, cryptKey);
}

public Set keySet(){
  return new HashMapKeysView(this);
}

public Set entrySet(Object cryptKey){
  return new HashMapEntriesView(this, cryptKey);
}


  /**
   * Only builds the two components; they receive their factory and security spec later in
   * initialize.
   */
  HashMapComponent(String pathname, 
          String name, 
          SuffixGenerator sfxGen,
          int initialCapacity,
          float loadFactor){

    objGlom = new GlomComponent(pathname, name, sfxGen);
    locHt = new LocationHashtableComponent(pathname, name, sfxGen, 
                                           initialCapacity, loadFactor);

// the same suffix generator is used for both components
  }


/**
 * indexNextEl is the position in currentBucket of the pair next() will return, and
 * Integer.MIN_VALUE marks the end. For example, with bucket 0 empty and bucket 2 holding one pair,
 * the constructor ends on bucket 2 with index 0.
 */
class IteratorForLocationHashtableComponent implements Iterator {
  LocationHashtableBucket currentBucket;
  int iCurrentBucket, indexNextEl;
  Object currentKey;
  
  /**
    * Finds the location of the next element after the one that the iterator is
    * currently pointing to, sequentially going through each bucket.
    */
  void findNextEl(){
    indexNextEl++;
    
    if (indexNextEl < currentBucket.size()){
      return;
    } else {
      if (nextNonEmptyBucket() == false){
        // A negative index makes hasNext() return false.
        indexNextEl = Integer.MIN_VALUE;
      } else {
        indexNextEl=0;
      }
    }
  }
  
  /**
   * Searches from the bucket after iCurrentBucket and leaves iCurrentBucket at nBuckets() when
   * none is found.
   */
  boolean nextNonEmptyBucket(){
    LocationHashtableBucket bucket;
    for (iCurrentBucket++; 
         iCurrentBucket < locHt.nBuckets(); iCurrentBucket++){
      bucket = locHt.getIthBucket(iCurrentBucket);

      if (bucket.size() > 0){
        currentBucket = bucket;
        return true;
      } 
    } 
    return false;
  }


  public boolean hasNext() {
    if (indexNextEl >= 0){
      return true;
    }
    return false;
  }


  public Object next(){
    if (!hasNext()){
      throw new NoSuchElementException();
    }

    KeyLocationPair pair = currentBucket.pairs[indexNextEl];
    // The key is recorded before advancing, so remove() deletes the pair just returned.
    currentKey = pair.key;
    findNextEl();
    return pair;
  }


  public void remove(){
    if (currentKey == null){
      throw new IllegalStateException();
    }
    locHt.removeLoc(currentKey);
  }


  /**
   * Starting at index -1 lets the first findNextEl land on index 0 of bucket 0, or move on to the
   * first non-empty bucket.
   */
  IteratorForLocationHashtableComponent (){
    iCurrentBucket=0;
    indexNextEl=-1;
    currentBucket = locHt.getIthBucket(iCurrentBucket);
    currentKey = null;
    findNextEl();
  }
  }

  }
