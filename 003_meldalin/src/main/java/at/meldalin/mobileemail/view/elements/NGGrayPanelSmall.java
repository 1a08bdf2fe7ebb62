/*
 * Draws a thin strip that cannot receive input, with short text right-aligned on it. The
 * background is a gradient shared by every instance, or a flat gray fill in low-memory mode.
 * updateLayout builds the gradient at the current width and paint reuses it. Every key, focus and
 * event hook declines, so the strip never takes focus and never consumes input.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.Library.GraphicLibrary;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.service.Configuration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NGGrayPanelSmall extends Element {

    private String text;

    private static Image gradientImage;


    /**
     * Constructor.
     */
    private NGGrayPanelSmall(int type, int height, int left, int top, ActionListener listener) {
        // Only the height argument is passed on; the other arguments are ignored, and the width
        // starts at 1.
        super(1, height, 0, 0, null);

    }

    /**
     * Constructor.
     *
     */
    public NGGrayPanelSmall(String text) {
        // The height is one small-font line plus 2 pixels, so a 14-pixel font gives 16.
        this(1, Theme.FNT_SMALL.getHeight() + 2, 0, 0, null);
        this.text = text;
    }

    /**
     * Defined in Element.
     */
    protected void paint(Graphics g, int prevX, int prevY) {
        int xPos = prevX + posX;
        int yPos = prevY + posY;
        if(gradientImage != null)
            g.drawImage(gradientImage, xPos, yPos, Graphics.LEFT | Graphics.TOP);
        else {
            g.setColor(0x00bfbfbf);
            g.fillRect(xPos, yPos, width, height);
        }
        g.setColor(0x00656766);
        g.drawLine(xPos, yPos + height, xPos + width, yPos + height);

        g.setFont(Theme.FNT_SMALL);
        g.setColor(0x00737373);
        // The right edge of the text sits 5 pixels inside the right edge of the panel, and its top
        // is 1 pixel below the top of the panel.
        g.drawString(text, xPos + width - Theme.FNT_SMALL.stringWidth(text)-5, yPos + 1, Graphics.TOP | Graphics.LEFT);


    }

    protected final void updateLayout() {
        if (!Configuration.lowMemory) {
            // The gradient is static, so panels of different widths rebuild it in turn. Only the
            // width is compared, because every panel takes its height from the same font. In
            // low-memory mode the gradient stays null and paint falls back to the flat fill.
            if (gradientImage == null || gradientImage.getWidth() != width) {
                    gradientImage = GraphicLibrary.getGradiantImage(0x00f4f4f4, 0x00bfbfbf, width, height);
            }
        }
    }

    /**
     * Defined in Element.
     */
    public boolean keyRepeated(int keyCode) {
        return false;
    }

    /**
     * Defined in Element.
     */
    public boolean keyReleased(int keyCode) {
        return false;
    }

    /**
     * Defined in Element.
     */
    public Element findNextFocusElement(int pos, FocusInfo fi) {
        return null;
    }

    public boolean keyPressed(int keyCode) {
        return false;
    }

    /**
     * Defined in Element.
     */
    public boolean doEvent(int flags) {
        return false;
    }

    public void setText(String text) {
        this.text = text;
    }

    
}
