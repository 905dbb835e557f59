/*
 * Declares the list contract for these collections: most java.util.List operations gain an
 * overload that takes an extra user argument, and the sync, gc, close, lock and unlock maintenance
 * calls come from PoMaintenance.
 */
package mivolia.poboy;

import java.util.Collection;

/*
 * List with variants of its methods that take a user,
 * plus maintenance methods.
 */
 interface PoList extends java.util.List, PoMaintenance {
	
	 boolean add(Object o, Object user);
	 void add(int index, Object element, Object user);
	 boolean addAll(java.util.Collection c, Object user);
	 public boolean addAll(int index, java.util.Collection c, Object user);
	 Object get(int index, Object user);
	 Object remove(int index, Object user);
	 boolean removeAll(java.util.Collection c, Object user);
	 Object set(int index, Object element, Object user);
	 int indexOf(Object o, Object user);
	 int lastIndexOf(Object o, Object user);
	 boolean contains(Object o, Object user);
	 boolean containsAll(Collection c, Object user);
	 boolean equals(Object o, Object user);
	 java.util.Iterator iterator(Object user);
	 java.util.ListIterator listIterator(Object user);
	 java.util.ListIterator listIterator(int index, Object user);
	 /**
	  * With an int argument, Java picks remove(int, Object) and removes by position; with an
	  * Integer object it picks this overload, because matching Object needs no unboxing.
	  */
	 boolean remove(Object o, Object user);
	 Object[] toArray(Object user);
	 Object[] toArray(Object a[], Object user);
	 boolean retainAll(Collection c, Object user);
	 int hashCode(Object user);
	 /**
	  * Unlike the List subList call, this one returns a PoList.
	  */
	 PoList subListComponent(int fromIndex, int toIndex);
	 /**
	  * Takes the command factory and security specification.
	  */
	 void initialize(PoCommandFactory commandFactory, SecuritySpecification securitySpec);
}
