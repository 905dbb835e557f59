/*
 * Restricts a shared tree map to the keys k with fromKey <= k and, unless ignoreToKey is set, k <
 * toKey. The view shares the parent's storage fields. put rejects keys outside the range, while
 * get and remove treat such keys as absent and pass in-range keys to the parent class. size counts
 * the keys in range by walking the whole tree, and firstKey and lastKey read through the key
 * view's iterator. The key, value and entry views build iterators limited by the same three
 * fields. gc and sync always throw, so whole-tree maintenance cannot start from a view.
 */
package mivolia.poboy;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

class TreeSubMapComponent extends TreeMapComponent implements SortedMap,PoSortedMap{


/**
 * Inclusive lower bound, compared with cmp, which the parent class supplies.
 */
Comparable fromKey;
/**
 * Exclusive upper bound; it is not checked when ignoreToKey is true.
 */
Comparable toKey;
boolean ignoreToKey;


/**
 * With fromKey 10 and toKey 20, the keys 10 and 19 pass and 20 fails; with ignoreToKey set, 20 and
 * 500 both pass. Callers cast keys to Comparable first, so a key that is not Comparable fails with
 * ClassCastException before this check runs.
 */
private boolean inRange(Comparable key){
    if(cmp(key,fromKey)<0) return false;
    if(ignoreToKey==false) if(cmp(key,toKey)>=0) return false;
    return true;
};


public Object put(Object key, Object value, Object cryptKey){
    // Out-of-range keys are rejected loudly rather than dropped, because the entry would land in
    // the shared tree where this view could not see it.
    if(!inRange((Comparable)key)) throw new IllegalArgumentException("PoTreeMap.subTree.put():  the key is out of range.");
    return super.put(key, value,cryptKey);
}

public Object get(Object key,Object cryptKey){
    // Returns null without looking in the tree, which is the same result as an absent key.
    if(!inRange((Comparable)key)) return null;
    return super.get(key,cryptKey);
}

public Object remove(Object key,Object cryptKey,boolean validateValue){
    if(!inRange((Comparable)key)) return null;
    return super.remove(key,cryptKey,validateValue);
}


/**
 * Returns null when no key lies in range.
 */
public Object firstKey(){
    Iterator it=keySet().iterator();
    return it.hasNext() ? it.next() : null;
}


/**
 * Both maintenance calls throw PoBoyException for every sub view.
 */
public void gc(Object cryptKey){
    throw new PoBoyException("gc() was invoked on a subtree; this is not allowed.");
}

public void sync(){
    throw new PoBoyException("sync() was invoked on a subtree; this is not allowed.");
}



/**
 * returns the number of entries (number of keys in the partial range)
 */
public int size(){
    // walkCount adds to the field subMapCount, so the field must be reset to zero before each
    // walk.
    subMapCount=0;
    RedBlackNode root=tree.getRoot();
    walkCount(root);
    return subMapCount;
}

int subMapCount;
/**
 * Does an in-order recursive visit of every node in the whole tree, not only the range, so the
 * cost grows with the full tree size and the recursion depth equals the tree height.
 */
private void walkCount(RedBlackNode nd){
    if(nd!=null){
        walkCount(tree.getLeft(nd));
        if(inRange((Comparable)nd.key)) subMapCount++;
        walkCount(tree.getRight(nd));
    }
}

/**
 * Iterates over every key in range and keeps the last one, or returns null when the range is
 * empty.
 */
public Object lastKey(){
    Object last=null;
    Iterator it=keySet().iterator();
    while(it.hasNext()) last=it.next();
    return last;
};

/**
 * Two sorted maps are equal when their sizes match and their entries pair up in iteration order
 * under util.valueEquals; the size check comes first, so it2.next() is never called past the end
 * of the other map.
 */
public boolean equals(Object other){
    if(!(other instanceof SortedMap)) return super.equals(other);
    if((((Map)other).size()) != size()) return false;
    Iterator it=entrySet().iterator();
    Iterator it2=((SortedMap)other).entrySet().iterator();
    while(it.hasNext()){
        if(!util.valueEquals(it.next(), it2.next())) return false;
    }
    return true;
};


/**
 * The new view takes the given bounds as they are, without intersecting them with this view's
 * bounds, and it shares the same storage.
 */
public SortedMap subMap(Object fromKey, Object toKey){
    return new TreeSubMapComponent((Comparable)fromKey,(Comparable)toKey,this);
}

public SortedMap subMap(Object fromKey, Object toKey, boolean ignoreToKey){
    return new TreeSubMapComponent((Comparable)fromKey,(Comparable)toKey,this,ignoreToKey);
}


/**
 * The tail view keeps this view's upper bound, if it has one.
 */
public SortedMap tailMap(Object fromKey){
    return subMap(fromKey,this.toKey,this.ignoreToKey);
}



/**
 * The values view keeps cryptKey so that each value can be decrypted as it is read.
 */
public Collection values(Object cryptKey){
    return new TreeSubMapValuesView(this,cryptKey);
}


/**
 * Keys are read straight from the nodes, so the key view needs no cryptKey.
 */
public Set keySet(){
    return new TreeSubMapKeysView(this);
}




public Set entrySet(Object cryptKey){
    return new TreeSubMapEntriesView(this,cryptKey);
};





TreeSubMapComponent(Comparable fromKey, Comparable toKey, TreeMapComponent parent){
    this(fromKey,toKey,parent,false);
}


/**
 * The parent's storage fields are shared by reference, not copied; the root and the key count stay
 * in the tree's map, which put and remove reach through the shared tree. The shorter constructors
 * pass false for ignoreToKey.
 */
TreeSubMapComponent(Comparable fromKey, Comparable toKey, TreeMapComponent parent,boolean ignoreToKey){
        this.fromKey=fromKey;
        this.toKey=toKey;
        super.objGlom=parent.objGlom;
        super.nodes=parent.nodes;
        super.tree=parent.tree;
        super.pod=parent.pod;
        super.nodeOrder=parent.nodeOrder;
        super.pocoFactory=parent.pocoFactory;
        super.securitySpec=parent.securitySpec;
        super.comparator=parent.comparator;
        this.ignoreToKey=ignoreToKey;
}


TreeSubMapComponent(Comparable fromKey, Comparable toKey, TreeSubMapComponent parent){
    this(fromKey,toKey,parent,false);
}


/**
 * Builds a view from another view; only the storage fields are taken from it, so the parent view's
 * own bounds do not carry over.
 */
TreeSubMapComponent(Comparable fromKey, Comparable toKey, TreeSubMapComponent parent,boolean ignoreToKey){
    this.fromKey=fromKey;
    this.toKey=toKey;
    super.objGlom=parent.objGlom;
    super.nodes=parent.nodes;
    super.tree=parent.tree;
    super.pod=parent.pod;
    super.nodeOrder=parent.nodeOrder;
    super.pocoFactory=parent.pocoFactory;
    super.securitySpec=parent.securitySpec;
    super.comparator=parent.comparator;
    this.ignoreToKey=ignoreToKey;
}
}
