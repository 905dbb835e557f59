/*
 * Presents the entries of a sub view as a set. size delegates to the sub view, which walks the
 * whole tree. Each iterator is a TreeSubMapEntriesIterator created with the key passed in. add and
 * addAll always throw UnsupportedOperationException.
 */
package mivolia.poboy;

import java.util.Collection;
import java.util.Iterator;

class TreeSubMapEntriesView
extends AbstractSetView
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
        throw new UnsupportedOperationException("PoTreeMap.entrySet() does not support add()");
    }

    public boolean addAll(Collection c, Object cryptKey)
    {
        throw new UnsupportedOperationException("PoTreeMap.entrySet() does not support addAll()");
    }

    public Iterator iterator(Object k)
    {
	// Uses the argument k rather than the stored cryptKey.
	return new TreeSubMapEntriesIterator(this,  k);

    }

    TreeSubMapEntriesView(TreeSubMapComponent component, Object k)
    {
        this.subMap = component;
	this.init(component,k);
    }

    private final void init(TreeSubMapComponent component,Object k){
	cryptKey = k;
    };
}
