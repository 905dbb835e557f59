/*
 * Keeps a red-black binary search tree whose nodes sit in component.nodes and link to each other
 * by integer index, with the root's index held in component.rootIndex. Each setter changes a node
 * and then writes it back with update(). insert() and remove() only relink nodes by key order and
 * leave the colour rules to fixColorsAfterInsert() and fixColorsAfterRemove(), which recolour and
 * call rotateLeft() and rotateRight(). Keys are ordered by component.comparator, or by natural
 * order when that is null. Values are not held in nodes but fetched from component.objGlom by
 * location and cryptKey. check() and TreeTest are consistency checks that print a message and end
 * the JVM on failure.
 */
package mivolia.poboy;

import java.util.HashMap;

//IMPLEMENTATION NOTE:
//Nodes live in component.nodes and refer to each other by index.  A missing
//child or parent is stored as NULL, and a missing node always counts as
//black.
class RedBlackTree {
  static final long serialVersionUID = 100L;
  boolean RED = RedBlackNode.RED,
          BLACK = RedBlackNode.BLACK;
  /**
   * Codes returned by lineage() and taken by setChild() and linkParentChild(); lineage() also
   * returns NULL for a null node.
   */
  int NULL = RedBlackNode.NULL,
      LEFT = 1,
      RIGHT = 2,
      ROOT = 3;
  TreeMapComponent component;
  int rootIndex;

  /**
   * A negative index gives null without a lookup; any other index is read straight from
   * component.nodes.
   */
  RedBlackNode retrieve(int index) {
    if (index < 0) return null;
    return (RedBlackNode) component.nodes.get(index);
  }

  /**
   * Puts the changed node back at its own index, so the entry at node.index holds the latest links
   * and colour; a null node is ignored.
   */
  private void update(RedBlackNode node) {
    if (node != null)
      component.nodes.set(node.index, node);
  }

  //-------------------------------------------------------------------------

  int cmp(Object obj1, Object obj2) {
    // Without a comparator both keys must be Comparable or the cast throws ClassCastException. A
    // negative, zero or positive result puts obj1 before, equal to or after obj2.
    if (component.comparator == null)
      return ((Comparable)obj1).compareTo((Comparable)obj2);
    else return component.comparator.compare(obj1, obj2);
  }

  Object getValue(RedBlackNode node, Object cryptKey) {
    if (node == null) return null;
    // A node with no value location yields null, just as a null node does.
    if (node.valueLoc != null)
      return component.objGlom.get(node.valueLoc, cryptKey);
    else {
      return null;
    }
  }

  RedBlackNode getParent(RedBlackNode node) {
    if (node != null) return retrieve(node.parent);
    return null;
  }

  private void setParent(RedBlackNode child, RedBlackNode parent) {
    if (child != null) {
      // A null parent makes the child the root instead, which also sets child.parent to NULL.
      if (parent != null)
        child.parent = parent.index;
      else setRoot(child);
      update(child);
    }
  }

  RedBlackNode getLeft(RedBlackNode node) {
    if (node != null) return retrieve(node.left);
    return null;
  }

  //-------------------------------------------------------------------------

  private void setChild(RedBlackNode parent, RedBlackNode childToBe,
                        int lineage) {
    // Only LEFT and RIGHT are accepted; ROOT or any other code throws, so the root case has to be
    // handled by the caller, as linkParentChild() does.
    if (lineage == LEFT) setLeft(parent, childToBe);
    else {
      if (lineage == RIGHT) setRight(parent, childToBe);
      else throw new PoBoyInternalErrorException(
        "RedBlackNodeTree.setChild() illegal lineage " + lineage);
    }
  }

  private void setLeft(RedBlackNode parent, RedBlackNode leftChild) {
    if (parent != null) {
      // Only the parent's link changes and leftChild.parent is left as it was, which is why
      // linkParentChild() pairs this with setParent().
      if (leftChild == null) parent.left = NULL;
      else parent.left = leftChild.index;
      update (parent);
    }
  }

