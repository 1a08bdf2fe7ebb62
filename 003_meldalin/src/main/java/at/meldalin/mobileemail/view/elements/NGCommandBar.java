/*
 * Draws a soft-key bar with up to three labels and reports how much layout height it needs. In
 * portrait the bar paints at its layout position over a shared gradient or a flat fill. Those
 * labels are truncated display copies that updateLayout derives from the raw texts. In landscape
 * the bar reports zero height and paints the raw texts against the right display edge, at the top,
 * middle and bottom, each over a rounded strip. Every text setter calls updateLayout, so the
 * truncated copies follow the latest texts and the current orientation.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.Library.GraphicLibrary;
import at.meldalin.app.gui.data.TextComponents.TextFormater;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.mobileemail.service.Configuration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A Command Bar that shows a left text, a middle text and a right text.
 */
public class NGCommandBar extends Element {

    /**
     * Shared by all bars and used only in portrait. It is rebuilt whenever a bar of a different
     * width lays itself out. In low-memory mode it stays null, so paint falls back to a filled
     * rectangle with a top line.
     */
    private static Image backgroundImage;

    /** The text of the left button */
    private String leftText;
    /**
     * Truncated copy of leftText, like middleDisplayText and rightDisplayText. These copies are
     * painted only in portrait and refreshed only by the portrait branch of updateLayout, so they
     * can be stale after a landscape layout.
     */
    private String leftDisplayText;
    /** The text of the center */
    private String middleText;
    private String middleDisplayText;
    /** The text of the right button */
    private String rightText;
    private String rightDisplayText;

    /**
     * Held per bar and built only in landscape. It stays null in low-memory mode because
     * updateLayout returns before creating it.
     */
    private Image landscapeBackgroundImage;

    /** Height of the bar in pixel */
    private static int barHeight = GUIManager.plainmedium.getHeight() + 2 * 6;

    public NGCommandBar(ActionListener listener) {
        super(3, 0, 0, 0, listener);
    }

    /**
     * Variant without a listener; the bar handles no events in either case.
     */
    public NGCommandBar() {
        super(3, 0, 0, 0, null);
    }

