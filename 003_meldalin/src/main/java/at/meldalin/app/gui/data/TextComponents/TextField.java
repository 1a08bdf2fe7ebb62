/*
 * A single-row TextInput: it passes 1 and 500 to TextInput, where TextArea passes its line count
 * and 5000.
 */
package at.meldalin.app.gui.data.TextComponents;

import at.meldalin.framework.gui.core.ActionListener;

/**
 * A one-line text input.
 */
public class TextField extends TextInput {

    public TextField(int sizetype, int size, int minSize, int unused, ActionListener listener) {
        super(sizetype, size, minSize, unused, listener, 1, 500);
    }
}
