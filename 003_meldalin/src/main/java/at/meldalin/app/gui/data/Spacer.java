package at.meldalin.app.gui.data;

import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.data.Element;

import javax.microedition.lcdui.Graphics;

/**
 * An empty gap, filled with a colour if one is given. It uses no keys and takes the focus only
 * when made focusable (then it serves as a focus target, forceFocus lets a list stop on it).
 */
public class Spacer extends Element {

    private int color = -1;
    private boolean focusable;

    public Spacer(int sizetype, int size, int minSize, int unused) {
        super(sizetype, size, minSize, unused, null);
    }

    public Spacer(int size) {
        this(1, size, 0, 0);
    }

    public Spacer(int size, int color) {
        this(size);
        this.color = color;
    }

    public Spacer(int size, boolean focusable) {
        this(size);
        this.focusable = focusable;
    }

    public Spacer(int size, boolean forceFocus, boolean focusable) {
        this(size, focusable);
        this.forceFocus = forceFocus;
    }

    protected void paint(Graphics g, int x, int y) {
        if (color != -1) {
            g.setColor(color);
            g.fillRect(x + posX, y + posY, width, height);
        }
    }

    public Element findNextFocusElement(int key, FocusInfo fi) {
        return focusable ? this : null;
    }
}
