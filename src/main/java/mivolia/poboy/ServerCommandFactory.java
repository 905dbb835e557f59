/*
 * Implements the PoCommandFactory operations by building Poco command objects, each given the one
 * SocketIO set in the constructor. Each method passes its arguments through unchanged and only
 * creates the command; nothing is read from or written to the socket here. Since every command
 * gets the same sio, commands from one factory share one connection.
 */
package mivolia.poboy;

class ServerCommandFactory extends PoCommandFactory {
  /**
   * Set once by the constructor and handed to every command built here.
   */
  SocketIO sio;

  PoCommand getVC(long address, int length, byte fileNum,
                  byte locFileNum) {
    // fileNum and locFileNum are passed in the same order the caller supplies them; getVC,
    // appendVC and setVC are the only methods that take both.
    return new PocoGetVC(address, length, fileNum, locFileNum, sio);
  }

  PoCommand append(byte[] content, byte fileNum) {
    return new PocoAppend(content, fileNum, sio);
  }

  PoCommand appendToShadow(long address, int length,
                           byte fileNum) {
    return new PocoAppendToShadow(address, length, fileNum,
                                  sio);
  }

  PoCommand appendVC(byte[] content, byte fileNum,
                     byte locFileNum) {
    return new PocoAppendVC(content, fileNum, locFileNum, sio);
  }

  PoCommand createShadow(byte fileNum) {
    return new PocoCreateShadow(fileNum, sio);
  }

  PoCommand lock() {
    return new PocoLock(sio);
  }

  PoCommand read(final long address, final int length,
                 final byte fileNum) {
    return new PocoRead(address, length, fileNum, sio);
  }

  PoCommand referencedLength(byte fileNum) {
    return new PocoReferencedLength(fileNum, sio);
  }

  PoCommand removeUnreferenced(byte fileNum) {
    return new PocoRemoveUnreferenced(fileNum, sio);
  }

  PoCommand reopenUnderlyingFile(byte fileNum) {
    return new PocoReopenUnderlyingFile(fileNum, sio);
  }

  PoCommand setVC(final byte[] content, final long address, final int length,
                  final byte fileNum, final byte locFileNum) {
    // content, address and length go through unchanged, so no check is made here that length
    // matches content.length.
    return new PocoSetVC(content, address, length, fileNum,
                         locFileNum, sio);
  }

  PoCommand shutdown() {
    return new PocoShutdownClient(sio);
  }

  PoCommand sync(byte fileNum) {
    return new PocoSync(fileNum, sio);
  }

  PoCommand unlock(boolean releaseAll) {
    // releaseAll is passed to the command as given.
    return new PocoUnlock(releaseAll, sio);
  }

  PoCommand write(long address, byte[] content, byte fileNum) {
    return new PocoWrite(address, content, fileNum, sio);
  }

  PoCommand replaceWithShadow(byte fileNum) {
    return new PocoReplaceWithShadow(fileNum, sio);
  }

  PoCommand truncate(long address, byte fileNum) {
    return new PocoTruncate(address, fileNum, sio);
  }

  PoCommand replaceFileWith(String pathname, String poName,
                            byte fileNum) {
    return new PocoReplaceFileWith(pathname, poName,
                                   fileNum, sio);
  }

  /**
   * The socket connection must already be open, since each method hands it to a command without
   * testing it.
   */
  ServerCommandFactory(SocketIO sio) {
    this.sio = sio;
  }
}
