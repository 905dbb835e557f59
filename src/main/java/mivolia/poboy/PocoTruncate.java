/*
 * Truncates file number targetNumber of genericFiles to targetLength. The client constructor sets
 * both fields and calls getReply, which hands this object to haveServerExecute and takes nothing
 * from the reply. execute truncates and then writes this object back through sio as the
 * acknowledgment. The second constructor truncates at once.
 */
package mivolia.poboy;

import java.io.Serializable;

class PocoTruncate
extends
	PoCommand
implements
	Serializable
	{
    long targetLength;
    byte targetNumber;

    void execute( PoFile[] genericFiles ) {
        genericFiles[ targetNumber ].truncate( targetLength );
        sio.write( this );
        }

    void getReply() {
        PocoTruncate reply = (PocoTruncate)haveServerExecute( this );  // no checked exceptions
        }

    /**
    * The one and only client-side constructor.
    */
    PocoTruncate(
            long targetLength,
            byte targetNumber,
            SocketIO sio
            ) {
        super( sio );
        this.targetNumber = targetNumber;
        this.targetLength = targetLength;
        // Runs after both fields are set.
        getReply();
        }

    /**
    * The server-side constructor used by everybody except the
    * lock() and unlock() commands.
    */
    PocoTruncate (
            long targetLength,
            byte targetNumber,
            PoFile[] genericFiles
            ) {
        this.targetNumber = targetNumber;
        this.targetLength = targetLength;
        genericFiles[ targetNumber ].truncate( targetLength );
        }
    }
