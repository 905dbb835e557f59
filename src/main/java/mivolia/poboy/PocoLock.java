package mivolia.poboy;

import java.io.Serializable;

class PocoLock
extends
	PoCommand
implements
	Serializable
	{
    // We don't need any fields because the lock() command is
    // nothing other than the instantiation of this class.

    void execute( PoFile[] genericFiles ) {
        // Take the lock, then acknowledge.
        genericFiles[ 0 ].lock( this );
        sio.write( this );
        }

    void getReply() {
        PocoLock reply = (PocoLock)haveServerExecute( this );
        }

    PocoLock( SocketIO sio ) {
        super( sio );
        getReply();
        }
    }
