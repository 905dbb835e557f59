package mivolia.poboy;

import java.io.Serializable;

/**
 * <p>Command that appends bytes to a PoFile, either directly or by
 * having the server execute it over a socket.</p>
 *
 */

class PocoAppend extends PoCommand implements Serializable {

  byte B[];
  long offset;
  byte fileNumber;

  void execute(PoFile[] pFs) {
      offset = pFs[fileNumber].append(B);
    B = null;
    sio.write(this);
  }

  void getReply() {
    PocoAppend pco = (PocoAppend)haveServerExecute(this);
    offset = pco.offset;
  }

  PocoAppend(byte[] B, byte fileNumber, SocketIO sio) {
    super(sio);
    this.fileNumber = fileNumber;
    this.B = B;
    getReply();
  }

  PocoAppend(byte[] B, byte fileNumber, PoFile pFs[]) {
    this.fileNumber = fileNumber;
    this.B = B;
    offset = pFs[fileNumber].append(B);
  }

} // end of PocoAppend
