/*
 * Stores a vector of fixed-size elements in one data file, chosen by fileNumber. Element i sits at
 * byte offset i*elementSize, so the element count is the file's referenced length divided by
 * elementSize. Every read, write, append and truncate goes through pocoFactory. Overloads that
 * take a security specification encrypt bytes before writing and decrypt them after reading, using
 * the util helpers. removei shifts later elements down one slot and then truncates, while inserti
 * grows the file by one copied element and shifts elements upward to open a gap.
 */
package mivolia.poboy;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

class VectorOfUnisizedComponent extends BaseComponent implements Serializable{

/**
 * A fixed serialVersionUID keeps serialized forms compatible across builds.
 */
static final long serialVersionUID = 100L;
/**
 * Supplies the factory that every file operation goes through.
 */
void initialize(PoCommandFactory pocoFactory){
    super.pocoFactory=pocoFactory;
}
Class elementClass;
/**
 * Bytes per slot, taken from instanceSize; all offsets and the element count depend on it, and a
 * zero value makes size() throw ArithmeticException.
 */
int elementSize;

void gc(){
    pocoFactory.removeUnreferenced(fileNumber);
}

void createShadow(){
    pocoFactory.createShadow(this.fileNumber);
}

int size(){
    PocoReferencedLength pord=(PocoReferencedLength)pocoFactory.referencedLength(fileNumber);
    // Integer division drops a partial trailing slot: 100 bytes with an elementSize of 8 gives 12.
    return (int)(pord.referencedLength/elementSize);
};



boolean append(Unisized obj){
    // The bytes are written as they are, so they must already be elementSize long or every later
    // offset will shift.
    byte [] byteArray=((ByteArrayRepresentable)obj).toByteArray();
    pocoFactory.append(byteArray,fileNumber);
    return true;
};


boolean append(Unisized obj,SecuritySpecification secSpec, Object key){
    byte [] byteArray=((ByteArrayRepresentable)obj).toByteArray();
    byteArray=util.encrypt(byteArray,secSpec,key);
    pocoFactory.append(byteArray,fileNumber);
    return true;
};


/**
 * Reads the old element first so it can be returned, then overwrites its slot in place; the size
 * does not change.
 */
Object seti(int index,Unisized obj){

    if(indexOutOfBounds(index)) throwOutOfBounds("set",index);
    Object replacedObj=geti(index);
    byte [] byteArray=((ByteArrayRepresentable)obj).toByteArray();
    pocoFactory.write(getOffset(index),byteArray,fileNumber);
    return replacedObj;
}



Object seti(int index,Unisized obj,SecuritySpecification secSpec, Object key){
    if(indexOutOfBounds(index)) throwOutOfBounds("set",index);
    Object replacedObj=geti(index);
    byte [] byteArray=((ByteArrayRepresentable)obj).toByteArray();
    byteArray=util.encrypt(byteArray,secSpec,key);
    pocoFactory.write(getOffset(index),byteArray,fileNumber);
    return replacedObj;
}


Object geti(int index){
    if(indexOutOfBounds(index)) throwOutOfBounds("get",index);
    // An empty instance of elementClass is filled from exactly elementSize bytes read at the
    // slot's offset.
    Object obj=util.createEmptyInstance(elementClass);
    PocoRead por=(PocoRead)pocoFactory.read(getOffset(index),elementSize,fileNumber);
    ((ByteArrayRepresentable)obj).fromByteArray(por.B);
    return obj;
}

Object geti(int index,SecuritySpecification secSpec, Object key){
    if(indexOutOfBounds(index)) throwOutOfBounds("get",index);
    Object obj=util.createEmptyInstance(elementClass);
    PocoRead por=(PocoRead)pocoFactory.read(getOffset(index),elementSize,fileNumber);
    // Decryption happens before fromByteArray, so the element decodes from plain bytes.
    byte [] byteArray=util.decrypt(por.B,secSpec,key);
    ((ByteArrayRepresentable)obj).fromByteArray(byteArray);
    return obj;
}


/**
 * With size 4 and index 1, elements 2 and 3 move to slots 1 and 2, and then the file is cut to
 * 3*elementSize bytes.
 */
Object removei(int index){
    if(indexOutOfBounds(index)) throwOutOfBounds("set",index);
    Object removedObj=geti(index);
    int thisSize=size();
    for(int i=index+1;i<thisSize;i++) seti(i-1,(Unisized)geti(i));
    // The long multiplication avoids int overflow for large files.
    pocoFactory.truncate((long)(thisSize-1)*(long)elementSize,this.fileNumber);
    return removedObj;
}


void removeAllElements(){
    pocoFactory.truncate(0L,this.fileNumber);
}


/**
 * With size 3 and index 1, a copy of element 2 is appended, element 1 is copied into slot 2, and
 * then obj is written to slot 1. The loop runs downward so that each element is copied before it
 * is overwritten. Because of the bounds check, index must be below size, so an empty vector always
 * throws.
 */
void inserti(int index,Unisized   obj, SecuritySpecification secSpec, Object key){
    if(this.indexOutOfBounds(index)) this.throwOutOfBounds("set", index);
    int thisSize= this.size();
    // Appending a copy of the last element is how the file grows by one slot before the shift.
    this.append((Unisized)this.geti(thisSize-1,secSpec,key),secSpec,key);
    for(int i=thisSize-1-1;i>=index;i--)
    this.seti(i+1, (Unisized)this.geti(i,secSpec,key),secSpec,key);
    this.seti(index, obj, secSpec, key);
}


void inserti(int index, Unisized obj){
    if(this.indexOutOfBounds(index)) this.throwOutOfBounds("set", index);
    int thisSize= this.size();
    this.append((Unisized)this.geti(thisSize-1));

    for(int i=thisSize-1-1;i>=index;i--)
        this.seti(i+1, (Unisized)this.geti(i));
    this.seti(index, obj);
}




void replaceFileWith(String pathname, String poName){
    this.pocoFactory.replaceFileWith(pathname,poName,this.fileNumber);
}



/**
 * An elementSize of 16 and an index of 3 give offset 48; the long math avoids overflow.
 */
long getOffset(int index){
    return (long)elementSize*(long)index;
}

/**
 * Valid indexes run from 0 to size()-1, and size is read again from the file on every check.
 */
private boolean indexOutOfBounds(int n){
    return n>=size() || n<0;
}

private void throwOutOfBounds(String method,int index){
    throw new IndexOutOfBoundsException("VectorOfUnisizedComponent."+method+"(): index="+index+" but size="+ size());
}


