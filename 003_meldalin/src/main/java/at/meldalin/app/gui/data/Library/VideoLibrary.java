/*
 * Reads the camera's snapshot encodings from a system property and turns an encoding string into a
 * MIME type for the saved picture.
 */
package at.meldalin.app.gui.data.Library;

import java.util.Vector;

public class VideoLibrary {

    /**
     * The JPEG entries of the system property video.snapshot.encodings (never null).
     */
    public static Vector getJpegEncodings() {
        Vector v = new Vector();
        String all = System.getProperty("video.snapshot.encodings");
        // The property is split on spaces. "encoding=jpeg&width=160 encoding=png" gives two
        // entries, and only the first is kept.
        while (all != null && all.length() > 0) {
            int sp = all.indexOf(' ');
            String enc = sp < 0 ? all : all.substring(0, sp);
            // trim drops repeated spaces, and a null rest ends the loop after the last entry.
            all = sp < 0 ? null : all.substring(sp + 1).trim();
            // The match ignores case and accepts "jpeg" or "jpg" anywhere in the entry.
            if (enc.toLowerCase().indexOf("jpeg") != -1 || enc.toLowerCase().indexOf("jpg") != -1) {
                v.addElement(enc);
            }
        }
        return v;
    }

    /**
     * "encoding=jpeg&width=..." gives "image/jpeg".
     */
    public static String getMimeTypeOfEncoding(String encoding) {
        if (encoding == null) {
            return null;
        }
        String e = encoding.toLowerCase();
        // "encoding=JPG&width=160" becomes "jpg&width=160", then "jpg" at the '&', then "jpeg",
        // which gives "image/jpeg". Text without "encoding=" is used as it is, so "png" gives
        // "image/png".
        int i = e.indexOf("encoding=");
        if (i != -1) {
            e = e.substring(i + 9);
        }
        int amp = e.indexOf('&');
        if (amp != -1) {
            e = e.substring(0, amp);
        }
        if (e.equals("jpg")) {
            e = "jpeg";
        }
        return "image/" + e;
    }
}
