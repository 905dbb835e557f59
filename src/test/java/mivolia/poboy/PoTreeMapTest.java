/*
 * Checks PoTreeMap against java.util.TreeMap for mappings, key order, sorted views and first and
 * last keys, across close and open. Keys are ordered naturally, by a reverse comparator, or by a
 * comparator on keys that are not Comparable. assertSameView compares any two sorted maps by size,
 * ordered keys, values and entries, plus first and last keys. The view test tries every pair of
 * bounds in order, then changes the map through views. The last test stores entries encrypted and
 * expects them back in plain form and in key order.
 */
package mivolia.poboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PoTreeMapTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The keys are out of order, so every ordered comparison checks sorting, not insertion order.
   */
  static final String[] KEYS = {"m", "c", "x", "a", "q", "e", "z", "b"};

  @Test
  public void treeMapKeepsKeyOrderAndEveryMappingAcrossCloseAndOpen() {
    String dir = tmp.getRoot().getPath();
    PoTreeMap map = new PoTreeMap(dir, "t");
    assertFalse(map.containsKey("m"));
    TreeMap expected = new TreeMap();
    for(String key : KEYS) {
      assertNull(map.put(key, key.toUpperCase()));
      expected.put(key, key.toUpperCase());
    }
    // put on an existing key returns its old value, "Q".
    assertEquals("Q", map.put("q", "q2"));
    assertEquals("C", map.remove("c"));
    assertNull(map.remove("c"));
    expected.put("q", "q2");
    expected.remove("c");
    assertEquals("q2", map.get("q"));
    assertNull(map.get("c"));
    // A null comparator means natural key order, as in TreeMap.
    assertNull(map.comparator());
    map.close();

    PoTreeMap reopened = PoTreeMap.open(dir, "t");
    assertEquals(expected.size(), reopened.size());
    // Lists are compared, not sets, so the reopened map must give the same order as well as the
    // same contents.
    assertEquals(new ArrayList(expected.keySet()), new ArrayList(reopened.keySet()));
    assertEquals(new ArrayList(expected.values()), new ArrayList(reopened.values()));
    assertEquals(new ArrayList(expected.entrySet()), new ArrayList(reopened.entrySet()));
    // "a" and "z" are the smallest and largest keys; removing "c" changed neither.
    assertEquals("a", reopened.firstKey());
    assertEquals("z", reopened.lastKey());
    // The put after reopening is checked by opening the map yet again.
    reopened.put("d", "D");
    reopened.close();
    reopened = PoTreeMap.open(dir, "t");
    assertEquals("D", reopened.get("d"));
    reopened.close();

    Comparator reverse = Collections.reverseOrder();
    PoTreeMap reversed = new PoTreeMap(reverse, dir, "r", null, null, false, true, 1024, 1024);
    for(String key : KEYS) {
      reversed.put(key, key);
    }
    // assertSame checks that the comparator object returned is the one passed in.
    assertSame(reverse, reversed.comparator());
    assertEquals("z", reversed.firstKey());
    reversed.close();
    reversed = PoTreeMap.open(dir, "r");
    TreeMap reversedExpected = new TreeMap(reverse);
    // reversedExpected sorts the reopened contents with the same comparator, so the key order
    // compared below comes from the comparator alone.
    reversedExpected.putAll(reversed);
    assertEquals(new ArrayList(reversedExpected.keySet()), new ArrayList(reversed.keySet()));
    // In reverse order "x" comes before "c", so the range is valid and holds x, q, m and e.
    assertEquals(new ArrayList(reversedExpected.subMap("x", "c").keySet()),
        new ArrayList(reversed.subMap("x", "c").keySet()));
    reversed.close();

    // a comparator orders keys that are not Comparable
    Comparator byName = (Comparator & Serializable) (a, b) -> a.toString().compareTo(b.toString());
    PoTreeMap locales = new PoTreeMap(byName, dir, "l", null, null, false, true, 1024, 1024);
    locales.put(Locale.GERMAN, "de");
    locales.put(Locale.FRENCH, "fr");
    locales.put(Locale.ENGLISH, "en");
    assertEquals("fr", locales.get(Locale.FRENCH));
    assertEquals("de", locales.remove(Locale.GERMAN));
    assertEquals(Arrays.asList(Locale.ENGLISH, Locale.FRENCH), new ArrayList(locales.keySet()));
    locales.close();
  }

  /**
   * view is the failure message, naming the view that differs.
   */
  void assertSameView(String view, SortedMap expected, SortedMap actual) {
    assertEquals(view, expected.size(), actual.size());
    assertEquals(view, new ArrayList(expected.keySet()), new ArrayList(actual.keySet()));
    assertEquals(view, new ArrayList(expected.values()), new ArrayList(actual.values()));
    assertEquals(view, new ArrayList(expected.entrySet()), new ArrayList(actual.entrySet()));
    // firstKey and lastKey throw NoSuchElementException on an empty sorted map, so they are
    // checked only when there are keys.
    if(!expected.isEmpty()) {
      assertEquals(view, expected.firstKey(), actual.firstKey());
      assertEquals(view, expected.lastKey(), actual.lastKey());
    }
  }

  @Test
  public void sortedViewsMatchJavaTreeMapWhetherOrNotTheBoundsAreKeys() {
    PoTreeMap map = new PoTreeMap(tmp.getRoot().getPath(), "t");
    TreeMap expected = new TreeMap();
    for(String key : KEYS) {
      map.put(key, key.toUpperCase());
      expected.put(key, key.toUpperCase());
    }
    // "0" lies below every key and "zz" above every key. "a", "b", "m", "q" and "z" are keys,
    // while "d", "n" and "y" fall between keys.
    String[] bounds = {"0", "a", "b", "d", "m", "n", "q", "y", "z", "zz"};
    for(String from : bounds) {
      assertSameView("tailMap " + from, expected.tailMap(from), map.tailMap(from));
      assertSameView("headMap " + from, expected.headMap(from), map.headMap(from));
      for(String to : bounds) {
        // TreeMap.subMap throws IllegalArgumentException when from is greater than to, so only
        // ordered pairs are tried.
        if(from.compareTo(to) <= 0) {
          assertSameView("subMap " + from + " " + to, expected.subMap(from, to), map.subMap(from, to));
        }
      }
    }

    assertSameView("tailMap of a tailMap", expected.tailMap("b").tailMap("n"), map.tailMap("b").tailMap("n"));

    // put, remove and iterator remove through a view change the map
    SortedMap view = map.subMap("b", "n");
    SortedMap expectedView = expected.subMap("b", "n");
    // "d" is inside [b, n) and new, so both puts return null.
    assertEquals(expectedView.put("d", "D"), view.put("d", "D"));
    assertSameView("put through subMap", expectedView, view);
    assertSameView("map after put through subMap", expected, map);
    assertEquals(expectedView.remove("c"), view.remove("c"));
    // After the put and the removal of "c", the view holds b, d, e and m, so the iterator's first
    // key is "b".
    Iterator it = view.keySet().iterator();
    Iterator expectedIt = expectedView.keySet().iterator();
    assertEquals(expectedIt.next(), it.next());
    it.remove();
    expectedIt.remove();
    assertSameView("removes through subMap", expectedView, view);
    assertSameView("map after removes through subMap", expected, map);
    assertEquals(expected.tailMap("n").put("p", "P"), map.tailMap("n").put("p", "P"));
    // With "b" and "c" gone, headMap("e") holds a and d, so the entry removed is the one for "a".
    it = map.headMap("e").entrySet().iterator();
    expectedIt = expected.headMap("e").entrySet().iterator();
    assertEquals(expectedIt.next(), it.next());
    it.remove();
    expectedIt.remove();
    assertSameView("map after tailMap put and headMap remove", expected, map);
    map.close();

    map = PoTreeMap.open(tmp.getRoot().getPath(), "t");
    assertSameView("map after close and open", expected, map);
    map.close();
  }

  @Test
  public void entriesOfAnEncryptedMapComeInKeyOrderAndPlain() {
    SecuritySpecification spec = new SecuritySpecification();
    spec.encryption = new SecurityTest.Xor();
    // Only the encryption in the specification is set; nothing else in it is.
    PoTreeMap map = new PoTreeMap(tmp.getRoot().getPath(), "t", spec, null, false, true, 1024, 1024);
    TreeMap expected = new TreeMap();
    for(String key : KEYS) {
      map.put(key, "value of " + key);
      expected.put(key, "value of " + key);
    }
    // The entries are compared as a list, so they must come out decrypted and in key order.
    assertEquals(new ArrayList(expected.entrySet()), new ArrayList(map.entrySet()));
    assertTrue(map.equals(expected));
    // any Map with the same mappings is equal, anything else is not
    assertTrue(map.equals(new HashMap(expected)));
    assertTrue(map.subMap("b", "q").equals(new HashMap(expected.subMap("b", "q"))));
    assertFalse(map.equals(null));
    // equals with an argument that is not a Map returns false.
    assertFalse(map.subMap("b", "q").equals("b"));
    assertEquals(expected, map);
    assertEquals(expected.hashCode(), map.hashCode());

    Iterator entries = map.entrySet().iterator();
    Map.Entry first = (Map.Entry)entries.next();
    entries.remove();
    assertEquals("a", first.getKey());
    assertFalse(map.containsKey("a"));
    // After removing the first entry, the iterator goes on to the next key, "b".
    assertEquals("value of b", ((Map.Entry)entries.next()).getValue());
    assertEquals(expected.size() - 1, map.size());
    map.close();
  }
}
