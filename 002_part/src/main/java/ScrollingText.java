/*
 * Draws one line of text in a fixed-width box and, when the text is wider than the box, scrolls it
 * back and forth one pixel per tick. The main loop calls updateScrollers each pass, which advances
 * only the current screen's handler and only while no menu highlight, button or active items hold
 * the screen.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.synapsy.odpj2me.lib.StringUtils;

public class ScrollingText {
    private String text = null;
    private int scrollOffset = 0;
    private int scrollPhase = 0;
    private int phaseDelay = 0;
    private int textX = 0;
    private int width = 0;
    private int textY = 0;
    private int textWidth = 0;
    private boolean scrolling = false;
    private Font font = null;
    private int anchor = 0;
    private int color = 0;

    public ScrollingText(String text, int textX, int width, int textY, Font font, int anchor, int color) {
        this.text = text;
        this.textX = textX;
        this.width = width;
        this.textY = textY;
        this.font = font;
        this.anchor = anchor;
        this.color = color;
        this.textWidth = StringUtils.stringWidth(this.text, font);
        // Text that fits never moves; scrollOffset stays 0.
        this.scrolling = this.textWidth > width;
        this.scrollOffset = 0;
        this.scrollPhase = 0;
        // The first scroll waits 25 ticks; each later turn waits 20.
        this.phaseDelay = 25;
    }

    public static final void updateScrollers() {
        if (!MainScreen.highlighted && (Screen.current().viewHandler == null || !Screen.current().viewHandler.hasButton) && (Screen.current().viewHandler == null || !Screen.current().viewHandler.itemsActive) && Apps.initialized && Screen.current().handler != null) {
            Screen.current().handler.advanceScroll();
        }

    }

    public final void advanceScroll() {
        if (this.scrolling) {
            if (this.phaseDelay > 0) {
                --this.phaseDelay;
            } else if (this.scrollPhase == 0) {
                --this.scrollOffset;
                if (this.scrollOffset < this.width - this.textWidth) {
                    this.scrollOffset = this.width - this.textWidth;
                    this.scrollPhase = 1;
                    this.phaseDelay = 20;
                }
            } else if (this.scrollPhase == 1) {
                ++this.scrollOffset;
                if (this.scrollOffset > 0) {
                    this.scrollOffset = 0;
                    this.scrollPhase = 0;
                    this.phaseDelay = 20;
                }
            }
        }

    }

    void paintText(Graphics graphics) {
        this.paintTextAt(graphics, this.textY);
    }

    void paintTextAt(Graphics graphics, int y) {
        // Clipping to the box's horizontal span hides the parts of the shifted text outside it.
        ClipState.intersectClip(graphics, this.textX, 0, this.width, GameScreen.screenHeight);
        TextUtil.drawAlignedText(graphics, this.text, this.font, this.anchor, this.textX + this.scrollOffset, y, this.color);
    }
}
