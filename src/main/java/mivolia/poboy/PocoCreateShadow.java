package mivolia.poboy;

import java.io.Serializable;

/**
 * <p>Command that creates the shadow of a PoFile, either directly or by
 * having the server execute it over a socket.</p>
 *
 */

class PocoCreateShadow extends PoCommand implements Serializable {

  byte fileNumber;

  void execute(PoFile[] pFs) {
    pFs[fileNumber].createShadow();
    sio.write(this);
  }

  void getReply() {
    PocoCreateShadow pco = (PocoCreateShadow)haveServerExecute(this);
  }

  PocoCreateShadow(byte fileNumber, SocketIO sio) {
    super(sio);
    this.fileNumber = fileNumber;
    getReply();
  }

  PocoCreateShadow(byte fileNumber, PoFile pFs[]) {
    this.fileNumber = fileNumber;
    pFs[fileNumber].createShadow();
  }

} // end of PocoCreateShadow
