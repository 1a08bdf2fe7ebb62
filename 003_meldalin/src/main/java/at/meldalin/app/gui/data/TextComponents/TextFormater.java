package at.meldalin.app.gui.data.TextComponents;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Cuts and wraps text to pixel widths.
 */
public class TextFormater {

    /**
     * The text, cut to w pixels with "..." at the end if it is wider.
     */
    public static String cutText(String text, Font font, int w) {
        return cut(text, font, w, "...");
    }

    /**
     * Like cutText but marks a cut with a two-dot ellipsis, for narrow rows.
     */
    public static String cutText2(String text, Font font, int w) {
        return cut(text, font, w, "..");
    }

    private static String cut(String text, Font font, int w, String mark) {
        if (text == null || font.stringWidth(text) <= w) {
            return text;
        }
        int end = text.length();
        while (end > 0 && font.substringWidth(text, 0, end) + font.stringWidth(mark) > w) {
            end--;
        }
        return text.substring(0, end) + mark;
    }

    /**
     * Word-wrapped lines of at most w pixels; line breaks in the text are kept.
     */
    public static Vector getLines(String text, Font font, int w) {
        return getLinesUnlimited(text, font, new int[]{w});
    }

    /**
     * As getLines, but line i is at most widths[i] wide (the last width for all further lines).
     */
    public static Vector getLinesUnlimited(String text, Font font, int[] widths) {
        Vector lines = new Vector();
        if (text == null) {
            return lines;
        }
        int start = 0;
        int len = text.length();
        while (start < len) {
            int w = widths[Math.min(lines.size(), widths.length - 1)];
            int nl = text.indexOf('\n', start);
            int stop = nl < 0 ? len : nl;
            // longest prefix that fits, then back to the last space
            int end = start;
            while (end < stop && font.substringWidth(text, start, end + 1 - start) <= w) {
                end++;
            }
            if (end < stop) {
                int sp = text.lastIndexOf(' ', end);
                if (sp > start) {
                    end = sp;
                } else if (end == start) {
                    end = start + 1;
                }
            }
            lines.addElement(text.substring(start, end).trim());
            start = end;
            if (start == stop && nl >= 0) {
                start++;
            } else {
                while (start < stop && text.charAt(start) == ' ') {
                    start++;
                }
                if (start == stop && nl >= 0) {
                    start++;
                }
            }
        }
        return lines;
    }
}
