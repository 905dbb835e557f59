package mivolia.poboy;

/**
 * Map with variants of its methods that take a user,
 * plus maintenance methods.
 * PoHashtable and PoHashMap implement this interface.
 */
interface PoMap extends java.util.Map, PoMaintenance {
    boolean containsValue(Object value, Object user);
    Object get(Object key, Object user);
    Object put(Object key, Object value, Object user);
    /**
     * Named remove_2 rather than overloading remove; the user is the second argument.
     */
    Object remove_2(Object key, Object user);
    void putAll(java.util.Map t, Object user);
	 boolean equals(Object o, Object user);
	 int hashCode(Object user);
    }
