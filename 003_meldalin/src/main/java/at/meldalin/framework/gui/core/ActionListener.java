package at.meldalin.framework.gui.core;

/**
 * Receives keys an element did not use and events such as 1000 (focus changed).
 */
public interface ActionListener {

    void sendEvent(int event);
}
