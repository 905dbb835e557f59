/*
 * Pairs each node's key with its value, read through getValue with the cryptKey given at
 * construction and the sub map itself. hasNext goes to the node iterator, built from the sub map's
 * fromKey, toKey and ignoreToKey.
 */
package mivolia.poboy;

import java.util.AbstractMap;
import java.util.Iterator;

/**
 * Yields entries in tree order within the sub map's bounds. remove() goes to the node iterator.
 */
class TreeSubMapEntriesIterator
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
        RedBlackNode node = nodeIt.next();
        // Calling setValue on the returned entry throws UnsupportedOperationException.
        return new AbstractMap.SimpleImmutableEntry(node.key, node.getValue(cryptKey, subMap));
    }

    TreeSubMapEntriesIterator(TreeSubMapEntriesView entriesview, Object k)
    {
        this.subMap = entriesview.subMap;
        this.cryptKey = k;
        nodeIt =
          subMap.new IteratorForTreeMapComponent(subMap.fromKey,subMap.toKey,subMap.ignoreToKey);
    }


    final private TreeSubMapComponent subMap;
    TreeMapComponent.IteratorForTreeMapComponent nodeIt;
    Object cryptKey;
}
