package at.meldalin.app.gui.data;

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
        g.drawRGB(rgb, 0, w, x, y, w, h, true);
    }
}
