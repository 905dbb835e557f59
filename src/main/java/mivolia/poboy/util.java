/*
 * Static helpers used by the PoBoy collection code. They find and replace component files named
 * poFileName.extension under a directory, and they Java-serialize objects to files or byte arrays,
 * optionally through the SecuritySpecification's encryption. They also run reflective equality and
 * interface checks and pack primitives into byte arrays in a fixed little-endian order. The class
 * holds no fields, so each method works only on its arguments. objectToByteArray encrypts after
 * serializing and byteArrayToObject decrypts before deserializing, so both must be given the same
 * SecuritySpecification and infrastructure.
 */
package mivolia.poboy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;

/**
 * utility class consisting of entirely static methods
 */
class util
{
  /**
   returns true if the arguments are either both null or equal using the Object's implementation of equals().
   */
  static boolean valueEquals(Object a, Object b)
  {
    boolean result = false;  
    
    if (a == null && b == null)
      result = true;
    else if (a == null || b == null)
      result = false;
    else
    { 
      // Prefers an equals overload declared on a's own class that takes that class as its
      // parameter, e.g. a class declaring equals(Point), over equals(Object); getDeclaredMethod
      // searches only c itself, not its superclasses.
      Class c = a.getClass();
      Method typeSafeEquals = null;
      Object[] args = null;
      
      try
      {
        typeSafeEquals = c.getDeclaredMethod("equals", new Class[] {c});
        // The argument array must be a c[] so Array.set type-checks b against c; it is then passed
        // as the whole argument list to invoke.
        args = (Object[]) Array.newInstance(c,1);
        Array.set(args,0,b);
      }
      catch (NoSuchMethodException nsme) { return a.equals(b); }
      
      try
      {
        result = ((Boolean)typeSafeEquals.invoke(a,args)).booleanValue();
      }
      catch (IllegalAccessException iae)
      {
        throw new PoBoyException("PoBoy.util.valueEquals(): " + iae.toString());
      }
      catch (InvocationTargetException ite)
      {
        throw new PoBoyException("PoBoy.util.valueEquals(): " + ite.toString() + "\non objects of classes " + c.getName());
      }
    }
    
    return result;
  }  
  
  static void serialize(File f, Object o)
  {
    // Only the file stream is in try-with-resources; closing it ends the file after the flushed
    // object stream has written everything.
    try (FileOutputStream fos = new FileOutputStream(f))
    {
      ObjectOutputStream oos = new ObjectOutputStream(fos);
      oos.writeObject(o);
      oos.flush();
    }
    catch (IOException ioe) { throw new SerializationException(
        "An attempt to serialize an object threw an IOException:\n" + ioe.toString()); }
  }
  
  static Object deserialize(File f)
  {
     // The FileNotFoundException catch must precede the IOException catch because it is a
     // subclass; the reverse order would not compile.
     try (FileInputStream fis = new FileInputStream(f))
     {
       ObjectInputStream ois = new ObjectInputStream(fis);
       return ois.readObject();
     }
     catch (FileNotFoundException fnf) { throw new DeserializationException(
       "An attempt to deserialize an object from " + f.getAbsolutePath() +
       " threw a FileNotFoundException:\n" + fnf.toString()); }
     catch (IOException ioe) { throw new DeserializationException(
       "An attempt to deserialize an object from " + f.getAbsolutePath() +
       " threw an IOException:\n" + ioe.toString()); }
     catch (ClassNotFoundException cnfe) { throw new DeserializationException(
       "An attempt to deserialize an object from " + f.getAbsolutePath() +
       " threw an ClassNotFoundException:\n" + cnfe.toString()); }     
  }
  
  static Object deserialize(File f, int tries, int sleep)
  {
     DeserializationException deserEx = null;
     
     // Each failed attempt is followed by a sleep of the given milliseconds, including the last
     // one. For example, tries 3 and sleep 100 means up to three reads and about 300 ms of waiting
     // if all fail.
     for (int countdown = 0; countdown < tries; countdown++)
     {
       try
       {
         return deserialize(f);
       }
       catch (DeserializationException de)
       {
         deserEx = de;
         
         try
         {
           Thread.sleep(sleep);
         }
         catch (InterruptedException ie)
         {
         }
       }
     }
     
     // Only the message of the last failure is kept, wrapped in a new DeserializationException.
     throw new DeserializationException(deserEx.toString());
  }
   
