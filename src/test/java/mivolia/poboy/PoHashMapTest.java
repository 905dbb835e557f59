/*
 * Checks PoHashMap against java.util.HashMap through every Map method, through the key, value and
 * entry views, and after a close and open. Both tests start with few buckets and a load factor of
 * 1, so growth must keep every mapping. One test grows the table through put and the other through
 * gc. In both, the bucket count is read from mapComponent.locHt.
 */
package mivolia.poboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PoHashMapTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void mapMethodsGrowthAndViewsKeepEveryMappingAcrossCloseAndOpen() {
    String dir = tmp.getRoot().getPath();
    // Four buckets at load factor 1.0 fill after four keys.
    PoHashMap map = new PoHashMap(dir, "h", 4, 1.0f);
    Map expected = new HashMap();
    for(int i = 0; i < 50; i++) {
      assertNull(map.put("k" + i, "v" + i));
      expected.put("k" + i, "v" + i);
    }
    // 50 keys in 4 buckets at load factor 1 took rehashes
    assertTrue(map.mapComponent.locHt.nBuckets() > 50);
    // put and remove return the previous value, and a second remove of the same key finds nothing
    // and returns null.
    assertEquals("v1", map.put("k1", "one"));
    assertEquals("v2", map.remove("k2"));
    assertNull(map.remove("k2"));
    map.putAll(Collections.singletonMap("extra", "x"));
    expected.put("k1", "one");
    expected.remove("k2");
    expected.put("extra", "x");

    // 50 keys, minus "k2", plus "extra", leaves 50 mappings.
    assertEquals(expected.size(), map.size());
    assertTrue(map.containsKey("extra"));
    assertFalse(map.containsKey("k2"));
    assertTrue(map.containsValue("one"));
    assertFalse(map.containsValue("v2"));
    assertEquals(expected.keySet(), new HashSet(map.keySet()));
    assertEquals(new HashSet(expected.values()), new HashSet(map.values()));
    assertEquals(expected.entrySet(), new HashSet(map.entrySet()));
    // A set's hashCode is the sum of its elements' hash codes, so this matches only if the key set
    // holds the same keys.
    assertEquals(expected.keySet().hashCode(), map.keySet().hashCode());
    String[] keyArray = (String[]) map.keySet().toArray(new String[0]);
    assertEquals(expected.keySet(), new HashSet(Arrays.asList(keyArray)));
    assertEquals(new HashSet(expected.values()), new HashSet(Arrays.asList(map.values().toArray(new Object[0]))));
    assertEquals("one", map.get("k1"));
    // map.equals(expected) is called here and expected.equals(map) by assertEquals below, so
    // equality holds in both directions.
    assertTrue(map.equals(expected));
    assertEquals(expected, map);
    // A Map's hashCode sums key-hash XOR value-hash over its entries, so equal maps must give the
    // same number.
    assertEquals(expected.hashCode(), map.hashCode());

    // each view's iterator removes from the map
    Iterator keys = map.keySet().iterator();
    // The first element of each iterator is not known in advance, so the checks use what next()
    // returned. The value check works because every value in the map is distinct.
    Object key = keys.next();
    keys.remove();
    assertFalse(map.containsKey(key));
    Iterator values = map.values().iterator();
    Object value = values.next();
    values.remove();
    assertFalse(map.containsValue(value));
    Iterator entries = map.entrySet().iterator();
    Map.Entry entry = (Map.Entry)entries.next();
    entries.remove();
    assertFalse(map.containsKey(entry.getKey()));
    // One key, one value and one entry were removed, three mappings in all.
    assertEquals(expected.size() - 3, map.size());
    // The snapshot taken before close is what the reopened map must match.
    expected = new HashMap(map);
    map.close();

    PoHashMap reopened = PoHashMap.open(dir, "h");
    assertEquals(expected, new HashMap(reopened));
    reopened.clear();
    assertTrue(reopened.isEmpty());
    reopened.close();
  }

  @Test
  public void gcAtTheLoadFactorRehashesAndKeepsEveryMapping() {
    String dir = tmp.getRoot().getPath();
    // Eight buckets at load factor 1.0: the eight keys fill the table exactly.
    PoHashMap map = new PoHashMap(dir, "h", 8, 1.0f);
    Map expected = new HashMap();
    for(int i = 0; i < 8; i++) {
      map.put("k" + i, "value " + i);
      expected.put("k" + i, "value " + i);
    }
    // eight keys in eight buckets: rewriting their locations in gc rehashes the table
    map.gc();
    // The table grew during gc without any further put.
    assertTrue(map.mapComponent.locHt.nBuckets() > 8);
    assertEquals(expected, new HashMap(map));
    map.close();
    PoHashMap reopened = PoHashMap.open(dir, "h");
    assertEquals(expected, new HashMap(reopened));
    reopened.close();
  }
}
