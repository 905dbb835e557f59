import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeMap;

import mivolia.poboy.PoHashMap;
import mivolia.poboy.PoTreeMap;
import mivolia.poboy.PoVector;

/**
 * Creates (first run) or opens (later runs) a PoVector, a PoHashMap and a PoTreeMap in the
 * directory given, adds an entry to each, prints what each holds and closes them.
 */
public class PoBoyExample {
  @SuppressWarnings("unchecked")
  public static void main(String[] args) {
    String dir = args[0];
    new File(dir).mkdirs();
    boolean firstRun = !new File(dir, "vector.pod").exists();

    PoVector vector = firstRun ? new PoVector(dir, "vector") : PoVector.open(dir, "vector", "rw");
    PoHashMap map = firstRun ? new PoHashMap(dir, "map") : PoHashMap.open(dir, "map");
    PoTreeMap tree = firstRun ? new PoTreeMap(dir, "tree") : PoTreeMap.open(dir, "tree");

    int run = vector.size() + 1;
    vector.add("entry of run " + run);
    map.put("run " + run, "value " + run);
    tree.put(Integer.valueOf(run), "run " + run);

    System.out.println("vector: " + Arrays.toString(vector.toArray()));
    System.out.println("map:    " + new HashMap(map));
    System.out.println("tree:   " + new TreeMap(tree));

    vector.close();
    map.close();
    tree.close();
  }
}
