/*
 * Presents the keys of a sub view as a set. No cryptKey is held, because keys come straight from
 * the nodes. Both iterator overloads return a new TreeSubMapKeysIterator. add and addAll are
 * rejected with UnsupportedOperationException.
 */
package mivolia.poboy;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

class TreeSubMapKeysView
extends AbstractSetView
implements Set
{

    final TreeSubMapComponent subMap;

    public int size()
    {
        return subMap.size();
    }

    public boolean add(Object obj, Object cryptKey)
    {
        throw new UnsupportedOperationException("PoTreeMap.keySet() does not support add()");
    }

    public boolean addAll(Collection c, Object cryptKey)
    {
	throw new UnsupportedOperationException("PoTreeMap.keySet() does not support addAll()");
    }

    public Iterator iterator()
    {
	return new TreeSubMapKeysIterator(this);
    }

    public Iterator iterator(Object  k)
    {
	// The key argument is ignored, since keys are never decrypted.
	return iterator();
    }

    TreeSubMapKeysView(TreeSubMapComponent component)
    {
        this.subMap = component;
	this.init(component);
    }

    private final void init(TreeSubMapComponent component){
    }
}
