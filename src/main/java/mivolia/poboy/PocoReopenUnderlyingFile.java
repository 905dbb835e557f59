package mivolia.poboy;

import java.io.Serializable;

class PocoReopenUnderlyingFile
extends
	PoCommand
implements
	Serializable
	{
    byte targetNumber;

    void execute( PoFile[] genericFiles ) {
        genericFiles[ targetNumber ].reopenUnderlyingFile();
        sio.write( this );
        }

    void getReply( ) {
        PocoReopenUnderlyingFile reply =
            (PocoReopenUnderlyingFile)haveServerExecute( this );  // no checked exceptions
        }

    /**
    * The one and only client-side constructor.
    */
    PocoReopenUnderlyingFile(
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
    PocoReopenUnderlyingFile (
            byte targetNumber,
            PoFile[] genericFiles
            ) {
        this.targetNumber = targetNumber;
        genericFiles[ targetNumber ].reopenUnderlyingFile();
        }
    }
