package at.meldalin.framework.gui.data;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.core.PointInfo;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every widget. The parent list sizes it: selfsetSize lies along the parent's axis,
 * foreignsetSize across it; updateSize turns them into width and height and calls updateLayout.
 * <p/>
 * sizetype: 1 pixels, 2 percent of the parent, 3 pack (computed, minSize as floor), 4 stretch.
 */
public abstract class Element {

    public int posX, posY;
    public int width, height;
    public int offsetX, offsetY;
    protected int sizetype;
    protected int selfsetSize, foreignsetSize;
    protected int minSize;
    protected ListElement parent;
    protected ActionListener actionListener;
    public boolean paintable = true;
    protected boolean focused;
    protected Vector animations;
    protected boolean forceFocus;
    private boolean active = true;
    private boolean scrollEnabled = true;
    private boolean sizeChanged;
    private int percentage;

    public Element() {
    }

    public Element(int sizetype, int size, int minSize, int unused, ActionListener listener) {
        this.sizetype = sizetype;
        this.minSize = minSize;
        this.actionListener = listener;
        if (sizetype == 2) {
            percentage = size;
        } else {
            selfsetSize = size;
        }
        sizeChanged = true;
    }

    protected abstract void paint(Graphics g, int x, int y);

    /**
     * The key and event handlers return true if they used the key or event; by default none is.
     */
    public boolean keyPressed(int keyCode) {
        return false;
    }

    public boolean keyReleased(int keyCode) {
        return false;
    }

    public boolean keyRepeated(int keyCode) {
        return false;
    }

    public boolean doEvent(int eventType) {
        return false;
    }

    /**
     * Called after width and height changed: build cached images and wrapped text here.
     */
    protected void updateLayout() {
    }

    protected void onFocusGained(Element lastFocused) {
    }

    protected void onFocusLost() {
    }

    public Element findNextFocusElement(int key, FocusInfo fi, boolean takeAll, boolean findFirst) {
        return findNextFocusElement(key, fi);
    }

    public Element findNextFocusElement(int key, FocusInfo fi) {
        return active ? this : null;
    }

    public PointInfo findPointable(int ox, int oy, int px, int py) {
        int x = ox + posX;
        int y = oy + posY;
        if (px >= x && px <= x + width && py >= y && py <= y + height) {
            return new PointInfo(this, null);
        }
        return null;
    }

    public int calcSelfsetsize() {
        return getSelfsetsize();
    }

    public int calcForeignsetsize() {
        return getForeignsetsize();
    }

    public int getSelfsetsize() {
        return selfsetSize;
    }

    public int getForeignsetsize() {
        return foreignsetSize;
    }

    public void setSelfsetsize(int size) {
        if (size != selfsetSize) {
            selfsetSize = size;
            sizeChanged = true;
        }
    }

    public void setForeignsetsize(int size) {
        if (size != foreignsetSize) {
            foreignsetSize = size;
            sizeChanged = true;
        }
    }

    public boolean sizechanged() {
        return sizeChanged;
    }

    public void setSizechanged() {
        sizeChanged = true;
    }

    /**
     * Turns the two sizes into width and height, as seen from the parent's axis.
     */
    public void updateSize() {
        if (parent != null && parent.horizontal) {
            width = selfsetSize;
            height = foreignsetSize;
        } else {
            width = foreignsetSize;
            height = selfsetSize;
        }
        sizeChanged = false;
        int size = selfsetSize;
        updateLayout();
        // an element that sizes itself to its width (wrapped text) needs its lists laid out again
        if (selfsetSize != size) {
            resized = true;
        }
    }

    private static boolean resized;

    /**
     * Lays out again from the root list, once more while elements resize themselves (at most 3
     * passes).
     */
    public void reInitSize() {
        if (parent != null) {
            parent.reInitSize();
        } else {
            for (int pass = 0; pass < 3; pass++) {
                resized = false;
                setChildrenSize();
                if (!resized) {
                    break;
                }
            }
        }
    }

    public void setChildrenSize() {
    }

    public void hasToRegisterCommand() {
    }

    public void themeChanged() {
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    protected void setLocation(int x, int y) {
        posX = x;
        posY = y;
    }

    /**
     * Takes the focus from the element that holds it, tells the lists on the way up and scrolls
     * this element into view; the listener gets event 1000.
     */
    public void setFocus() {
        GUIManager gm = GUIManager.getInstance();
        Element old = gm.getFocusElement();
        if (old != null && old != this) {
            old.focused = false;
            if (old.parent != null) {
                old.parent.clearFocusFrom(old);
            }
            old.onFocusLost();
        }
        focused = true;
        gm.setFocusElement(this);
        if (parent != null) {
            parent.updateFocus(this, this);
            try {
                parent.scrollToShowElement(this, 0, 0, 0);
            } catch (IllegalArgumentException e) {
                // not laid out yet
            }
        }
        onFocusGained(old);
        if (actionListener != null) {
            actionListener.sendEvent(1000);
        }
    }

    public boolean hasFocus() {
        return focused;
    }

    public int getSizetype() {
        return sizetype;
    }

    public int getPercentage() {
        return percentage;
    }

    public int getX() {
        return posX;
    }

    public int getY() {
        return posY;
    }

    public ListElement getParent() {
        return parent;
    }

    public void setParent(ListElement parent) {
        this.parent = parent;
    }

    public boolean isForceFocus() {
        return forceFocus;
    }

    public boolean isScrollable() {
        return scrollEnabled;
    }

    public void setScrollable(boolean scrollable) {
        scrollEnabled = scrollable;
    }

    public boolean parentAsFocus() {
        return false;
    }

    public void setActionlistener(ActionListener listener) {
        actionListener = listener;
    }

    /**
     * Position on the screen: own and parents' positions, animation offsets and list scrolling.
     */
    public int getAbsX() {
        int x = posX + offsetX;
        for (ListElement p = parent; p != null; p = p.parent) {
            x += p.posX + p.offsetX + (p.horizontal ? p.scrollOffset : 0);
        }
        return x;
    }

    public int getAbsY() {
        int y = posY + offsetY;
        for (ListElement p = parent; p != null; p = p.parent) {
            y += p.posY + p.offsetY + (p.horizontal ? 0 : p.scrollOffset);
        }
        return y;
    }

    /**
     * Adding an animation that is already there restarts it.
     */
    public void addAnimation(Animation a) {
        if (animations == null) {
            animations = new Vector();
        }
        animations.removeElement(a);
        a.restart();
        if (a instanceof PositionAnimation) {
            ((PositionAnimation) a).target = this;
        }
        animations.addElement(a);
    }

    public void removeAnimation(Animation a) {
        if (animations != null) {
            animations.removeElement(a);
        }
    }

    public void removeAllAnimations() {
        if (animations != null) {
            animations.removeAllElements();
        }
    }

    public Vector getAnimations() {
        if (animations == null) {
            animations = new Vector();
        }
        return animations;
    }
}
