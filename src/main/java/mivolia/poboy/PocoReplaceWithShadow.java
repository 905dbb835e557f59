package mivolia.poboy;

import java.io.Serializable;

class PocoReplaceWithShadow
extends
	PoCommand
implements
	Serializable
	{
    byte targetNumber;

    void execute( PoFile[] genericFiles ) {
        genericFiles[ targetNumber ].replaceWithShadow();
        sio.write( this );
        }

    void getReply() {
        PocoReplaceWithShadow reply = (PocoReplaceWithShadow)haveServerExecute( this );  // no checked exceptions
        }

    /**
    * The one and only client-side constructor.
    */
    PocoReplaceWithShadow(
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
    PocoReplaceWithShadow (
            byte targetNumber,
            PoFile[] genericFiles
            ) {
        this.targetNumber = targetNumber;
        genericFiles[ targetNumber ].replaceWithShadow();
        }

    }
