/*
 * Base of the commands sent between client and server. A client serializes a command over its
 * socket and waits for the reply; the server stamps each received command with the sender's stream
 * and listener id, then calls execute with its file array.
 */
package mivolia.poboy;

import java.io.IOException;
import java.io.Serializable;

abstract class PoCommand implements Serializable {

    transient SocketIO sio;
    /**
     * Transient, so the server sets these after receiving the command, not from the client's copy.
     */
    transient int listenerID;  // in server's ClientList

    void setListenerVariables(SocketIO sio, int listenerID) {
	this.sio = sio;
	this.listenerID = listenerID;
    }

    /**
     * Client side: sends the command and blocks until the server's reply object arrives.
     */
    Object haveServerExecute(PoCommand pocoCommand) {
	sio.write(pocoCommand);
	try {
	    return sio.read();
	}
	catch(IOException e) {
	    throw new PoBoyIOException("PoCommand.haveServerExecute(): " + e);
	}
    }

    abstract void getReply();

    abstract void execute(PoFile poFiles[]);

    public String toString() {
	return getClass().getName() + " listenerID: " + listenerID;
    }

    PoCommand(SocketIO sio) {
	this.sio = sio;
    }

    PoCommand() {
    }
}
