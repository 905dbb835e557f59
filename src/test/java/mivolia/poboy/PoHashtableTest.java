/*
 * Checks PoHashtable's Hashtable-style methods against java.util.HashMap, before and after a close
 * and open. Four keys fill the four buckets, and rehash() is called directly to grow the table.
 * Values are Integers so that value lookups can be told apart from key lookups.
 */
package mivolia.poboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PoHashtableTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void hashtableMethodsAndRehashKeepEveryMappingAcrossCloseAndOpen() {
    String dir = tmp.getRoot().getPath();
    PoHashtable table = new PoHashtable(dir, "t", 4, 1.0f);
    Map expected = new HashMap();
    for(int i = 0; i < 4; i++) {
      table.put("k" + i, Integer.valueOf(i));
      expected.put("k" + i, Integer.valueOf(i));
    }
    // four keys in four buckets reach the load factor: rehash() grows the table
    table.rehash();
    assertTrue(table.mapComponent.locHt.nBuckets() > 4);
    assertEquals(expected, new HashMap(table));

    assertEquals(Integer.valueOf(3), table.remove("k3"));
    expected.remove("k3");
    // Hashtable's contains looks among the values, not the keys: 2 is still a value and 3 left
    // with "k3".
    assertTrue(table.contains(Integer.valueOf(2)));
    assertFalse(table.contains(Integer.valueOf(3)));
    // keys() and elements() return Enumerations, which Collections.list turns into lists for
    // comparison.
    assertEquals(expected.keySet(), new HashSet(Collections.list(table.keys())));
    assertEquals(new HashSet(expected.values()), new HashSet(Collections.list(table.elements())));
    assertEquals(expected.entrySet(), new HashSet(table.entrySet()));
    table.close();

    PoHashtable reopened = PoHashtable.open(dir, "t");
    assertEquals(expected, new HashMap(reopened));
    // Autoboxed 0, 1 and 2 equal the Integers stored, so the reopened values compare as equal.
    assertEquals(new HashSet(Arrays.asList(0, 1, 2)), new HashSet(reopened.values()));
    reopened.close();
  }
}
