/*
 * Splits plain text into display lines measured with a MIDP Font, and shortens or formats short
 * strings for display. Text goes through getWords, which cuts it into words and newline tokens,
 * then through getFittingWords, which breaks any word wider than a line into pieces, and then into
 * a greedy packer in getLines or getNextLines that fills each line up to a pixel width.
 * getNextLines reads the text one unit at a time, so it can produce a page of rows and return the
 * unread rest in an MMTextFormatted. It also runs parseForLink on each unit and records any
 * hyperlinks, email addresses and phone numbers it finds. The formatter methods are static and
 * keep no shared state.
 */
package at.meldalin.mobileemail.service;

import at.meldalin.mobileemail.model.MMTextFormatted;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public class MMTextFormatter {

	/**
	 * Holds a detected link text and its kind; getNextLines collects these for the lines it
	 * builds.
	 */
	public static class TextLink {

		/**
		 * getNextLines also casts these values to a char and puts that char in front of the linked
		 * word, so the line itself carries the kind of link as its first character.
		 */
		public final static int HYPERLINK = 1017;
		public final static int EMAIL = 1018;
		public final static int PHONE_NUMBER = 1019;

		private int type;
		private String link;

		public TextLink(String inLink, int inType) {
			link = inLink;
			type = inType;
		}

		public int getType() {
			return type;
		}

		public String getLink() {
			return link;
		}

	}

	/**
	 * Removes chars from the end until the text fits the width, then replaces the last three
	 * remaining chars with "..."; if fewer than three are left the result is "..". Text that
	 * already fits is returned unchanged.
	 */
	public final static String cutText(String text, Font font, int width) {
		if (text == null || text.equals("")) {
			return "";
		}
		else {
			StringBuffer str = new StringBuffer();
			str.append(text);
			if (width < font.stringWidth(text)) {
				while (width < font.stringWidth(str.toString()) && str.length() > 0) {
					str.deleteCharAt(str.length() - 1);
				}
				if (str.length() >= 3) {
					str.delete(str.length() - 3, str.length());
					str.append("...");
				}
				else {
					str = new StringBuffer ("..");
				}
			}
			return str.toString();
		}
	}

	/**
	 * Each space ends a word even when the word is empty, so "a  b\nc" yields "a", "", "b", "\n",
	 * "c". A newline or carriage return becomes its own element, and the final word is always
	 * added, possibly empty.
	 */
	public final static Vector getWords(String str) {
		Vector vec = new Vector();
		String word = "";
		int i = 0;
		while (i < str.length()) {
			char ch = str.charAt(i);
			if (ch == ' ') {
				vec.addElement(word);
				word = "";
			}
			else if (ch == '\n' || ch == '\r') {
				if (word.length() > 0) {
					vec.addElement(word);
				}
				vec.addElement(ch + "");
				word = "";
			}
			else {
				word += ch;
			}
			i++;
		}
		vec.addElement(word);
		return vec;
	}

	/**
	 * Splits the same way as above, but stops once unitCount elements are collected and returns
	 * the unread text as textRest, or null when all of it was read. With unitCount 1, "ab cd"
	 * gives ["ab"] and the rest "cd". A newline can add two elements at once, so the vector may
	 * exceed unitCount; null input gives an empty vector and a null rest.
	 */
	public final static MMTextFormatted getWords(String str, int unitCount) {
		Vector vec = new Vector();
		String word = "";
		int i = 0;
		boolean last = false;
		if (str != null) {
			while (i < str.length() && !last) {
				char ch = str.charAt(i);
				if (ch == ' ') {
					vec.addElement(word);
					word = "";
				}
				else if (ch == '\n' || ch == '\r') {
					if (word.length() > 0) {
						vec.addElement(word);
					}
					vec.addElement(ch + "");
					word = "";
				}
				else {
					word += ch;
				}
				i++;
				if (vec.size() >= unitCount) {
					last = true;
				}
			}
			if (!last && word != null && word.length() > 0) {
				vec.addElement(word);
			}
			// i already points past the last char read, so the rest starts exactly there.
			if (str.length() > 0 && i < str.length()) {
				str = str.substring(i);
			}
			else {
				str = null;
			}
		}
		return new MMTextFormatted(vec, str, false);
	}

	/**
	 * For a word wider than pWidth, adds up the width of each char and starts a new piece before
	 * the char that overflows; if three chars fit, "abcd" gives "abc" and "d". A single char wider
	 * than pWidth produces an empty piece before it.
	 */
	public final static Vector getFittingWords(Vector text, Font font, int pWidth) {
		Vector vec = new Vector();
		int i = 0;
		while (i < text.size()) {
			String word = text.elementAt(i).toString();
			if (font.stringWidth(word) > pWidth) {
				int j = 0;
				int singleLineWidth = 0;
				String charStr = "";
				while (j < word.length()) {
					singleLineWidth += font.stringWidth(word.charAt(j) + "");
					if (singleLineWidth > pWidth) {
						vec.addElement(charStr);
						charStr = "";
						singleLineWidth = font.stringWidth(word.charAt(j) + "");
					}
					charStr += word.charAt(j);
					j++;
				}
				vec.addElement(charStr);
			}
			else {
				vec.addElement(word);
			}
			i++;
		}
		return vec;
	}

	/**
	 * Packs greedily: a word is appended with a trailing space while it fits, otherwise the
	 * current line is flushed trimmed and the word starts the next line. Null text gives no lines,
	 * "" gives one empty line, and the last partial line is always added.
	 */
	public final static Vector getLines(String text, Font font, int pWidth) {
		Vector vec = new Vector(); 
		String s = "";
		if (text != null) {
			if (!text.equals("")) {
				Vector wordVec = getWords(text);
				wordVec = getFittingWords(wordVec, font, pWidth);
				int newlineCount = 0;
				for (int i = 0; i < wordVec.size(); i++) {
					if (!wordVec.elementAt(i).equals("\n") && !wordVec.elementAt(i).equals("\r")) {
						if (font.stringWidth((s + wordVec.elementAt(i))) <= pWidth) {
							if (!wordVec.elementAt(i).equals("")) {
								newlineCount = 0;
								s += wordVec.elementAt(i) + " ";
							}
						}
						else {
							newlineCount = 0;
							vec.addElement((s != null ? s.trim() : ""));
							s = (String) wordVec.elementAt(i) + " ";
						}
					}
					else {
						// newlineCount resets only when a word is placed, so a run of newline
						// chars flushes at most two lines; "\r\n\r\n" gives one line end plus one
						// blank line.
						newlineCount++;
						if (newlineCount <= 2) {
							vec.addElement((s != null ? s.trim() : ""));
							s = "";
						}
					}
				}
				vec.addElement((s != null ? s.trim() : ""));
			}
			else {
				vec.addElement("");
			}
		}
		return vec;
	}

	/**
	 * Builds lines until at least rowCount exist after a unit is finished, then returns them with
	 * the unread text and the collected links, which are null if none were found. The partly
	 * filled line left in s is appended as well, so the result may hold rowCount + 1 lines.
	 */
	public final static MMTextFormatted getNextLines(final String text, int rowCount, Font font, int pWidth,
			final boolean leaveEmptyLastRow) {
		Vector vec = new Vector();
		Vector textLinks = null;
		String s = "";
		String newText = text;
		if (newText != null) {
			if (!newText.equals("")) {
				boolean newRow = false;
				int newlineCount = 0;
				while (!newRow) {
					// Reads one unit per pass, so newText always starts at the first unread char.
					// A null rest makes the next call return an empty vector, which ends the loop.
					MMTextFormatted tf = getWords(newText, 1);
					newText = tf.textRest;
					Vector wordVec = tf.textUnits;
					if (wordVec.size() > 0) {
						// Only the first element is checked, so a newline token that came with the
						// word is never parsed as a link.
						TextLink link = MMTextFormatter.parseForLink(wordVec.elementAt(0).toString());
						if (link != null) {
							if (textLinks == null) {
								textLinks = new Vector();
							}
							textLinks.addElement(link);
							// the link type is prepended as a single marker character
							wordVec.setElementAt((char) link.getType() + wordVec.elementAt(0).toString(), 0);
						}
						wordVec = getFittingWords(wordVec, font, pWidth);
						for (int i = 0; i < wordVec.size(); i++) {
							if (!wordVec.elementAt(i).equals("\n") && !wordVec.elementAt(i).equals("\r")) {
								if (font.stringWidth((s + wordVec.elementAt(i))) <= pWidth) {
									if (!wordVec.elementAt(i).equals("")) {
										newlineCount = 0;
										s += wordVec.elementAt(i) + " ";
									}
								}
								else {
									newlineCount = 0;
									vec.addElement((s != null ? s.trim() : ""));
									s = (String) wordVec.elementAt(i) + " ";
								}
							}
							else {
								newlineCount++;
								if (newlineCount <= 2) {
									vec.addElement((s != null ? s.trim() : ""));
									s = "";
								}
							}
							// The stop is checked only at the end of a unit, so a word split by
							// getFittingWords is never divided across pages.
							if (i >= wordVec.size() - 1 && vec.size() >= rowCount) {
								newRow = true;
								break;
							}
						}
					}
					else {
						newRow = true;
					}
				}
				if (s != null) {
					s = s.trim();
					if (s.length() > 0) {
						vec.addElement(s);
					}
				}
			}
			else {
				vec.addElement("");
			}
		}
		return new MMTextFormatted(vec, newText, leaveEmptyLastRow, textLinks);
	}

	/**
	 * this function is used to get each line when we have different width to avoid the same widths in the lines
	 * @param text
	 * @param font
	 * @param lineWidths
	 * @return vector of lines having the proper font and different width for each line
	 */
	public final static Vector getLines(String text, Font font, int[] lineWidths) {
		// Measures char by char. On overflow, the trailing word after the last space or comma
		// moves to the next line: with s "hello wor" and an overflowing 'l', "hello " is emitted
		// and the next line starts "worl". Once every width is used, the remaining text is dropped
		// and the partial line is not added.
		Vector vec = new Vector();
		int i = 0;
		String s = "";
		int actualWidth = 0;
		int lineIndex = 0;
		while (i < text.length()) {
			actualWidth += font.stringWidth(text.charAt(i) + "");
			if (actualWidth > lineWidths[lineIndex]) {
				String lastWord = getTrailingWord(s);
				vec.addElement(s.substring(0, s.length() - lastWord.length()));
				actualWidth = font.stringWidth(lastWord + text.charAt(i));
				s = lastWord;
				lineIndex++;
				if (lineIndex == lineWidths.length) {
					break;
				}
			}
			s += text.charAt(i);
			i++;
		}
		if (lineIndex != lineWidths.length) {
			vec.addElement(s);
		}
		return vec;
	}

	/**
	 * Returns "" when s has no space or comma or ends in one, so the whole of s is emitted and the
	 * overflowing char opens the next line.
	 */
	private final static String getTrailingWord(String s) {
		for (int i = s.length() - 1; i >= 0; i--) {
			if (s.charAt(i) == ' ' || s.charAt(i) == ',') {
				return s.substring(i + 1, s.length());
			}
		}
		return "";
	}

	/**
	 * Dividing by 1,000,000 gives seconds when t is in microseconds. Minutes do not wrap at an
	 * hour, so 125,000,000 gives "02:05" and 6,000,000,000 gives "100:00".
	 */
	public final static String timeString(long t) {
		String s = "";
		long time = t / 1000000;

		int seconds = (int) time % 60;

		int minutes = (int) time / 60;
		
		if (minutes < 10) {
			s += "0" + minutes + ":";
		}
		else {
			s += minutes + ":";
		}

		if (seconds < 10) {
			s += "0" + seconds;
		}
		else {
			s += seconds;
		}

		return s;
	}

	/**
	 * Check if this string is a link, email or phone number
	 * @param s
	 * @return TextLink with the type and the link if the String is a link -> else null 
	 */
	public static TextLink parseForLink(String s) {
		if (s.startsWith("http://") ||
			s.startsWith("www.") ||
			s.startsWith("https://")) {
			if (s.length() > 7) {
				return new TextLink(s, TextLink.HYPERLINK);
			}
		}
		
		//test if it is an email
		if (s.indexOf("@") > 0) {
			// Requires an '@' after the first char, a last dot after that '@', and at least two
			// chars after the dot.
			if (s.lastIndexOf('.') > s.indexOf("@")) {
				if (s.lastIndexOf('.') < s.length()- 2) {
					
					String[] tokens = {"mailto:", "[", "]", "<", ">"};
					
					String email = s;
					if (s != null && tokens != null) {
						for(int j = 0; j < tokens.length; j++) {
							int i = email.toLowerCase().indexOf(tokens[j]);
							int tokenLength = tokens[j].length();

							while (i >= 0) {
								String newEmail = "";
								String token = tokens[j];
								
								if (i > 0 && !token.equalsIgnoreCase("mailto:")) {
									newEmail += email.substring(0, i);
								}
								if (i + tokenLength < email.length()) {
									newEmail += email.substring(i + tokenLength);
								}
								
								email = newEmail;
								
									i = email.toLowerCase().indexOf(tokens[j]);
									tokenLength = tokens[j].length();
							}
						}
					}
					
					return new TextLink(email, TextLink.EMAIL);
				}
			}
		}
		
		//test if the string is a number
		try {
			// Only digits are kept; '/' and '-' are skipped, and any other char ends the check
			// with null. Long.parseLong rejects an empty digit string or one too long for a long,
			// which also returns null.
			if (s.length() < 6) {
				return null;
			}
			String tempNumber = "";
			
			int i = 0;
			if (s.startsWith("+")) {
				i=1;
			}
			
			while (i < s.length()) {
				if (s.charAt(i) >= '0' && s.charAt(i) <= '9') {
					tempNumber += s.charAt(i);
				} else if (s.charAt(i) == '/' || s.charAt(i) == '-'){
					//do nothing, "/" and "-" are allowed
				}
				else  {
						throw new NumberFormatException();
				}
				i++;
			}
			
			if (tempNumber.startsWith("+")) {
				tempNumber = tempNumber.substring(1);
			}
			
			Long.parseLong(tempNumber);
			if (tempNumber.length() < 6) {
				return null;
			}
			// A number starting with 0 is kept as it is, and any other number gets "+". So
			// "+43-664/123" gives "+43664123" and "0664/1234567" gives "06641234567".
			return new TextLink((tempNumber.startsWith("0") ? "" : "+")+tempNumber, TextLink.PHONE_NUMBER);
		}
		catch (NumberFormatException nfe) {
			return null;
		}
	}
}
