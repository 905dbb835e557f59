package mivolia.poboy;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 * Base class holding the state, file handling and access checks shared by
 * every PoCollection.
 */

abstract class AbstractPoCollection
    implements PoCollection, Serializable, Cloneable {

  static final long serialVersionUID = 100L;
  /**
   * File suffixes of the description file and the class-list file.
   */
  static final String POD_FILE_SUFFIX = "pod";
  static final String BAR_CLASS_LIST_FILE_SUFFIX = "bar";

  // class type of the PoCollection parallel to this AbstractPoCollection
  Class poCollectionClass;

  // the AbstractPoCollection description file
  transient File podFile;

  transient SuffixGenerator suffixGenerator;

  // suffixes of the underlying files of the collection
  String[] underlyingFileSuffixes;

  // mode in which the collection can be manipulated
  transient String mode;

  // object that determines what access types will be allowed
  SecuritySpecification securitySpec;

  // used to determine if write to po is allowed
  transient boolean okToWrite;

  /**
   * Transient fields are left out of Java serialization. initialize sets the path, name and mode
   * fields again on every open.
   */
  transient String pathname, poName;
  transient boolean collectionDeleted;

  transient boolean useIoCache, useProcessSynchronization;
  /**
   * Kept through serialization, and overwritten only when initialize gets a value other than
   * Integer.MIN_VALUE.
   */
  int blockSize, maxBlocks;

  transient PoCommandFactory pocoFactory;

  transient PoFile poFiles[];

  transient File paaFile;

  public void savePoDescription(Object objToSave) {
    if(!collectionDeleted) {
      util.serialize(podFile, objToSave);
    }
  }

  /**
   * Opens the collection. It either owns the files directly in single-vm mode or goes through a
   * PoByteServer over a socket in process-synchronization mode.
   */
  void initialize
      (String pathname, String poName, String mode, Object adminAccessor,
      boolean useProcessSynchronization,
      boolean useIoCache, int blockSize, int maxBlocks) {

    String exceptionString;
    this.pathname = pathname;
    this.poName = poName;
    this.mode = mode;
    this.useIoCache = useIoCache;
    this.useProcessSynchronization = useProcessSynchronization;

    // Access is checked before any port-address file is written, so a denied open leaves nothing
    // behind on disk.
    checkForCollectionAccessPermission(adminAccessor, mode);

    okToWrite = "rw".equals(mode);

    if(useIoCache) {
      // Integer.MIN_VALUE means no value was given, so the stored setting stays.
      if(blockSize != Integer.MIN_VALUE) this.blockSize = blockSize;
      if(maxBlocks != Integer.MIN_VALUE) this.maxBlocks = maxBlocks;
    }
    // Single-vm mode refuses to open if the collection is already open in either mode.
    if(!useProcessSynchronization) {
      // allow only one process in singleVm mode
      if(PortAndAddress.collectionAlreadyOpen(pathname, poName)) {
        if(PortAndAddress.isInSingleVmMode(pathname, poName)) {
          exceptionString= poName+" in "+pathname+" is not available;\n"
                + " another process is accessing it in single-vm-mode.";
          throw new CollectionNotAvailableException(exceptionString);
        } else {
          exceptionString = poName+" in "+pathname+" is in"
              +" process-synchonization-mode;\n"
              +"at the present time, it can only be opened with"
              +" useProcessSynchronization == true";
          throw new CollectionNotAvailableException(exceptionString);
        }
      }

      // the collection is in single-vm-mode - put a port-address file
      paaFile = PortAndAddress.getFile(pathname, poName);
      // This file marks the collection as held in single-vm mode, and other openers check for it.
      util.serialize(paaFile, new PortAndAddress(true));

      // to make closeUnderlyingFiles() reasonable we're going to add
      // a zero'th poFile to poFiles
      poFiles = new PoFile[underlyingFileSuffixes.length+1];
      // poFile[0] is always the null po file
      poFiles[0] = new PoFileNull();
      for(int i = 1; i < underlyingFileSuffixes.length + 1; i++) {
        if(useIoCache) {
          // poFile[1] is the first po file
          poFiles[i] = new PoFileAvecCache(this, underlyingFileSuffixes[i - 1]);
        } else {
          poFiles[i] = new PoFileSansCache(this, underlyingFileSuffixes[i - 1]);
        }
      }

      pocoFactory = new DirectCommandFactory(poFiles, this);
    } else {
      // in ProcessSynchonizationMode
      new PoByteServer(this, underlyingFileSuffixes);

      // Checked after the server is constructed, and refuses if another process holds the
      // collection in single-vm mode.
      if(PortAndAddress.isInSingleVmMode(pathname, poName)) {
        exceptionString= poName+" in "+pathname+" is not available;\n"
                +" another process is accessing it in single-vm-mode.";
          throw new CollectionNotAvailableException(exceptionString);
      }

      // All commands go over the socket to the port and address recorded for the running server.
      SocketIO socketIO = new SocketIO
          (PortAndAddress.getForRunningServer(pathname, poName));

      pocoFactory = new ServerCommandFactory(socketIO);
    }
    collectionDeleted = false;
  }

  /**
   * Skips the null file at slot 0. Deleting the port-address file releases the single-vm claim.
   */
  void closeSingleVmMode() {
    for(int i = 1; i < poFiles.length; i++) {
      poFiles[i].sync();
      poFiles[i].close();
    }
    paaFile.delete();
  }

  /**
   * Throws when the collection is open in single-vm mode, or open in process-synchronization mode
   * while this caller does not use it.
   */
  void accessibilityCheck(String pathname, String poName, 
      boolean useProcessSynchronization) {

    String exceptionString;

    // throws a CollectionNotAvailableException if the collection is
    // already open in a way that does not allow this opening

    if(PortAndAddress.collectionAlreadyOpen(pathname, poName)) {
      if(PortAndAddress.isInSingleVmMode(pathname, poName)) {
        exceptionString= poName+" in "+pathname+" is not available;\n"
                +" another process is accessing it in single-vm-mode.";
          throw new CollectionNotAvailableException(exceptionString);
      } else {
        // collection is in process-synchronization mode
        if(!useProcessSynchronization) {
          exceptionString = poName+" in "+pathname+" is in"
              +" process-synchonization-mode;\n"
              +"at the present time, it can only be opened with"
              +" useProcessSynchronization == true";
          throw new CollectionNotAvailableException(exceptionString);
        }
      }
    }
  }

  void deleteUnderlyingFiles() {
    File aaFile;
    for(int i = 0; i < underlyingFileSuffixes.length; i++) {
      aaFile = util.openPoFile(pathname, poName, underlyingFileSuffixes[i], true);
      if(aaFile != null) {
        aaFile.delete();
      }
    }
  }

  // delete the Po Collection
  public void delete() {
    // Closes, then polls until no server runs for the collection, and only then deletes the
    // underlying files and the description file. Interrupts are ignored and polling continues.
    lock();
    close();
    // wait until no server is running for the collection
    while(PoByteServer.isRunning(pathname, poName)) {
      try {
        Thread.sleep(PoBoyParameters.NAP_TIME_AWAITING_CLIENT_DEATH);
      } catch(InterruptedException e) {
      }
    }
    deleteUnderlyingFiles();
    deleteAbstractPoCollection();
  }

  public void deleteFilesAlreadyClosed() {
    lock();

    // The collection is already closed, so the port-address file is removed here instead of by
    // close().
    paaFile.delete();

    // wait until no server is running for the collection
    while(PoByteServer.isRunning(pathname, poName)) {
      try {
        Thread.sleep(PoBoyParameters.NAP_TIME_AWAITING_CLIENT_DEATH);
      } catch(InterruptedException e) {
      }
    }
    deleteUnderlyingFiles();
    deleteAbstractPoCollection();
  }

  public void closeUnderlyingFiles() {
    // we have to sync(), then close all underlying files 
    sync();
    
    try {
      if(poFiles != null) {
        // Starts at 1 to skip the null file in slot 0.
        for(int i = 1; i < poFiles.length; i++) {
          poFiles[i].randy.getFD().sync();
          poFiles[i].randy.close();
        }
      }
    } catch(IOException e) {
      throw new PoBoyIOException("AbstractPoCollection.closeUnderlyingFiles(): " 
          + e.toString());
    }
  }

  public synchronized String description() {
    File file;
    String desc = "";

    desc += poName + " in " + pathname + "\n";
    desc += "contains " + size() + " elements\n";
    for(int i = 0; i < underlyingFileSuffixes.length; i++) {
      file = util.openPoFile(pathname, poName, underlyingFileSuffixes[i]);
      desc += "\t" + file.getName() + " contains "
           + file.length() + " bytes\n";
    }
    return desc;
  }

  // From the AbstractPoCollection interface
  public abstract int size();
  protected abstract void finalize();
  public abstract void sync();
  public abstract void gc(Object accessor);

  public abstract void lock();
  public abstract void unlock();
  public abstract void close();

  /**
   * rw is allowed outright when no collection access check is set, and otherwise needs both
   * okToRead and okToModify. r needs okToRead, or no check. Any other mode throws
   * UndefinedModeException.
   */
  void checkForCollectionAccessPermission(Object adminAccessor, String mode) {
    // throws an AccessDeniedException if the accessor may not open the
    // collection in the given mode; without a collection access check,
    // access is allowed
    if((securitySpec == null || securitySpec.collectionAccess == null)
        && "rw".equals(mode)) {
      okToWrite = true;
    } else if("rw".equals(mode)) {
      if(securitySpec.collectionAccess.okToRead(adminAccessor)
          && securitySpec.collectionAccess.okToModify(adminAccessor)) {
        okToWrite = true;
      } else {
        throw new AccessDeniedException("Read/write access denied to "
            + poName + " in " + pathname);
      }
    } else if("r".equals(mode)){
      if(securitySpec == null || securitySpec.collectionAccess == null
          || securitySpec.collectionAccess.okToRead(adminAccessor)) {
        return;
      } else {
        throw new AccessDeniedException("Read access denied to "
            + poName + " in " + pathname);
      }
    } else {
      throw new UndefinedModeException("Mode " + mode + " is NOT defined.");
    }
  }

  void okToModify() {
    if(okToWrite) {
      return;
    } else {
      throw new AccessDeniedException("Write access denied to "
          + poName + " in " + pathname);
    }
  }

  void checkForAdminstrativeAccessPermission
      (Object securityImplementor) {
    // Without an administrative access check, every caller is allowed.
    if(securitySpec == null || securitySpec.administrativeAccess == null) {
      // no administrative access check defined, allow access
      return;
    }
    if( securitySpec.administrativeAccess.okToModify(securityImplementor)) {
      return;
    } else {
      throw new AccessDeniedException("Administrative access denied to"
          + " an element in " + poName + " in " + pathname);
    }
  }

  void deleteAbstractPoCollection() {
    File podFile = util.openPoFile(pathname, poName, POD_FILE_SUFFIX);
    podFile.delete();
  }

  /**
   * Sets only the persistent security state and a fresh SuffixGenerator. The file and mode state
   * is set later by initialize.
   */
  AbstractPoCollection
      (Class poCollectionClass, SecuritySpecification securitySpec) {
    this.poCollectionClass = poCollectionClass;
    this.securitySpec = securitySpec;
    suffixGenerator = new SuffixGenerator();
    collectionDeleted = false;
  }
}
