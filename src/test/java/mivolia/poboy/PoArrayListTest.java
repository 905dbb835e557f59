/*
 * Checks that a subList view of a PoArrayList reads, adds, sets and removes at the parent's
 * positions, and that the changes outlast closing the view and reopening the parent.
 */
package mivolia.poboy;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PoArrayListTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void subListActsOnTheParentAtTheViewsPositions() {
    String dir = tmp.getRoot().getPath();
    PoArrayList list = new PoArrayList(dir, "l");
    for(int i = 0; i < 6; i++) {
      list.add("e" + i);
    }
    List sub = list.subList(2, 5);
    assertEquals(Arrays.asList("e2", "e3", "e4"), Arrays.asList(sub.toArray()));

    // Adding to the view inserts at its end, parent index 5, before e5.
    sub.add("x");
    assertEquals(Arrays.asList("e0", "e1", "e2", "e3", "e4", "x", "e5"), Arrays.asList(list.toArray()));
    assertEquals(Arrays.asList("e2", "e3", "e4", "x"), Arrays.asList(sub.toArray()));
    assertEquals("e3", sub.set(1, "S"));
    assertEquals("e2", sub.remove(0));
    // After the set and remove the view holds S, e4, x; inserting F at 0 makes x index 3.
    sub.add(0, "F");
    assertEquals("x", sub.get(3));
    assertEquals(Arrays.asList("e0", "e1", "F", "S", "e4", "x", "e5"), Arrays.asList(list.toArray()));

    // closing a view, as its finalizer does, leaves the parent open
    ((PoArrayList)sub).close();
    list.add("last");
    list.close();

    // Reopening shows that what went through the view reached the files.
    PoArrayList reopened = PoArrayList.open(dir, "l", "rw");
    assertEquals(Arrays.asList("e0", "e1", "F", "S", "e4", "x", "e5", "last"), Arrays.asList(reopened.toArray()));
    reopened.close();
  }
}
