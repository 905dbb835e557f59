/*
 * Iterates over the keys of a sub view by wrapping a node iterator that is built on the sub view
 * with its fromKey, toKey and ignoreToKey. Range filtering happens in that node iterator. next
 * returns each node's key, and remove is passed through to the node iterator.
 */
package mivolia.poboy;

import java.util.Iterator;

class TreeSubMapKeysIterator
implements Iterator
{

    public boolean hasNext()
    {
        return nodeIt.hasNext();
    }

    public void remove()
    {
        nodeIt.remove();
    }

    public Object next()
    {
        return nodeIt.next().key;
    }

    TreeSubMapKeysIterator(TreeSubMapKeysView keysview)
    {
        this.view=keysview;
        this.subMap=view.subMap;
	this.init(keysview);
    }


   final private TreeSubMapKeysView view;
   final private TreeSubMapComponent subMap;
   TreeMapComponent.IteratorForTreeMapComponent nodeIt;

   private final void init(TreeSubMapKeysView keysview){
    // The bounds are read once, when the iterator is created.
    nodeIt =
          subMap.new IteratorForTreeMapComponent(subMap.fromKey,subMap.toKey,subMap.ignoreToKey);
    };


}