  //-------------------------------------------------------------------------

  RedBlackNode getRight(RedBlackNode node) {
    if (node != null) return retrieve(node.right);
    return null;
  }

  private void setRight(RedBlackNode parent, RedBlackNode rightChild) {
    if (parent != null) {
      if (rightChild == null) parent.right = NULL;
      else parent.right = rightChild.index;
      update(parent);
    }
  }

  private boolean getColor(RedBlackNode node) {
    if (node == null) return BLACK;
    return node.color;
  }

  private void setColor(RedBlackNode node, boolean color) {
    if (node != null) {
      node.color = color;
      update(node);
    }
  }

  //-------------------------------------------------------------------------

  private int lineage(RedBlackNode node) {
    // Worked out from the parent's links: parent.left is tested first, then parent.right. A parent
    // that links to neither means the index links disagree, and this throws.
    if (node == null) return NULL;
    if (node.parent == NULL) return ROOT;
    RedBlackNode parent = getParent(node);
    if (parent.left == node.index) return LEFT;
    else {
      if (parent.right == node.index) return RIGHT;
      else
        throw new PoBoyInternalErrorException(
          "RedBlackNodeTree.lineage(): target's parent has NO children!");
    }
  }

  RedBlackNode getRoot() {
    return retrieve(component.rootIndex);
  }

  void setRoot(RedBlackNode rootToBe) {
    // A null root only sets the index to NULL; the former root node itself is not changed.
    if (rootToBe == null) {
      component.rootIndex = NULL;
    } else {
      component.rootIndex = rootToBe.index;
      rootToBe.parent = NULL;
      update(rootToBe);
    }
  }

  //-------------------------------------------------------------------------

  private boolean hasLeft(RedBlackNode node) {
    if (node == null) return false;
    return node.left != NULL;
  }

  private boolean hasRight(RedBlackNode node) {
    if (node == null) return false;
    return node.right != NULL;
  }

  //-------------------------------------------------------------------------

  boolean isRoot(RedBlackNode node) {
    if (node == null) return false;
    // Both conditions are needed: a node whose parent is NULL but whose index is not
    // component.rootIndex is not counted as the root.
    return ((node.parent == NULL) && (node.index == component.rootIndex));
  }

  private boolean equal(RedBlackNode n1, RedBlackNode n2) {
    // Two nulls count as equal and a single null never does; otherwise nodes are equal only when
    // their indexes match.
    if ((n1 == null) || (n2 == null))
      return ((n1 == null) && (n2 == null));
    return (n1.index == n2.index);
  }

  private boolean isRightChildOf(RedBlackNode parent, RedBlackNode child) {
    if (parent == null) return false;
    // A null child matches only a missing right link.
    if (child != null) return parent.right == child.index;
    else return parent.right == NULL;
  }

  //-------------------------------------------------------------------------

  //Target key/value will indeed change (that is the point).  So does its
  //color!  Color has *nothing* to do with the target key/value location.
  void copyKeyValueFromTo(RedBlackNode from, RedBlackNode to) {
    // Index and links of `to` are kept, so it holds its place in the tree while taking on the
    // other node's content.
    to.key = from.key;
    to.valueLoc = from.valueLoc;
    to.color = from.color;
    update(to);
  }

  private void linkParentChild(RedBlackNode parent, RedBlackNode child,
                               int relationship) {
    // Four cases: both present links them both ways; only a child makes it the root; only a parent
    // clears the link named by relationship; neither empties the tree. With a null parent,
    // relationship is ignored.
    if ((parent != null) && (child != null)) {
      setParent(child, parent);
      setChild(parent, child, relationship);
    } else {
      if ((parent == null) && (child != null))
        setRoot(child);
      else {
        if ((parent != null) && (child == null))
          setChild(parent, null, relationship);
        else {
          if ((parent == null) && (child == null))
            setRoot(null);
        }
      }
    }
  }

