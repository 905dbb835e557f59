/*
 * Iterates over the values of a sub view in key order. It uses the same bounded node iterator as
 * the key iterator, but next decodes each node's value with the stored cryptKey and the sub view.
 * remove is passed through to the node iterator.
 */
package mivolia.poboy;

import java.util.Iterator;

class TreeSubMapValuesIterator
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
        // getValue receives the sub view together with the key, so the value is decoded against
        // the shared storage.
        return nodeIt.next().getValue(cryptKey,subMap);
    }

    TreeSubMapValuesIterator(TreeSubMapValuesView valuesview, Object k)
    {
        this.view=valuesview;
        this.subMap=view.subMap;
	this.init(valuesview,k);
    }


    final private TreeSubMapValuesView view;
    final private TreeSubMapComponent subMap;
    TreeMapComponent.IteratorForTreeMapComponent nodeIt;
    Object cryptKey;

    private final void init(TreeSubMapValuesView valuesview,Object k){
       cryptKey=k;
       nodeIt =
          subMap.new IteratorForTreeMapComponent(subMap.fromKey,subMap.toKey,subMap.ignoreToKey);
    };




}
