/*
 * Draws one line of white text in GUIManager.plainmedium, centred in the element's width. A focus
 * option either defers to Element or refuses focus. Both constructors pass a height argument of
 * the font height plus 3.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;

import javax.microedition.lcdui.Graphics;

public class PopupTextLine extends Element {
    private String text;
    private boolean focusable = true;

    /**
     * Creates an Element which contains a single line of text, centered
     * horizontally.
     */
    public PopupTextLine(String text) {
        super(1, 3 + GUIManager.plainmedium.getHeight(), 0, 0, null);
        this.text = text;
    }

    public PopupTextLine(String text, boolean focusable) {
        super(1, 3 + GUIManager.plainmedium.getHeight(), 0, 0, null);
        this.text = text;
        this.focusable = focusable;
    }

    protected void paint(Graphics g, int xTranslate, int yTranslate) {
        int selfx = posX + xTranslate;
        int selfy = posY + yTranslate;

        g.setFont(GUIManager.plainmedium);
        g.setColor(0xFFFFFF);
        // A width of 100 and a 60-pixel string start the text 20 pixels in. A string wider than
        // the element gets a negative offset and spills over both sides equally.
        g.drawString(text, (selfx + (width - GUIManager.plainmedium
                .stringWidth(text)) / 2), selfy, Graphics.TOP | Graphics.LEFT);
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

    /**
     * With focusable false, no focus target is returned. The one-argument constructor leaves
     * focusable true.
     */
    public Element findNextFocusElement(int gridX, FocusInfo info) {
        if (focusable) {
            return super.findNextFocusElement(gridX, info);
        } else {
            return null;
        }
    }
}