  private void replaceWithReInsert(RedBlackNode node, RedBlackNode
                                   replacement) {
    //This is only called when we have found a node with a key
    //that is equivalent to the node's key (equivalence by Comparator
    //or compareTo()).  The replacement takes over the node's color,
    //position and children.

    setColor(replacement, getColor(node));

    // Lineage has to be read before relinking, because linking the replacement under the parent
    // overwrites the parent's link to node.
    int lineage = lineage(node);
    if (lineage != ROOT)
      linkParentChild(getParent(node), replacement, lineage);
    else setRoot(replacement);

    // Each existing child is re-parented to the replacement, and a missing child clears the
    // replacement's link, so no index that toInsert carried in stays behind.
    if (hasLeft(node))
      linkParentChild(replacement, getLeft(node), LEFT);
    else setLeft(replacement, null);
    if (hasRight(node))
      linkParentChild(replacement, getRight(node), RIGHT);
    else setRight(replacement, null);
  }

  private RedBlackNode getLeftmost(RedBlackNode node) {
    // Follows left links until one is missing. Started on a right subtree, it gives the in-order
    // successor that remove() uses. The recursion depth equals the length of the left path.
    if (hasLeft(node) == false) return node;
    return getLeftmost(getLeft(node));
  }

  private RedBlackNode getSingleChild(RedBlackNode node) {
    // Exactly one child must exist; a leaf or a node with two children throws.
    if ((hasLeft(node) == true) && (hasRight(node) == false))
      return getLeft(node);
    if ((hasLeft(node) == false) && (hasRight(node) == true))
      return getRight(node);
    throw new PoBoyInternalErrorException(
      "RedBlackTree.getSingleChild(x): x has zero or two children!");
  }

  //-------------------------------------------------------------------------

  static class ExtantObject {
    /**
     * value is the previous value when foundKey is true, and null otherwise.
     */
    Object value;
    boolean foundKey;

    ExtantObject(Object value, boolean foundKey) {
      this.value = value;
      this.foundKey = foundKey;
    }
  }

  ExtantObject insert(RedBlackNode currentNode, RedBlackNode toInsert,
                      Object cryptKey) {
    // Walks down from currentNode by comparison and attaches toInsert as a new leaf; an equal key
    // replaces the node rather than adding a second one. Example: inserting 5 under root 8 whose
    // left child is 3 goes left at 8, right at 3, and since 3 has no right child, 5 becomes it and
    // ExtantObject(null, false) is returned.
    int cmp = cmp(toInsert.key, currentNode.key);
    if (cmp < 0) {
      if (hasLeft(currentNode) == true)
        return insert(getLeft(currentNode), toInsert, cryptKey);
      else {
        linkParentChild(currentNode, toInsert, LEFT);
        return new ExtantObject(null, false);
      }
    } else {
      if (cmp > 0) {
        if (hasRight(currentNode) == true)
          return insert(getRight(currentNode), toInsert, cryptKey);
        else {
          linkParentChild(currentNode, toInsert, RIGHT);
          return new ExtantObject(null, false);
        }
      } else {
        replaceWithReInsert(currentNode, toInsert);
        // currentNode is read after it has been unlinked, but its valueLoc is unchanged, so the
        // value it held is returned with foundKey true.
        return new ExtantObject(getValue(currentNode, cryptKey), true);
      }
    }
  }

  //-------------------------------------------------------------------------

  RedBlackNode get(RedBlackNode node, Object key) {
    if (node == null) return null;
    int cmp;
    // Recursive binary search; a null node or a missing child on the search path gives null.
    cmp = cmp(key, node.key);
    if (cmp < 0) {
      if (hasLeft(node) == true) return get(getLeft(node), key);
      else {
        return null;
      }
    } else {
      if (cmp > 0) {
        if (hasRight(node) == true) return get(getRight(node), key);
        else {
          return null;
        }
      } else {
        return node;
      }
    }
  }

