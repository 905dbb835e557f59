package mivolia.poboy;

import java.io.Serializable;

class PocoRemoveUnreferenced
extends
	PoCommand
implements
	Serializable
	{
    byte targetNumber;

    void execute( PoFile[] genericFiles ) {
        genericFiles[ targetNumber ].removeUnreferenced();
        sio.write( this );
        }

    void getReply( ) {
        PocoRemoveUnreferenced reply = (PocoRemoveUnreferenced)haveServerExecute( this );  // no checked exceptions
        }

    /**
    * The one and only client-side constructor.
    */
    PocoRemoveUnreferenced(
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
    PocoRemoveUnreferenced (
            byte targetNumber,
            PoFile[] genericFiles
            ) {
        this.targetNumber = targetNumber;
        genericFiles[ targetNumber ].removeUnreferenced();
        }
    }
