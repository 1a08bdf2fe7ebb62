package at.meldalin.app.gui.data;

import at.meldalin.framework.gui.core.GUIManager;

import javax.microedition.lcdui.Graphics;

/**
 * A translucent grey bar. After fadeOut it fades away over FADE ms; isFadeOut is true meanwhile.
 */
public class TransparentScrollbar {

    private static final int FADE = 500;
    private int w, h;
    private int[] rgb;
    private boolean visible;
    private long fadeStart;

    public void setSize(int w, int h) {
        this.w = w;
        this.h = h;
        rgb = null;
    }

    public void fadeIn() {
        visible = true;
        fadeStart = 0;
    }

    public void fadeOut() {
        if (visible) {
            visible = false;
            fadeStart = System.currentTimeMillis();
        }
    }

    public boolean isFadeOut() {
        return fadeStart != 0 && System.currentTimeMillis() - fadeStart < FADE;
    }

    public void paint(Graphics g, int x, int y, int arc) {
        if (w <= 0 || h <= 0) {
            return;
        }
        int alpha = 0x80;
        if (!visible) {
            if (!isFadeOut()) {
                return;
            }
            alpha = (int) (0x80 * (FADE - (System.currentTimeMillis() - fadeStart)) / FADE);
        }
        if (rgb == null) {
            rgb = new int[w * h];
        }
        int c = (alpha << 24) | 0x505050;
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = c;
        }
        // only the part on the screen: the emulator's drawRGB does not clip and throws outside it
        // (a list slid out with its bar still fading)
        int x0 = Math.max(x, 0);
        int y0 = Math.max(y, 0);
        int x1 = Math.min(x + w, GUIManager.getInstance().displayWidth);
        int y1 = Math.min(y + h, GUIManager.getInstance().displayHeight);
        if (x0 < x1 && y0 < y1) {
            g.drawRGB(rgb, (y0 - y) * w + x0 - x, w, x0, y0, x1 - x0, y1 - y0, true);
        }
    }
}