  RedBlackNode remove(RedBlackNode toDelete) {
    //Returns the node that took the removed node's place (null if none).

    if (toDelete == null)
      throw
        new PoBoyInternalErrorException("RedBlackTree.remove(): " +
                                        "target ex is null.");
    RedBlackNode upwardFixContext;

    // A leaf is simply cut from its parent, or the tree is emptied if it was the root; null is
    // returned, so fixColorsAfterRemove() does nothing.
    if ((hasLeft(toDelete) == false) &&
        (hasRight(toDelete) == false)) {
      upwardFixContext = null;
      linkParentChild(getParent(toDelete), upwardFixContext,
                      lineage(toDelete));
      return upwardFixContext;
    }
    if ((hasLeft(toDelete) == true) &&
        (hasRight(toDelete) == true)) {
      // The successor is the leftmost node of the right subtree, so it never has a left child.
      upwardFixContext = getLeftmost(getRight(toDelete));
      // When the successor is toDelete's direct right child, it moves up into toDelete's place,
      // keeps its own right subtree and adopts toDelete's left subtree. Example: deleting 5 with
      // children 3 and 7, where 7 has no left child, puts 7 in 5's place with 3 as its left child.
      if (isRightChildOf(toDelete, upwardFixContext)) {
        linkParentChild(getParent(toDelete), upwardFixContext,
                        lineage(toDelete));
        linkParentChild(upwardFixContext, getLeft(toDelete), LEFT);
      } else {
        //We will copy the successor's content into toDelete (the target),
        //and destroy the redundant successor node instead.
        copyKeyValueFromTo(upwardFixContext, toDelete);
        // The successor has no left child, so this call ends in the leaf or single-child case and
        // never comes back to this branch.
        remove(upwardFixContext);  //Descending recursion invoked here.
        upwardFixContext = toDelete;
      }
    } else {
      // The only child takes toDelete's place under toDelete's parent, or becomes the root.
      upwardFixContext = getSingleChild(toDelete);
      linkParentChild(getParent(toDelete), upwardFixContext,
                      lineage(toDelete));
    }

    return upwardFixContext;
  }

  private boolean colorEquals(RedBlackNode node, boolean color) {
    return getColor(node) == color;
  }

  //-------------------------------------------------------------------------

  //Moves failed-target's right child into failed-target's position in the
  //tree.  Failed-target becomes the left child of its former right child
  //and takes over that child's former left subtree as its right child.
  void rotateLeft(RedBlackNode failedTarget) {
    // All three nodes are read before relinking, because each linkParentChild() call overwrites
    // links that later steps would otherwise read. lineage(failedTarget) is evaluated while
    // failedTarget is still under subParent. failedTarget needs a right child.
    RedBlackNode subParent = getParent(failedTarget);
    RedBlackNode oldRFC = getRight(failedTarget);
    RedBlackNode oldRFCLF = getLeft(oldRFC);

    linkParentChild(subParent, oldRFC, lineage(failedTarget));
    linkParentChild(oldRFC, failedTarget, LEFT);
    linkParentChild(failedTarget, oldRFCLF, RIGHT);
  }

  //Moves failed-target's left child (newParentSub) into failed-target's
  //position in the tree.  Failed-target becomes the right child of the new
  //parent and takes over the new parent's former right subtree as its left
  //child.
  void rotateRight(RedBlackNode failedTarget) {
    // The mirror image of rotateLeft(): nodes are read first, and failedTarget needs a left child.
    RedBlackNode newParentSub = getLeft(failedTarget);
    RedBlackNode subParent = getParent(failedTarget);
    RedBlackNode oldFTRF = getRight(newParentSub);

    linkParentChild(subParent, newParentSub, lineage(failedTarget));
    linkParentChild(newParentSub, failedTarget, RIGHT);
    linkParentChild(failedTarget, oldFTRF, LEFT);
  }

  //-------------------------------------------------------------------------

