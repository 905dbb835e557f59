/*
 * Command factory that builds each Poco command directly over the PoFile array it was given. It
 * makes one new command per call and passes the byte file numbers through as indices. Callers cast
 * the result to its concrete class to read outputs such as PocoAppend.offset or PocoRead.B, so
 * each method must return the matching class. lock and unlock return a fresh PocoNil and change
 * nothing here. shutdown closes the owning collection's single-VM mode first.
 */
package mivolia.poboy;

class DirectCommandFactory extends PoCommandFactory {
    /**
     * Indexed by the byte fileNumber each component carries.
     */
    PoFile poFiles[];
    AbstractPoCollection pod;

    PoCommand append(byte b[], byte fileNum) {
        return new PocoAppend(b, fileNum, poFiles);
    }

    PoCommand appendToShadow(long pos, int length, byte fileNum) {
        return new PocoAppendToShadow(pos, length, fileNum, poFiles);
    }

    PoCommand appendVC(byte b[], byte vecFileNum, byte locFileNum) {
        return new PocoAppendVC(b, vecFileNum, locFileNum, poFiles);
    }

    PoCommand createShadow(byte fileNum) {
        return new PocoCreateShadow(fileNum, poFiles);
    }

    PoCommand getVC(long pos, int length, byte vecFileNum, byte locFileNum) {
        return new PocoGetVC(pos, length, vecFileNum, locFileNum, poFiles);
    }

    PoCommand lock() {
        return new PocoNil();
    }

    PoCommand setVC(byte b[], long pos, int length, byte vecFileNum, byte locFileNum) {
        return new PocoSetVC(b, pos, length, vecFileNum, locFileNum, poFiles);
    }

    PoCommand truncate(long size, byte fileNum) {
        return new PocoTruncate(size, fileNum, poFiles);
    }

    PoCommand read(long pos, int size, byte fileNum) {
        return new PocoRead(pos, size, fileNum, poFiles);
    }

    PoCommand referencedLength(byte fileNum) {
        return new PocoReferencedLength(fileNum, poFiles);
    }

    PoCommand removeUnreferenced(byte fileNum) {
        return new PocoRemoveUnreferenced(fileNum, poFiles);
    }

    PoCommand reopenUnderlyingFile(byte fileNum) {
        return new PocoReopenUnderlyingFile(fileNum, poFiles);
    }

    PoCommand replaceWithShadow(byte fileNum) {
        return new PocoReplaceWithShadow(fileNum, poFiles);
    }

    PoCommand sync(byte fileNum) {
        return new PocoSync(fileNum, poFiles);
    }

    PoCommand unlock(boolean releaseAll) {
        return new PocoNil();
    }

    PoCommand write(long pos, byte b[], byte fileNum) {
        return new PocoWrite(pos, b, fileNum, poFiles);
    }

    PoCommand replaceFileWith(String dir, String name, byte fileNum) {
        return new PocoReplaceFileWith(dir, name, fileNum, poFiles);
    }

    PoCommand shutdown() {
        // Closes the owning collection before returning, so after shutdown no further commands
        // should be issued through this factory.
        pod.closeSingleVmMode();
        return new PocoNil();
    }

    DirectCommandFactory(PoFile files[], AbstractPoCollection podx) {
        poFiles = files;
        pod = podx;
    }
}
// eof
