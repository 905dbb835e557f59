/*
 * Removes the first element equal by value to o, using the iterator for accessContext and deleting
 * through that iterator. Returns false when no element matches.
 */
package mivolia.poboy;

import java.util.Iterator;
import java.util.Set;

abstract class AbstractSetView extends AbstractCollectionView implements Set {
    static final long serialVersionUID = 100L;

    public boolean remove(Object o, Object accessContext) {
        Iterator<Object> it = iterator(accessContext);
        while (it.hasNext()) {
            if (util.valueEquals(o, it.next())) {
                it.remove();
                return true;
            }
        }
        return false;
    }
}
// eof