  /**
     attempt to deserialize a File containing a po file;
     a missing or unreadable file yields null instead of a DeserializationException
  */
  static Object deserialize(File f, boolean null_)
  {
     try (FileInputStream fis = new FileInputStream(f))
     {
       ObjectInputStream ois = new ObjectInputStream(fis);
       return ois.readObject();
     }
     catch (FileNotFoundException fnf) { return null; }
     catch (IOException ioe) { return null; }
     catch (ClassNotFoundException cnfe) { throw new DeserializationException(
       "An attempt to deserialize an object from " + f.getAbsolutePath() +
       " threw an ClassNotFoundException:\n" + cnfe.toString()); }     
  }  
  
  static File openNewPoFile(String path, String poFileName, String extension)
  {
    // The file name is poFileName, a dot and the extension, resolved against path; nothing is
    // created on disk.
    File file = new File(path,poFileName + "." + extension);
    
    // Refuses to reuse a name so an existing collection component is not overwritten by the
    // caller.
    if (file.exists())
      throw new PoCollectionAlreadyExistsException(
          "The '." + extension + "' component of a " +
          " PoBoy collection named " + poFileName + " already exists in "
          + path);
            
    return file;  
  }  
  
  static File openPoFile(String path, String poFileName, String extension)
  {
    File file = new File(path,poFileName + "." + extension);
    
    if (!file.exists())
      throw new NoSuchPoCollectionException(
          "The '." + extension + "' component of " +
          poFileName + " in " + path + " does not exist.");
    
    return file;
  }  
  
  /**
   * Same lookup as openPoFile, but a missing file yields null instead of a
   * NoSuchPoCollectionException.
   */
  static File openPoFile(String path, String poFileName, String extension, boolean emptyOk)
  {
    File file = new File(path,poFileName + "." + extension);
    if (!file.exists())
      return null;
    else
      return file;
  }  
  
  static void replacePoFile(String existingFile, String newFile, String path, String extension)
  {
    // Both files must already exist, otherwise openPoFile throws before anything is deleted.
    File file1 = openPoFile(path, existingFile, extension);
    File file2 = openPoFile(path, newFile, extension);   
    // Because || short-circuits, the rename is tried only after the delete succeeds. Either step
    // returning false raises PoBoyIOException.
    if (!file1.delete() || !file2.renameTo(file1))
      throw new PoBoyIOException("util.replacePoFile(): " + file2 + " could not replace " + file1);
  }
  
  /**
   * Returns normally only when path/poFileName.pod exists, otherwise NoSuchPoCollectionException
   * propagates.
   */
  static void podExistence(String path, String poFileName)
  {
    openPoFile(path,poFileName,"pod");
  }  
  
  /**
    returns true if a class or any of its implemented interfaces equals the given interface, and false otherwise
  */
  static boolean implementsInterface(Class c, Class interface_)
  {
    // getInterfaces gives only the interfaces c declares directly; recursion then walks their
    // superinterfaces depth-first.
    Class[] interfaces = c.getInterfaces();
    
    for (int i = 0; i < interfaces.length; i++)
    {
      if (interfaces[i].equals(interface_)) return true;
      if (implementsInterface(interfaces[i], interface_)) return true;
    }  
    return false;
  }  
    
