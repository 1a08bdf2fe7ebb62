package at.meldalin.app.gui.data.Library;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Images built at run time: gradients, a translucent overlay and rounded corners. An empty size
 * gives null.
 */
public class GraphicLibrary {

    /**
     * A vertical gradient from fromRGB (top) to toRGB (bottom); null while the size is empty, so
     * callers paint their flat fallback.
     */
    public static Image getGradiantImage(int fromRGB, int toRGB, int w, int h) {
        if (w <= 0 || h <= 0) {
            return null;
        }
        Image img = Image.createImage(w, h);
        Graphics g = img.getGraphics();
        for (int y = 0; y < h; y++) {
            g.setColor(mix(fromRGB >> 16, toRGB >> 16, y, h) << 16 | mix(fromRGB >> 8, toRGB >> 8, y, h) << 8
                    | mix(fromRGB, toRGB, y, h));
            g.drawLine(0, y, w - 1, y);
        }
        return img;
    }

    private static int mix(int a, int b, int y, int h) {
        a &= 0xFF;
        b &= 0xFF;
        return h > 1 ? a + (b - a) * y / (h - 1) : a;
    }

    /**
     * A half-transparent black image, laid over content to dim it.
     */
    public static Image createTransparentImage(int w, int h) {
        if (w <= 0 || h <= 0) {
            return null;
        }
        int[] rgb = new int[w * h];
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = 0x99000000;
        }
        return Image.createRGBImage(rgb, w, h, true);
    }

    /**
     * The image with all four corners rounded off (made transparent).
     */
    public static Image cutEdges(Image img, int rx, int ry) {
        return cut(img, rx, ry, true);
    }

    /**
     * The image with its two top corners rounded off.
     */
    public static Image cutTopEdge(Image img, int rx, int ry) {
        return cut(img, rx, ry, false);
    }

    private static Image cut(Image img, int rx, int ry, boolean bottom) {
        if (img == null) {
            return null;
        }
        int w = img.getWidth();
        int h = img.getHeight();
        int[] rgb = new int[w * h];
        img.getRGB(rgb, 0, w, 0, 0, w, h);
        int a = Math.max(rx / 2, 1);
        int b = Math.max(ry / 2, 1);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int dx = x < a ? a - x : x >= w - a ? x - (w - a - 1) : 0;
                boolean top = y < b;
                int dy = top ? b - y : bottom && y >= h - b ? y - (h - b - 1) : 0;
                // outside the quarter ellipse of the corner
                if (dx > 0 && dy > 0 && dx * dx * b * b + dy * dy * a * a > a * a * b * b) {
                    rgb[y * w + x] = 0;
                } else {
                    rgb[y * w + x] |= 0xFF000000;
                }
            }
        }
        return Image.createRGBImage(rgb, w, h, true);
    }
}
