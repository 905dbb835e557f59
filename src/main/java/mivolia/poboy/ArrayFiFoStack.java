/*
 * Array-backed first-in first-out queue. add writes at nextAdd, and pop returns the oldest
 * element, which sits at nextAdd - nInStack. When writing reaches the end of the array, the live
 * elements are moved back to index 0. The array first grows by FIFO_COMMAND_STACK_INC when that
 * move would not free more than that many slots.
 */
package mivolia.poboy;

class ArrayFiFoStack {
    static final long serialVersionUID = 100L;
    private static final int MIN_FREE = 32;

    private volatile Object elements[];
    private volatile int nInStack;
    private volatile int nextAdd;
    String stackName;

    int size() {
        return nInStack;
    }

    synchronized void add(Object o) {
        if(nextAdd == elements.length) {
            // Example with length 100 and increment 20: 70 queued elements only shift, leaving 30
            // free slots, while 85 queued grow the array to 120.
            if(nInStack < elements.length - PoBoyParameters.FIFO_COMMAND_STACK_INC)
                shift();
            else
                growAndShift();
        }

        elements[nextAdd] = o;
        nextAdd++;
        nInStack++;
    }

    synchronized Object pop() {
        if(nInStack < 1)
            return null;
        // Slots before the oldest element are dead, and the next shift reclaims them.
        int i = nextAdd - nInStack;
        nInStack--;
        return (elements[i]);
    }

    /**
     * Not synchronized itself. add calls it while holding the stack's monitor.
     */
    void shift() {
        if(nInStack > 0)
            System.arraycopy(elements, nextAdd - nInStack, elements, 0, nInStack);
        nextAdd = nInStack;
    }

    void growAndShift() {
        Object A[] = new Object[elements.length + PoBoyParameters.FIFO_COMMAND_STACK_INC];
        System.arraycopy(elements, nextAdd - nInStack, A, 0, nInStack);
        elements = A;
        nextAdd = nInStack;
    }

    public String toString() {
        return new StringBuffer().append("n=").append(nInStack).append(", nextAdd=").append(nextAdd)
                .append(", A.length=").append(elements.length).toString();
    }

    ArrayFiFoStack(String name) {
        stackName = name;
        elements = new Object[PoBoyParameters.FIFO_COMMAND_STACK_SIZE];
        nInStack = 0;
        nextAdd = 0;
    }
}

// eof