  void fixColorsAfterInsert(RedBlackNode insertContext) {
    // The loop runs while x's parent is red. With a red uncle, the parent and uncle turn black,
    // the grandparent turns red, and the check moves up to the grandparent. With a black or
    // missing uncle, an inner child is first rotated to the outer side, then the parent turns
    // black and the grandparent red, and the rotation at the grandparent leaves x's parent black,
    // which ends the loop.
    RedBlackNode x = insertContext;

    while ((isRoot(x) == false) && (colorEquals(getParent(x), RED))) {
      if (lineage(getParent(x)) == LEFT) {
        RedBlackNode y = getRight(getParent(getParent(x)));
        if (colorEquals(y, RED)) {
          setColor(getParent(x), BLACK);
          setColor(y, BLACK);
          setColor(getParent(getParent(x)), RED);
          x = getParent(getParent(x));
        } else {
          if (lineage(x) == RIGHT) {
            x = getParent(x);
            rotateLeft(x);
          }
          setColor(getParent(x), BLACK);
          setColor(getParent(getParent(x)), RED);
          rotateRight(getParent(getParent(x)));
        }
      } else {
        RedBlackNode y = getLeft(getParent(getParent(x)));
        if (colorEquals(y, RED)) {
          setColor(getParent(x), BLACK);
          setColor(y, BLACK);
          setColor(getParent(getParent(x)), RED);
          x = getParent(getParent(x));
        } else {
          if (lineage(x) == LEFT) {
            x = getParent(x);
            rotateRight(x);
          }
          setColor(getParent(x), BLACK);
          setColor(getParent(getParent(x)), RED);
          rotateLeft(getParent(getParent(x)));
        }
      }
    }
    // Painting the root black covers the case where the red recolouring reached the root.
    setColor(getRoot(), BLACK);
  }

  //-------------------------------------------------------------------------

  void fixColorsAfterRemove(RedBlackNode removeContext) {
    // A null context, as returned by remove() for a leaf, skips all recolouring.
    if (removeContext == null) return;
    RedBlackNode x = removeContext;

    // Loops while x is black and not the root. A red sibling is first made black by a rotation at
    // the parent. If both of the sibling's children are black, the sibling turns red and the check
    // moves up to the parent. Otherwise, a black far child is dealt with by rotating the sibling;
    // then the sibling takes the parent's colour, parent and far child turn black, a rotation at
    // the parent follows, and x becomes the root to end the loop.
    while ((isRoot(x) == false) && (colorEquals(x, BLACK))) {
      if (lineage(x) == LEFT) {
        RedBlackNode sib = getRight(getParent(x));
        if (colorEquals(sib, RED)) {
          setColor(sib, BLACK);
          setColor(getParent(x), RED);
          rotateLeft(getParent(x));
          sib = getRight(getParent(x));
        }
        if ((colorEquals(getLeft(sib), BLACK)) &&
            (colorEquals(getRight(sib), BLACK))) {
          setColor(sib, RED);
          x = getParent(x);
        } else {
          if (colorEquals(getRight(sib), BLACK)) {
            setColor(getLeft(sib), BLACK);
            setColor(sib, RED);
            rotateRight(sib);
            sib = getRight(getParent(x));
          }
          setColor(sib, getColor(getParent(x)));
          setColor(getParent(x), BLACK);
          setColor(getRight(sib), BLACK);
          rotateLeft(getParent(x));
          x = getRoot();
        }
      } else {
        // Mirror of the left-child branch, with left and right swapped throughout.
        RedBlackNode sib = getLeft(getParent(x));
        if (colorEquals(sib, RED)) {
          setColor(sib, BLACK);
          setColor(getParent(x), RED);
          rotateRight(getParent(x));
          sib = getLeft(getParent(x));
        }
        if ((colorEquals(getRight(sib), BLACK)) &&
            (colorEquals(getLeft(sib), BLACK))) {
          setColor(sib, RED);
          x = getParent(x);
        } else {
          if (colorEquals(getLeft(sib), BLACK)) {
            setColor(getRight(sib), BLACK);
            setColor(sib, RED);
            rotateLeft(sib);
            sib = getLeft(getParent(x));
          }
          setColor(sib, getColor(getParent(x)));
          setColor(getParent(x), BLACK);
          setColor(getLeft(sib), BLACK);
          rotateRight(getParent(x));
          x = getRoot();
        }
      }
    }
    // x is now red or the root, and painting it black restores an equal black count on every path.
    setColor(x, BLACK);
  }

