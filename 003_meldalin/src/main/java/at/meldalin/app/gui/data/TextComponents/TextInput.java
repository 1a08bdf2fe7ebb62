/*
 * Keeps an input element's text, its numeric and password flags and its length limit, and paints
 * the text one line or several lines tall. Editing runs outside the canvas: doEvent builds a
 * native TextBox with its OK and Cancel commands, and commandAction later reads that same box and
 * returns to the GUIManager canvas. doEvent therefore has to run before any commandAction call,
 * and box and ok belong to one editing round.
 */
package at.meldalin.app.gui.data.TextComponents;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * Holds the text of an input element. Event 57779 (start editing) hands the text to the phone's
 * own TextBox; OK takes the edited text, both commands return to the GUI. Keys are not used, so
 * the view still gets fire.
 */
public abstract class TextInput extends Element implements CommandListener {

    public static final int MODE_ABC = 4000;
    public static final int MODE_T9 = 4002;
    public static final int MODE_123 = 4003;
    public static final int START_EDITING = 57779;

    /**
     * Never null, because setText turns null into an empty string.
     */
    private String text = "";
    private int mode = MODE_ABC;
    private boolean password;
    /**
     * Used as the TextBox's maximum size, which the text is cut to when editing starts.
     */
    private int maxLength;
    /**
     * Subtracted from width in getScreenWidth.
     */
    private int screenWidthOffset;
    /**
     * One line or fewer scrolls the text to its end; more lines wrap the text and cut it after
     * this many.
     */
    private int lines;
    /**
     * Non-null only between doEvent and commandAction.
     */
    private TextBox box;
    private Command ok, cancel;

    public TextInput(int sizetype, int size, int minSize, int unused, ActionListener listener, int lines,
                     int maxLength) {
        super(sizetype, size, minSize, unused, listener);
        this.lines = lines;
        this.maxLength = maxLength;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public int getMode() {
        return mode;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setNumeric() {
        mode = MODE_123;
    }

    public boolean getTypePassword() {
        return password;
    }

    public void setTypePassword(boolean password) {
        this.password = password;
    }

    public int getScreenWidth() {
        // For example, width 120 with offset 10 gives 110 pixels for text.
        return width - screenWidthOffset;
    }

    public void setScreenWidthOffset(int offset) {
        screenWidthOffset = offset;
    }

    protected void paint(Graphics g, int x, int y) {
        // The x and y passed in are the parent's origin, so the element's own position is added.
        paintEditText(g, x + posX, y + posY);
    }

    protected void paintTextBackground(Graphics g, int x, int y) {
    }

    protected void paintTextOverlay(Graphics g, int x, int y) {
    }

    /**
     * The text in the current font: one line showing its end, or wrapped over the lines of an area.
     */
    protected void paintEditText(Graphics g, int x, int y) {
        String s = text;
        // One star per character, so the width check below measures the stars, not the hidden
        // text.
        if (password) {
            StringBuffer b = new StringBuffer();
            for (int i = 0; i < s.length(); i++) {
                b.append('*');
            }
            s = b.toString();
        }
        if (lines <= 1) {
            int start = 0;
            // Drops leading characters until the rest fits. If only "cdef" of "abcdef" fits, start
            // becomes 2 and the end of the text stays visible.
            while (start < s.length() && g.getFont().substringWidth(s, start, s.length() - start) > getScreenWidth()) {
                start++;
            }
            g.drawString(s.substring(start), x, y, Graphics.LEFT | Graphics.TOP);
        } else {
            // Only the first lines entries are drawn, each font height plus 3 pixels below the
            // previous one.
            java.util.Vector v = TextFormater.getLines(s, g.getFont(), getScreenWidth());
            for (int i = 0; i < v.size() && i < lines; i++) {
                g.drawString((String) v.elementAt(i), x, y + i * (g.getFont().getHeight() + 3), Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    public boolean doEvent(int eventType) {
        if (eventType != START_EDITING) {
            return false;
        }
        // Only MODE_123 changes the constraints; every other mode allows any text.
        int constraints = mode == MODE_123 ? javax.microedition.lcdui.TextField.NUMERIC
                : javax.microedition.lcdui.TextField.ANY;
        if (password) {
            constraints |= javax.microedition.lcdui.TextField.PASSWORD;
        }
        // MIDP's TextBox rejects a maximum size of zero or less and a string longer than the
        // maximum, which is why the text is cut first.
        box = new TextBox("", null, maxLength, constraints);
        box.setString(text.length() > maxLength ? text.substring(0, maxLength) : text);
        box.addCommand(ok = new Command("OK", Command.OK, 1));
        box.addCommand(cancel = new Command("Cancel", Command.CANCEL, 2));
        box.setCommandListener(this);
        // The canvas is hidden from now on, so key releases of the box's soft keys never count as
        // GUI keys.
        GUIManager.getInstance().display.setCurrent(box);
        return true;
    }

    public void commandAction(Command c, Displayable d) {
        if (c == ok) {
            // Only OK stores the edited text, and the layout is rebuilt for it; Cancel keeps the
            // old text.
            setText(box.getString());
            updateLayout();
        }
        box = null;
        GUIManager.getInstance().display.setCurrent(GUIManager.getInstance());
    }
}