    /**
     * The data file suffix comes from sufGen for paramClass, and the file number is derived from
     * that suffix.
     */
    VectorOfUnisizedComponent(String path,String categoryName,SuffixGenerator sufGen,Class instanceClass,Class paramClass){
              dataFileSuffix=sufGen.newSuffix(paramClass);
              fileNumber=sufGen.fileNumber(dataFileSuffix);
              if(!util.implementsInterface(instanceClass,Unisized.class)) throw new NotUnisizedException(instanceClass.getName()+" does not implement the Unisized interface.");
              this.elementClass=instanceClass;
              try{
                  // instanceSize is called reflectively on a new instance, so the element class
                  // needs an accessible no-argument constructor; every reflective failure is
                  // wrapped in PoBoyInternalErrorException.
                  this.elementSize=((Integer)elementClass.getMethod("instanceSize").invoke(elementClass.newInstance())).intValue();
              }
              catch(InvocationTargetException ite){
                  throw new PoBoyInternalErrorException("VectorOfUnisizedComponent(): error invoking "+elementClass.getName()+".instanceSize()\n"+ite.toString());
              }catch(IllegalAccessException iae){
                  throw new PoBoyInternalErrorException("VectorOfUnisizedComponent(): error invoking "+elementClass.getName()+".instanceSize()\n"+iae.toString());
              }catch(java.lang.NoSuchMethodException nsme){
                  throw new PoBoyInternalErrorException("VectorOfUnisizedComponent: error invoking instanceSize()\n"+nsme.toString());
              } catch (java.lang.InstantiationException ie){
                  throw new PoBoyInternalErrorException("VectorOfUnisizedComponent: error invoking instanceSize()\n"+ie.toString());
              }
              if(!util.implementsInterface(instanceClass,ByteArrayRepresentable.class))    throw new NotByteArrayRepresentableException("VectorOfUnisized(): "+instanceClass.getName()+" does not implement ByteArrayRepresentable.");
              // The file is created only after every check has passed, so a rejected element class
              // leaves no file from this constructor.
              PoFile.createNewPoFile(path,categoryName,dataFileSuffix);
       }




}
