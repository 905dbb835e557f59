/*
 * Checks behaviour shared by the collection kinds: a collection open in single-vm mode refuses
 * further opens until closed, delete leaves no files behind, description reports name, size and
 * each file's length, the copying constructors hold the given elements, and opening, creating,
 * indexing and modes fail with their own exceptions. Each test works in a fresh temporary folder,
 * so names such as v and h never clash across tests.
 */
package mivolia.poboy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PoCollectionTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void aSingleVmCollectionRefusesAnotherOpenUntilItIsClosed() {
    String dir = tmp.getRoot().getPath();
    PoHashMap map = new PoHashMap(dir, "h");
    map.put("key", "value");
    // The first open still holds the collection, so this plain open must be refused.
    try {
      PoHashMap.open(dir, "h");
      fail("opened twice in single-vm mode");
    } catch(CollectionNotAvailableException expected) {
    }
    // The longer open form, which the fail message calls shared, is refused as well.
    try {
      PoHashMap.open(dir, "h", "rw", null, true, true, Integer.MIN_VALUE, Integer.MIN_VALUE);
      fail("opened shared while open in single-vm mode");
    } catch(CollectionNotAvailableException expected) {
    }
    map.close();
    // Once closed, the collection opens again with the value put before.
    PoHashMap reopened = PoHashMap.open(dir, "h");
    assertEquals("value", reopened.get("key"));
    reopened.close();
  }

  @Test
  public void deleteRemovesEveryFileOfTheCollection() {
    String dir = tmp.getRoot().getPath();
    PoHashMap map = new PoHashMap(dir, "h");
    map.put("key", "value");
    PoVector shared = new PoVector(dir, "v");
    shared.add("element");
    // Both collections are deleted while still open, and the folder must end up with no entries at
    // all.
    map.delete();
    shared.delete();
    assertEquals(0, tmp.getRoot().list().length);
  }

  @Test
  public void descriptionNamesTheCollectionItsSizeAndEachFile() {
    String dir = tmp.getRoot().getPath();
    PoVector vector = new PoVector(dir, "v", false);
    vector.add("one");
    vector.add("two");
    // Sync first so the file lengths the description reports match those on disk.
    vector.sync();
    String description = vector.description();
    // The description starts with the name, the folder and the element count, then one
    // tab-indented line per file with its current byte length.
    assertTrue(description, description.startsWith("v in " + dir + "\ncontains 2 elements\n"));
    for(String suffix : new String[] {"gl0", "lo0"}) {
      File file = new File(dir, "v." + suffix);
      assertTrue(description, description.contains("\tv." + suffix + " contains " + file.length() + " bytes\n"));
    }
    // the location file holds one 12-byte location per element
    assertEquals(24, new File(dir, "v.lo0").length());
    vector.close();
  }

  @Test
  public void copyingConstructorsHoldTheGivenElements() {
    String dir = tmp.getRoot().getPath();
    List list = Arrays.asList("a", "b", "c");
    Map map = new HashMap();
    map.put("b", "two");
    map.put("a", "one");
    // The HashMap is filled with b before a, so the tree map is compared in key order while the
    // hash kinds are compared as plain maps.
    PoVector vector = new PoVector(list, dir, "v", null, null, false, true, 1024, 1024);
    PoArrayList arrayList = new PoArrayList(list, dir, "l", null, null, false, true, 1024, 1024);
    PoHashMap hashMap = new PoHashMap(map, dir, "h");
    PoHashtable hashtable = new PoHashtable(map, dir, "t");
    PoTreeMap treeMap = new PoTreeMap(map, dir, "m");
    assertArrayEquals(list.toArray(), vector.toArray());
    assertArrayEquals(list.toArray(), arrayList.toArray());
    assertEquals(map, new HashMap(hashMap));
    assertEquals(map, new HashMap(hashtable));
    assertEquals(new TreeMap(map), new TreeMap(treeMap));
    vector.close();
    arrayList.close();
    hashMap.close();
    hashtable.close();
    treeMap.close();
  }

  @Test
  public void openingCreatingIndexingAndModesFailAsDocumented() {
    String dir = tmp.getRoot().getPath();
    try {
      PoVector.open(dir, "none", "rw");
      fail("opened a collection that does not exist");
    } catch(NoSuchPoCollectionException expected) {
    }
    new PoVector(dir, "v", false).close();
    try {
      new PoVector(dir, "v", false);
      fail("created a collection that exists");
    } catch(PoCollectionAlreadyExistsException expected) {
    }
    try {
      PoVector.open(dir, "v", "w");
      fail("opened in mode w");
    } catch(UndefinedModeException expected) {
    }

    // a mode read at run time, not a literal
    PoVector vector = PoVector.open(dir, "v", new StringBuilder("r").append("w").toString());
    vector.add("only");
    // With one element only index 0 is valid, so -1 and 1 fall just outside on each side.
    int[] outside = {-1, 1};
    for(int index : outside) {
      try {
        vector.get(index);
        fail("get " + index);
      } catch(IndexOutOfBoundsException expected) {
      }
      try {
        vector.set(index, "x");
        fail("set " + index);
      } catch(IndexOutOfBoundsException expected) {
      }
      try {
        vector.remove(index);
        fail("remove " + index);
      } catch(IndexOutOfBoundsException expected) {
      }
    }
    try {
      // subList(0, 2) reaches past the size of 1 and must throw.
      vector.subList(0, 2);
      fail("subList past the end");
    } catch(IndexOutOfBoundsException expected) {
    }
    // nothing the refused subList made closes the vector when it is collected
    System.gc();
    System.runFinalization();
    // Adding after the forced collection shows the vector is still open.
    vector.add("after");
    vector.close();
  }
}
