package mivolia.poboy;

class ServerCommandFactory extends PoCommandFactory {
  SocketIO sio;

  PoCommand getVC(long address, int length, byte targetEncryptionReq,
                  byte capacityReq) {
    return new PocoGetVC(address, length, targetEncryptionReq, capacityReq, sio);
  }

  PoCommand append(byte[] content, byte newContentEncryptionReq) {
    return new PocoAppend(content, newContentEncryptionReq, sio);
  }

  PoCommand appendToShadow(long address, int length,
                           byte newContentEncryptionReq) {
    return new PocoAppendToShadow(address, length, newContentEncryptionReq,
                                  sio);
  }

  PoCommand appendVC(byte[] content, byte targetEncryptionReq,
                     byte capacityReq) {
    return new PocoAppendVC(content, targetEncryptionReq, capacityReq, sio);
  }

  PoCommand createShadow(byte localEncryptionReq) {
    return new PocoCreateShadow(localEncryptionReq, sio);
  }

  PoCommand lock() {
    return new PocoLock(sio);
  }

  PoCommand read(final long address, final int length,
                 final byte targetEncryptionReq) {
    return new PocoRead(address, length, targetEncryptionReq, sio);
  }

  PoCommand referencedLength(byte localEncryptionReq) {
    return new PocoReferencedLength(localEncryptionReq, sio);
  }

  PoCommand removeUnreferenced(byte localEncryptionReq) {
    return new PocoRemoveUnreferenced(localEncryptionReq, sio);
  }

  PoCommand reopenUnderlyingFile(byte localEncryptionReq) {
    return new PocoReopenUnderlyingFile(localEncryptionReq, sio);
  }

  PoCommand setVC(final byte[] content, final long address, final int length,
                  final byte targetEncryptionReq, final byte capacityReq) {
    return new PocoSetVC(content, address, length, targetEncryptionReq,
                         capacityReq, sio);
  }

  PoCommand shutdown() {
    return new PocoShutdownClient(sio);
  }

  PoCommand sync(byte localEncryptionReq) {
    return new PocoSync(localEncryptionReq, sio);
  }

  PoCommand unlock(boolean wait) {
    return new PocoUnlock(wait, sio);
  }

  PoCommand write(long address, byte[] content, byte localEncryptionReq) {
    return new PocoWrite(address, content, localEncryptionReq, sio);
  }

  PoCommand replaceWithShadow(byte localEncryptionReq) {
    return new PocoReplaceWithShadow(localEncryptionReq, sio);
  }

  PoCommand truncate(long address, byte localEncryptionReq) {
    return new PocoTruncate(address, localEncryptionReq, sio);
  }

  PoCommand replaceFileWith(String newName, String oldName,
                            byte targetEncryptionRequirement) {
    return new PocoReplaceFileWith(newName, oldName,
                                   targetEncryptionRequirement, sio);
  }

  ServerCommandFactory(SocketIO sio) {
    this.sio = sio;
  }
}
