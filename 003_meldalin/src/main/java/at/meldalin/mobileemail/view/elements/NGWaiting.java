/*
 * Draws a spinner from Theme.imgW, changing the frame on each paint call. updateFrame steps a
 * private counter through 24 values and picks a new image on even values only, so every image
 * stays for two paints. The constructor calls it once so that image is set before the first paint.
 * updateLayout derives centring offsets that paint adds to the element's translated position. The
 * element consumes no keys or events and gives no focus target.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.mobileemail.common.Theme;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements an always rotating waiting image which advances one step on
 * every paint.
 */
public class NGWaiting extends Element {
    private int offsetX;
    private int offsetY;
    private Image image;
    private int frame;

    /**
     * Constructs a new NGWaiting Element.
     */
    public NGWaiting(int x, int y, int width, int height,
                     ActionListener actionLisitener) {
        super(x, y, width, height, actionLisitener);
        updateFrame();
    }

    /**
     * Constructs a new NGWaiting Element.
     */
    public NGWaiting(ActionListener actionLisitener) {
        this(1, 52, 0, 0, actionLisitener);
    }

    /**
     * After imgW[0] the images run backwards, from 11 down to 1. At 22 the frame is set to -1, so
     * the increment below restarts it at 0, giving a 24-call cycle. Odd values match no case and
     * keep the current image.
     */
    protected final void updateFrame() {
        switch (frame) {
            case 0:
                image = Theme.imgW[0];
                break;
            case 2:
                image = Theme.imgW[11];
                break;
            case 4:
                image = Theme.imgW[10];
                break;
            case 6:
                image = Theme.imgW[9];
                break;
            case 8:
                image = Theme.imgW[8];
                break;
            case 10:
                image = Theme.imgW[7];
                break;
            case 12:
                image = Theme.imgW[6];
                break;
            case 14:
                image = Theme.imgW[5];
                break;
            case 16:
                image = Theme.imgW[4];
                break;
            case 18:
                image = Theme.imgW[3];
                break;
            case 20:
                image = Theme.imgW[2];
                break;
            case 22:
                image = Theme.imgW[1];
                frame = -1;
                break;
        }
        frame++;
    }

    protected void paint(Graphics g, int xTranslate, int yTranslate) {
        updateFrame();
        int selfx = posX + xTranslate;
        int selfy = posY + yTranslate;
        g.drawImage(image, selfx + offsetX, selfy + offsetY, Graphics.TOP
                | Graphics.LEFT);
    }

    /**
     * The offsets are centred on imgW[0]'s size. A width of 0 with a 20-pixel-wide image gives
     * offsetX -10, which centres the image over the element's x position.
     */
    protected final void updateLayout() {
        offsetX = (width - Theme.imgW[0].getWidth()) / 2;
        offsetY = (height - Theme.imgW[0].getHeight()) / 2;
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

    public Element findNextFocusElement(int gridX, FocusInfo info) {
        return null;
    }

    public boolean doEvent(int eventId) {
        return false;
    }
}
