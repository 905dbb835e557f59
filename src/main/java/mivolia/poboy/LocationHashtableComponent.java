package mivolia.poboy;

import java.io.Serializable;
import java.util.Iterator;

/** ArrayList of <code>LocationHashtableBucket</code>s that maps keys to the
* <code>PoLocation</code>s of their values.
* <p>
* When the ratio of elements to buckets reaches the load factor, the table is
* rehashed into a larger temporary <code>PoHashMap</code> whose files then
* replace this table's files.
*/



  class LocationHashtableComponent extends ArrayListComponent

  implements java.io.Serializable {

private static final long serialVersionUID = 100L;

  float loadFactor;
  int capacity;
  /**
   * Not serialized; initialize() recounts it from the buckets.
   */
  private transient int nElements;
  transient AbstractPoCollection pod;

  private static int BIG_PRIME = 419430343;

/** <i>(Internal use only.)</i>
* Adds <code>capacity</code> empty buckets.
*/


  void createInitialCapacity(){
    int i;
    LocationHashtableBucket firstBucket;

    for (i = 0; i < capacity; i++){
      firstBucket = new LocationHashtableBucket();
      // Buckets are stored without a cryptKey.
      add(firstBucket, null); //no cryptKey for buckets
    }
  }

  void initialize(PoCommandFactory pocoFactory, AbstractPoCollection pod){
    super.initialize(pocoFactory, pod.securitySpec);
    this.pod = pod;

    // nElements is transient, so it is rebuilt here from the stored buckets.
    nElements = countElements();
  }


/** Stores the location of the value for a key, rehashing first if the load
  * factor has been reached.
  * <p>
  * Returns the key's previous value <code>PoLocation</code> if the key was
  * already in the table, otherwise null.
  */

  PoLocation putLoc(Object key, PoLocation newMiniRow){
    int bucketLocation;
    LocationHashtableBucket curHTLocBucket;
    PoLocation oldMiniRow;

    // The check runs before inserting. For example, with 16 buckets and a load factor of 0.75, the
    // put that finds 12 elements rehashes first.
    if (((float) nElements / nBuckets() >= loadFactor)) {
      rehash();
    }


    bucketLocation = hashTheKey(key);
    curHTLocBucket = getIthBucket(bucketLocation);

    oldMiniRow = curHTLocBucket.addPair(key, newMiniRow);



    // The count grows only for a new key; replacing an existing key's location leaves it
    // unchanged.
    if (oldMiniRow == null){
      nElements++;
    }

    set(bucketLocation, curHTLocBucket, null);

    return oldMiniRow;
  }

  PoLocation getLoc(Object key){
    LocationHashtableBucket curHTLocBucket;
    int bucketLocation;

    bucketLocation = hashTheKey(key);
    curHTLocBucket = getIthBucket(bucketLocation);

    return curHTLocBucket.get(key);
  }

  void removeLoc(Object key){
    int bucketLocation;
    LocationHashtableBucket curHTLocBucket;
    PoLocation removedMiniRow;

   bucketLocation = hashTheKey(key);
   curHTLocBucket = getIthBucket(bucketLocation);


   removedMiniRow = curHTLocBucket.remove(key);
   // The bucket is written back and the count lowered only when the key was present.
   if (removedMiniRow != null){
    set(bucketLocation, curHTLocBucket,  null); //write back the bucket after removal
    nElements--;
   }
  }

  float loadFactor(){
    return loadFactor;
  }

  int nElsInLocHt(){
    return nElements;
  }

  /**
   * Reads every bucket, so the cost grows with the number of buckets.
   */
  int countElements(){
    int n=0;
    for (int i = 0; i < nBuckets(); i++){
      LocationHashtableBucket thisBucket = getIthBucket(i);
      n = n + thisBucket.nPairs;
    }
    return n;
  }

  LocationHashtableBucket getIthBucket(int ithBucket){
    return (LocationHashtableBucket) get(ithBucket, null);
  }


  int nBuckets(){
    return locs.size();
  }

  Iterator pairs(){
    return new IteratorForLocationHashtableComponent(this);
  }


  void emptyAllBuckets( ){
    for (int i = 0; i < nBuckets(); i++){
      LocationHashtableBucket thisBucket = getIthBucket(i);
      thisBucket.emptyTheBucket();
      set(i, thisBucket, null);
    }
    nElements = countElements();

  }

  private int hashTheKey(Object key){
    int nBuckets = nBuckets();

    // A negative hashCode gives a negative remainder; abs brings it into 0..nBuckets-1. For
    // example, hashCode -7 with 4 buckets gives -7 % 4 = -3, then 3. A null key throws
    // NullPointerException.
    int h =
             Math.abs(((((key.hashCode() % (BIG_PRIME))) % nBuckets)));

    if ((h >= nBuckets) || (h < 0)){
      new PoBoyInternalErrorException(
              "HashtableComponent.hashTheKey() yielded a BAD "
              +"bucket number: "
              +h+"; there are "+nBuckets
              +" buckets in this hashtable.");
    }
    return h;
  }

/** Rehashes this table if the ratio of elements to buckets has reached the
  * load factor.
*/

  synchronized void rehashIfNeeded(){
    if (((float) nElements / nBuckets()) >= loadFactor){
      rehash();
    }
  }

/**
  * Re-hashes this table into more buckets, growing by
  * PoBoyParameters.BUCKET_INC_FACTOR times the current number of buckets, but
  * at least by PoBoyParameters.MIN_BUCKET_INCREMENT. The pairs are copied into
  * a temporary <code>PoHashMap</code> whose files then replace this table's.
  */

  synchronized void rehash(){
    // The table is synced before its buckets are read and copied.
    sync();
    lock();

    // The table grows by BUCKET_INC_FACTOR times the bucket count, but by at least
    // MIN_BUCKET_INCREMENT. The temporary table gets nBuckets()+newCap buckets.
    int newCap = Math.max(
                          (int) (PoBoyParameters.BUCKET_INC_FACTOR * nBuckets()),
                          PoBoyParameters.MIN_BUCKET_INCREMENT);

    String pathname = pod.pathname;
    // The temporary table lives in the same pathname as this one, under a name built from the
    // pod's name. It is private to this rehash, so it is opened in single-vm mode.
    String tmpPoName = "htTmp_"+pod.poName+"_tmpHt";

    PoHashMap newTmpHt = new PoHashMap(pathname, tmpPoName,
                               nBuckets()+newCap,
                               loadFactor,
                               null, null,
                               false,
                               pod.useIoCache,
                               pod.blockSize,
                               pod.maxBlocks);

    LocationHashtableComponent 
      newTmpHtLocComponent = newTmpHt.mapComponent.locHt;

    LocationHashtableBucket oldBucket;


    for (int ik = 0; ik < nBuckets(); ik++){
      oldBucket = getIthBucket(ik);

      Object[] keys = oldBucket.getKeys();
      PoLocation [] locs = oldBucket.getLocs();
      if (keys.length != locs.length){
        throw new PoBoyInternalErrorException(
          "LocationHashtableComponent.rehash():  keys, locs length mismatch!");
      }

      for (int i = 0; i < keys.length; i++){
        // Only keys and locations are copied. putLoc places each key by the temporary table's own
        // bucket count, and the values stay where they are in the glom.
        newTmpHtLocComponent.putLoc(keys[i], locs[i]);
      }
    }

    // The temporary files are closed before they replace this table's files. They are deleted only
    // after the replacement.
    newTmpHt.closeUnderlyingFiles(); 
    this.replaceFilesWith(pod.pathname, tmpPoName);

    newTmpHt.deleteFilesAlreadyClosed();
    // capacity keeps the running total of buckets, and the count is rebuilt from the new buckets.
    capacity = capacity + newCap;
    nElements = countElements();

    unlock(false);

  }



  /**
   * No buckets are created here; createInitialCapacity() adds capacity empty buckets.
   */
  LocationHashtableComponent(String pathname, String poName,
                             SuffixGenerator sfxGen, 
                                  int initialCapacity, float loadFactor){
    super(pathname, poName, sfxGen);

    this.loadFactor = loadFactor;
    this.capacity = initialCapacity;
    this.nElements = 0;
  }
  }
