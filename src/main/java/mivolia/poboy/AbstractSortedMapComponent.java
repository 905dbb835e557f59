package mivolia.poboy;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

abstract class AbstractSortedMapComponent extends AbstractMapComponent implements PoSortedMap, Serializable, Cloneable {
    static final long serialVersionUID = 100L;

    public abstract Comparator comparator();

    public abstract SortedMap subMap(Object fromKey, Object toKey);

    public abstract SortedMap subMap(Object fromKey, Object toKey, boolean ignoreToKey);

    /**
     * Lower bound is the current first key, so the view starts at the head of the map.
     */
    public SortedMap headMap(Object toKey) {
        return subMap(firstKey(), toKey);
    }

    public SortedMap tailMap(Object fromKey) {
        return subMap(fromKey, null, true);
    }

    public abstract Object firstKey();

    public abstract Object lastKey();

    /**
     * Against another sorted map, equal only when sizes match and entries match pairwise in
     * iteration order, so both maps must iterate their keys in the same order. Anything else is
     * compared as a Map is.
     */
    public boolean equals(Object o) {
        if(!(o instanceof SortedMap))
            return super.equals(o);
        if(((Map)o).size() != size())
            return false;

        Iterator iter1 = entrySet().iterator();
        Iterator iter2 = ((SortedMap)o).entrySet().iterator();

        while (iter1.hasNext())
            if (!util.valueEquals(iter1.next(), iter2.next()))
                return false;
        return true;
    }
}
// eof
