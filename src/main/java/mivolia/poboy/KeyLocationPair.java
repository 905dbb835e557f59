package mivolia.poboy;

import java.io.Serializable;

  /**
    * Pairs a key with the <code>PoLocation</code> of its value. The buckets of
    * a <code>LocationHashtableComponent</code> hold these pairs.
    */
  class KeyLocationPair implements Serializable {

  static final long serialVersionUID = 100L;
  
  /**
   * Bucket lookups match this key against others with util.valueEquals.
   */
  Object key;
  PoLocation loc;
  
  KeyLocationPair(Object key, PoLocation loc){
    this.key = key;
    this.loc= loc;
  }
  }
