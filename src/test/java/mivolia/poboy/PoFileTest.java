/*
 * Checks the low-level PoFile operations on two implementations, one uncached and one cached, and
 * checks that a PoArrayList reads the same with and without its cache. pod() builds a vector and
 * closes it at once. files() builds one PoFileSansCache and one PoFileAvecCache on that pod, and
 * every file test runs the same assertions on both. Both write under the pod's name with their own
 * suffix, so each test can check the bytes on disk by file name.
 */
package mivolia.poboy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PoFileTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  // A closed collection serves as the pod of files opened here; blocks of 8 bytes, at most 2.
  AbstractPoCollection pod(String name) {
    // The vector is closed before blockSize and maxBlocks are changed; the PoFile objects are
    // built afterwards and use these small sizes.
    PoVector pod = new PoVector(tmp.getRoot().getPath(), name, false);
    pod.close();
    pod.blockSize = 8;
    pod.maxBlocks = 2;
    return pod;
  }

  PoFile[] files(AbstractPoCollection pod) {
    // The suffixes gl0 and lo0 are the ones the tests look for on disk as "p.gl0" and "p.lo0".
    return new PoFile[] {new PoFileSansCache(pod, "gl0"), new PoFileAvecCache(pod, "lo0")};
  }

  @Test
  public void cachedAndDirectCollectionsReadTheSameAcrossCloseAndOpen() {
    String dir = tmp.getRoot().getPath();
    List expected = new ArrayList();
    // Only the sixth argument differs between the two lists, so a difference in what they read
    // would come from it.
    PoArrayList cached = new PoArrayList(dir, "c", null, null, false, true, 16, 2);
    PoArrayList direct = new PoArrayList(dir, "d", null, null, false, false, 16, 2);
    for(int i = 0; i < 40; i++) {
      expected.add("element " + i);
      cached.add("element " + i);
      direct.add("element " + i);
    }
    // The overwrite is in the middle of the list, so the new value has to replace the element
    // already stored there.
    expected.set(7, "seven");
    cached.set(7, "seven");
    direct.set(7, "seven");
    assertEquals(expected, Arrays.asList(cached.toArray()));
    assertEquals(expected, Arrays.asList(direct.toArray()));

    // sync puts everything in the files: closing adds nothing
    cached.sync();
    // Only the cached list's two files are measured, once after sync and again after close.
    long synced = new File(dir, "c.gl0").length() + new File(dir, "c.lo0").length();
    cached.close();
    direct.close();
    assertEquals(synced, new File(dir, "c.gl0").length() + new File(dir, "c.lo0").length());

    // each opened the other way round; the short open uses the cache
    cached = PoArrayList.open(dir, "c", "rw", null, false, false, Integer.MIN_VALUE, Integer.MIN_VALUE);
    direct = PoArrayList.open(dir, "d", "rw");
    assertEquals(expected, Arrays.asList(cached.toArray()));
    assertEquals(expected, Arrays.asList(direct.toArray()));
    cached.close();
    direct.close();
  }

  @Test
  public void appendReturnsTheOldEndAndTruncateSetsTheLength() {
    for(PoFile f : files(pod("p"))) {
      // append returns the offset where the bytes begin: 0 for the first ten bytes and 10 for the
      // next ten.
      assertEquals(0, f.append("0123456789".getBytes()));
      assertEquals(10, f.append("abcdefghij".getBytes()));
      // write overwrites bytes 3 and 4 in place, turning "0123456789" into "012XY56789", and
      // returns the offset 3.
      assertEquals(3, f.write(3, "XY".getBytes()));
      assertEquals(20, f.referencedLength());
      assertArrayEquals("012XY56789abcd".getBytes(), f.read(0, 14));
      // Cutting to 12 keeps "012XY56789ab", so the next append starts at 12 and the synced file
      // holds 13 bytes.
      f.truncate(12);
      assertEquals(12, f.referencedLength());
      assertEquals(12, f.append("!".getBytes()));
      f.sync();
      // The suffix is the failure message, so a failed check names the implementation.
      assertEquals(f.suffix, 13, new File(tmp.getRoot(), "p." + f.suffix).length());
      assertArrayEquals("012XY56789ab!".getBytes(), f.read(0, 13));
      f.close();
    }
  }

  @Test
  public void theShadowKeepsOnlyTheCopiedRanges() {
    for(PoFile f : files(pod("p"))) {
      // In these 25 bytes, "AAAA" sits at offsets 7 to 10 and "BBBBBB" at 19 to 24.
      f.append("unused-AAAA-unused-BBBBBB".getBytes());
      f.createShadow();
      // Copying 6 bytes from 19 lands at shadow offset 0, then 4 bytes from 7 land at 6, so the
      // replaced file reads "BBBBBBAAAA", 10 bytes long.
      assertEquals(0, f.appendToShadow(19, 6));
      assertEquals(6, f.appendToShadow(7, 4));
      f.replaceWithShadow();
      assertEquals(10, f.referencedLength());
      assertArrayEquals("BBBBBBAAAA".getBytes(), f.read(0, 10));
      assertEquals(10, f.append("+".getBytes()));
      f.close();
      assertFalse(f.shadowFile().exists());
    }
  }

  @Test
  public void aReplacedFileIsTheOtherCollections() {
    PoFile[] other = files(pod("other"));
    for(PoFile f : other) {
      // "other's " plus a three-letter suffix is 11 bytes, the length read back below.
      f.append(("other's " + f.suffix).getBytes());
      f.close();
    }
    for(PoFile f : files(pod("p"))) {
      f.append("mine".getBytes());
      f.replaceFileWith(tmp.getRoot().getPath(), "other");
      assertArrayEquals(("other's " + f.suffix).getBytes(), f.read(0, 11));
      // The other collection's file is moved into place: after the replacement its old name no
      // longer exists.
      assertFalse(new File(tmp.getRoot(), "other." + f.suffix).exists());
      f.close();
    }
  }
}
