package mivolia.poboy;

import java.io.Serializable;

class PocoGetVC
extends
	PoCommand
implements
	Serializable
	{
    long targetOffset;
    int targetSize;
    byte targetNumber;
    byte locnNumber;
    byte[] B;
    transient boolean success;

    void execute( PoFile[] genericFiles ) {
        // Read the actual VC from the nonlocal version.
        PoLocation L = new PoLocation();
        byte[] b = genericFiles[ locnNumber ].read( targetOffset, targetSize );
        L.fromByteArray( b );
        B = genericFiles[ targetNumber ].read( L.getOffset(), L.getSize() );
        sio.write( this );
        }

    void getReply() {
        PocoGetVC reply = (PocoGetVC)haveServerExecute( this );  // no checked exception here
        this.B = reply.B;
        }

    /**
    * The one and only client-side constructor.
    */
    PocoGetVC(
            long targetOffset,
            int targetSize,
            byte targetNumber,
            byte locnNumber,
            SocketIO sio
            ) {
        super( sio );
        this.targetOffset = targetOffset;
        this.targetSize = targetSize;
        this.targetNumber = targetNumber;
        this.locnNumber = locnNumber;
        getReply();
        }

    /**
    * The server-side constructor used by everybody except the
    * lock() and unlock() commands.
    */
    PocoGetVC (
            long targetOffset,
            int targetSize,
            byte targetNumber,
            byte locnNumber,
            PoFile[] genericFiles
            ) {
        this.targetOffset = targetOffset;
        this.targetSize = targetSize;
        this.targetNumber = targetNumber;
        this.locnNumber = locnNumber;
        // Read the actual VC from the nonlocal version.
        PoLocation L = new PoLocation();
        byte[] b = genericFiles[ locnNumber ].read( targetOffset, targetSize );
        L.fromByteArray( b );
        this.B = genericFiles[ targetNumber ].read( L.getOffset(), L.getSize() );
        }
    }
