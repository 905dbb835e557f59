/*
 * Global tunables shared by the PoBoy classes, kept as mutable public statics so callers can
 * change them before opening or creating collections.
 */
package mivolia.poboy;

public class PoBoyParameters {
    static final long serialVersionUID = 100L;    
    /**
     * Used by PoArrayList's shorter constructors as the default block size and block count.
     */
    public static int BLOCK_SIZE = 1024;
    public static int MAX_BLOCKS = 1024; 
    public static float BUCKET_INC_FACTOR = .25f;
    public static int MIN_BUCKET_INCREMENT = 32; 
    public static int INITIAL_HASHTABLE_CAPACITY = 1024;
    public static float HASHTABLE_LOAD_FACTOR = 1.0f;
    public static int N_TRIES_DESERIALIZING_POD = 64;
    public static int DESERIALIZE_POD_NAPTIME = 50;
    public static int DESERIALIZE_PAA_NAPTIME = 50;
    public static int DESERIALIZE_PAA_RETRIES = 32;
    public static int NAP_TIME_AWAITING_CLIENT_DEATH = 10;
    /**
     * Used with DESERIALIZE_POD_NAPTIME by PoArrayList.open when it reads a collection's
     * description file.
     */
    public static int DESERIALIZE_POD_RETRIES = 16;
    public static int OPEN_SOCKET_MAX_TRIES = 256;
    public static int OPEN_SOCKET_NAPTIME = 500;
    public static int FIFO_COMMAND_STACK_SIZE = 1024;
    /**
     * Computed once at class load from the size (1024 / 4 = 256); changing the size later leaves
     * this at 256.
     */
    public static int FIFO_COMMAND_STACK_INC =  FIFO_COMMAND_STACK_SIZE/4;
}
