package mivolia.poboy;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A PoFile whose reads and writes go through a cache of at most maxBlocks blocks of blockSize
 * bytes, the least recently used block leaving first. A changed block reaches the file when it
 * leaves, on sync and close, and before anything that works on the file as a whole.
 */
class PoFileAvecCache extends PoFile {
  int blockSize, maxBlocks;
  // block number to Block, in order of use
  LinkedHashMap blocks = new LinkedHashMap(16, 0.75f, true);
  // end of what was written to the cache since it was last emptied
  long cachedEnd;

  static class Block {
    byte bytes[];
    boolean dirty;
  }

  Block block(long n) {
    Block block = (Block)blocks.get(Long.valueOf(n));
    if(block != null) return block;
    block = new Block();
    block.bytes = new byte[blockSize];
    try {
      long pos = n * blockSize;
      randy.seek(pos);
      randy.readFully(block.bytes, 0, (int)Math.max(0, Math.min(blockSize, randy.length() - pos)));
    } catch(IOException e) {
      throw new PoBoyIOException("PoFileAvecCache.block(): " + e);
    }
    blocks.put(Long.valueOf(n), block);
    if(blocks.size() > maxBlocks) {
      Iterator eldest = blocks.entrySet().iterator();
      Map.Entry entry = (Map.Entry)eldest.next();
      writeBlock(((Long)entry.getKey()).longValue(), (Block)entry.getValue());
      eldest.remove();
    }
    return block;
  }

  void writeBlock(long n, Block block) {
    if(!block.dirty) return;
    try {
      long pos = n * blockSize;
      randy.seek(pos);
      randy.write(block.bytes, 0, (int)Math.min(blockSize, referencedLength() - pos));
    } catch(IOException e) {
      throw new PoBoyIOException("PoFileAvecCache.writeBlock(): " + e);
    }
    block.dirty = false;
  }

  void copy(long offset, byte b[], boolean toCache) {
    for(int done = 0, n; done < b.length; done += n) {
      long pos = offset + done;
      Block block = block(pos / blockSize);
      int within = (int)(pos % blockSize);
      n = Math.min(blockSize - within, b.length - done);
      if(toCache) {
        System.arraycopy(b, done, block.bytes, within, n);
        block.dirty = true;
      } else {
        System.arraycopy(block.bytes, within, b, done, n);
      }
    }
  }

  byte[] read(long offset, int size) {
    byte b[] = new byte[size];
    copy(offset, b, false);
    return b;
  }

  long write(long offset, byte[] b) {
    cachedEnd = Math.max(cachedEnd, offset + b.length);
    copy(offset, b, true);
    return offset;
  }

  long referencedLength() {
    return Math.max(super.referencedLength(), cachedEnd);
  }

  void flush(boolean forget) {
    Iterator it = blocks.entrySet().iterator();
    while(it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();
      writeBlock(((Long)entry.getKey()).longValue(), (Block)entry.getValue());
    }
    if(forget) {
      blocks.clear();
      cachedEnd = 0;
    }
  }

  PoFileAvecCache(AbstractPoCollection pod, String suffix) {
    super(pod, suffix);
    // A collection made without the cache has stored no sizes for it.
    blockSize = pod.blockSize > 0 ? pod.blockSize : PoBoyParameters.BLOCK_SIZE;
    maxBlocks = pod.maxBlocks > 0 ? pod.maxBlocks : PoBoyParameters.MAX_BLOCKS;
  }
}
