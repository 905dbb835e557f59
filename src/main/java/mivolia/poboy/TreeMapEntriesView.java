/*
 * Set view of a TreeMapComponent's entries. Its size is read live from the map, add and addAll
 * throw UnsupportedOperationException, and reading goes through TreeMapEntriesIterator.
 */
package mivolia.poboy;

import java.util.Collection;
import java.util.Iterator;

class TreeMapEntriesView
        extends AbstractSetView
    implements Collection {

  final TreeMapComponent map;
  Object cryptKey;

  public int size() {
    return map.size();
  }

  public boolean add(Object obj, Object cryptKey) {
    throw new UnsupportedOperationException(
        "PoTreeMap.entrySet() does not support add()");
  }

  public boolean addAll(Collection c, Object cryptKey) {
    throw new UnsupportedOperationException(
        "PoTreeMap.entrySet() does not support addAll()");
  }

  /**
   * The crypt key passed to this call, not the one stored by the constructor, goes to the
   * iterator.
   */
  public Iterator iterator(Object cryptKey) {
    return new TreeMapEntriesIterator(this, cryptKey);
  }

  TreeMapEntriesView(TreeMapComponent map, Object cryptKey) {
    this.map = map;
    init(map, cryptKey);
  }

  private final void init(TreeMapComponent map, Object cryptKey) {
    this.cryptKey = cryptKey;
  }
}
