/*
 * Wraps one TCP socket with a pair of Java object streams that carry commands and replies between
 * client and server. The client constructor connects to a PortAndAddress and the server
 * constructor takes an already accepted socket; both then call openStreams(), which builds the two
 * streams in opposite orders at the two ends. After that, write() and read() move whole objects
 * and close() shuts everything down.
 */
package mivolia.poboy;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

class SocketIO {
  static int MAX_TRIES = 256;
  Socket socket;
  ObjectInputStream in;
  ObjectOutputStream out;
  InputStream inStream;
  OutputStream outStream;
  BufferedInputStream bufferedInStream;
  private final int SERVER_SOCKET_TIMEOUT = 100;  //millis

  /**
   * An ObjectOutputStream writes its header when built, and an ObjectInputStream blocks in its
   * constructor until it reads the peer's header. If both ends opened input first, each would wait
   * forever.
   */
  void openStreams(boolean clientSide) {  //Client is true.
    //This server/client asymmetry prevents deadlock on ObjectStreams!!
    if (clientSide) {
      openObjectOutputStream(socket);
      openObjectInputStream(socket);
    } else {
      openObjectInputStream(socket);
      openObjectOutputStream(socket);
    }
  }

  /**
   * Tries up to PoBoyParameters.OPEN_SOCKET_MAX_TRIES times, sleeping OPEN_SOCKET_NAPTIME between
   * tries; an interrupted sleep is ignored, and the last failure is rethrown as PoBoyIOException.
   */
  void openObjectInputStream(Socket socket) {
    int tryCount = 0;
    for(;;) {
      try {
        inStream = socket.getInputStream();
        bufferedInStream = new BufferedInputStream(inStream);
        in = new ObjectInputStream(bufferedInStream);
        // Only this package's commands and replies come over the socket.
        in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("mivolia.poboy.*;!*"));
        return;
      } catch (IOException e) {
        if (++tryCount >= PoBoyParameters.OPEN_SOCKET_MAX_TRIES)
          throw new PoBoyIOException("SocketIO(): " + e.toString());
        try {
          Thread.sleep(PoBoyParameters.OPEN_SOCKET_NAPTIME);
        } catch (InterruptedException x) {
        }
      }
    }
  }

  /**
   * Uses the same retry rule as openObjectInputStream().
   */
  void openObjectOutputStream(Socket socket) {
    int tryCount = 0;
    for(;;) {
      try {
        // Each object goes out in several small writes; without this, TCP holds each one back.
        socket.setTcpNoDelay(true);
        outStream = socket.getOutputStream();
        out = new ObjectOutputStream(socket.getOutputStream());
        return;
      } catch (IOException e) {
        if (++tryCount >= PoBoyParameters.OPEN_SOCKET_MAX_TRIES)
          throw new PoBoyIOException("SocketIO(): " + e.toString());
        try {
          Thread.sleep(PoBoyParameters.OPEN_SOCKET_NAPTIME);
        } catch (InterruptedException x) {
        }
      }
    }
  }

  //Closes all streams and then the socket.
  void close() {
    // The first IOException stops the sequence and is rethrown as PoBoyIOException.
    try {
      in.close();
      bufferedInStream.close();
      inStream.close();
      out.close();
      outStream.close();
      if (socket != null) socket.close();
    } catch (IOException e) {
      throw new PoBoyIOException("SocketIO: " + e.toString());
    }
  }

  void write(Object anObject) {
    try {
      // An IOException is rethrown unchecked as PoBoyIOException.
      out.writeObject(anObject);
    } catch (IOException e) {
      throw new PoBoyIOException("SocketIO.write(): " + e.toString());
    }
  }

  Object read() throws IOException {
    for(;;) {
      Object object = null;
      try {
        object = in.readObject();
      } catch (IOException e) {
        // Only an exception whose class is exactly InterruptedIOException is retried, after
        // yielding the thread; any other IOException, subclasses included, is passed on to the
        // caller.
        if (e.getClass().equals(InterruptedIOException.class)) {
          Thread.currentThread().yield();
          continue;  //Interrupted read: try again.
        }
        throw e;
      } catch (ClassNotFoundException cnf) {
        throw new PoBoyIOException("SocketIO.read(): + " + cnf.toString());
      }
      return object;
    }
  }

  /**
   * Sets a 100 ms socket read timeout; a failure to set it is rethrown as PoBoyIOException.
   */
  private void setTimer() {
    try {
      socket.setSoTimeout(SERVER_SOCKET_TIMEOUT);
    } catch (SocketException e) {
      throw new PoBoyIOException(e.toString());
    }
  }

  //Asymmetric I/O streams make deadlock much less likely (see openStreams(),which
  //reverses I/O roles on either end).

  //Client side to PoBoyServer.
  SocketIO(PortAndAddress pa) {
    int tryCount = 0;
    for(;;) {
      try {
        // A new Socket is built on each try, so a failed connection or stream setup is retried
        // from scratch, up to OPEN_SOCKET_MAX_TRIES times.
        socket = new Socket(pa.address, pa.port);
        openStreams(true);
        return;
      } catch (IOException e) {
        if (++tryCount >= PoBoyParameters.OPEN_SOCKET_MAX_TRIES)
          throw new PoBoyIOException("SocketIO(): " + e.toString());
        try {
          Thread.sleep(PoBoyParameters.OPEN_SOCKET_NAPTIME);
        } catch (InterruptedException x) {
        }
      }
    }
  }

  //Server-end.
  SocketIO(Socket socket) {
    // The server end opens input first, reading the header the client sends before its own header
    // goes out.
    this.socket = socket;
    openStreams(false);
  }
}
