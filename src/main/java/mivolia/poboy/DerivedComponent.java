/*
 * Base for components built from other components. close, lock and unlock all delegate to the
 * shared command factory. Subclasses supply gc and file replacement.
 */
package mivolia.poboy;

import java.io.Serializable;

abstract class DerivedComponent extends PoComponent implements Serializable {
    static final long serialVersionUID = 100L;
    transient SecuritySpecification securitySpec;

    public void close() {
        pocoFactory.shutdown();
    }

    public void lock() {
        pocoFactory.lock();
    }

    public void unlock(boolean releaseAll) {
        pocoFactory.unlock(releaseAll);
    }

    public abstract void gc();

    public abstract void replaceFilesWith(String path, String name);
}
// eof
