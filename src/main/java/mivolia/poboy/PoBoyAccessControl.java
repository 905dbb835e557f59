package mivolia.poboy;

import java.io.Serializable;

/**
 * Provides a means for limiting read and read/write access to a given
 * PoBoy collection to an arbitrary set of objects, represented by 
 * <i>accessObjects</i>.
 */
public interface PoBoyAccessControl extends Serializable {
    static final long serialVersionUID = 100L;    
    /**
     * Returns <i>true</i> if reading from the collection is OK for the
     * parameter <i>keyObject</i>.
     */
    boolean okToRead(Object keyObject);

    /**
     * Returns <i>true</i> if writing to the collection is OK for the
     * parameter <i>keyObject</i>.
     */
    boolean okToModify(Object keyObject);
}
