/*
 * Writes B at offset into file number targetNumber and brings back the offset that the write
 * returns. execute replaces offset with the write's result and writes this object back through
 * sio; getReply copies only offset from the reply.
 */
package mivolia.poboy;

import java.io.Serializable;

class PocoWrite
extends
	PoCommand
implements
	Serializable
	{
    byte[] B;
    long offset;
    byte targetNumber;

    void execute( PoFile[] genericFiles ) {
        offset = genericFiles[ targetNumber ].write( offset, B );
        // With B cleared, the object sent back carries no payload, only the new offset.
        B = null;
        sio.write( this );
        }

    void getReply( ) {
        PocoWrite reply = (PocoWrite)haveServerExecute( this );  // no checked exceptions
        this.offset = reply.offset;
        }

    /**
    * The one and only client-side constructor.
    */
    PocoWrite(
            long offset,
            byte[] B,
            byte targetNumber,
            SocketIO sio
            ) {
        super( sio );
        this.targetNumber = targetNumber;
        this.B = B;
        this.offset = offset;
        getReply();
        }

    /**
    * The server-side constructor used by everybody except the
    * lock() and unlock() commands.
    */
    PocoWrite (
            long offset,
            byte[] B,
            byte targetNumber,
            PoFile[] genericFiles
            ) {
        this.targetNumber = targetNumber;
        this.B = B;
        this.offset = offset;
        offset = genericFiles[ targetNumber ].write( offset, B );
        }
    }
