package at.meldalin.app.gui.data.TextComponents;

import at.meldalin.framework.gui.core.ActionListener;

/**
 * A text input shown over several lines.
 */
public class TextArea extends TextInput {

    public TextArea(int sizetype, int size, int minSize, int unused, ActionListener listener, int lines) {
        super(sizetype, size, minSize, unused, listener, lines, 5000);
    }
}
