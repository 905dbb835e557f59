package mivolia.poboy;

import java.io.IOException;
import java.io.Serializable;

class PocoShutdownClient
extends
	PoCommand
implements
	Serializable
	{
    // We don't need any fields, and neither does the server.
    // PocoShutdownClient is just used to carry a shutdown request
    // as a deserialized command.

    void execute( PoFile[] genericFiles ) {
        // Hand the shutdown request for this client to the server.
        genericFiles[ 0 ].shutdownClient( this );
        }

    void getReply() {
        PocoShutdownClient reply = (PocoShutdownClient)haveServerExecute( this );
        }

    PocoShutdownClient( SocketIO sio ) {
        super( sio );
        sio.write( this );
        try {
            sio.read();  // The shut-down-reply
            }
        catch ( IOException xio ) {
            throw new PoBoyIOException( "PoCommand.haveServerExecute(): " + xio );
            }
        // Send a closing nil command; a failure here is ignored.
        try {
            sio.write( new PocoNil() );
            }
        catch( PoBoyIOException xpbio ) {
            // OK
            }
        }
    }
