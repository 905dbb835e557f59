package mivolia.poboy;

import java.io.Serializable;

/**
 * <p>Command that appends bytes to an object file and records their
 * location in a location file, either directly or by having the server
 * execute it over a socket.</p>
 *
 */

class PocoAppendVC extends PoCommand implements Serializable {

  byte B[];
  byte objFileNumber, locFileNumber;
  transient boolean success;

  void execute(PoFile[] pFs) {
    long vcOffset = 0;
    vcOffset = pFs[objFileNumber].append(B);
    pFs[locFileNumber].append(new PoLocation(vcOffset, B.length).toByteArray());
    B = null;
    sio.write(this);
  }

  void getReply() {
    PocoAppendVC pco = (PocoAppendVC)haveServerExecute(this);
    success = true;
  }

  PocoAppendVC(byte[] B, byte objFileNumber, byte locFileNumber, SocketIO sio) {
    super(sio);
    this.B = B;
    this.objFileNumber = objFileNumber;
    this.locFileNumber = locFileNumber;
    getReply();
  }

  PocoAppendVC(byte B[], byte objFileNumber, byte locFileNumber, PoFile[] pFs) {
    this.B = B;
    this.objFileNumber = objFileNumber;
    this.locFileNumber = locFileNumber;
    long vcOffset = 0;
    vcOffset = pFs[objFileNumber].append(B);
    pFs[locFileNumber].append(new PoLocation(vcOffset, B.length).toByteArray());
  }

} // end of PocoAppendVC
