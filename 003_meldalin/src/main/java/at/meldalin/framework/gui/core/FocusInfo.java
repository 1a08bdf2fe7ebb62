package at.meldalin.framework.gui.core;

/**
 * Carried through a focus search: set once the current focus element has been passed.
 */
public class FocusInfo {

    private boolean focusPassed;

    public void setFocusPassed() {
        focusPassed = true;
    }

    public boolean isFocusPassed() {
        return focusPassed;
    }
}
