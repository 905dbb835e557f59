package mivolia.poboy;

import java.io.Serializable;

/**
 * <p>Command that appends a byte range to the shadow of a PoFile, either
 * directly or by having the server execute it over a socket.</p>
 *
 */

class PocoAppendToShadow extends PoCommand implements Serializable {

  byte[] B;
  long offset;
  byte fileNumber;
  long srcOffset;
  int nBytes;

  void execute(PoFile[] pFs) {
    offset = pFs[fileNumber].appendToShadow(srcOffset, nBytes);
    sio.write(this);
  }

  void getReply() {
    PocoAppendToShadow pco = (PocoAppendToShadow)haveServerExecute(this);
    offset = pco.offset;
  }

  PocoAppendToShadow(long srcOffset, int nBytes, byte fileNumber, SocketIO sio) {
    super(sio);
    this.fileNumber = fileNumber;
    this.srcOffset = srcOffset;
    this.nBytes = nBytes;
    getReply();
  }

  PocoAppendToShadow(long srcOffset, int nBytes, byte fileNumber, PoFile pFs[]) {
    this.fileNumber = fileNumber;
    this.srcOffset = srcOffset;
    this.nBytes = nBytes;
    offset = pFs[fileNumber].appendToShadow(srcOffset, nBytes);
  }

} // end of PocoAppendToShadow
