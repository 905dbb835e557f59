package mivolia.poboy;

import java.io.Serializable;

class PocoSync
extends
	PoCommand
implements
	Serializable
	{
    byte targetNumber;

    void execute( PoFile[] genericFiles ) {
        genericFiles[ targetNumber ].sync();
        sio.write( this );
        }

    void getReply( ) {
        PocoSync reply = (PocoSync)haveServerExecute( this );  // no checked exceptions
        }

    /**
    * The one and only client-side constructor.
    */
    PocoSync(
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
    PocoSync (
            byte targetNumber,
            PoFile[] genericFiles
            ) {
        this.targetNumber = targetNumber;
        genericFiles[ targetNumber ].sync();
        }
    }