  //-------------------------------------------------------------------------

  //"context" is used to determine the nature of the exception..., witness the
  //prints below.
  void check(RedBlackNode subRoot, String context) {
    // Only subRoot is checked against its parent and its direct children, not the whole subtree;
    // any order violation prints the keys and context and exits with status 0.
    if (subRoot == null) return;

    RedBlackNode parent = getParent(subRoot);
    if (parent != null) {
      int cmp = cmp((Comparable)subRoot.key, parent.key);
      if ((lineage(subRoot) == LEFT) && (cmp >= 0)) {
        System.out.println("left child >= parent: " +
                           subRoot.key + " >= " + parent.key + ", " + context);
        System.exit(0);
      }
      if ((lineage(subRoot) == RIGHT) && (cmp <= 0)) {
        System.out.println("right child <= parent: " +
                           subRoot.key + " >= " + parent.key + ", " + context);
        System.exit(0);
      }
    }
    RedBlackNode left = getLeft(subRoot);
    if ((left != null) && (cmp((Comparable)subRoot.key, left.key) <= 0)) {
      System.out.println("parent <= left child: " +
                         subRoot.key + " >= " + left.key + ", " + context);
      System.exit(0);
    }
    RedBlackNode right = getRight(subRoot);
    if ((right != null) && (cmp((Comparable)subRoot.key, right.key) >= 0)) {
      System.out.println("parent >= right child: " +
                         subRoot.key + " >= " + right.key + ", " + context);
      System.exit(0);
    }
  }

  //"message" is used to determine the nature of the exception..., witness the
  //print statements in class TreeTest.
  void testTree(String message) {
    this.new TreeTest(message);
  }

  //-------------------------------------------------------------------------

  class TreeTest {
    /**
     * Both maps are sized from component.size().
     */
    HashMap keys = new HashMap(component.size());
    HashMap addresses = new HashMap(component.size());
    int count = 0;
    String mess;

    void walk(RedBlackNode testNode) {
      if (testNode == null) return;
      // Counts every node reachable from the root through child links, in preorder; the recursion
      // depth equals the tree height.
      count++;
      walk(getLeft(testNode));
      walk(getRight(testNode));
    }

    TreeTest(String message) {
      mess = message;
      RedBlackNode node = getRoot();
      walk(node);
      // A count different from component.size() means some stored nodes are unlinked or linked
      // twice, and the JVM exits.
      if (count != component.size()) {
        System.out.println("************ After walk " + message +
          ": the tree is NOT consistent, size=" + component.size() +
          " but count=" + count +
          " ************");
        System.exit(0);  //Debug.
      }
    }
  }

  //-------------------------------------------------------------------------

  String nodeToString(RedBlackNode node) {
    // node must be non-null. Example: node 5 with parent 8, left child 3 and no right child gives
    // "<5>  ^8^  [3, null]".
    RedBlackNode p = getParent(node);
    RedBlackNode l = getLeft(node);
    RedBlackNode r = getRight(node);
    return "<" + node.key + ">  ^" + (p != null ? p.key : null)
      + "^" + "  [" + (l != null ? l.key : null) + ", "
      + (r != null ? r.key : null) + "]";
  }

  /**
   * Every method reads and writes through component, which supplies the nodes, root index,
   * comparator and value store.
   */
  RedBlackTree(TreeMapComponent component) {
    this.component = component;
  }
}
