package mivolia.poboy;

import java.util.Iterator;
import java.util.NoSuchElementException;

  /**
    * Iterator over a <code>PoList</code>, reading its elements with the
    * given cryptKey.
    */


class IteratorForArrayList implements Iterator {
  
  static final long serialVersionUID = 100L;

  PoList listSrc;
  /**
   * This is the number of elements returned and also the index of the next element to read.
   */
  int nElementsReturned;
  Object cryptKey;
  boolean elRemoved;

  /** Returns <code>true</code> if the iteration has more elements. (In other
      words, returns <code>true</code> if <code>next</code> would return an
      element rather than throwing an exception.)
	  * @return <code>true</code> if the iterator has more elements.
  */

  public boolean hasNext(){
    // The list's size is read on every call, so removals made through remove() are seen.
    if (nElementsReturned < listSrc.size()){
      return true;
    }
    return false;
  }


  /** Returns the next element in the iteration. 
	*  @return the next element in the iteration.
    * @exception NoSuchElementException - iteration has no more elements.
  **/

  public Object next(){
    if (nElementsReturned >= listSrc.size()){
      throw new NoSuchElementException("From Iterator on a PoArrayList");
    }
    Object obj = listSrc.get(nElementsReturned, cryptKey);
    nElementsReturned++;
	elRemoved = false;

    return obj;
  }


  /** Removes from the underlying collection the last element returned by the
  * iterator.
  *
  * @exception IllegalStateException - next has not yet been called, or remove
  *            has already been called after the last call to next()
  */

  public void remove(){
    if (elRemoved){
      throw new IllegalStateException("Iterator on a PoArrayList called remove()  "+
        "illegally");
    }
	// Steps back first so that the element which shifts into the removed slot is the next one
	// returned.
	nElementsReturned--;
    listSrc.remove(nElementsReturned, cryptKey);
    elRemoved = true;

  }


  IteratorForArrayList(PoList listSrc, Object cryptKey){
    this.cryptKey=cryptKey;
    this.nElementsReturned=0;
    this.listSrc = listSrc;

	// Starts true so that calling remove() before next() throws IllegalStateException.
	this.elRemoved = true;
  }
}
