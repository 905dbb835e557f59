package mivolia.poboy;

import java.io.Serializable;

class PocoNil
extends
	PoCommand
implements
	Serializable
	{
    void execute( PoFile[] genericFiles ) {}

    /**
    * Even on the server, we don't need to do anything to a deserialized PocoNil
    * object after we read it.
    */
    void getReply( ) {}

    PocoNil() {
        super( null );
        }
    }
