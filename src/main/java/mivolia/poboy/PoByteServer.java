/*
 * Runs the server side of a shared collection. It publishes its socket's port and address in a
 * file, accepts connections on one thread, reads each client's commands on a per-client thread
 * into a shared queue, and executes them on a third thread against the collection's files. While
 * one client holds the lock, other clients' commands wait in the queue until it unlocks. When the
 * last registered client shuts down, the server closes its socket and files and deletes the
 * address file.
 */
package mivolia.poboy;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Vector;

class PoByteServer {
        private static final int N_RETRIES_GETTING_PAA = 32;
	private static final int NAP_TIME_GETTING_PAA = 250;
	/**
	 * Client ids start at 100, so -1 can never match a listener.
	 */
	private static final int UNLOCKED = -1;
	static int nextClientId = 100;
	AbstractPoCollection pod;
	FileHandleForServer poFileList[];
	PoFile poFiles[];
	ArrayFiFoStack commandQueue;
	TimedServerSocket serverSocket;
	ClientList registeredClients;
	ClientRegistration clientRegistration;
	CommandExecuter commandExecuter;
	/**
	 * Id of the listener holding the lock; lockCount counts its nested locks.
	 */
	int lockHolder;
	int lockCount;
	File paaFile;
	boolean useIoCache;

	/**
	 * Little-endian: b1 is the low byte, so (0x34, 0x12) gives 0x1234; masking with 0xFF stops a
	 * negative byte such as 0xFF from sign-extending to -1.
	 */
	static short shortFromBytes(byte b1, byte b2) {
	    return (short)((b1 & 0xFF) | ((b2 & 0xFF) << 8));
	}
 
	private void shutdownServer(ClientListener listener) {
	    try {
		serverSocket.close();
	    }
	    catch(IOException e) { };
	    clientRegistration.interrupt();
	    // Slot 0 is the null file handle, so only the real collection files are synced and closed.
	    for(int i = 1; i < poFileList.length; i++) {
		poFileList[i].poFile.sync();
		poFileList[i].poFile.close();
	    }
	    paaFile.delete();
	    // The closing client receives a PocoNil as acknowledgement before its stream is closed.
	    listener.toClientSIO.write(new PocoNil());
	    listener.toClientSIO.close();
	    commandExecuter.interrupt();
	}

	/**
	 * Running means the address file exists and the collection is not in single-VM mode.
	 */
	static boolean isRunning(String pathname, String poName) {
	    if(!PortAndAddress.getFile(pathname, poName).exists()) return false;
	    if(PortAndAddress.isInSingleVmMode(pathname, poName)) return false;
	    return true;
	}

	PoFile[] getPoFiles() {
	    PoFile[] result = new PoFile[poFileList.length];
	    for(int i = 0; i < poFileList.length; i++) 
		result[i] = poFileList[i].poFile;
	    return result;

	}

	/**
	 * Removes the client's listener; the last client to leave also shuts the whole server down.
	 */
	void shutdownClient(PoCommand command) {
	    int indx = registeredClients.indexOfClientListener(command.listenerID);
	    ClientListener listener = registeredClients.elAt(indx);
	    listener.interrupt();
	    registeredClients.removeElementAt(indx);
	    if(registeredClients.size() > 0) {
		listener.toClientSIO.write(new PocoNil());
		listener.toClientSIO.close();
	    }
	    else {
		shutdownServer(listener);
	    }
	}

	/**
	 * Reentrant for the holder: locking twice sets lockCount to 2.
	 */
	void lock(PocoLock command) {
	    if(lockHolder != UNLOCKED && lockHolder != command.listenerID)
		throw new PoBoyInternalErrorException("PoByteServer.lock():" +
		    "  IMPOSSIBLE condition (a).");
	    lockHolder = command.listenerID;
	    lockCount++;
	}

	/**
	 * With lockCount 2, a non-top-level unlock leaves 1 and the lock held; a top-level unlock
	 * zeroes the count and frees it. An unlock from a non-holder while unlocked does nothing.
	 */
	void unlock(boolean topLevel, PocoUnlock command) {
	    if(lockHolder == command.listenerID) {
		if(!topLevel) {
		    lockCount--;
		}
		else {
		    lockCount = 0;
		}
		if(lockCount == 0) lockHolder = UNLOCKED;
	    }
	    else if(lockHolder != UNLOCKED) 
		throw new PoBoyInternalErrorException("PoByteServer.unlock():" +
		    "  IMPOSSIBLE condition (a).");
	}

