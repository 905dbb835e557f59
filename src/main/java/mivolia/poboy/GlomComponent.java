/*
 * Heap of serialized objects kept in one file. append serializes an object and returns its offset
 * and length as a PoLocation. get reads exactly those bytes back, and set overwrites them in
 * place. The shadow methods forward ranges and this fileNumber to the factory's shadow commands.
 * initialize must run before use to set the factory and security spec.
 */
package mivolia.poboy;

import java.io.Serializable;

class GlomComponent extends BaseComponent implements Serializable {
    static final long serialVersionUID = 100L;

    SecuritySpecification securitySpec;

    void initialize(PoCommandFactory p, SecuritySpecification s) {
        pocoFactory = p;
        securitySpec = s;
    }

    void reopenUnderlyingFile() {
        pocoFactory.reopenUnderlyingFile(fileNumber);
    }

    PoLocation append(Object o, Object u) {
        byte b[] = util.objectToByteArray(o, securitySpec, u);
        // The command's offset tells where the bytes were placed, and the PoLocation pairs it with
        // their length.
        long pos = ((PocoAppend)pocoFactory.append(b, fileNumber)).offset;
        return new PoLocation(pos, b.length);
    }

    void set(Object o, PoLocation loc, Object u) {
        byte b[] = util.objectToByteArray(o, securitySpec, u);
        // The slot holds exactly loc.getSize() bytes, so only an encoding of the same length may
        // replace it.
        if (b.length != loc.getSize())
            throw new PoBoyInternalErrorException("PoBlomLocation.set(): size mismatch!");
        pocoFactory.write(loc.getOffset(), b, fileNumber);
    }

    Object get(PoLocation loc, Object u) {
        PocoRead c = (PocoRead)pocoFactory.read(loc.getOffset(), loc.getSize(), fileNumber);
        return util.byteArrayToObject(c.B, securitySpec, u);
    }

    long appendToShadow(long pos, int length) {
        // Returns the offset that the copied range received, read from the command.
        return ((PocoAppendToShadow)pocoFactory.appendToShadow(pos, length, fileNumber)).offset;
    }

    void createShadow() {
        pocoFactory.createShadow(fileNumber);
    }

    void replaceWithShadow() {
        pocoFactory.replaceWithShadow(fileNumber);
    }

    void replaceFileWith(String dir, String name) {
        pocoFactory.replaceFileWith(dir, name, fileNumber);
    }

    GlomComponent(String dir, String name, SuffixGenerator sg) {
        // Each component gets a new suffix and file number from sg and creates its own file.
        dataFileSuffix = sg.newSuffix(GlomComponent.class);
        fileNumber = sg.fileNumber(dataFileSuffix);
        // The file is created at construction, before any command uses fileNumber.
        PoFile.createNewPoFile(dir, name, dataFileSuffix);
    }
}
// eof
