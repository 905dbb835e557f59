/*
 * Checks, for each collection kind, that gc shrinks the files on disk and keeps every element.
 * assertGcShrinksAndKeeps fills a collection, removes and overwrites part of it, records a plain
 * copy of the contents, and compares the total file size before and after gc; the copy must match
 * right after gc and again after close and reopen.
 */
package mivolia.poboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GcTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Sums the on-disk lengths of every underlying file the collection names, so the measure follows
   * whatever suffixes each kind uses.
   */
  static long dataBytes(AbstractPoCollection c) {
    long total = 0;
    for(String suffix : c.underlyingFileSuffixes) {
      total += new File(c.pathname, c.poName + "." + suffix).length();
    }
    return total;
  }

  static Object contents(AbstractPoCollection c) {
    return c instanceof List ? new ArrayList((List)c) : new HashMap((Map)c);
  }

  void assertGcShrinksAndKeeps(AbstractPoCollection c, Supplier<AbstractPoCollection> reopen) {
    if(c instanceof List) {
      List list = (List)c;
      for(int i = 0; i < 30; i++) {
        list.add("element " + i);
      }
      // Ten removals and ten replacements leave 20 of the 30 elements, giving gc dropped values to
      // reclaim.
      for(int i = 0; i < 10; i++) {
        list.remove(0);
        list.set(i, "replaced " + i);
      }
    } else {
      Map map = (Map)c;
      for(int i = 0; i < 8; i++) {
        map.put("k" + i, "value " + i);
      }
      map.remove("k0");
      map.put("k1", "replaced");
      map.put("k8", "value 8");
    }
    Object expected = contents(c);
    // Sync first so the measured file lengths include what is held only in memory.
    c.sync();
    long before = dataBytes(c);
    c.gc(null);
    assertTrue(c.poName + " " + before + " -> " + dataBytes(c), dataBytes(c) < before);
    assertEquals(c.poName, expected, contents(c));
    c.close();
    c = reopen.get();
    assertEquals(c.poName, expected, contents(c));
    c.close();
  }

  @Test
  public void gcShrinksTheFilesOfEveryKindAndKeepsEveryElement() {
    String dir = tmp.getRoot().getPath();
    assertGcShrinksAndKeeps(new PoVector(dir, "v"), () -> PoVector.open(dir, "v", "rw"));
    assertGcShrinksAndKeeps(new PoArrayList(dir, "l"), () -> PoArrayList.open(dir, "l", "rw"));
    assertGcShrinksAndKeeps(new PoHashMap(dir, "h"), () -> PoHashMap.open(dir, "h"));
    assertGcShrinksAndKeeps(new PoHashtable(dir, "t"), () -> PoHashtable.open(dir, "t"));
    assertGcShrinksAndKeeps(new PoTreeMap(dir, "m"), () -> PoTreeMap.open(dir, "m"));
  }
}
