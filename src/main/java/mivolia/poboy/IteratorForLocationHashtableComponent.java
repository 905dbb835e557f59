package mivolia.poboy;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterator over the <code>KeyLocationPair</code>s of a
  * <code>LocationHashtableComponent</code>, going through it bucket by bucket.
*/

  class IteratorForLocationHashtableComponent implements Iterator {
  /**
   * The bucket the iterator is in. indexNextEl is the position of the next pair in it, or
   * Integer.MIN_VALUE once no pairs remain.
   */
  LocationHashtableBucket currentBucket;
  LocationHashtableComponent locHt;
  int iCurrentBucket, indexNextEl;
  Object currentKey;

  /** Finds the location of the next element after the one that the iterator is
  * currently pointing to, moving on to the next non-empty bucket when the
  * current one is exhausted.
  */
  void findNextEl(){
    indexNextEl++;

    if (indexNextEl < currentBucket.size()){
      return;
    } else {
      if (nextNonEmptyBucket() == false){
        // Any negative index makes hasNext() false.
        indexNextEl = Integer.MIN_VALUE;
      } else {
        indexNextEl=0;
      }
    }
  }

  /** Advances to the next non-empty bucket; returns <code>false</code> if
  * there is none.
  */
  boolean nextNonEmptyBucket(){
    // The search starts at the bucket after the current one, and empty buckets are skipped. It
    // returns false past the last bucket.
    do {
      iCurrentBucket++;
      if (iCurrentBucket >= locHt.nBuckets()){
        return false;
      }
      currentBucket = locHt.getIthBucket(iCurrentBucket);
    } while (currentBucket.size() <= 0);
    return true;
  }


  public boolean hasNext() {
    if (indexNextEl >= 0){
      return true;
    }
    return false;
  }

  /** Returns the next element in the iteration.
    * @return the next <code>KeyLocationPair</code> in the iteration.
    * @exception NoSuchElementException - iteration has no more elements.
  */

  public Object next(){
    if (!hasNext()){
      throw new NoSuchElementException();
    }

    // The pair is taken before advancing, so findNextEl() can already locate the one after it.
    KeyLocationPair pair = currentBucket.pairs[indexNextEl];
    currentKey = pair.key;
    findNextEl();
    return pair;
  }


  /**
   * currentKey is the key of the last pair returned. It is null only before the first next().
   */
  public void remove() {

    if (currentKey == null){
      throw new IllegalStateException();
    }

    locHt.removeLoc(currentKey);
  }


  IteratorForLocationHashtableComponent (LocationHashtableComponent locHt){
    this.locHt=locHt;
    iCurrentBucket=0;
    // Starting at -1 in bucket 0 lets findNextEl() land on pair 0 of the first non-empty bucket.
    // An empty table ends at Integer.MIN_VALUE.
    indexNextEl=-1;
    currentBucket = locHt.getIthBucket(iCurrentBucket);
    currentKey = null;
    findNextEl();
  }
}
