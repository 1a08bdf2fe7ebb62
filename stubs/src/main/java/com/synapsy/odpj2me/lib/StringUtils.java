// Stand-in for the maker's library com.synapsy.odpj2me (served by no registry), written from the
// catalogue client's calls (002_part): stream, text, font and image helpers, and the codec of the
// bought-contents file (BoughtContents.sav).
package com.synapsy.odpj2me.lib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class StringUtils {

	/** all bytes of the stream, closed afterwards; a null or failing stream gives what was read */
	public static byte[] readAll(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			try {
				byte[] buf = new byte[1024];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
			} catch (Exception e) {
			}
		}
		return out.toByteArray();
	}

	public static byte[] readStream(InputStream in) {
		return readAll(in);
	}

	/** replaces every occurrence of from */
	public static String replace(String text, String from, String to) {
		StringBuffer sb = new StringBuffer();
		int start = 0;
		for (int i; (i = text.indexOf(from, start)) >= 0; start = i + from.length()) {
			sb.append(text.substring(start, i)).append(to);
		}
		return sb.append(text.substring(start)).toString();
	}

	public static boolean contains(int[] values, int value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				return true;
			}
		}
		return false;
	}

	public static boolean contains(String[] values, String value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null && values[i].equals(value)) {
				return true;
			}
		}
		return false;
	}

	public static boolean startsWith(String text, String prefix) {
		return text.startsWith(prefix);
	}

	public static int fontHeight(Font font) {
		return font.getHeight();
	}

	public static int stringWidth(String text, Font font) {
		return text == null ? 0 : font.stringWidth(text);
	}

	/** the decoded image, or null when the bytes are no image */
	public static Image createImage(byte[] data) {
		try {
			return Image.createImage(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}

	/** the codec of the bought-contents file: the text as UTF, then its hash as a check */
	public static byte[] encode(String text) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(text);
			out.writeInt(text.hashCode());
			return bytes.toByteArray();
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/** the text of encode's bytes; "" for no bytes, null when they are corrupt */
	public static String decode(byte[] data) {
		if (data.length == 0) {
			return "";
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			String text = in.readUTF();
			return in.readInt() == text.hashCode() && in.read() < 0 ? text : null;
		} catch (Exception e) {
			return null;
		}
	}

	public static String[] split(String text, String separator) {
		return split(text, separator, false);
	}

	/** the parts between the separators; with skipEmpty, empty parts are left out */
	public static String[] split(String text, String separator, boolean skipEmpty) {
		Vector parts = new Vector();
		int start = 0;
		for (int i; start <= text.length(); start = i + separator.length()) {
			i = text.indexOf(separator, start);
			if (i < 0) {
				i = text.length();
			}
			if (!skipEmpty || i > start) {
				parts.addElement(text.substring(start, i));
			}
		}
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
}
