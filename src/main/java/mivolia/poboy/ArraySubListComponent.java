/*
 * A window over positions firstIndex..lastIndex (inclusive) of a parent list. It shares the
 * parent's glom, location vector, factory and security spec. Every view index is shifted by
 * firstIndex before reaching the shared vector, and lastIndex moves with each add or remove made
 * through this view, so size() tracks them. Changes made through the parent or another view leave
 * these bounds as they are.
 */
package mivolia.poboy;

import java.io.Serializable;

class ArraySubListComponent extends AbstractArrayListComponent implements PoList, Serializable, Cloneable {
    static final long serialVersionUID = 100L;
    /**
     * Parent positions. size is lastIndex - firstIndex + 1, so an empty window has lastIndex =
     * firstIndex - 1.
     */
    transient int firstIndex, lastIndex;

    public boolean add(Object o, Object u) {
        // If parent elements follow the window, the new element is inserted right after lastIndex.
        // Otherwise appending to the parent already places it there.
        if (lastIndex < locs.size() - 1) {
            // Inserts into the parent just after the window's last position.
            lock();
            locs.insert(lastIndex + 1, pobjs.append(o, u));
            lastIndex++;
            unlock(false);
        } else {
            pocoFactory.appendVC(util.objectToByteArray(o, securitySpec, u), pobjs.fileNumber, locs.fileNumber);
            lastIndex++;
        }
        return true;
    }

    public void add(int index, Object o, Object u) {
        // index == size() goes through add(Object, Object), as in the parent list.
        if (index == size()) {
            add(o, u);
            return;
        }
        if (indexOutOfBounds(index))
            throwOutOfBounds("add(int,...)", index);
        lock();
        // Example: with firstIndex 3, index 1 becomes parent position 4.
        locs.insert(firstIndex + index, pobjs.append(o, u));
        lastIndex++;
        unlock(false);
    }

    public Object set(int index, Object o, Object u) {
        if (indexOutOfBounds(index))
            throwOutOfBounds("set", index);
        lock();
        try {
            Object old = get(index, u);
            // The view index is turned into a parent position before its offset is looked up.
            pocoFactory.setVC(util.objectToByteArray(o, securitySpec, u), locs.getOffset(firstIndex + index), locs.elementSize, pobjs.fileNumber, locs.fileNumber);
            return old;
        } finally {
            unlock(false);
        }
    }

    public Object get(int index, Object u) {
        if (indexOutOfBounds(index))
            throwOutOfBounds("get", index);
        PocoGetVC c = (PocoGetVC)pocoFactory.getVC(locs.getOffset(firstIndex + index), locs.elementSize, pobjs.fileNumber, locs.fileNumber);
        return util.byteArrayToObject(c.B, securitySpec, u);
    }

    public Object remove(int index, Object u) {
        if (indexOutOfBounds(index))
            throwOutOfBounds("remove", index);
        lock();
        try {
            Object old = get(index, u);
            locs.remove(firstIndex + index);
            lastIndex--;
            return old;
        } finally {
            unlock(false);
        }
    }

    public void clear() {
        lock();
        // n is taken first, because size() shrinks as lastIndex drops inside the loop.
        int n = size();
        for (int i = 0; i < n; i++) {
            // Removes at firstIndex n times. This ends with lastIndex = firstIndex - 1, an empty
            // window.
            locs.remove(firstIndex);
            lastIndex--;
        }
        unlock(false);
    }

    public int size() {
        lock();
        int result = lastIndex - firstIndex + 1;
        unlock(false);
        return result;
    }

    public PoList subListComponent(int fromIndex, int toIndex) {
        if (indexOutOfBounds(fromIndex))
            throwOutOfBounds("subList (from)", fromIndex);
        if (indexOutOfBounds(toIndex - 1))
            throwOutOfBounds("subList (to)", toIndex - 1);
        // Nested bounds are converted to parent positions. For a view starting at 2, subList(1,3)
        // covers parent positions 3..4.
        return new ArraySubListComponent(this, firstIndex + fromIndex, firstIndex + toIndex);
    }

    /**
     * A view shares its parent's files and connection, which only the parent closes.
     */
    public void close() {
    }

    /**
     * A view takes its factory and security spec from its parent in the constructor, so initialize
     * is refused.
     */
    public void initialize(PoCommandFactory p, SecuritySpecification s) {
        throw new UnsupportedOperationException("initialize() not supported by ArraySubListComponent");
    }

    private boolean indexOutOfBounds(int index) {
        return index >= size() || index < 0;
    }

    private void throwOutOfBounds(String op, int index) {
        throw new IndexOutOfBoundsException(new StringBuffer().append("ArraySubListComponent.").append(op)
                .append("(): index=").append(index).append(" but size=").append(size()).toString());
    }

    ArraySubListComponent(AbstractArrayListComponent list, int from, int to) {
        firstIndex = from;
        // to is exclusive. Storing to - 1 keeps lastIndex inclusive.
        lastIndex = to - 1;
        pobjs = list.pobjs;
        locs = list.locs;
        securitySpec = list.securitySpec;
        pocoFactory = list.pocoFactory;
    }

}
// eof
