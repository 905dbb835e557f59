/*
 * Enumerates a PoList by position, counting elements already returned and reading each with the
 * stored cArgs.
 */
package mivolia.poboy;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/*
 Class purpose:
   Utility class for implementing PoVector.elements()

*/

class PoVectorEnumeration implements Enumeration {

  PoList vc;
  int nElementsReturned;
  Object cArgs;

  public boolean hasMoreElements() {
    return (vc.size() > nElementsReturned);
  }

  public Object nextElement() {
    // size() is checked again on every call, so elements added or removed while enumerating move
    // the end point.
    if (nElementsReturned == vc.size())
      throw new NoSuchElementException();
    Object result = vc.get(nElementsReturned, cArgs);
    ++nElementsReturned;
    return result;
  }

  PoVectorEnumeration(PoList vc, Object cArgs) {
    this.vc = vc;
    nElementsReturned = 0;
    this.cArgs = cArgs;
  }

} // end of class PoVectorEnumeration
