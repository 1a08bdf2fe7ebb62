/*
 * Shows the title and optional subtitle for one selected index, centred on a dark gradient band
 * with a rule along the bottom. As a MenuFocusListener of NGHeadMenu, it follows the focused icon
 * through menuIconFocus. It never takes focus and never consumes keys.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.Library.GraphicLibrary;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.mobileemail.service.Configuration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NGHeadMenuText extends Element implements NGHeadMenu.MenuFocusListener {
    private static Image gradientImage;

    private String[] titles;
    private String[] subtitles;

    private int selectedIndex;

    public NGHeadMenuText(String[] titles, String[] subtitles, int selectedIndex) {
        // The height leaves 6 pixels above the title and a 2-pixel gap before the subtitle line,
        // then 10 pixels below it: 18 plus both font heights.
        super(1, 18 + GUIManager.boldlarge.getHeight() +
                GUIManager.plainmedium.getHeight(), 0, 0, null);
        this.titles = titles;
        this.subtitles = subtitles;
        this.selectedIndex = selectedIndex;
    }

    protected void paint(Graphics g, int prevX, int prevY) {
        int xPos = prevX + posX, yPos = prevY + posY;
        if (gradientImage != null)
            g.drawImage(gradientImage, xPos, yPos, Graphics.LEFT | Graphics.TOP);
        else {
            g.setColor(0x004a4d4f);
            g.fillRect(xPos, yPos, width, 18 + GUIManager.boldlarge.getHeight() +
                    GUIManager.plainmedium.getHeight());
        }

        // An index of -1 shows only the background and the rule; any other index must be valid in
        // titles and, when present, in subtitles.
        if (selectedIndex != -1) {
            g.setColor(0x00e87923);
            g.setFont(GUIManager.boldlarge);
            g.drawString(titles[selectedIndex], xPos + (width - GUIManager.boldlarge
                    .stringWidth(titles[selectedIndex])) / 2, yPos + 6, Graphics.TOP | Graphics.LEFT);
            if (subtitles != null) {
                g.setColor(0x00ffffff);
                g.setFont(GUIManager.plainmedium);
                g.drawString(subtitles[selectedIndex], xPos + (width - GUIManager.plainmedium
                        .stringWidth(subtitles[selectedIndex])) / 2, yPos + 8 + GUIManager.boldlarge.getHeight(),
                        Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setColor(0x00656766);
        // The rule sits on the last row inside the element.
        g.drawLine(xPos, yPos + height - 1, xPos + width, yPos + height - 1);

    }

    protected final void updateLayout() {
        if (!Configuration.lowMemory) {
            // The gradient is static and shared, so only a change of width triggers a rebuild; in
            // low-memory mode the flat fill is used instead.
            if (gradientImage == null || gradientImage.getWidth() != width) {
                gradientImage = GraphicLibrary.getGradiantImage(0x004a4d4f,
                        0x00292f32, width, 18 + GUIManager.boldlarge.getHeight()
                        + GUIManager.plainmedium.getHeight());
            }
        }
    }

    public boolean keyRepeated(int keyCode) {
        return false;
    }

    public boolean keyReleased(int keyCode) {
        return false;
    }

    public Element findNextFocusElement(int pos, FocusInfo fi) {
        return null;
    }

    public boolean keyPressed(int keyCode) {
        return false;
    }

    public boolean doEvent(int flags) {
        return false;
    }

    public void setIndex(int index) {
        this.selectedIndex = index;
    }

    public void menuIconFocus(int index) {
        setIndex(index);
    }

    /**
     * Does nothing, so the last selected text stays visible after the menu loses focus.
     */
    public void removeHMFocus() {
    }
}
