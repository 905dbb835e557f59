package mivolia.poboy;

/** Runtime exception signalling that a PoVector is in an inconsistent state.
*/
public class InconsistentPoVectorException extends RuntimeException {

            /**
             * Unchecked, so callers need not declare it.
             */
            public InconsistentPoVectorException(String msg){
              super(msg);
            }
}
