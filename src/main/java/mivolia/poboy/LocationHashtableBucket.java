/*
 * Holds the key-to-location pairs of one hash bucket in a growable array, with nPairs counting the
 * slots in use. Keys are compared with util.valueEquals and stay unique, because addPair removes
 * any existing entry before appending. Removal shifts later pairs down, so slots 0 to nPairs-1 are
 * always the live ones.
 */
package mivolia.poboy;

import java.io.Serializable;

/** Bucket of <code>KeyLocationPair</code>'s for the keys that hash to the
  * same bucket of a <code>LocationHashtableComponent</code>. */
  class LocationHashtableBucket implements Serializable {
  
  static final long serialVersionUID = 100L;
  
  /**
   * Slots at or past nPairs may still hold old pairs after remove or emptyTheBucket.
   */
  KeyLocationPair[] pairs;

  int nPairs;

  private static int INITIAL_BUCKET_SIZE = 4;
  private static int BUCKET_SIZE_INCREMENT = 2;

  PoLocation addPair(Object key, PoLocation loc){
    // Replacing a key moves its pair to the end of the bucket; the old location, or null, is
    // returned.
    PoLocation oldLoc = remove(key);

    appendPair(new KeyLocationPair(key, loc));

    return oldLoc;
  }

  PoLocation get(Object key){
    for (int i = 0; i < nPairs; i++){
      if (util.valueEquals(key, pairs[i].key)){
        return pairs[i].loc;
      }
    }
    return null;
  }

  Object[] getKeys(){
    Object[] keys = new Object[nPairs];
    for (int i = 0; i < nPairs; i++){
      keys[i] = pairs[i].key;
    }
    return keys;
  }


  PoLocation[] getLocs(){
    PoLocation[] locs = new PoLocation[nPairs];
    for (int i = 0; i < nPairs; i++){
      locs[i] = pairs[i].loc;
    }
    return locs;
  }



  boolean containsKey(Object key){
    for (int i = 0; i < nPairs; i++){
      if (util.valueEquals(key, pairs[i].key)){
        return true;
      }
    }
    return false;
  }


  PoLocation remove(Object key){
    PoLocation loc;
    for (int i = 0; i < nPairs; i++){
      if (util.valueEquals(key, pairs[i].key)){
        loc = pairs[i].loc;
        if (i < (nPairs - 1)){
          // With nPairs 4 and a match at i=1, pairs 2 and 3 move to slots 1 and 2, and nPairs
          // becomes 3.
          System.arraycopy(pairs, i+1, pairs, i, nPairs - i - 1);
        }
        nPairs--;
        return loc;
      }
    }
    return null;
  }
  
  
  int size(){
    return nPairs;
  }


  public String toString(){
    StringBuffer sb = new StringBuffer();

    sb.append(nPairs).append(" pairs in a bucket that holds ").
        append(pairs.length);

    return sb.toString();
  }

  /**
   * Resets only the count; the array keeps its length.
   */
  void emptyTheBucket(){
    nPairs = 0;
  }

  LocationHashtableBucket (){
    pairs = new KeyLocationPair[INITIAL_BUCKET_SIZE];
    nPairs = 0;
  }
  
  private void appendPair(KeyLocationPair pair){
    KeyLocationPair[] aPairs;
    // A full array grows by BUCKET_SIZE_INCREMENT, for example from 4 slots to 6 and then to 8.
    if (nPairs == pairs.length){
      aPairs = new KeyLocationPair[pairs.length + BUCKET_SIZE_INCREMENT];
      System.arraycopy(pairs, 0, aPairs, 0, nPairs);

      pairs = aPairs;
    }
    pairs[nPairs] = pair;
    nPairs++;
  }
}
