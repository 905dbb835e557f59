/*
 * Checks the shared mode, where several clients, in one process or in two, use the same collection
 * through a server. In the first test, a child JVM runs main on the same directory and adds an
 * element that the parent then reads. Other tests cover lock and unlock between two clients, the
 * lock being released when a command fails, and maps that rehash and collect while shared. After
 * the last close, each test calls assertServersStop to confirm that every
 * PoByteServer.CommandExecuter thread has ended.
 */
package mivolia.poboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SharedModeTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The second process: opens the shared vector in args[0], checks that it holds the first
   * process's element, adds args[1] and closes it.
   */
  public static void main(String[] args) {
    // The fourth argument true opens the vector shared with the process that created it.
    PoVector vector = PoVector.open(args[0], "v", "rw", true);
    boolean sawFirst = vector.contains("from the first process");
    vector.add(args[1]);
    vector.close();
    // The check comes after close, so the collection is closed either way. The uncaught
    // AssertionError gives the child a non-zero exit code, which the parent checks.
    if(!sawFirst) {
      throw new AssertionError("the second process did not see the first one's element");
    }
  }

  // Once the last client has closed, every server's command thread ends.
  static void assertServersStop() throws InterruptedException {
    // getAllStackTraces gives a snapshot of the live threads, and each CommandExecuter gets up to
    // ten seconds to end.
    for(Thread thread : Thread.getAllStackTraces().keySet()) {
      if(thread instanceof PoByteServer.CommandExecuter) {
        thread.join(10000);
        assertFalse(thread.isAlive());
      }
    }
  }

  @Test
  public void aSecondProcessUsesTheSameCollectionAndTheServerStopsAtTheLastClose() throws Exception {
    String dir = tmp.getRoot().getPath();
    PoVector vector = new PoVector(dir, "v");
    vector.add("from the first process");
    // The child runs this class's main with the same java binary and class path as the test.
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    Process second = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
        SharedModeTest.class.getName(), dir, "from the second process").inheritIO().start();
    // waitFor returns false if the child has not ended within 60 seconds.
    assertTrue(second.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, second.exitValue());
    assertEquals(Arrays.asList("from the first process", "from the second process"),
        Arrays.asList(vector.toArray()));
    // The "v.srv" file exists while a client is still open and is gone once the last one closes.
    assertTrue(new File(dir, "v.srv").exists());
    vector.close();
    assertFalse(new File(dir, "v.srv").exists());
    assertServersStop();
  }

  @Test
  public void lockHoldsOtherClientsBackUntilUnlock() throws Exception {
    String dir = tmp.getRoot().getPath();
    PoVector first = new PoVector(dir, "v");
    // Both clients live in this one process and share the collection through its server.
    PoVector second = PoVector.open(dir, "v", "rw", true);
    first.lock();
    Thread adder = new Thread(() -> second.add("second"));
    adder.start();
    // After half a second the adder is still blocked behind the lock.
    adder.join(500);
    assertTrue(adder.isAlive());
    first.add("first");
    // While holding the lock, the first client sees only its own element.
    assertEquals(1, first.size());
    first.unlock();
    adder.join(10000);
    assertFalse(adder.isAlive());
    assertEquals(Arrays.asList("first", "second"), Arrays.asList(second.toArray()));
    second.close();
    first.close();
    assertServersStop();
  }

  // XOR with a byte of the key, so another key reads garbage
  static class KeyedXor implements PoBoyEncryption {
    public byte[] encrypt(byte[] unencrypted, Object key) {
      byte[] result = unencrypted.clone();
      for(int i = 0; i < result.length; i++) {
        // The compound assignment keeps only the low eight bits of the hash code, and a null key
        // would throw NullPointerException here.
        result[i] ^= key.hashCode();
      }
      return result;
    }

    public byte[] decrypt(byte[] encrypted, Object key) {
      return encrypt(encrypted, key);
    }
  }

  @Test(timeout = 60000)
  public void aCommandThatFailsUnderTheLockReleasesIt() throws Exception {
    String dir = tmp.getRoot().getPath();
    SecuritySpecification spec = new SecuritySpecification();
    spec.encryption = new KeyedXor();
    // The fifth argument true makes the vector shared, and the second client opens it with the
    // same specification.
    PoVector first = new PoVector(dir, "v", spec, null, true, true, 1024, 1024);
    PoVector second = PoVector.open(dir, "v", "rw", null, true, true, Integer.MIN_VALUE, Integer.MIN_VALUE);
    PoArrayList list = new PoArrayList(dir, "l");
    PoArrayList otherList = PoArrayList.open(dir, "l", "rw", true);
    first.add("a", "alice");
    // Each command must throw a RuntimeException. The first and last ask for ranges that run past
    // the end of their lists.
    Runnable[] failing = {() -> first.subList(0, 2), () -> first.set(0, "b", "bob"),
        () -> first.remove(0, "bob"), () -> list.subList(0, 9)};
    for(Runnable command : failing) {
      try {
        command.run();
        fail("the command did not fail");
      } catch(RuntimeException expected) {
      }
      // a lock left held would keep the other clients waiting here
      second.add("c", "alice");
      otherList.add("c");
    }
    // "a" plus one "c" for each of the four failing commands.
    assertEquals(Arrays.asList("a", "c", "c", "c", "c"), Arrays.asList(second.toArray((Object)"alice")));
    // The four adds made through otherList are all seen through list.
    assertEquals(4, list.size());
    otherList.close();
    list.close();
    second.close();
    first.close();
    assertServersStop();
  }

  // each command waits for its reply: slow sockets show as a timeout
  @Test(timeout = 60000)
  public void sharedMapsRehashAndCollectWithEveryMappingInPlace() throws Exception {
    // The hash map starts at four buckets with load factor 1.0, and both maps are shared.
    String dir = tmp.getRoot().getPath();
    PoHashMap hashMap = new PoHashMap(dir, "h", 4, 1.0f, true);
    PoTreeMap treeMap = new PoTreeMap(dir, "t", null, null, true, true, 1024, 1024);
    TreeMap expected = new TreeMap();
    for(int i = 0; i < 40; i++) {
      hashMap.put("k" + i, "v" + i);
      treeMap.put("k" + i, "v" + i);
      expected.put("k" + i, "v" + i);
    }
    // the hash map went through rehashes, leaving no temporary table behind
    assertTrue(hashMap.mapComponent.locHt.nBuckets() > 40);
    // The set covers the whole temporary folder, so any extra file fails the check.
    assertEquals(new HashSet(Arrays.asList("h.pod", "h.gl0", "h.gl1", "h.lo0", "h.srv",
        "t.pod", "t.gl0", "t.gl1", "t.lo0", "t.srv")), new HashSet(Arrays.asList(tmp.getRoot().list())));
    assertEquals(expected, new TreeMap(hashMap));

    treeMap.remove("k5");
    expected.remove("k5");
    // gc runs after a removal, and the entries must still come out in key order.
    treeMap.gc();
    assertEquals(new ArrayList(expected.entrySet()), new ArrayList(treeMap.entrySet()));
    hashMap.close();
    treeMap.close();
    assertServersStop();

    // The servers have stopped, so this open starts from the files alone.
    PoTreeMap reopened = PoTreeMap.open(dir, "t");
    assertEquals(new ArrayList(expected.entrySet()), new ArrayList(reopened.entrySet()));
    reopened.close();
  }
}