    protected void paint(Graphics g, int x, int y) {
        x += posX;
        y += posY;

        // Landscape ignores the x and y offsets: every position derives from the display width and
        // height.
        if (GUIManager.getInstance().isLandscape()) {
            int xx = GUIManager.getInstance().displayWidth;
            g.setColor(16777215);

            // The right label sits at the top of the display. Its text top is (barHeight -
            // fontHeight) / 2, so with barHeight 30 and font 18 that is 6. The strip starts 6 px
            // left of the text, and the text's right edge touches the display edge.
            if (rightText != null) {
                g.setFont(GUIManager.plainmedium);
                if (landscapeBackgroundImage != null) {
                    g.drawImage(landscapeBackgroundImage, xx - GUIManager.plainmedium.stringWidth(rightText) - 6,
                            0, Graphics.TOP | Graphics.LEFT);
                }
                g.drawString(rightText, xx - GUIManager.plainmedium.stringWidth(rightText),
                        (barHeight - GUIManager.plainmedium.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            }

            // The middle strip is anchored by its vertical centre at half the display height. The
            // text top is half the display height minus half the small font height.
            if (middleText != null) {
                g.setFont(GUIManager.plainsmall);
                if (landscapeBackgroundImage != null) {
                    g.drawImage(landscapeBackgroundImage, xx - GUIManager.plainsmall.stringWidth(middleText) - 6,
                            GUIManager.getInstance().displayHeight / 2, Graphics.VCENTER | Graphics.LEFT);
                }
                g.drawString(middleText, xx - GUIManager.plainsmall.stringWidth(middleText),
                        GUIManager.getInstance().displayHeight / 2 - GUIManager.plainsmall.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            }

            // The left label sits at the bottom. The strip's top is the display height minus the
            // strip height. The text top is displayHeight - (barHeight + fontHeight) / 2, so for
            // 320 - (30 + 18) / 2 = 296, which is 6 px into a 30 px band starting at 290.
            if (leftText != null) {
                g.setFont(GUIManager.plainmedium);
                if (landscapeBackgroundImage != null) {
                    g.drawImage(landscapeBackgroundImage, xx - GUIManager.plainmedium.stringWidth(leftText) - 6,
                            (+GUIManager.getInstance().displayHeight - landscapeBackgroundImage.getHeight()), Graphics.TOP | Graphics.LEFT);
                }
                g.drawString(leftText, xx - GUIManager.plainmedium.stringWidth(leftText),
                        +GUIManager.getInstance().displayHeight - (barHeight + GUIManager.plainmedium.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            }

        } else {
            if (backgroundImage != null) {
                g.drawImage(backgroundImage, x, y, Graphics.TOP | Graphics.LEFT);
            } else {
                g.setColor(2699058);
                g.fillRect(x, y, width, height);

                g.setColor(6645606);

                // Flat fallback only: a line along the top edge separates the bar from the content
                // above.
                g.drawLine(x, y, x + width, y);
            }

            g.setColor(16777215);
            if (leftDisplayText != null) {
                g.setFont(GUIManager.plainmedium);
                g.drawString(leftDisplayText, x + 3, y + ((height - GUIManager.plainmedium.getHeight()) / 2),
                        Graphics.TOP | Graphics.LEFT);
            }
            if (middleDisplayText != null) {
                g.setFont(GUIManager.plainsmall);
                // Centred by halving the space left after the string width, so for width 240 and a
                // 60 px string the text starts 90 px in.
                g.drawString(middleDisplayText, x + (width - GUIManager.plainsmall.stringWidth(middleDisplayText)) / 2,
                        y + ((height - GUIManager.plainsmall.getHeight()) / 2),
                        Graphics.TOP | Graphics.LEFT);
            }
            if (rightDisplayText != null) {
                g.setFont(GUIManager.plainmedium);

                // The RIGHT anchor makes the string end 3 px before the bar's right edge,
                // mirroring the left label's 3 px inset.
                g.drawString(rightDisplayText, x + width - 3, y + ((height - GUIManager.plainmedium.getHeight()) / 2),
                        Graphics.TOP | Graphics.RIGHT);
            }
        }
    }

    protected final void updateLayout() {
        if(GUIManager.getInstance().isLandscape()) {
            // Returns early in low-memory mode or when the strip already matches the width, so
            // repeated setter calls do not reallocate it. The landscape path never recuts the
            // display texts.
            if (Configuration.lowMemory || (landscapeBackgroundImage != null && landscapeBackgroundImage.getWidth() == width)) {
                return;
            }
            // The strip is width by barHeight, with its corners cut at 12 px.
            landscapeBackgroundImage = GraphicLibrary.createTransparentImage(width, NGCommandBar.barHeight);
            landscapeBackgroundImage = GraphicLibrary.cutEdges(landscapeBackgroundImage, 12, 12);
        } else {
            // Because the image is static, a bar of a different width replaces it for every bar.
            if(!Configuration.lowMemory && (backgroundImage == null || backgroundImage.getWidth() != width)) {
                backgroundImage = GraphicLibrary.getGradiantImage(4869455, 2699058, width, height);
            }

            // Without a middle text, the left and right labels each get half the width; with one,
            // each gets a third. For width 240 that is 120 or 80 px.
            leftDisplayText = TextFormater.cutText(leftText, GUIManager.plainmedium, middleText == null ? width / 2 : width / 3);
            middleDisplayText = TextFormater.cutText(middleText, GUIManager.plainsmall, width / 3);
            rightDisplayText = TextFormater.cutText(rightText, GUIManager.plainmedium, middleText == null ? width / 2 : width / 3);
        }
    }

    @Override
    public int calcSelfsetsize() {
        // In landscape the bar claims no layout height, because paint places its texts by display
        // coordinates rather than by its slot.
        if (GUIManager.getInstance().isLandscape()) {
            setSelfsetsize(0);
            return 0;
        } else {
            setSelfsetsize(barHeight);
            return barHeight;
        }
    }

    /**
     * All input handlers return false and findNextFocusElement returns null, so the bar reacts to
     * no key or action and offers no focus target.
     */
    public boolean keyRepeated(int keyCode) {
        return false;
    }

    public boolean keyReleased(int keyCode) {
        return false;
    }

    public boolean keyPressed(int keyCode) {
        return false;
    }

    public boolean doEvent(int actionId) {
        return false;
    }

    /**
     * Sets the text of the left button
     *
     * @param leftText The Text for the left commandbar button
     */
    public void setLeftText(String leftText) {
        this.leftText = leftText;
        updateLayout();
    }

    /**
     * @param middleText The middle text to set
     */
    public void setMiddleText(String middleText) {
        this.middleText = middleText;
        // Setting or clearing the middle text moves the left and right budgets between half and a
        // third of the width, which is why updateLayout recuts all three texts.
        updateLayout();
    }

    /**
     * Sets the text of the right button
     *
     * @param rightText The Text for the right commandbar button
     */
    public void setRightText(String rightText) {
        this.rightText = rightText;
        updateLayout();
    }

    public Element findNextFocusElement(int direction, FocusInfo fi) {
        return null;
    }
}
