/*
 * Shows a waiting symbol through a LoadingAnimation registered with the Element in the
 * constructor. paint draws nothing, so all drawing comes from that animation, and updateLayout
 * keeps it centred.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.data.Element;

import javax.microedition.lcdui.Graphics;

/**
 * Simple NGWaiting Symbol, based on Animation.
 */
public class NGWaitingSmall extends Element {
    private LoadingAnimation lm;

    /**
     * Constructs a NGWaiting(small) Object.
     */
    public NGWaitingSmall() {
        super(1, LoadingAnimation.iconHeight(), 0, 0, null);
        lm = new LoadingAnimation();
        addAnimation(lm);
    }

    protected void paint(Graphics g, int xTranslate, int yTranslate) {
        // this item does not paint itself because it uses animations
    }

    /**
     * The offsets are half the element's size, so a 40 by 30 element places the animation at 20,
     * 15 inside it.
     */
    protected final void updateLayout() {
        lm.setXOffset(width / 2);
        lm.setYOffset(height / 2);
    }

    /**
     * Returns null whatever the flip flags are, so no focus target comes from here.
     */
    public Element findNextFocusElement(int gridX, FocusInfo info,
                                        boolean vflipFocus, boolean hflipFocus) {
        return null;
    }

    public boolean keyRepeated(int i) {
        return false;
    }

    public boolean keyReleased(int i) {
        return false;
    }

    public boolean keyPressed(int i) {
        return false;
    }

    public boolean doEvent(int eventId) {
        return false;
    }
}