  static byte[] objectToByteArray(Object o, SecuritySpecification s, Object infrastructure)
  {
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(baos);
      oos.writeObject(o);
      oos.flush();
      baos.close();      
      // The serialized bytes are encrypted only when s carries an encryption, otherwise returned
      // as they are.
      return encrypt(baos.toByteArray(), s, infrastructure);      
    }
    catch (IOException ioe)
    {
      throw new PoBoyIOException(
          "util.objectToByteArray(): " +
          "error occurred converting object to byte[]\n" + ioe.toString());    
    }
  }   
  
    
  static byte[] objectToByteArray(Object o)
  {
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(baos);
      oos.writeObject(o);
      oos.flush();
      baos.close();      
      return baos.toByteArray();      
    }
    catch (IOException ioe)
    {
      throw new PoBoyIOException(
          "util.objectToByteArray(): " +
          "error occurred converting object to byte[]\n" + ioe.toString());    
    }
  }   
  
  static Object byteArrayToObject(byte[] b, SecuritySpecification s, Object infrastructure)
  {
    
    // Decryption must happen first, since the ciphertext is not a valid object stream.
    b = decrypt(b,s,infrastructure);  
    
    try
    {
      ByteArrayInputStream bais = new ByteArrayInputStream(b,0,b.length);
      ObjectInputStream ois = new ObjectInputStream(bais);
      Object o = ois.readObject();
      ois.close();
      return o;
    }
    catch (IOException ioe)
    {
      throw new PoBoyIOException(
          "util.byteArrayToObject(): " +
          " error occured converting byte[" + b.length + "] to object\n" + ioe.toString());
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new PoBoyIOException(
          "util.byteArrayToObject(): " +
          " error occured converting byte[] to object\n" + cnfe.toString());
    }     
  }   
  
  static Object byteArrayToObject(byte[] b)
  {
    
    try
    {
      ByteArrayInputStream bais = new ByteArrayInputStream(b,0,b.length);
      ObjectInputStream ois = new ObjectInputStream(bais);
      Object o = ois.readObject();
      ois.close();
      return o;
    }
    catch (IOException ioe)
    {
      throw new PoBoyIOException(
          "util.byteArrayToObject(): " +
          " error occured converting byte[" + b.length + "] to object\n" + ioe.toString());
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new PoBoyIOException(
          "util.byteArrayToObject(): " +
          " error occured converting byte[] to object\n" + cnfe.toString());
    }     
  }   
  
  static int sizeOfUnisizedInstance(Class componentType)
  {
    try
    {
      // getMethod finds only a public instanceSize, possibly inherited. It is invoked with a null
      // receiver, so it must be static, take no arguments and return an Integer.
      return ((Integer) componentType.getMethod("instanceSize", (Class[]) null).invoke(null,(Object[]) null)).intValue();
    }
    catch (InvocationTargetException ite) { throw new PoBoyInternalErrorException(
        "HomogenousPoVector(): error invoking instanceSize()\n" +
        ite.toString()); }
    catch (IllegalAccessException iae) { throw new PoBoyInternalErrorException(
        "HomogenousPoVector(): error invoking instanceSize()\n" +
        iae.toString()); }
    catch (NoSuchMethodException nsme) { throw new PoBoyInternalErrorException(
        "HomogenousPoVector(): error invoking instanceSize()\n" +
        nsme.toString()); }
  }  
  
  static Object createEmptyInstance(Class class_)
  {
    try
    {
      // Needs a no-argument constructor accessible from here. Instantiation and access failures
      // become PoBoyException.
      return class_.newInstance();
    }
    catch (InstantiationException ie) { throw new PoBoyException("util.CreateEmptyInstance(): " + ie.toString()); }
    catch (IllegalAccessException iae) { throw new PoBoyException("util.CreateEmptyInstance(): " + iae.toString()); }
  }
  
  static byte[] encrypt(byte[] unencrypted, SecuritySpecification s, Object infrastructure)
  {
    // A null specification or one without encryption makes this a pass-through, returning the same
    // array.
    if (s == null || s.encryption == null) return unencrypted;
    return s.encryption.encrypt(unencrypted, infrastructure);
  }  
  
  static byte[] decrypt(byte[] encrypted, SecuritySpecification s, Object infrastructure)
  {
    if (s == null || s.encryption == null) return encrypted;
    return s.encryption.decrypt(encrypted, infrastructure);
  }
  
  static boolean collectionContainsValue(Collection c, Object o)
  {
    Iterator iterator = c.iterator();
    while (iterator.hasNext())
    {
      // o goes first, so o's class picks the equals overload; a null o matches only a null
      // element. The search is linear and stops at the first match.
      if (valueEquals(o, iterator.next())) return true;
    }
    return false;
  }

  static byte fromBoolean(boolean b)
  {
    if (b)
      return 1;
    else return 0;
  }

  static void fromBoolean(boolean b, byte[] bytes, int offset)
  {
    if (b)
      bytes[offset] = 1;
    else bytes[offset] = 0;    
  }

  /**
   * Only the byte 1 reads as true; every other value, not just 0, reads as false.
   */
  static boolean toBoolean(byte b)
  {
    if (b == 1)
      return true;
    else return false;
  }
  static boolean toBoolean(byte[] bytes, int offset)
  {
    if (bytes[offset] == 1)
      return true;
    else return false;
  }

  /**
   * Little-endian: for 0x1234 this gives {0x34, 0x12}, low byte first.
   */
  static byte[] fromShort (short s)
  {
    byte[] barray = new byte[2];

    barray[0] = (byte)(0x000000ff & s);
    barray[1] = (byte)((0x0000ff00 & s) >>> 8);
    
    return barray;
  }
  
  static void fromShort (short s, byte[] bytes, int offset)
  {
    bytes[offset] = (byte)(0x000000ff & s);
    bytes[offset+1] = (byte)((0x0000ff00 & s) >>> 8);
  }

  static short toShort (byte[] b)
  {
    // Masking with 0xff stops sign extension. Byte 0x80 widens to 0xFFFFFF80, and the mask keeps
    // 0x80 before it is shifted into place.
    return (short) ((b[0] & 0x000000ff) | (((b[1] & 0x000000ff)) << 8));
  } 

  static short toShort (byte[] b, int offset)
  {
    return (short) ((b[offset] & 0x000000ff) | (((b[offset+1] & 0x000000ff)) << 8));
  } 

  /**
   * Little-endian: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}. The >>> shift and the byte cast
   * keep just the eight masked bits.
   */
  static byte[] fromInt (int i)
  {
    byte[] barray = new byte[4];
    barray[0] = (byte)(0x000000ff & i);
    barray[1] = (byte)((0x0000ff00 & i) >>> 8);
    barray[2] = (byte)((0x00ff0000 & i) >>> 16);
    barray[3] = (byte)((0xff000000 & i) >>> 24); 
     
    return barray;
  }   
   
  static void fromInt (int i, byte[] bytes, int offset)
  {
    bytes[offset] = (byte)(0x000000ff & i);
    bytes[offset+1] = (byte)((0x0000ff00 & i) >>> 8);
    bytes[offset+2] = (byte)((0x00ff0000 & i) >>> 16);
    bytes[offset+3] = (byte)((0xff000000 & i) >>> 24); 
  }  
  
  static int toInt (byte[] b)
  {
    // Each byte is masked before shifting, so the sign of b[3] lands only in bit 31 of the result.
    return (b[0] & 0x000000ff) | (((b[1] & 0x000000ff)) << 8) |
      (((b[2] & 0x000000ff)) << 16) | (((b[3] & 0x000000ff)) << 24);
  } 

  static int toInt (byte[] b, int offset)
  {
    return (b[offset] & 0x000000ff) | (((b[offset+1] & 0x000000ff)) << 8) |
      (((b[offset+2] & 0x000000ff)) << 16) | (((b[offset+3] & 0x000000ff)) << 24);
  }   
  
  
  static byte[] fromChar (char c)
  {
    // The cast to short keeps all 16 bits, so char 0xFFFF is written as short -1 and toChar
    // restores 0xFFFF.
    return fromShort ((short) c);
  }   
  
  static void fromChar (char c, byte[] bytes, int offset)
  {
    fromShort ((short) c, bytes, offset);
  } 
  
  static char toChar (byte[] b)
  {
    return (char) toShort(b);
  } 
  
  static char toChar (byte[] b, int offset)
  {
    return (char) toShort(b, offset);
  }
  
  static byte[] fromLong (long l)
  {
    byte[] barray = new byte[8];
    // The first four masks are int literals and widen with sign extension. The byte cast still
    // keeps only bits 8k to 8k+7, so each byte is correct.
    barray[0] = (byte)(0x00000000000000ff & l);
    barray[1] = (byte)((0x000000000000ff00 & l) >>> 8);
    barray[2] = (byte)((0x0000000000ff0000 & l) >>> 16);
    barray[3] = (byte)((0x00000000ff000000 & l) >>> 24);
      
    barray[4] = (byte)((0x000000ff00000000L & l) >>> 32);
    barray[5] = (byte)((0x0000ff0000000000L & l) >>> 40);
    barray[6] = (byte)((0x00ff000000000000L & l) >>> 48);
    barray[7] = (byte)((0xff00000000000000L & l) >>> 56); 

    return barray;
  }  
   
  static void fromLong (long l, byte[] bytes, int offset)
  {
    bytes[offset] = (byte)(0xff & l);
    bytes[offset+1] = (byte)((0xff00 & l) >>> 8);
    bytes[offset+2] = (byte)((0xff0000 & l) >>> 16);
    bytes[offset+3] = (byte)((0xff000000 & l) >>> 24);
    bytes[offset+4] = (byte)((0xff00000000L & l) >>> 32);
    bytes[offset+5] = (byte)((0xff0000000000L & l) >>> 40);
    bytes[offset+6] = (byte)((0xff000000000000L & l) >>> 48);
    bytes[offset+7] = (byte)((0xff00000000000000L & l) >>> 56); 
  }  
  
  static long toLong (byte[] b)
  {
    // The masks are long literals, so bytes shifted by 32 and more are not lost to int overflow.
    return (b[0] & 0x00000000000000ffL) | (((b[1] & 0x00000000000000ffL)) << 8) |
    (((b[2] & 0x00000000000000ffL)) << 16) | (((b[3] & 0x00000000000000ffL)) << 24)|
    (((b[4] & 0x00000000000000ffL)) << 32) | (((b[5] & 0x00000000000000ffL)) << 40) |
    (((b[6] & 0x00000000000000ffL)) << 48) | (((b[7] & 0x00000000000000ffL)) << 56);
  } 

  static long toLong (byte[] b, int offset)
  {
    return (b[offset] & 0x00000000000000ffL) | (((b[offset+1] & 0x00000000000000ffL)) << 8) |
    (((b[offset+2] & 0x00000000000000ffL)) << 16) | (((b[offset+3] & 0x00000000000000ffL)) << 24)|
    (((b[offset+4] & 0x00000000000000ffL)) << 32) | (((b[offset+5] & 0x00000000000000ffL)) << 40) |
    (((b[offset+6] & 0x00000000000000ffL)) << 48) | (((b[offset+7] & 0x00000000000000ffL)) << 56);
  } 
  
  static byte[] fromFloat (float f)
  {
    // Stores the raw IEEE 754 bits, so NaN and negative zero survive the round trip with toFloat.
    return fromInt(Float.floatToIntBits(f));
  } 

  static void fromFloat (float f, byte[] b, int offset)
  {
    fromInt(Float.floatToIntBits(f), b, offset);
  } 
  
  static float toFloat (byte[] b)
  {
    return Float.intBitsToFloat(toInt(b));
  }
  
  static float toFloat (byte[] b, int offset)
  {
    return Float.intBitsToFloat(toInt(b, offset));
  }
  
  static byte[] fromDouble(double d)
  {
    // Stores the 64 raw IEEE 754 bits in the same little-endian order as fromLong.
    return fromLong(Double.doubleToLongBits(d));
  }   
  
  
  static void fromDouble(double d, byte[] b, int position)
  {
    fromLong(Double.doubleToLongBits(d), b, position);
  }  
 
  
  static double toDouble(byte[] b)
  {
    return Double.longBitsToDouble(toLong(b));
  } 
  
  static double toDouble(byte[] b, int offset)
  {
    return Double.longBitsToDouble(toLong(b, offset));
  } 
  
  static byte[] subarray(byte[] src, int position, int length)
  {
    byte[] subarray = new byte[length];
    // System.arraycopy throws IndexOutOfBoundsException when position plus length runs past the
    // end of src.
    System.arraycopy(src,position,subarray,0,length);
    return subarray;
  }  
}
