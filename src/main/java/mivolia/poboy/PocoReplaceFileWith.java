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
    String ReplacementPoName;    // the POName of the file to supplant the current one

    void execute( PoFile[] genericFiles ) {
        genericFiles[ targetNumber ].replaceFileWith( replacementPathname, ReplacementPoName );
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
            String ReplacementPoName,
            byte targetNumber,
            SocketIO sio
            ) {
        super( sio );
        this.replacementPathname = replacementPathname;
        this.ReplacementPoName = ReplacementPoName;
        this.targetNumber = targetNumber;
        getReply();
        }

    /**
    * The server-side constructor used by everybody except the
    * lock() and unlock() commands.
    */
    PocoReplaceFileWith (
            String replacementPathname,
            String ReplacementPoName,
            byte targetNumber,
            PoFile[] genericFiles
            ) {
        this.targetNumber = targetNumber;
        this.replacementPathname = replacementPathname;
        this.ReplacementPoName = ReplacementPoName;
        genericFiles[ targetNumber ].replaceFileWith( replacementPathname, ReplacementPoName );
        }
    }
