/*
 * Reads targetSize bytes at targetOffset from file number targetNumber. The client constructor
 * fills the fields, then getReply passes this object to haveServerExecute and copies B from the
 * returned one. execute does the read and writes this object back through sio with B filled. The
 * second constructor reads straight into B with no sio.
 */
package mivolia.poboy;

import java.io.Serializable;

class PocoRead
extends
	PoCommand
implements
	Serializable
	{
    long targetOffset;
    int targetSize;
    byte targetNumber;
    byte[] B;

    void execute( PoFile[] genericFiles ) {
        B = genericFiles[ targetNumber ].read( targetOffset, targetSize );
        sio.write( this );
        }

    void getReply() {
        PocoRead reply = (PocoRead)haveServerExecute( this );  // no checked exception here
        this.B = reply.B;
        }

    /**
    * The one and only client-side constructor.
    */
    PocoRead(
            long targetOffset,
            int targetSize,
            byte targetNumber,
            SocketIO sio
            ) {
        super( sio );
        this.targetNumber = targetNumber;
        this.targetOffset = targetOffset;
        this.targetSize = targetSize;
        // Called last, because getReply hands this object over with the fields just set.
        getReply();
        }

    /**
    * The server-side constructor used by everybody except the
    * lock() and unlock() commands.
    */
    PocoRead (
            long targetOffset,
            int targetSize,
            byte targetNumber,
            PoFile[] genericFiles
            ) {
        this.targetNumber = targetNumber;
        this.targetOffset = targetOffset;
        this.targetSize = targetSize;
        this.B = genericFiles[ targetNumber ].read( targetOffset, targetSize );
        }

    }
