package mivolia.poboy;

import java.io.Serializable;

class PocoReferencedLength
extends
	PoCommand
implements
	Serializable
	{
    byte targetNumber;
    long referencedLength;

    void execute( PoFile[] genericFiles ) {
        referencedLength = genericFiles[ targetNumber ].referencedLength();
        sio.write( this );
        }

    void getReply() {
        PocoReferencedLength reply = (PocoReferencedLength)haveServerExecute( this );  // no checked exceptions
        this.referencedLength = reply.referencedLength;
        }

    /**
    * The one and only client-side constructor.
    */
    PocoReferencedLength(
            byte targetNumber,
            SocketIO sio
            ) {
        super( sio );
        this.targetNumber = targetNumber;
        getReply();
        }

    /**
    * The server-side constructor used by everybody except the
    * lock() and unlock() commands.
    */
    PocoReferencedLength (
            byte targetNumber,
            PoFile[] genericFiles
            ) {
        this.targetNumber = targetNumber;
        this.referencedLength = genericFiles[ targetNumber ].referencedLength();
        }
    }
