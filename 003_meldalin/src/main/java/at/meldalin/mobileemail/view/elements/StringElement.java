package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.TextComponents.TextFormater;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.mobileemail.common.Theme;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Implements an Element to display text.
 */
public class StringElement extends Element {
    private int color = 0x000000;
    private Font font = Theme.FNT;
    private Vector lines;
    private String text;
    private boolean centerText = false;
    private int padding = 6;
    private boolean focusable = false;

    public StringElement() {
        super(3, 0, 0, 0, null);
    }

    /**
     * Constructs a new text element
     *
     * @param s         String to display
     * @param focusable if true the element can be selected and thereby scrolled
     *                  to
     */
    public StringElement(String s, boolean focusable) {
        super(3, 0, 0, 0, null);
        setText(s);
        this.focusable = focusable;
    }

    /**
     * Constructs a new text element
     *
     * @param s          Stringd to display
     * @param color      color to display text
     * @param font       font to use for display
     * @param centerText center
     * @param focusable  if true the element can be selected and thereby scrolled
     *                   to
     */
    public StringElement(String s, int color, Font font, boolean centerText,
                         boolean focusable) {
        super(3, 0, 0, 0, null);
        setText(s);
        setFont(font);
        setColor(color);
        setCenterText(centerText);
        this.focusable = focusable;
    }

    protected void paint(Graphics g, int xTranslate, int yTranslate) {
        int selfx = posX + xTranslate;
        int selfy = posY + yTranslate;
        g.setFont(font);
        g.setColor(color);
        // Nothing is drawn while lines is null, as it is until a layout runs with text and a
        // positive width. Lines step down by font height + 3 from a top padding of 6.
        for (int i = 0; lines != null && i < lines.size(); i++) {
            if (centerText) {
                g.drawString(
                        (String) lines.elementAt(i),
                        selfx + (width - font.stringWidth(lines.elementAt(i)
                                .toString())) / 2, selfy
                                + (font.getHeight() + 3) * i + padding,
                        Graphics.TOP | Graphics.LEFT);
            } else {
                // Left-aligned lines are indented by padding. Centred lines ignore it horizontally
                // but keep it at the top.
                g.drawString((String) lines.elementAt(i),
                        selfx + padding, selfy
                                + (font.getHeight() + 3) * i + padding,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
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
     * Sets the text on this element and recalculates the size.
     *
     * @param s The string
     */
    public void setText(String s) {
        text = s;
        updateLayout();
    }

    /**
     * Does not rewrap. The lines keep the old font's breaks until the next updateLayout.
     */
    public void setFont(Font font) {
        this.font = font;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCenterText(boolean b) {
        centerText = b;
    }

    /**
     * Wraps only when text is set and width is positive; otherwise the previous lines are kept.
     * The wrap width leaves padding on both sides, so width 200 gives 188. Height is the number of
     * lines times (font height + 3), without the padding.
     */
    protected final void updateLayout() {
        if (text != null && width > 0) {
            lines = TextFormater
                    .getLines(text, font, width - (padding << 1));
            if (lines != null) {
                // calculate height
                setSelfsetsize(lines.size()
                        * (font.getHeight() + 3));
            }
        }
    }

    /**
     * Not focusable by default, so plain text is skipped by focus navigation.
     */
    public Element findNextFocusElement(int gridX, FocusInfo info) {
        if (focusable) {
            return super.findNextFocusElement(gridX, info);
        } else {
            return null;
        }
    }
}
