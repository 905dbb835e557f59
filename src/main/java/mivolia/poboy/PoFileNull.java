package mivolia.poboy;

/**
 * Slot 0 of a PoFile array, with no file behind it. On a server it hands lock, unlock and
 * shutdownClient to the PoByteServer; in single-vm mode the DirectCommandFactory answers those
 * itself, so this slot never gets them.
 */
class PoFileNull extends PoFile {
  PoByteServer server;

  void lock(PocoLock command) {
    server.lock(command);
  }

  void unlock(boolean topLevel, PocoUnlock command) {
    server.unlock(topLevel, command);
  }

  void shutdownClient(PocoShutdownClient command) {
    server.shutdownClient(command);
  }

  PoFileNull(AbstractPoCollection pod, PoByteServer server) {
    this.pod = pod;
    this.server = server;
  }

  PoFileNull() {
  }
}
