package mivolia.poboy;

import java.util.Iterator;

/**
 * Yields values in tree order within the sub map's bounds. remove() goes to the node iterator.
 */
class TreeSubMapComponent$1$ValuesIterator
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
        // Each value is read with the crypt key given when this iterator was created.
        return nodeIt.next().getValue(cryptKey,subMap);
    }

    TreeSubMapComponent$1$ValuesIterator(TreeSubMapComponent$1$ValuesView valuesview, Object k)
    {
        this.view=valuesview;
        this.subMap=view.subMap;
	this.init(valuesview,k);
    }


    final private TreeSubMapComponent$1$ValuesView view;
    final private TreeSubMapComponent subMap;
    TreeMapComponent.IteratorForTreeMapComponent nodeIt;
    Object cryptKey;

    private final void init(TreeSubMapComponent$1$ValuesView valuesview,Object k){
       cryptKey=k;
       nodeIt =
          subMap.new IteratorForTreeMapComponent(subMap.fromKey,subMap.toKey,subMap.ignoreToKey);
    };




}
