/*
 * Each component class put in the table by the constructor has its own counter, so suffixes run
 * gl0, gl1 and lo0, lo1 separately. A shared running count numbers every suffix in the order it
 * was issued. The tables and that count are static, so every instance shares them, and each new
 * SuffixGenerator clears them.
 */
package mivolia.poboy;

import java.util.Enumeration;
import java.util.Hashtable;

// Hands out numbered file suffixes for each component class ("gl" for GlomComponent,
// "lo" for LocationVectorComponent) and remembers which class each suffix belongs to.
class SuffixGenerator {

  static final long serialVersionUID = 100L;
  private static int nSuffixes;
  private static Hashtable classSetHT;
  private static Hashtable suffixHT;

  class ClassSet {
    Class theClass;
    String suffixBase;
    int n;

    /**
     * Joins the base with the current count and then bumps it: base gl with n at 2 gives gl2.
     */
    String newSuffix() {
      String newSuffix = suffixBase + (new Integer(n)).toString();
      n++;
      return newSuffix;
    }

    ClassSet(Class theClass, String suffixBase) {
      this.theClass = theClass;
      this.suffixBase = suffixBase;
      this.n = 0;
    }
  }

  class SuffixDescription {
    String suffix;
    Class theClass;
    int number;

    @Override
    public String toString() {
      return number + "\t" + suffix + "\t" + theClass.getName();
    }

    SuffixDescription(String suffix, Class theClass, int n) {
      this.suffix = suffix;
      this.theClass = theClass;
      this.number = n;
    }
  }

  /**
   * Only classes registered by the constructor work. For any other class the lookup is null, and
   * the resulting NullPointerException becomes PoBoyInternalErrorException. For example, gl0 gets
   * number 0, then lo0 gets 1, then gl1 gets 2.
   */
  String newSuffix(Class theClass) {
    String newSuffix = "";
    try {
      ClassSet classSet = (ClassSet) classSetHT.get(theClass);

      newSuffix = classSet.newSuffix();
      suffixHT.put(newSuffix, new SuffixDescription(newSuffix, theClass, nSuffixes));
      nSuffixes++;
    }
    catch (java.lang.NullPointerException e) {
      throw new PoBoyInternalErrorException("SuffixGenerator.newSuffix(" + theClass.getName() + ") is null");
    }

    return newSuffix;
  }

  int number(String suffix) {
    return ((SuffixDescription) suffixHT.get(suffix)).number;
  }

  byte fileNumber(String suffix) {
    // Numbers start at 0 but file slots start at 1, so lo0 with number 1 maps to file 2. The byte
    // cast keeps only the low eight bits, so number 127 gives -128.
    return (byte) (number(suffix) + 1);
  }

  String[] array() {
    // Each suffix sits at its number, so the file at fileNumber(suffix) in a PoFile array, which
    // skips slot 0, is the one with that suffix.
    String[] suffixArray = new String[suffixHT.size()];
    Enumeration en = suffixHT.elements();

    for (int i = 0; i < suffixHT.size(); i++) {
      SuffixDescription description = (SuffixDescription) en.nextElement();
      suffixArray[description.number] = description.suffix;
    }
    return suffixArray;
  }

  String list() {
    String list = "";
    Enumeration en = suffixHT.elements();
    while (en.hasMoreElements()) {
      list += ((SuffixDescription) en.nextElement()).toString() + "\n";

    }
    return list;
  }

  SuffixGenerator() {
    nSuffixes = 0;
    suffixHT = new Hashtable();
    classSetHT = new Hashtable();
    classSetHT.put(GlomComponent.class,
      new ClassSet(GlomComponent.class, "gl"));
    classSetHT.put(LocationVectorComponent.class,
      new ClassSet(LocationVectorComponent.class, "lo"));
  }
}
