/*
 * Tree node whose parent, left and right links are int indices rather than references, with NULL
 * (-1) for no link. The key is held in the node, but the value lives elsewhere: valueLoc locates
 * it and getValue fetches it through the map's objGlom.
 */
package mivolia.poboy;

import java.io.Serializable;

/**
*
* A red-black tree node.
*
* <p>   To clone a RedBlackNode, call (RedBlackNode)clone() -- but beware, this is a shallow
* clone.
*
*/

class RedBlackNode
implements
	Serializable,
	Cloneable
    {
	static final long serialVersionUID = 100;
    static boolean RED      = true;
    static boolean BLACK    = false;
    /**
     * Marker for an absent link, since links are ints.
     */
    static int NULL = -1;

    int parent;

    int left;
    int right;

    Object key;

    PoLocation valueLoc;

    int index;
    boolean color;

    /**
     * Returns null when no value location is set; otherwise cryptKey is passed to objGlom along
     * with valueLoc.
     */
    Object getValue( Object cryptKey, TreeMapComponent map ) {
        if ( valueLoc != null ) {
            return map.objGlom.get( valueLoc, cryptKey );
            }
        else {
            return null;
            }
        }

    // Constructors

    RedBlackNode(
            Object key,
            PoLocation value
    ) {
        super();
        // A new keyed node starts with all three links unset and is colored red.
        this.parent     = RedBlackNode.NULL;
        this.left       = RedBlackNode.NULL;
        this.right      = RedBlackNode.NULL;
        this.key        = key;
        this.valueLoc   = value;
        this.color      = RedBlackNode.RED;
        }

    /**
     * Leaves key and valueLoc null, index 0 and color false, which equals BLACK.
     */
    RedBlackNode() {
        super();
        this.parent     = RedBlackNode.NULL;
        this.left       = RedBlackNode.NULL;
        this.right      = RedBlackNode.NULL;
        }

    public String toString() {
        return
            "key:"                  +
                key                 +
                "\t"                +
                index               +
                "\t^"               +
                this.parent         +
                "^ ["               +
                this.left           +
                "\t"                +
                this.right          +
                "]"                 +
                "  "                 +
                (
                this.color ?
                "RED" :
                "BLACK"
                );
        }

    }
