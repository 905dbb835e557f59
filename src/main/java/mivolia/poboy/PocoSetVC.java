package mivolia.poboy;

import java.io.Serializable;

class PocoSetVC
extends
	PoCommand
implements
	Serializable
	{
    long targetOffset;
    int targetSize;
    byte[] B;
    byte targetNumber;
    byte locnNumber;
    transient boolean success;

    void execute( PoFile[] genericFiles ) {
        // Read the actual VC from the nonlocal version.
        PoLocation L = new PoLocation();
        byte[] b = genericFiles[ locnNumber ].read( targetOffset, targetSize );
        L.fromByteArray( b );
        // Here is where we write the VC in.
        L.setOffset( genericFiles[ targetNumber ].append( B ) );
        L.setSize( B.length );
        genericFiles[ locnNumber ].write( targetOffset, L.toByteArray() );
        B = null;
        sio.write( this );
        }

    void getReply() {
        PocoSetVC reply = (PocoSetVC)haveServerExecute( this );  // no checked exception here
        }

    /**
    * The one and only client-side constructor.
    */
    PocoSetVC(
            byte[] B,
            long targetOffset,
            int targetSize,
            byte targetNumber,
            byte locnNumber,
            SocketIO sio
            ) {
        super( sio );
        this.B = B;
        this.targetOffset = targetOffset;
        this.targetSize = targetSize;
        this.targetNumber = targetNumber;
        this.locnNumber = locnNumber;
        getReply();
        }

    /**
    * The one and only server-side constructor used by everybody except the
    * lock() and unlock() commands.
    */
    PocoSetVC (
            byte[] B,
            long targetOffset,
            int targetSize,
            byte targetNumber,
            byte locnNumber,
            PoFile[] genericFiles
            ) {
        this.B = B;
        this.targetOffset = targetOffset;
        this.targetSize = targetSize;
        this.targetNumber = targetNumber;
        this.locnNumber = locnNumber;
        // Read the actual VC from the nonlocal version.
        PoLocation L = new PoLocation();
        byte[] b = genericFiles[ locnNumber ].read( targetOffset, targetSize );
        L.fromByteArray( b );
        // Here is where we write the VC in.
        L.setOffset( genericFiles[ targetNumber ].append( B ) );
        L.setSize( B.length );
        genericFiles[ locnNumber ].write( targetOffset, L.toByteArray() );
        }

    }
