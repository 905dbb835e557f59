/*
 * Array-backed persistent list base that keeps element bytes in pobjs and an offset-and-size
 * record for each index in locs. sync and gc keep the two stores consistent with each other.
 * Iteration goes to the array-list iterator classes, which get this list and the caller's access
 * context.
 */
package mivolia.poboy;

import java.io.Serializable;
import java.util.Iterator;
import java.util.ListIterator;

abstract class AbstractArrayListComponent extends AbstractListComponent
    implements PoList, Serializable, Cloneable {

  static final long serialVersionUID = 100L;

  GlomComponent pobjs;
  LocationVectorComponent locs;

  public void sync() {
    lock();
    pobjs.sync();
    locs.sync();
    unlock(false);
  }

  /**
   * Offsets are rewritten into locs before replaceWithShadow swaps pobjs, so each location points
   * into the compacted layout that appendToShadow returned rather than into the discarded one.
   */
  public void gc() {

    locs.sync();
    locs.gc();
    locs.sync();

    pobjs.sync();
    pobjs.createShadow();
    PoLocation locn;
    for(int i = 0; i < locs.size(); i++) {
      locn = locs.get(i);
      locn.setOffset(pobjs.appendToShadow(locn.getOffset(), locn.getSize()));
      locs.set(i, locn);
    }
    // since only objects that are referenced by the 'locs' (location) vector
    // offsets are packed in 'pobjs', only objects in use in 'locs' survive
    // the garbage collection.

    locs.sync();
    pobjs.replaceWithShadow();
    pobjs.sync();
  }

  public void replaceFilesWith(String pathname, String poName) {
    locs.replaceFileWith(pathname, poName);
    pobjs.replaceFileWith(pathname, poName);
  }

  public Iterator iterator(Object accessContext) {
    return new IteratorForArrayList(this, accessContext);
  }

  public ListIterator listIterator(Object accessContext) {
    return new ListIteratorForArrayList(this, accessContext);
  }

  public ListIterator listIterator(int index, Object accessContext) {
    return new ListIteratorForArrayList(this, index, accessContext);
  }
}
