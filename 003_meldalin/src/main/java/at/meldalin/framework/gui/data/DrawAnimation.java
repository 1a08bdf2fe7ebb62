package at.meldalin.framework.gui.data;

import javax.microedition.lcdui.Graphics;

/**
 * An animation that draws over (or, with drawBeforePaint, under) its element.
 */
public abstract class DrawAnimation extends Animation {

    private boolean drawBeforePaint;

    public abstract void paint(Graphics g, int x, int y, int w, int h);

    public boolean getDrawBeforePaint() {
        return drawBeforePaint;
    }

    public void setDrawBeforePaint(boolean before) {
        drawBeforePaint = before;
    }
}
