package mivolia.poboy;

import java.io.Serializable;

class PocoReplaceFileWith
extends
	PoCommand
implements
	Serializable
	{
    byte targetNumber;
    String replacementPathname;  // the pathname of the file to supplant the current one
    String replacementPoName;    // the POName of the file to supplant the current one

    void execute( PoFile[] genericFiles ) {
        genericFiles[ targetNumber ].replaceFileWith( replacementPathname, replacementPoName );
        sio.write( this );
        }

    void getReply() {
        PocoReplaceFileWith reply = (PocoReplaceFileWith)haveServerExecute( this );  // no checked exceptions
        }

    /**
    * The one and only client-side constructor.
    */
    PocoReplaceFileWith(
            String replacementPathname,
            String replacementPoName,
            byte targetNumber,
            SocketIO sio
            ) {
        super( sio );
        this.replacementPathname = replacementPathname;
        this.replacementPoName = replacementPoName;
        this.targetNumber = targetNumber;
        getReply();
        }

    /**
    * The server-side constructor used by everybody except the
    * lock() and unlock() commands.
    */
    PocoReplaceFileWith (
            String replacementPathname,
            String replacementPoName,
            byte targetNumber,
            PoFile[] genericFiles
            ) {
        this.targetNumber = targetNumber;
        this.replacementPathname = replacementPathname;
        this.replacementPoName = replacementPoName;
        genericFiles[ targetNumber ].replaceFileWith( replacementPathname, replacementPoName );
        }
    }
