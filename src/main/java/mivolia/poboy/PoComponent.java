/*
 * Serializable base for collection components that sync pending data.
 */
package mivolia.poboy;

import java.io.Serializable;

abstract class PoComponent implements Serializable {

       static final long serialVersionUID = 100L;    

        /**
         * Transient, so deserialized components have no factory until one is assigned.
         */
        transient PoCommandFactory pocoFactory;

	public abstract void sync();

}
