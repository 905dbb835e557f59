package mivolia.poboy;

import java.io.File;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
* A bundle of port and address information for a new PoServer, which is useful
* to clients in order to connect to the server.
*/
class PortAndAddress
implements
	Serializable
	{
    InetAddress address;
    int port;

    /**
    * Set when the collection is open in single-vm-mode.
    *
    * <p>   If the single-vm-mode flag has been set on this PortAndAddress instance, the
    * address field contains null.  When it is
    * seen that the single-vm-mode field has been so set, <f>isNull()</f> ignores the
    * port number and address fields and returns <f>false</f>.
    */
    boolean inSingleVmMode;

    static final String PAA_SUFFIX = "srv";

    /**
    * Is this object meaninglessly all zeroed out, so to speak?
    *
    * <p>   If the single-vm-mode flag has been set on this instance, <f>isNull()</f>
    * ignores the port number and address fields and returns <f>false</f>, irrespective
    * of what they might contain.
    *
    * @return boolean  Whether or not we equal "nullPortAndAddress".
    */
    boolean isNull() {
        if ( this.address == null && ( ! this.inSingleVmMode ) ) {
            return true;   // If the address field contains null and the single-vm-mode
                           // flag is unset, then we return true, indicating that the
                           // presumptively serialized PortAndAddress instance has not
                           // been fully serialized yet.
            }
        return false;
        }

    /**
    * Obtain a File object pointing to the file with the given directory-name
    * prefix or moniker.
    */
    static File getFile( String dirNamePfxOrMoniker, String poName ) {
        return new File( dirNamePfxOrMoniker, poName + "." + PAA_SUFFIX );
        }

    /**
    * See if there is a PortAndAddress file for the Server for the given PoName.
    * If there is one, deserialize and return the PortAndAddress object.
    * Otherwise, return null;
    */
    static PortAndAddress getExtant( String dirNamePfxOrMoniker, String poName ) {
        File f = getFile( dirNamePfxOrMoniker, poName );
        if ( ! f.exists() ) {
            return null;
            }
        PortAndAddress supposedPAA;
        int fails = 0;
        while ( true ) {   // retry until the file deserializes or retries run out
            supposedPAA = (PortAndAddress)util.deserialize( f, true );
            if (
                    supposedPAA != null &&
                    ! supposedPAA.isNull()
                    ) {
                return supposedPAA;
                }
            else {
                fails++;
                try {
                    Thread.sleep( PoBoyParameters.DESERIALIZE_PAA_NAPTIME );
                    }
                catch ( java.lang.InterruptedException x ) {
                    }
                if ( fails >= PoBoyParameters.DESERIALIZE_PAA_RETRIES ) {
                    throw new PoBoyIOException(
                        "An error occurred trying to deserialize the " +
                        " server access file for PoCollection " +
                        poName + " in " +
                        dirNamePfxOrMoniker
                        );
                    }
                }
            }
        }

    static PortAndAddress getForRunningServer( String dirNamePfxOrMoniker, String poName ) {
        PortAndAddress supposedPAA = getExtant( dirNamePfxOrMoniker, poName );
        if ( supposedPAA != null ) {
            return supposedPAA;
            }
        else {
            throw new PoServerNotRunningException(
                "No server is running for PoCollection " + poName + " in " + dirNamePfxOrMoniker
                );
            }
        }

    /**
    * Does the directory <f>dirNamePfxOrMoniker</f> contain a collection named <f>poName</f>?
    * If so, return true, otherwise return false.
    */
    static boolean collectionAlreadyOpen( String dirNamePfxOrMoniker, String poName ){
        return getFile( dirNamePfxOrMoniker, poName ).exists();
        }

    /**
    * Does the directory <f>dirNamePfxOrMoniker</f> contain a collection open in
    * single-vm-mode?
    */
    static boolean isInSingleVmMode( String dirNamePfxOrMoniker, String poName ){
        PortAndAddress paa = PortAndAddress.getExtant( dirNamePfxOrMoniker, poName );
        return paa != null && paa.inSingleVmMode;
        }

    public String toString() {
        return "port: " + port + ", address: " + address;
        }

    /**
    * Instantiates a PortAndAddress object from the given server socket's
    * address and local port.
    */
    PortAndAddress( ServerSocket ss ) {
        this.address = ss.getInetAddress();
        this.port = ss.getLocalPort();
        this.inSingleVmMode = false;
        }

    /**
    * Instantiates a nullPortAndAddress object.
    */
    PortAndAddress() {
        address = null;
        this.inSingleVmMode = false;
        }

    /**
    * Instantiates a PortAndAddress object that has a null address but has the
    * Single-Vm-Mode flag set so that <f>isNull()</f> will still return <f>false</f>.
    */
    PortAndAddress( boolean inSingleVmMode ) {
        address = null;
        this.inSingleVmMode = true;
        }
    }
