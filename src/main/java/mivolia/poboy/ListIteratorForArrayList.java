package mivolia.poboy;

import java.util.ListIterator;
import java.util.NoSuchElementException;

  /**
    * List iterator over a <code>PoList</code>, reading and writing its
    * elements with the given cryptKey.
    */


class ListIteratorForArrayList implements ListIterator {

  static final long serialVersionUID = 100L;

  PoList listSrc;
  /**
   * latestIndex is the index of the element before the cursor, and -1 before the first call.
   * nextIndex() is one more than it. After next() it is the element last returned; after
   * previous() (backward is true) that element is at latestIndex + 1.
   */
  int latestIndex;
  Object cryptKey;
  boolean elRemoved;
  boolean backward;
  
  public void add(Object o) {
    listSrc.add(latestIndex + 1, o, cryptKey);
    latestIndex++;
  }
  
  public boolean hasNext(){
    // With size 3, next exists only while latestIndex is at most 1.
    if ((latestIndex + 1) <= (listSrc.size() - 1)){
      return true;
    }
    return false;
  }
  
  public boolean hasPrevious(){
    if (latestIndex >= 0){
      return true;
    }
    return false;
  }
  
  public Object next(){
    if (!hasNext()){
      throw new NoSuchElementException("From ListIterator.next() "+
        "on a VectorComponent");
    }
    latestIndex++;
    elRemoved = false;
    backward = false;
    return listSrc.get(latestIndex, cryptKey);
  } 
  
  public Object previous(){
    if (!hasPrevious()){
      throw new NoSuchElementException("From ListIterator.previous() on a "+
                                      "VectorComponent");
    }
    // Returns the element at latestIndex, then steps back, so two calls in a row walk backwards.
    Object obj = listSrc.get(latestIndex, cryptKey);
    latestIndex--;
    elRemoved = false;
    backward = true;
    return obj;
  } 
  
  
  public int nextIndex(){
    return latestIndex + 1;
  } 
  
  public int previousIndex(){
    return latestIndex;
  } 
  
  
  public void remove(){
    if (elRemoved){
      throw new IllegalStateException("ListIterator on a VectorComponent "
                                      +"called remove()  illegally");
    }
    
    // After next(), steps back after removing, so next() returns the element that shifted into
    // the removed slot; after previous(), the cursor stays before that slot.
    listSrc.remove(latestIndex + (backward ? 1 : 0), cryptKey);
    if (!backward){
      latestIndex--;
    }
    elRemoved = true;
  } 
  
  public void set(Object o){
    listSrc.set(latestIndex + (backward ? 1 : 0), o, cryptKey);
  } 
  

  ListIteratorForArrayList(PoList listSrc, Object cryptKey){
    this.cryptKey = cryptKey;
    this.listSrc = listSrc;
    // Starts true so that remove() before next() throws IllegalStateException.
    this.elRemoved = true;
    this.latestIndex = -1;
  }

  ListIteratorForArrayList(PoList listSrc, int index, Object cryptKey){
    this(listSrc, cryptKey);
    // index must be in 0..size; at size the cursor is after the last element. Setting
    // latestIndex to index-1 makes the first next() return the element at index.
    if ((index < 0) || (index > listSrc.size())){
      throw new IndexOutOfBoundsException("From ListIterator() on a "+
                                          "PoArrayList");
    }
    this.latestIndex = index-1;
  }
  }
