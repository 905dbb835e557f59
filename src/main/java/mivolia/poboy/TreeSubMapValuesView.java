/*
 * Presents the values of a sub view as a collection. It stores the cryptKey that its iterators use
 * for decoding. size delegates to the sub view's full-tree count. add and addAll always throw
 * UnsupportedOperationException.
 */
package mivolia.poboy;

import java.util.Collection;
import java.util.Iterator;

class TreeSubMapValuesView
extends AbstractCollectionView
implements Collection
{

    Object cryptKey;
    final TreeSubMapComponent subMap;

    public int size()
    {
        return subMap.size();
    }

    public boolean add(Object obj, Object cryptKey)
    {
        throw new UnsupportedOperationException("PoTreeMap.values() does not support add()");
    }

    public boolean addAll(Collection c, Object cryptKey)
    {
        throw new UnsupportedOperationException("PoTreeMap.values() does not support addAll()");
    }

    public Iterator iterator(Object k)
    {
        // Each call creates a fresh iterator with the key given here.
        return  new TreeSubMapValuesIterator(this,k);
    }

    TreeSubMapValuesView(TreeSubMapComponent component, Object k)
    {
        this.subMap = component;
	this.init(component,k);
    }


    private final void init(TreeSubMapComponent component,Object k){
   	cryptKey=k;
   }
}
