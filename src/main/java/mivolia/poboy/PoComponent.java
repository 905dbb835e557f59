package mivolia.poboy;

import java.io.Serializable;

abstract class PoComponent implements Serializable {

       static final long serialVersionUID = (long)100;    

        transient PoCommandFactory pocoFactory;

	public abstract void sync();

}
