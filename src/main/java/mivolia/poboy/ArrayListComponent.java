/*
 * A persistent list. Serialized element bytes go to a glom file (pobjs), and a location vector
 * (locs) holds one entry per index, so list order is vector order. Every read and write is a
 * command built by pocoFactory, and mutators bracket their work with lock()/unlock(false).
 * initialize must run after construction to supply the factory and security spec before any other
 * call.
 */
package mivolia.poboy;

import java.io.Serializable;

class ArrayListComponent extends AbstractArrayListComponent implements PoList, Serializable, Cloneable {
    static final long serialVersionUID = 100L;

    public void initialize(PoCommandFactory p, SecuritySpecification s) {
        pocoFactory = p;
        securitySpec = s;
        pobjs.initialize(pocoFactory, securitySpec);
        locs.initialize(pocoFactory);
    }

    /**
     * Appends with a single appendVC command given both file numbers and takes no lock. Always
     * returns true.
     */
    public boolean add(Object o, Object u) {	// add @ end
        pocoFactory.appendVC(util.objectToByteArray(o, securitySpec, u), pobjs.fileNumber, locs.fileNumber);
        return true;
    }

    public void add(int index, Object o, Object u) {
        // The storage can't insert at the end, so index == size() appends through add(Object,
        // Object).
        if (index == size()) {
            add(o, u);
            return;
        }
        // Past the append case, only an index in 0..size()-1 is accepted.
        if (indexOutOfBounds(index))
            throwOutOfBounds("insert", index);
        lock();
        // The object is appended to the glom first, and the returned location is then inserted
        // into the vector at index.
        locs.insert(index, pobjs.append(o, u));
        unlock(false);
    }

    public Object set(int index, Object o, Object u) {
        if (indexOutOfBounds(index))
            throwOutOfBounds("set", index);
        lock();
        try {
            // The old value is read under the same lock as the overwrite, so the value returned is
            // the one replaced.
            Object old = get(index, u);
            // Rewrites at the index's existing offset with the vector's fixed elementSize.
            pocoFactory.setVC(util.objectToByteArray(o, securitySpec, u), locs.getOffset(index), locs.elementSize, pobjs.fileNumber, locs.fileNumber);
            return old;
        } finally {
            unlock(false);
        }
    }

    public Object get(int index, Object u) {
        if (indexOutOfBounds(index))
            throwOutOfBounds("get", index);
        PocoGetVC c = (PocoGetVC)pocoFactory.getVC(locs.getOffset(index), locs.elementSize, pobjs.fileNumber, locs.fileNumber);
        return util.byteArrayToObject(c.B, securitySpec, u);
    }

    public Object remove(int index, Object u) {
        if (indexOutOfBounds(index))
            throwOutOfBounds("remove", index);
        lock();
        try {
            Object old = get(index, u);
            // Only the vector entry is dropped. pobjs is not touched here.
            locs.remove(index);
            return old;
        } finally {
            unlock(false);
        }
    }

    public void clear() {
        lock();
        locs.removeAllElements();
        unlock(false);
    }

    public int size() {
        lock();
        int result = locs.size();
        unlock(false);
        return result;
    }

    public PoList subListComponent(int fromIndex, int toIndex) {
        if (indexOutOfBounds(fromIndex))
            throwOutOfBounds("subList (from)", fromIndex);
        // toIndex is exclusive, so its last included index is checked. With size 5, toIndex 5
        // passes because 4 is valid.
        if (indexOutOfBounds(toIndex - 1))
            throwOutOfBounds("subList (to)", toIndex - 1);
        // The view shares this list's files and counts positions from fromIndex.
        return new ArraySubListComponent(this, fromIndex, toIndex);
    }

    private boolean indexOutOfBounds(int index) {
        // Each check calls size(), which takes and releases the lock.
        return index >= size() || index < 0;
    }

    private void throwOutOfBounds(String op, int index) {
        throw new IndexOutOfBoundsException(new StringBuffer().append("ArrayListComponent.")
                .append(op).append("(): index=").append(index)
                .append(" but size=").append(size()).toString());
    }

    ArrayListComponent(String dir, String name, SuffixGenerator sg) {
        pobjs = new GlomComponent(dir, name, sg);
        locs = new LocationVectorComponent(dir, name, sg);
    }
}
// eof
