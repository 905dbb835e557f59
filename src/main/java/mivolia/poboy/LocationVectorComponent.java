/*
 * Typed vector of PoLocations over VectorOfUnisizedComponent. Each method forwards to the untyped
 * index-based superclass operation and casts the result back to PoLocation. The constructor passes
 * PoLocation.class and this class to the superclass.
 */
package mivolia.poboy;

import java.io.Serializable;

/** Vector implementation used internally for storage of
  * <code>PoLocation</code>s, based on the structure defined by a
  * <code>VectorOfUnisizedComponent</code>.
  */


class LocationVectorComponent extends VectorOfUnisizedComponent
    implements Serializable {
  
  static final long serialVersionUID = 100L;
  
  void initialize(PoCommandFactory pocoFactory){
    super.initialize(pocoFactory);
  }
  

  /** Appends a <code>PoLocation</code> to this vector.
  */
  boolean append(PoLocation loc){
    return super.append(loc);
  }


  PoLocation set(int index, PoLocation loc){

    return (PoLocation) super.seti(index, loc);
  }


  PoLocation get(int index){
    return (PoLocation) super.geti(index);
  }


  PoLocation remove(int elTarget){
       return (PoLocation) super.removei(elTarget);
  }


  void insert(int elTarget, PoLocation elIn){
    // The two trailing arguments are passed as null.
    super.inserti(elTarget, elIn, null, null);
  }


  /**
   * Sums getSize() of every stored location in a long; an empty vector gives 0, and sizes 10 and
   * 32 give 42.
   */
  long dataSize(){ 
   
    long total = 0;

    for (int i = 0; i < size(); i++){
      total += get(i).getSize();
    } 
    return total;
  }

  LocationVectorComponent(String newPathname, String newFileName, 
        SuffixGenerator sfxGen){
          
  super(newPathname, newFileName, sfxGen, PoLocation.class, 
          LocationVectorComponent.class);

  }

  }
