/*
 * Checks that a SecuritySpecification's access controls and encryption are applied by PoVector on
 * creation, sync, gc and open. Access allows two named accessors, and Xor changes every stored
 * byte in a reversible way. The test checks the refusals first, then that the file on disk never
 * holds the plain string while get returns it.
 */
package mivolia.poboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SecurityTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * XOR with a fixed byte undoes itself, so decrypt reuses encrypt; the key is ignored.
   */
  static class Xor implements PoBoyEncryption {
    public byte[] encrypt(byte[] unencrypted, Object key) {
      // The bytes are changed in a copy, so the caller's array stays as it was.
      byte[] result = unencrypted.clone();
      for(int i = 0; i < result.length; i++) {
        result[i] ^= 0x5a;
      }
      return result;
    }

    public byte[] decrypt(byte[] encrypted, Object key) {
      return encrypt(encrypted, key);
    }
  }

  // alice may read and modify, reader may only read, anyone else nothing
  static class Access implements PoBoyAccessControl {
    public boolean okToRead(Object accessor) {
      return "alice".equals(accessor) || "reader".equals(accessor);
    }

    public boolean okToModify(Object accessor) {
      return "alice".equals(accessor);
    }
  }

  @Test
  public void accessChecksAndEncryptionFollowTheSpecification() throws Exception {
    String dir = tmp.getRoot().getPath();
    SecuritySpecification spec = new SecuritySpecification();
    spec.collectionAccess = new Access();
    spec.encryption = new Xor();
    spec.administrativeAccess = new Access();
    try {
      // "reader" may read but not modify, so creating the collection is refused.
      new PoVector(dir, "denied", spec, "reader", false, true, 1024, 1024);
      fail("created without the right to modify");
    } catch(AccessDeniedException expected) {
    }

    PoVector vector = new PoVector(dir, "v", spec, "alice", false, true, 1024, 1024);
    vector.add("a secret string");
    try {
      // sync and gc with an accessor are checked against administrativeAccess, where "reader" also
      // lacks the right to modify.
      vector.sync("reader");
      fail("synced without administrative access");
    } catch(AccessDeniedException expected) {
    }
    try {
      vector.gc("reader");
      fail("collected without administrative access");
    } catch(AccessDeniedException expected) {
    }
    vector.sync("alice");
    byte[] stored = Files.readAllBytes(new File(dir, "v.gl0").toPath());
    assertTrue(stored.length > 0);
    // ISO-8859-1 maps each byte to one character, so the raw file contents can be searched for the
    // plain string.
    assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains("a secret string"));
    assertEquals("a secret string", vector.get(0));
    vector.close();

    // Opening in "rw" mode is refused to "mallory", who has no rights at all, and also to
    // "reader", who may only read.
    for(String accessor : new String[] {"mallory", "reader"}) {
      try {
        PoVector.open(dir, "v", "rw", accessor, false, true, Integer.MIN_VALUE, Integer.MIN_VALUE);
        fail(accessor + " opened the collection");
      } catch(AccessDeniedException expected) {
      }
    }
    PoVector reopened = PoVector.open(dir, "v", "rw", "alice", false, true, Integer.MIN_VALUE, Integer.MIN_VALUE);
    assertEquals("a secret string", reopened.get(0));
    reopened.close();
  }
}
