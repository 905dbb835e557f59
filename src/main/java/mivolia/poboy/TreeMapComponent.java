package mivolia.poboy;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedMap;

/**
 *
 * <p>Title: PoBoy</p>
 *
 * <p>Description: The engine for PoBoy's SortedMap classes.</p>
 *
 * Sorted maps are implemented using a Red-Black tree that is kept in files rather
 * than in memory: the tree nodes are stored in 'nodes' and the values they refer
 * to are stored in 'objGlom'.
 */
class TreeMapComponent
    extends AbstractSortedMapComponent
    implements
    SortedMap,
    PoSortedMap,
    Serializable,
    Cloneable {

  static final long serialVersionUID = 100L;
  /**
   * NULL is a sentinel node index, not a Java null reference.
   */
  static int NULL = RedBlackNode.NULL;

  GlomComponent objGlom;
  ArrayListComponent nodes;
  int keysInTree;
  int rootIndex;
  transient RedBlackTree tree;
  transient AbstractPoCollection pod;

  Comparator comparator;

  transient OrderedNodeIndexes nodeOrder;

  // This class only creates or retrieves the file-based data. The PoTreeMap class
  // must then call initialize() on the instance of this class it holds as a data member.

  public void initialize(AbstractPoCollection pod, PoCommandFactory pocoFactory,
                         SecuritySpecification securitySpec) {
    this.pocoFactory = pocoFactory;
    this.securitySpec = securitySpec;
    objGlom.initialize(pocoFactory, securitySpec);
    nodes.initialize(pocoFactory, securitySpec);
    // nodeOrder and tree are transient, so they must be rebuilt here before any map operation.
    nodeOrder = new OrderedNodeIndexes();
    tree = new RedBlackTree(this);
    this.pod = pod;
  }

  public Object put(Object key, Object value, Object cryptKey) {
    // Consistent with the Map interface spec, this returns the previous value associated
    // with key, or NULL if there was NO mapping for key.  (A NULL return can
    // also indicate that the map previously associated NULL with key.)

    lock();
    try {
      // No matter what happens, we must create and glom the new node.
      RedBlackNode node = new RedBlackNode(key, objGlom.append(value, cryptKey));
      // A node's index must equal its position in 'nodes'; gc() and the node order both depend on
      // this.
      node.index = nodes.size();
      // The node and its value are appended even when the key already exists, so the files grow
      // on every put until gc() rewrites them.
      nodes.add(node);
      // The tree.insert() method will do all the real work and it will set the value of
      // parent, left, or right.
      RedBlackTree.ExtantObject ro;
      // In an empty tree the node becomes the root, with no previous value and a new key. The
      // root and the count are those of the tree's map, which a sub map shares.
      if (tree.component.rootIndex == NULL) {
        tree.setRoot(node);
        ro = new RedBlackTree.ExtantObject(null, false);
      }
      else {
        ro = tree.insert(tree.getRoot(), node, cryptKey);
      }

      tree.fixColorsAfterInsert(node);

      // Only a new key raises the count. Replacing the value of an existing key leaves it
      // unchanged.
      if (ro.foundKey == false) {
        tree.component.keysInTree++;
      }

      // The cached key order no longer matches the tree.
      nodeOrder.invalidate();

      return ro.value;
    } finally {
      unlock(false);
    }
  }

  public Object get(Object key, Object cryptKey) {
    lock();
    try {
      if (tree == null) {
        System.out.println("tree is NULL!");
      }
      RedBlackNode node = tree.get(tree.getRoot(), key);
      return tree.getValue(node, cryptKey);
    } finally {
      unlock(false);
    }
  }

// This is basically the get(Object key, Object cryptKey) method except that the node is removed from the map
  public Object remove_2(Object key, Object cryptKey) {
    return remove(key, cryptKey, true);
  }

  /**
   * A missing key unlocks and returns null. With validateValue false the value is never read, so
   * null also comes back for a key that was removed.
   */
  public Object remove(Object key, Object cryptKey, boolean validateValue) {
    lock();
    try {
      RedBlackNode node = tree.get(tree.getRoot(), key);
      Object valueWrapper = null;
      if (node == null) {
        return null;
      }
      else {
        if (validateValue) {
          valueWrapper = tree.getValue(node, cryptKey);
        }

        node = tree.remove(node);
        tree.fixColorsAfterRemove(node);

        // Positions in the cached order are stale once a node leaves the tree.
        nodeOrder.invalidate();
        tree.component.keysInTree--;

        return valueWrapper;
      }
    } finally {
      unlock(false);
    }
  }

  public int size() {
    return keysInTree;
  }

  public Comparator comparator() {
    return comparator;
  }

  /**
   * An empty map returns null rather than throwing NoSuchElementException. The cached order is
   * rebuilt only when needed.
   */
  public Object firstKey() {
    if (size() < 1) {
      return null;
    }
    else {
      if (!nodeOrder.isValid()) {
        nodeOrder.getNodeOrder();
      }
      RedBlackNode node = (RedBlackNode) nodes.get(nodeOrder.addresses[0]);
      return node.key;
    }
  }

  public Object lastKey() {
    if (size() < 1) {
      return null;
    }
    else {
      if (!nodeOrder.isValid()) {
        nodeOrder.getNodeOrder();
      }
      RedBlackNode node = (RedBlackNode) nodes.get(nodeOrder.addresses[nodeOrder.addresses.length - 1]);
      return node.key;
    }
  }

  public SortedMap subMap(Object fromKey, Object toKey) {
    return new TreeSubMapComponent((Comparable) fromKey, (Comparable) toKey, this);
  }

  public SortedMap subMap(Object fromKey, Object toKey, boolean ignoreToKey) {
    return new TreeSubMapComponent((Comparable) fromKey, (Comparable) toKey, this, ignoreToKey);
  }

  public void sync() {
    lock();
    objGlom.sync();
    nodes.sync();
    unlock(false);
  }

  public void gc() {
    gc(null);
  }

  /**
   * This rewrites the map so that node i holds the i-th smallest key. It copies only the values of
   * nodes reachable from the root, so space left by replaced values is dropped. For poName "data",
   * the temporary map is "tmptmc_data_tmptmc".
   */
  public void gc(Object cryptKey) {
    lock();
    sync(); // just to be sure

    String tempName = "tmptmc_" +
        this.pod.poName + "_tmptmc";
    PoTreeMap tempMap = new PoTreeMap(this.pod.pathname, tempName, null, null,
                                      this.pod.useProcessSynchronization,
                                      this.pod.useIoCache, this.pod.blockSize,
                                      this.pod.maxBlocks);
    ArrayListComponent tempNodes = tempMap.mapComponent.nodes;
    GlomComponent tempGlom = tempMap.mapComponent.objGlom;

    // The order is rebuilt unconditionally, so the old indexes match the tree as it is now.
    nodeOrder.getNodeOrder();

    // Map each node's old index to its new index, which is its position in key order.
    HashMap oldToNewIndex = new HashMap(nodeOrder.addresses.length);
    for (int i = 0; i < nodeOrder.addresses.length; i++) {
      // For example, if the in-order addresses are {4, 0, 7}, then 4 maps to 0, 0 maps to 1 and 7
      // maps to 2.
      oldToNewIndex.put(new Integer(nodeOrder.addresses[i]), new Integer(i));
    }

    // Copy the nodes, in key order, into the temporary map, re-glomming each value
    // and renumbering each node's links.
    for (int i = 0; i < nodeOrder.addresses.length; i++) {
      RedBlackNode node = tree.retrieve(nodeOrder.addresses[i]);

      if (node.index != nodeOrder.addresses[i]) {
        throw new PoBoyInternalErrorException(
            "TreeMapComponent.gc(): bad node index: " + node.index + " != " + nodeOrder.addresses[i]);
      }

      node.valueLoc = tempGlom.append(tree.getValue(node, cryptKey), cryptKey);

      // NULL links stay NULL. Any other link points to a node in the tree, and every such node has
      // an entry in oldToNewIndex.
      if (node.parent != NULL) {
        node.parent = ( (Integer) oldToNewIndex.get(new Integer(node.parent))).intValue();
      }
      if (node.left != NULL) {
        node.left = ( (Integer) oldToNewIndex.get(new Integer(node.left))).intValue();
      }
      if (node.right != NULL) {
        node.right = ( (Integer) oldToNewIndex.get(new Integer(node.right))).intValue();
      }

      // Be sure everything is looking ok.
      if (tempNodes.size() != i) {
        throw new PoBoyInternalErrorException(
            "TreeMapComponent.gc(): bad size/index: " + tempNodes.size() + " != " + i);
      }
      // index needs to correspond to the index in the nodes array.
      node.index = i;
      // The root is the only node without a parent. rootIndex is set to its new position.
      if (node.parent == NULL) {
        rootIndex = node.index;
      }

      tempNodes.add(node);
    }

    tempGlom.sync(); // just to be sure
    tempNodes.sync(); // just to be sure

    // The files are swapped only after both temporary components are synced; the temporary map is
    // deleted afterwards.
    replaceFilesWith(this.pod.pathname, tempName);
    tempMap.delete();

    sync(); // just to be sure
    // Every index was renumbered, so the cached order has to be rebuilt.
    nodeOrder.invalidate();

    unlock(false);
  }

  public void replaceFilesWith(String pathname, String newSecondaryName) {
    nodes.replaceFilesWith(pathname, newSecondaryName);
    objGlom.replaceFileWith(pathname, newSecondaryName);
  }

  // Helper methods.

  private RedBlackNode getRoot() {
    return (RedBlackNode) nodes.get(rootIndex);
  }

  /**
   * Compares two keys with the comparator if one is set, otherwise by their natural order.
   *
   * @param key1 Object
   * @param key2 Object
   * @return int
   */
  int cmp(Object key1, Object key2) {
    // Without a comparator, keys must implement Comparable, or the cast throws ClassCastException.
    if (comparator == null) {
      return ( (Comparable) key1).compareTo( (Comparable) key2);
    }
    else {
      return comparator.compare(key1, key2);
    }
  }

  void checkOrder() {
    nodeOrder.checkOrder();
  }

// returns an iterator based on the internal node order.
  IteratorForTreeMapComponent iterator() {
    return new IteratorForTreeMapComponent();
  }

  public Collection values(Object cryptKey) {
    // return a Collection backed by this map
    return new TreeMapValuesView(this, cryptKey);
  }

  public Set keySet() {
    // return a Set backed by this map
    return new TreeMapKeysView(this);
  }

  public Set entrySet(Object cryptKey) {
    // return a Set backed by this map
    return new TreeMapEntriesView(this, cryptKey);
  }

  /**
   * Caches node indexes in ascending key order. The cache stays valid until put, remove or gc
   * invalidates it.
   */
  class OrderedNodeIndexes {

    int[] addresses;
    boolean status;
    private int nextIndex;

    boolean isValid() {
      return status;
    }

    void invalidate() {
      status = false;
    }

    OrderedNodeIndexes() {
      status = false;
    }

    // 'addresses' will be ordered by the logical order of its associated nodes.
    void getNodeOrder() {
      // The array is sized by keysInTree, so that count must equal the number of nodes reachable
      // from the root.
      addresses = new int[keysInTree];
      nextIndex = 0;
      orderedTreeWalk(tree.getRoot());
      status = true;
    }

    /**
     * An in-order walk (left, node, right) yields the keys in ascending order.
     */
    void orderedTreeWalk(RedBlackNode n) {
      if (n != null) {
        orderedTreeWalk(tree.getLeft(n));
        addresses[nextIndex] = n.index;
        nextIndex++;
        orderedTreeWalk(tree.getRight(n));
      }
    }

    void checkOrder() {
      if (!isValid()) {
        getNodeOrder();
      }
      Comparable nextKey;
      Comparable key;
      RedBlackNode n2;
      RedBlackNode n1;
      // Neighbours must be strictly increasing, so equal keys also count as a mismatch. The first
      // mismatch ends the process with status 0.
      for (int i = 1; i < addresses.length; i++) {
        n1 = tree.retrieve(addresses[i]);
        key = (Comparable) n1.key;
        n2 = tree.retrieve(addresses[i - 1]);
        nextKey = (Comparable) n2.key;
        if (cmp(nextKey, key) >= 0) {
          System.err.println("> ORDER MISMATCH:" + nextKey + "[" + (i - 1) + "] >= " + key + "[" + i + "]");
          System.exit(0);
        }
      }
      System.err.println("> Order is ok");
    }
  }

  /**
   * lastIndexReturned is the position in addresses of the last node returned.
   * lastAddress is the last position that will be returned, inclusive.
   */
  class IteratorForTreeMapComponent {

    int lastIndexReturned;
    boolean lastWasRemoved;
    int lastAddress;
    // The order when the iterator was made: map calls that rebuild nodeOrder leave it in place.
    int[] addresses;

    boolean hasNext() {
      return lastIndexReturned < lastAddress;
    }

    RedBlackNode next() {
      if (!hasNext()) {
        throw new NoSuchElementException();
      }
      RedBlackNode n = (RedBlackNode) nodes.get(addresses[lastIndexReturned + 1]);
      lastIndexReturned++;
      lastWasRemoved = false;
      return n;
    }

    void remove() {
      // We can only remove once per next(), AND we must have called next() at least once.
      if (lastWasRemoved) {
        throw new IllegalStateException(
            "PoTreeMap: iterator.remove() was called more than once after next(), or before the first next().");
      }
      // A null cryptKey and validateValue false mean the value is removed without being read.
      TreeMapComponent.this.remove(
          ( (RedBlackNode) nodes.get(addresses[lastIndexReturned])).key,
          null, false);
      lastWasRemoved = true;
    }

    // Constructor for an iterator that should start and end with given keys
    IteratorForTreeMapComponent(Comparable fromKey, Comparable toKey, boolean ignoreToKey) {
      this(); // This will allow the iterator to iterate over ALL keys.
      int min, max;

      // Now, just reset the list so that it starts and ends with the given keys.

      // Find the index of the first key not below 'from', or the end if there is none.
      for (min = 0; min < addresses.length; min++) {
        RedBlackNode n = (RedBlackNode) nodes.get(addresses[min]);
        Comparable nodeKey = (Comparable) n.key;
        if (cmp(nodeKey, fromKey) >= 0) {
          break;
        }
      }
      lastIndexReturned = min - 1;

      // Find the index of the first key not below 'to'; the range ends just before it.
      for (max = Math.max(lastIndexReturned, 0); max < addresses.length; max++) {
        RedBlackNode n = (RedBlackNode) nodes.get(addresses[max]);
        Comparable nodeKey = (Comparable) n.key;
        if (ignoreToKey == false && cmp(nodeKey, toKey) >= 0) {
          lastAddress = max - 1;
          break;
        }
      }
    }

    // Constructor for an iterator that should iterate over every key in the map
    IteratorForTreeMapComponent() {
      // In an empty map the order is empty, which makes hasNext() false from the start.
      if (!nodeOrder.isValid()) {
        nodeOrder.getNodeOrder();
      }
      lastIndexReturned = -1;
      addresses = nodeOrder.addresses;
      lastAddress = addresses.length - 1;
      // This makes remove() before the first next() throw IllegalStateException.
      lastWasRemoved = true; // the very first time, it appears as if it had just been removed
    }
  }

  void showTree() {
    IteratorForTreeMapComponent it = this.iterator();
    while (it.hasNext()) {
      System.out.println("!\t" + toString(it.next()));
    }
  }

  String toString(RedBlackNode n) {
    RedBlackNode p = tree.getParent(n);
    RedBlackNode l = tree.getLeft(n);
    RedBlackNode r = tree.getRight(n);
    Object parent = null;
    Object left = null;
    Object right = null;
    if (p != null) {
      parent = p.key;
    }
    if (l != null) {
      left = l.key;
    }
    if (r != null) {
      right = r.key;
    }
    // A missing parent or child prints as "null".
    return "<" + n.key + ">  ^" + parent + "^  [" + left + ", " + right + "]";
  }

  /**
   * This only creates or opens the files. The map cannot be used until initialize() builds the
   * tree.
   */
  TreeMapComponent(String pathname, String poName,
                   SuffixGenerator suf)
  {
    nodeOrder = new OrderedNodeIndexes();
    objGlom = new GlomComponent(pathname, poName, suf);
    nodes = new ArrayListComponent(pathname, poName, suf);
    rootIndex = NULL;
    keysInTree = 0;
    this.comparator = null;
  }

  TreeMapComponent(String pathname, String poName, SuffixGenerator suf,
                   Comparator comparator) {
    this(pathname, poName, suf);
    this.comparator = comparator;
  }

  TreeMapComponent() {
    nodeOrder = new OrderedNodeIndexes();
  }

  void testRotate() {

    Object[] initial = keySet().toArray();
    System.out.println("Initial root: " + tree.getRoot().key);
    tree.rotateLeft(getRoot());
    nodeOrder.invalidate();
    System.out.println("root after left rotate: " + tree.getRoot().key);
    Object[] left = keySet().toArray();
    tree.rotateRight(getRoot());
    nodeOrder.invalidate();
    System.out.println("root after right rotate: " + tree.getRoot().key);
    Object[] right = keySet().toArray();

    System.out.println("initial\tleft\tright");
    System.out.println("-------\t----\t-----");
    for (int i = 0; i < initial.length; i++) {
      System.out.println(initial[i] + "\t" + left[i] + "\t" + right[i]);
    }
  }

  int nodeCountXXX;

  /**
   * Compares keysInTree with a count of the nodes reachable from the root. An empty map ends the
   * process.
   */
  String checkSize() {
    nodeCountXXX = 0;

    if (tree.getRoot() == null) {
      System.out.println("################# root is null!");
      System.exit(0);
    }
    walkAndCount(tree.getRoot());
    return "size=" + size() + ", keysInTree=" + keysInTree + ", nodes=" + nodeCountXXX;
  }

  private void walkAndCount(RedBlackNode n) {
    if (n != null) {
      nodeCountXXX++;
      walkAndCount(tree.getLeft(n));
      walkAndCount(tree.getRight(n));
    }
  }

}
