package mivolia.poboy;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * One underlying file of a collection, pod.pathname/pod.poName + "." + suffix, open for read and
 * write. Every command works on an array of these; slot 0 is a PoFileNull. The methods here go
 * straight to the file, and PoFileAvecCache puts its cache in front of read, write and
 * referencedLength.
 */
abstract class PoFile {
  AbstractPoCollection pod;
  String suffix;
  RandomAccessFile randy;
  // open between createShadow() and replaceWithShadow()
  RandomAccessFile shadow;

  static void createNewPoFile(String dir, String name, String suffix) {
    try {
      util.openNewPoFile(dir, name, suffix).createNewFile();
    } catch(IOException e) {
      throw new PoBoyIOException("PoFile.createNewPoFile(): " + e);
    }
  }

  void open() {
    try {
      randy = new RandomAccessFile(util.openPoFile(pod.pathname, pod.poName, suffix), "rw");
    } catch(IOException e) {
      throw new PoBoyIOException("PoFile.open(): " + e);
    }
  }

  File shadowFile() {
    return new File(pod.pathname, pod.poName + "." + suffix + ".shadow");
  }

  /**
   * Writes what is held only in memory to the file, and with forget drops it from memory too.
   * Without a cache there is nothing to do.
   */
  void flush(boolean forget) {
  }

  byte[] read(long offset, int size) {
    byte b[] = new byte[size];
    try {
      randy.seek(offset);
      randy.readFully(b);
    } catch(IOException e) {
      throw new PoBoyIOException("PoFile.read(): " + e);
    }
    return b;
  }

  long write(long offset, byte[] b) {
    try {
      randy.seek(offset);
      randy.write(b);
    } catch(IOException e) {
      throw new PoBoyIOException("PoFile.write(): " + e);
    }
    return offset;
  }

  long append(byte[] b) {
    return write(referencedLength(), b);
  }

  long referencedLength() {
    try {
      return randy.length();
    } catch(IOException e) {
      throw new PoBoyIOException("PoFile.referencedLength(): " + e);
    }
  }

  void truncate(long length) {
    flush(true);
    try {
      randy.setLength(length);
    } catch(IOException e) {
      throw new PoBoyIOException("PoFile.truncate(): " + e);
    }
  }

  void removeUnreferenced() {
    truncate(referencedLength());
  }

  void createShadow() {
    flush(true);
    try {
      shadow = new RandomAccessFile(shadowFile(), "rw");
      shadow.setLength(0);
    } catch(IOException e) {
      throw new PoBoyIOException("PoFile.createShadow(): " + e);
    }
  }

  long appendToShadow(long srcOffset, int nBytes) {
    byte b[] = read(srcOffset, nBytes);
    try {
      long offset = shadow.length();
      shadow.seek(offset);
      shadow.write(b);
      return offset;
    } catch(IOException e) {
      throw new PoBoyIOException("PoFile.appendToShadow(): " + e);
    }
  }

  void replaceWithShadow() {
    close();
    try {
      shadow.close();
    } catch(IOException e) {
      throw new PoBoyIOException("PoFile.replaceWithShadow(): " + e);
    }
    File file = util.openPoFile(pod.pathname, pod.poName, suffix);
    if(!file.delete() || !shadowFile().renameTo(file))
      throw new PoBoyIOException("PoFile.replaceWithShadow(): " + shadowFile() + " could not replace " + file);
    open();
  }

  /**
   * The file with this suffix of the collection poName in pathname takes this file's place and
   * name, and this PoFile works on it from then on.
   */
  void replaceFileWith(String pathname, String poName) {
    close();
    util.replacePoFile(pod.poName, poName, pathname, suffix);
    open();
  }

  void reopenUnderlyingFile() {
    close();
    open();
  }

  void sync() {
    flush(false);
    try {
      randy.getFD().sync();
    } catch(IOException e) {
      throw new PoBoyIOException("PoFile.sync(): " + e);
    }
  }

  void close() {
    flush(true);
    try {
      randy.close();
    } catch(IOException e) {
      throw new PoBoyIOException("PoFile.close(): " + e);
    }
  }

  // Only slot 0, a PoFileNull, answers lock, unlock and shutdownClient.
  void lock(PocoLock command) {
    throw new PoBoyInternalErrorException("PoFile.lock(): not a PoFileNull");
  }

  void unlock(boolean topLevel, PocoUnlock command) {
    throw new PoBoyInternalErrorException("PoFile.unlock(): not a PoFileNull");
  }

  void shutdownClient(PocoShutdownClient command) {
    throw new PoBoyInternalErrorException("PoFile.shutdownClient(): not a PoFileNull");
  }

  PoFile(AbstractPoCollection pod, String suffix) {
    this.pod = pod;
    this.suffix = suffix;
    open();
  }

  PoFile() {
  }
}
