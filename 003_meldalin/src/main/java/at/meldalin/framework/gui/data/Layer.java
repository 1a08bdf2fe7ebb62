package at.meldalin.framework.gui.data;

import at.meldalin.framework.gui.core.ActionListener;

/**
 * The root list of a view. GUIManager gives it the screen size; it shows no scrollbar.
 */
public class Layer extends ListElement {

    public Layer(int layoutMode, boolean horizontal, boolean backgroundEnabled, int backgroundColor,
                 ActionListener listener) {
        super(1, 0, 0, 0, layoutMode, horizontal, backgroundEnabled, backgroundColor, listener);
        showScrollbar(false);
    }

    public void sizeChanged(int w, int h) {
        width = foreignsetSize = w;
        height = selfsetSize = h;
    }

    public void setAnimationXOffset(int x) {
        offsetX = x;
    }

    public void setAnimationYOffset(int y) {
        offsetY = y;
    }
}
