/*
 * A Vector used as a stack whose last element is the top and whose index 0 is the oldest entry.
 */
package at.meldalin.framework.gui.core;

import java.util.Vector;

/**
 * A bounded stack of views. push drops the bottom entry at capacity and then returns true.
 */
public class BackStack extends Vector {

    private int max;

    public BackStack(int max) {
        this.max = max;
    }

    public synchronized boolean push(Object o) {
        boolean dropped = false;
        if (size() >= max) {
            // With max 3 and [a, b, c], pushing d gives [b, c, d] and returns true.
            removeElementAt(0);
            dropped = true;
        }
        addElement(o);
        return dropped;
    }

    public synchronized Object pop() {
        if (isEmpty()) {
            return null;
        }
        Object o = lastElement();
        removeElementAt(size() - 1);
        return o;
    }

    public synchronized Object last() {
        return isEmpty() ? null : lastElement();
    }

    public synchronized Object elementAt(int index) {
        // Out-of-range indexes give null instead of Vector's exception.
        return (index < 0 || index >= size()) ? null : super.elementAt(index);
    }
}
