/*
 * Declares one method per server operation, each returning a PoCommand: reads, writes, appends,
 * shadow-file steps, locking, syncing and file maintenance. Byte parameters name the file each
 * command acts on.
 */
package mivolia.poboy;

abstract class PoCommandFactory {

	// --------------------------------------
	// --------------------------------------
        // 
	//   PoCMD Subclass Factory
        //
	// --------------------------------------
	// --------------------------------------

	abstract PoCommand getVC(long position, int length, byte fileIndex, byte locFileIndex);

	abstract PoCommand append(byte[] bytes, byte fileIndex);

	abstract PoCommand appendToShadow(long position, int size, byte fileIndex);

	abstract PoCommand appendVC(byte[] bytes, byte fileIndex, byte locFileIndex);

	abstract PoCommand createShadow(byte fileIndex);

	abstract PoCommand replaceWithShadow(byte fileIndex);

	/**
	 * Lock and unlock take no file index; the server keeps a single lock holder covering all of
	 * its files.
	 */
	abstract PoCommand lock();

	abstract PoCommand read(long position, int size, byte fileIndex);

	abstract PoCommand unlock(boolean topLevel);

	abstract PoCommand referencedLength(byte fileIndex);

	abstract PoCommand removeUnreferenced(byte fileIndex);

	abstract PoCommand reopenUnderlyingFile(byte fileIndex);

	abstract PoCommand setVC(byte[] bytes, long position, int length, byte fileIndex, byte locFileIndex);

	abstract PoCommand shutdown();

	abstract PoCommand sync(byte fileIndex);

	abstract PoCommand write(long position, byte[] bytes, byte fileIndex);

	abstract PoCommand truncate(long length, byte fileIndex);

	abstract PoCommand replaceFileWith(String pathname, String poName, byte fileIndex);

}
