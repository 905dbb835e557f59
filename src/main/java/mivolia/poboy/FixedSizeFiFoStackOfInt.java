/*
 * Fixed-capacity first-in first-out queue of ints. add writes at nextAdd and, at the array end,
 * moves the live values back to index 0. pop returns the oldest value, and the capacity never
 * grows.
 */
package mivolia.poboy;

class FixedSizeFiFoStackOfInt {
    static final long serialVersionUID = 100L;

    private int elements[];
    private int nInStack;
    private int nextAdd;
    String stackName;
    int runningCount = 0;

    int size() {
        return nInStack;
    }

    void add(int i) {
        // Callers must keep at most elements.length values queued. A full queue gains no slot from
        // shift.
        if (nextAdd == elements.length)
            shift();
        elements[nextAdd] = i;
        nextAdd++;
        nInStack++;
    }

    int pop() {
        if (nInStack < 1)
            return Integer.MIN_VALUE;
        int i = nextAdd - nInStack;
        nInStack--;
        return (elements[i]);
    }

    void shift() {
        if (nInStack > 0)
            System.arraycopy(elements, nextAdd - nInStack, elements, 0, nInStack);
        nextAdd = nInStack;
    }

    public String toString() {
        return new StringBuffer().append("n=").append(nInStack).append(", nextAdd=").append(nextAdd)
                .append(", A.length=").append(elements.length).toString();
    }

    FixedSizeFiFoStackOfInt(int size, String name) {
        stackName = name;
        elements = new int[size];
        nInStack = 0;
        nextAdd = 0;
    }
}
// eof
