/*
 * The client constructor sets completely and calls getReply; execute always unlocks through
 * genericFiles[0], passing this command, and writes itself back through sio.
 */
package mivolia.poboy;

import java.io.Serializable;

class PocoUnlock
extends
	PoCommand
implements
	Serializable
	{
    /**
     * Passed unchanged to unlock() on the server side.
     */
    boolean completely;   // Whether to unlock completely.

    void execute( PoFile[] genericFiles ) {
        // Undo the lock, then acknowledge.
        genericFiles[ 0 ].unlock( completely, this );
        sio.write( this );
        }

    void getReply() {
        PocoUnlock reply = (PocoUnlock)haveServerExecute( this );
        }

    PocoUnlock(
            boolean completely,
            SocketIO sio
            ) {
        super( sio );
        this.completely = completely;
        getReply();
        }
    }
