/*
 * Binds to a free port the system picks and waits in 100 ms accept slices, so a thread blocked in
 * accept() can notice an interrupt.
 */
package mivolia.poboy;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

class TimedServerSocket
    extends ServerSocket {

  private final int SERVER_SOCKET_TIMEOUT;

  public Socket accept() throws InterruptedIOException, IOException {

    for (; ; ) {
      try {
        return super.accept();
      }
      catch (InterruptedIOException e) {
        // A timeout alone loops back; Thread.interrupted() also clears the flag before the timeout
        // is rethrown.
        if (Thread.interrupted()) {
          throw e;
        }
      }
      catch (IOException e) {
        throw e;
      }
    }
  }

  TimedServerSocket() throws IOException {
    super(0);
    SERVER_SOCKET_TIMEOUT = 100;
    try {
      setSoTimeout(SERVER_SOCKET_TIMEOUT);
    }
    catch (SocketException e) {
      throw new PoBoyIOException(e.toString());
    }
  }

}
