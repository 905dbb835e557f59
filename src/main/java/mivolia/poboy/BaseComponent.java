/*
 * Base for components backed by a single file, named by fileNumber. sync passes that number to the
 * factory.
 */
package mivolia.poboy;

import java.io.Serializable;

abstract class BaseComponent extends PoComponent implements Serializable {
    static final long serialVersionUID = 100L;
    String dataFileSuffix;
    byte fileNumber;

    public void sync() {
        pocoFactory.sync(fileNumber);
    }

    abstract void replaceFileWith(String path, String name);
}
// eof
