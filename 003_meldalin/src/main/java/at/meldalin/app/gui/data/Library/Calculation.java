/*
 * Image helpers: scales a picture by nearest neighbour, reads an image from a file URL and checks
 * at run time whether the AMMS camera classes exist. The methods are independent and keep no
 * state.
 */
package at.meldalin.app.gui.data.Library;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

public class Calculation {

    /**
     * Nearest-neighbour scaling.
     */
    public static Image scale(Image src, int w, int h) {
        // A size of zero or less is raised to 1, so the arrays are never empty and the loops
        // always produce a pixel.
        w = Math.max(w, 1);
        h = Math.max(h, 1);
        int sw = src.getWidth();
        int sh = src.getHeight();
        int[] in = new int[sw * sh];
        src.getRGB(in, 0, sw, 0, 0, sw, sh);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Each target pixel takes source row y*sh/h and column x*sw/w, in integer
                // division. For example, with 4 source columns and 2 target columns, x = 1 reads
                // column 4/2 = 2.
                out[y * w + x] = in[(y * sh / h) * sw + x * sw / w];
            }
        }
        // Alpha processing is on, so transparent source pixels stay transparent.
        return Image.createRGBImage(out, w, h, true);
    }

    /**
     * Loads an image from a file URL (file:///...); null if that fails.
     */
    public static Image getImage(String fileUrl) {
        try {
            // The nested finally blocks close the stream and then the connection, even when
            // createImage throws.
            FileConnection fc = (FileConnection) Connector.open(fileUrl, Connector.READ);
            try {
                InputStream in = fc.openInputStream();
                try {
                    return Image.createImage(in);
                } finally {
                    in.close();
                }
            } finally {
                fc.close();
            }
        } catch (Exception e) {
            // Any failure, a bad URL, a missing file or data that is not an image, gives null.
            return null;
        }
    }

    /**
     * True if the camera controls of JSR-234 (AMMS) are there.
     */
    public static boolean hasAMMS() {
        try {
            // The class is looked up by name, so a phone without the API reaches the catch instead
            // of failing to load this class.
            Class.forName("javax.microedition.amms.control.camera.FlashControl");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
