/*
 * Checks that PoVector and PoArrayList behave like java.util lists, through List and Vector
 * methods, iterators and list iterators, and across close and open. backwardWalk and atTheEnd run
 * the same sequence of steps on an ArrayList and on the tested list and return what they saw, so
 * each test only compares the two results. The first test traces one vector through a chain of
 * edits whose state is checked with toArray.
 */
package mivolia.poboy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PoVectorTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void listAndVectorMethodsKeepTheirElementsAcrossCloseAndOpen() {
    String dir = tmp.getRoot().getPath();
    PoVector v = new PoVector(dir, "v");
    v.add("a");
    v.add("c");
    // After these steps the vector is [a, b, c, d]: x is inserted at 0 and removed again.
    v.add(1, "b");
    v.addElement("d");
    v.insertElementAt("x", 0);
    v.removeElementAt(0);
    assertEquals("b", v.set(1, "B"));
    // At this point [a, B, c, d, a]; removing index 2 and then "d" leaves [a, B, a].
    v.add("a");
    assertEquals("c", v.remove(2));
    assertTrue(v.remove("d"));
    assertArrayEquals(new Object[] {"a", "B", "a"}, v.toArray());
    // toArray(array) gives an array of its type, with every element that fits it, null too
    String[] strings = (String[]) v.toArray(new String[0]);
    assertArrayEquals(new String[] {"a", "B", "a"}, strings);
    v.add(null);
    assertArrayEquals(new Object[] {"a", "B", "a", null}, v.toArray(new Object[0]));
    // This remove takes the index 3, so it removes the null, not an element equal to 3.
    v.remove(3);

    assertEquals("B", v.get(1));
    assertEquals("B", v.elementAt(1));
    assertEquals("a", v.firstElement());
    assertEquals("a", v.lastElement());
    // indexOf searches forward from index 1 and finds the "a" at 2; lastIndexOf searches back from
    // 1 and finds the "a" at 0.
    assertEquals(2, v.indexOf("a", 1));
    assertEquals(0, v.lastIndexOf("a", 1));
    assertTrue(v.contains("B"));
    assertFalse(v.contains("b"));
    Object[] copy = new Object[3];
    v.copyInto(copy);
    assertArrayEquals(new Object[] {"a", "B", "a"}, copy);
    assertEquals(Arrays.asList("a", "B", "a"), Collections.list(v.elements()));

    Iterator it = v.iterator();
    assertEquals("a", it.next());
    assertEquals("B", it.next());
    // The iterator's remove takes "B", the element just returned, so only [a, a] is stored when
    // the vector closes.
    it.remove();
    assertEquals("a", it.next());
    assertFalse(it.hasNext());
    v.close();

    PoVector reopened = PoVector.open(dir, "v", "rw");
    assertArrayEquals(new Object[] {"a", "a"}, reopened.toArray());
    reopened.clear();
    assertEquals(0, reopened.size());
    reopened.close();
  }

  @Test
  public void listIteratorSetsAddsAndWalksBack() {
    PoVector v = new PoVector(tmp.getRoot().getPath(), "v", false);
    v.addAll(Arrays.asList("e0", "e1", "e2"));
    ListIterator it = v.listIterator();
    assertFalse(it.hasPrevious());
    assertEquals("e0", it.next());
    assertTrue(it.hasPrevious());
    // set replaces "e0", the element next() returned. add then inserts after it, so the cursor
    // moves to index 2.
    it.set("E0");
    it.add("new");
    assertEquals(2, it.nextIndex());
    assertEquals("e1", it.next());
    // previous() returns the element before the cursor: first "e1", then the inserted "new", then
    // "E0".
    assertEquals("e1", it.previous());
    assertEquals("new", it.previous());
    assertEquals("E0", it.previous());
    assertFalse(it.hasPrevious());
    assertArrayEquals(new Object[] {"E0", "new", "e1", "e2"}, v.toArray());
    v.close();

    // The ArrayList's result sets what both persistent lists must return.
    List expected = backwardWalk(new ArrayList(Arrays.asList("a", "b", "c", "d")));
    PoVector w = new PoVector(tmp.getRoot().getPath(), "w", false);
    w.addAll(Arrays.asList("a", "b", "c", "d"));
    assertEquals(expected, backwardWalk(w));
    w.close();
    PoArrayList l = new PoArrayList(tmp.getRoot().getPath(), "l", false);
    l.addAll(Arrays.asList("a", "b", "c", "d"));
    assertEquals(expected, backwardWalk(l));
    l.close();

    expected = atTheEnd(new ArrayList(Arrays.asList("a", "b", "c")), new ArrayList());
    PoArrayList abc = new PoArrayList(tmp.getRoot().getPath(), "abc", false);
    abc.addAll(Arrays.asList("a", "b", "c"));
    PoVector empty = new PoVector(tmp.getRoot().getPath(), "empty", false);
    assertEquals(expected, atTheEnd(abc, empty));
    abc.close();
    empty.close();
  }

  // an index equal to size() inserts at the end, and a list iterator may start there
  private static List atTheEnd(List list, List empty) {
    // On [a, b, c], the adds give [a, b, c, d, x], and the add at the iterator's end appends e.
    list.add(3, "d");
    list.addAll(4, Arrays.asList("x"));
    ListIterator it = list.listIterator();
    while (it.hasNext()) it.next();
    it.add("e");
    it = list.listIterator(list.size());
    List seen = new ArrayList();
    // An iterator started at size() steps back first to the last element, "e", which set turns
    // into "E".
    seen.add(it.previous());
    it.set("E");
    // subList(1, 3) is [b, c], and adding at its index 2 puts X after c in the backing list: [a,
    // b, c, X, d, x, E].
    list.subList(1, 3).add(2, "X");
    // On an empty list, index 0 and then index 1 are both the end, giving [y, z].
    empty.listIterator(0).add("y");
    empty.add(1, "z");
    seen.add(Arrays.asList(list.toArray()));
    seen.add(Arrays.asList(empty.toArray()));
    return seen;
  }

  // set and remove after previous() act on the element previous() returned
  private static List backwardWalk(List list) {
    // For [a, b, c, d]: previous() returns c, which becomes P, then previous() returns b, which is
    // removed, leaving [a, P, d] with the cursor at 1.
    ListIterator it = list.listIterator();
    it.next();
    it.next();
    it.next();
    List seen = new ArrayList();
    seen.add(it.previous());
    it.set("P");
    seen.add(it.previous());
    it.remove();
    // The indexes are 1 and 0, and next() and previous() both return P, which the second remove
    // deletes, leaving [a, d].
    seen.add(Arrays.asList(it.nextIndex(), it.previousIndex(), it.next(), it.previous()));
    it.remove();
    seen.add(Arrays.asList(list.toArray()));
    return seen;
  }
}