	PoByteServer(AbstractPoCollection pod, String[] filenameSuffixes) {
	    PortAndAddress poa = new PortAndAddress();
	    paaFile = PortAndAddress.getFile(pod.pathname, pod.poName);
		// An existing address file makes the constructor return without starting any threads.
		if(paaFile.exists()) return;
		util.serialize(paaFile, poa);
	    this.pod = pod;
	    useIoCache = pod.useIoCache;
	    try {
	        serverSocket = new TimedServerSocket();
	    }
	    catch(IOException e) {
		// Removing the file keeps isRunning from reporting a server that never started.
		paaFile.delete();
		throw new PoBoyIOException(
			"PoByteServer: An attempt to open a server socket for " +
			"the server for " + pod.pathname + " " + pod.poName + " failed");
	    }
	    // The file is rewritten with the real socket's details once the socket is open.
	    poa = new PortAndAddress(serverSocket);
	    util.serialize(paaFile, poa);
	    // One extra slot: index 0 is the null file, and suffix i-1 goes to index i.
	    poFileList = new FileHandleForServer[filenameSuffixes.length + 1];
	    poFileList[0] = this.new FileHandleForServer();
	    for(int i = 1; i < filenameSuffixes.length + 1; i++) {
		poFileList[i] = this.new FileHandleForServer(pod, filenameSuffixes[i - 1]);
	    }
	    poFiles = getPoFiles();              // an array of PoFile objects
	    // The queue and client list must exist before the threads start, because listeners and the
	    // executer use them at once.
	    commandQueue = new ArrayFiFoStack("Server command stack");
	    clientRegistration = new ClientRegistration(this);
	    lockHolder = UNLOCKED;
	    lockCount = 0;
	    commandExecuter = new CommandExecuter(this);
	}

	class FileHandleForServer {
	    String suffix;
	    PoFile poFile;
	    FileHandleForServer(AbstractPoCollection pod, String suffix) {
		this.suffix = suffix;
		if(useIoCache)
		    poFile = new PoFileAvecCache(pod, suffix);
		else 
		    poFile = new PoFileSansCache(pod, suffix);
	    }

	    FileHandleForServer() {
		poFile = new PoFileNull(pod, PoByteServer.this);
	    }

	}

	static class ClientListener extends Thread {

	    SocketIO toClientSIO;
	    int id;  // unique per listener, taken from nextClientId
	    private final PoByteServer byteServer;

	    boolean equals(PoByteServer.ClientListener otherListener) {
		return id == otherListener.id;
	    }

	    /**
	     * Tags each command with this client's stream and id, so replies and lock checks reach the
	     * right client; ends on a read error or an interrupt.
	     */
	    public void run() {
		while(true) {
		    try {
		        PoCommand command = (PoCommand)toClientSIO.read();
		        command.setListenerVariables(toClientSIO, id);
			byteServer.commandQueue.add(command);
		    }
		    catch(IOException e) {
			break;
		    }
		    if(isInterrupted()) break;
		    Thread.yield();
		}
	    }


	    ClientListener(PoByteServer server, SocketIO sio) {
		this.byteServer = server;
		toClientSIO = sio;
		id = nextClientId;
		nextClientId++;
		setDaemon(true);
		start();
	    }
	}

	static class ClientList extends Vector {
		private final PoByteServer byteServer;
		void addEl(ClientListener el) {
	            addElement(el);
	        }
	        ClientListener elAt(int i) {
	            return (ClientListener)elementAt(i);
	        }
	        void removeElAt(int i) {
	            removeElementAt(i);
	        }

	        /**
	         * Throws instead of returning -1, so callers never index with a missing id.
	         */
	        int indexOfClientListener(int clientId) {
	            for(int i = 0; i < size(); i++) {
	                if(elAt(i).id == clientId) return i;
	            }
	            throw new PoBoyInternalErrorException("PoByteServer.ClientList.indexOfClientListener(): " +
	                                 " no client with id " + clientId + " is in the list.");
	        }

	        ClientListener clientListenerWithId(int id) {
	            return elAt(indexOfClientListener(id));
	        }
		 
		ClientList(PoByteServer server) {
			this.byteServer = server;
		}
	}

	static class ClientRegistration extends Thread {
		private final PoByteServer byteServer;
		public void run() {
		    while(true) {
			try {
			    // Blocks in accept; a socket timeout or other I/O error ends registration.
			    byteServer.registeredClients.addEl(new ClientListener(byteServer, new SocketIO(byteServer.serverSocket.accept())));
			}
			catch(InterruptedIOException e) {         // interval set by socket's SO_TIMEOUT
			    break;
			}
			catch(IOException e) {
			    break;
			}
			Thread.yield();
		    }
		}
		ClientRegistration(PoByteServer server) {
		    this.byteServer = server;
		    // The server's client list is created here, before the thread starts accepting.
		    byteServer.registeredClients = new ClientList(byteServer);
		    setDaemon(true);
		    start();
		}

	}

	static class CommandExecuter extends Thread {
		private final PoByteServer byteServer;
		public void run() {
		    while (true) {
			// Polls the queue without blocking, so it yields on every pass.
			if(byteServer.commandQueue.size() > 0) {
			    PoCommand poCommand = (PoCommand)byteServer.commandQueue.pop();
			    if(byteServer.lockHolder != UNLOCKED) {
				if(poCommand.listenerID != byteServer.lockHolder) {
				    //  push command back onto queue.
				    byteServer.commandQueue.add(poCommand);
				}
				else {
				    //  This is either an Unlock command or the client 
				    //  holding the lock is trying to make another request.
				    poCommand.execute(byteServer.poFiles);
				}
			    }
			    else {
				//  No one's locked.
				poCommand.execute(byteServer.poFiles);
			    }
			}
			Thread.yield();
			// shutdownServer interrupts this thread to end the loop.
			if(Thread.interrupted()) break;
		    }
		}
		CommandExecuter(PoByteServer server) {
		    this.byteServer = server;
		    start();
		}
	}

}
