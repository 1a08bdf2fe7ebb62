/*
 * Text helpers for the MIDP drawing code: a shared set of system fonts, a filter that keeps only
 * ASCII letters and digits, anchored drawing that skips off-screen text, price formatting from
 * cent amounts, and word wrapping. initFonts must run before any Font field is used, since they
 * all start as null. wrapText calls findBreakIndex to find the next SEPARATORS character.
 * drawAlignedText reads GameScreen's panelOffset, screenWidth and screenHeight to decide whether
 * to draw at all.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.synapsy.odpj2me.lib.StringUtils;
import com.synapsy.odpj2me.strings.Strings;

public class TextUtil {
	/**
	 * These are the characters after which wrapText may end a line. The separator stays at the end
	 * of the line it closes, so "a-b" can wrap as "a-" and "b".
	 */
	public static char[] SEPARATORS = {' ', '\n', '.', ',', ':', ';', '-', '!', '?', '/'};
	
	public static Font boldFont = null;
	public static Font plainFont =  null;
	public static Font smallFont =  null;
	public static Font mediumPlainFont =  null;
	public static Font smallPlainFont =  null;
	
	public static Font titleFont = null;
	public static Font subtitleFont =  null;
	
	public static Font captionFont = null;
	public static Font hintFont =  null;
	
	public static Font detailFont =  null;
	public static Font footerFont =  null;
	public static Font noteFont =  null;
	public static Font boldLabelFont = null;
	
	public static Font labelFont = null;
	public static Font valueFont =  null;
	
	public static Font priceFont =  null;
	
	public static Font badgeFont =  null;
	public static Font buttonFont =  null;
	public static Font tinyFont =  null;

	public static Font menuFont =  null;

	/**
	 * Several fields get the same face, style and size, for example title and subtitle are both
	 * bold medium. Each field still gets its own getFont call.
	 */
	public static void initFonts(){
	
		titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		subtitleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		
		captionFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		hintFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		
		detailFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		footerFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		mediumPlainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		tinyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		
		boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		noteFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		
		boldLabelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		valueFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);		

		priceFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		
		plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		smallPlainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		

		badgeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		buttonFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}
	
	/**
	 * The loop walks backwards so that deleting a character does not shift the indices still to be
	 * checked. Anything outside 0-9, A-Z and a-z is removed, so "a-b 1é" becomes "ab1".
	 */
	public static String stripNonAlphanumeric(String str) {
		StringBuffer sb = new StringBuffer(str);
		for (int i = sb.length() - 1; i >= 0; i--){
			if (
					((sb.charAt(i) >= '0') && (sb.charAt(i) <= '9')) ||
					((sb.charAt(i) >= 'A') && (sb.charAt(i) <= 'Z')) ||
					((sb.charAt(i) >= 'a') && (sb.charAt(i) <= 'z'))
					) {
			} else {
				sb.deleteCharAt(i);
			}
		}
		return sb.toString();
	}
		
	/**
	 * align picks one of nine anchors. align / 3 sets the horizontal one (0 left, 1 centre, 2
	 * right edge at targetX), and align % 3 sets the vertical one (0 top, 1 middle, 2 bottom).
	 * Values outside 0-8 leave the position unchanged. For example, align 4 with width 40, height
	 * 12 and target (100, 50) draws from (80, 44).
	 */
	public static void drawAlignedText(Graphics g, String text, Font font, int colorRGB, int targetX, int targetY, int align) {
		int h, w;
		w = StringUtils.stringWidth(text, font);
		h = StringUtils.fontHeight(font);
				
		if ((align == 0) || (align == 1) || (align == 2)) {
			targetX += 0;
		}
		
		if ((align == 3) || (align == 4) || (align == 5)) {
			targetX -= w / 2;
		}
		
		if ((align == 6) || (align == 7) || (align == 8)) {
			targetX -= w;
		}
						
		if ((align == 0) || (align == 3) || (align == 6)) {
			targetY += 0;
		}
		
		if ((align == 1) || (align == 4) || (align == 7)) {
			targetY -= h / 2;
		}
		
		if ((align == 2) || (align == 5) || (align == 8)) {
			targetY -= h;
		}		
		
		// Horizontal visibility is tested with x moved by GameScreen.panelOffset. Text lying
		// wholly left of 0, or starting at or beyond screenWidth, is skipped without setting the
		// font or colour.
		if (targetX + w + GameScreen.panelOffset < 0 || targetX + GameScreen.panelOffset >= GameScreen.screenWidth) {			
			return;
		}
		
		if (targetY + h < 0 || targetY >= GameScreen.screenHeight) {
			return;
		}
		
		g.setFont(font);
		g.setColor(colorRGB);
		g.drawString(text, targetX, targetY, Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * A zero price returns Strings entry 90, whatever the value of free. Otherwise the last two
	 * digits of the cent amount become the cents, placed after currencyPre. For example, 1250 with
	 * "." and "EUR" gives "12.50 EUR", and 1200 gives "12.- EUR". With free set, the cents are
	 * dropped and the suffix always follows a space, so 1250 gives "12 EUR".
	 */
	public static final String formatPrice(int priceinCents, String currencyPre, String currencyPost, boolean free) {
		String priceString = new Integer(priceinCents).toString();
		int priceStringLength = priceString.length();

		if (priceinCents == 0) {
			return Strings.get(90);
		}
		
		switch (priceStringLength) {
		case 0:
			return "";
		// One digit is padded with "0", so 5 cents with "." and an empty suffix gives "-.05". The
		// space and suffix are added only when currencyPost is not empty.
		case 1:
			if (free) {
				return "0 " + currencyPost;
			}
			
			return ("-" + currencyPre + "0" + priceString + (currencyPost.length() > 0 ? " " + currencyPost : ""));
		case 2:
			if (free) {
				return ("0 " + currencyPost);
			}
			
			return ("-" + currencyPre + priceString + (currencyPost.length() > 0 ? " " + currencyPost : ""));
		default:
			if (free) {
				return priceString.substring(0, priceStringLength - 2) + " " + currencyPost;
			} else {
				String cents = priceString.substring(priceStringLength - 2);
				
				if (cents.equals("00")) {
					cents = "-";
				}
				return priceString.substring(0, priceStringLength - 2) + currencyPre + cents + (currencyPost.length() > 0 ? " " + currencyPost : "");
			}
		}
	}
	
	/**
	 * Returns an empty array for null or empty text, or for a width of zero or less. Each outer
	 * pass builds one line. The inner loop keeps moving the end forward from one break point to
	 * the next while the trimmed text still fits, and every line added is trimmed.
	 */
	public static final String[] wrapText(String text, Font font, int maxLineWidth) {
		if (text == null || text.length() == 0 || maxLineWidth <= 0) {
			return new String[0];
		}
		
		Vector lines = new Vector();
		
		int currentLineStart = 0;
		
		lineLoop:
		for (;;) {
			// end of the last token that still fits on the current line
			int lastFittingEnd = -1;
			
			int currentLineEnd;
			
			// find the next suitable break point ignoring the right-most edge
			int index = findBreakIndex(text, currentLineStart);
			if (index != -1)
				currentLineEnd = index + 1;
			else
				currentLineEnd = text.length();
			
			for (;;) {
				// The text is trimmed before measuring, so leading and trailing spaces never count
				// toward the width.
				String currentLine = text.substring(currentLineStart, currentLineEnd).trim();
				
				if (StringUtils.stringWidth(currentLine, font) > maxLineWidth) {
					// A first token too wide on its own is cut one character at a time until it
					// fits or only one character is left. The rest of it then starts the next line.
					if (lastFittingEnd == -1) {
						// no previous token end on this line - split the token
						if (currentLineEnd - 1 > currentLineStart) {
							currentLineEnd--;
						} else {
							// a single character wider than the line is kept on a line of its own
							lines.addElement(text.substring(currentLineStart, currentLineEnd).trim());
							if (currentLineEnd == text.length()) {
								break lineLoop;
							}
							currentLineStart = currentLineEnd;
							continue lineLoop;
						}
					} else {
						// add up to the previous token end
						lines.addElement(text.substring(currentLineStart, lastFittingEnd).trim());
						
						currentLineStart = lastFittingEnd;
						continue lineLoop;
					}
				} else if (currentLineEnd == text.length()) {
					lines.addElement(text.substring(currentLineStart, currentLineEnd).trim());
					break lineLoop;
				} else if ((currentLineEnd < text.length()) && (text.substring(currentLineEnd - 1, currentLineEnd).indexOf('\n') != -1)) {
					// we reached a line separator - end the current line here
					
					String s = text.substring(currentLineStart, currentLineEnd).trim();
					lines.addElement(s);
					
					currentLineStart = currentLineEnd;
					continue lineLoop;
				} else {
					// The text so far fits, so this end is remembered as a fallback and the next
					// break point is tried as a longer line.
					lastFittingEnd = currentLineEnd;
					currentLineEnd = findBreakIndex(text, lastFittingEnd);
					if (currentLineEnd != -1) {
						currentLineEnd++;
					} else {
						currentLineEnd = text.length();
					}
				}
			}
		}
		
		// The Vector is copied into an array, with lines kept in the order they were produced.
		String[] result = new String[lines.size()];
		
		for (int i = 0; i < lines.size(); i++) {
			result[i] = (String)lines.elementAt(i);
		}
		
		return result;
	}
	
	/**
	 * Leading spaces from current are skipped first, so a run of spaces after a break does not
	 * produce an empty token. The method then returns the smallest absolute index of any
	 * SEPARATORS character in the rest of the text, or -1 if there is none. For example, "hello,
	 * world" from 0 finds ',' at 5 and ' ' at 6, and returns 5.
	 */
	private static final int findBreakIndex(String text, int current) {
		int min = -1;
		
		for (; current < text.length();) {
			if (text.charAt(current) == ' ') {
				current++;
			} else {
				break;
			}
		}
			
		for (int i = 0; i < SEPARATORS.length; i++) {
			// idx is relative to the substring, so current is added back before comparing with
			// min. Every separator is searched, so the earliest one wins whatever its order in
			// SEPARATORS.
			int idx = text.substring(current).indexOf(SEPARATORS[i]);
			
			if (idx != -1) {
				if (min == -1 || (current + idx) < min) {
					min = current + idx;
				}
			}
		}
		
		return min;
	}
}
