/*
 * Draws the app on a MIDP Canvas and routes device input to InputHandler. Until Apps.initialized
 * is set, paint draws only the title and input is ignored. After that it draws the current Screen
 * shifted by panelOffset, with the previous Screen drawn beside it while TimingState reports a
 * timeout. It then draws the unshifted footer and, over a locked list, a backdrop. sizeChanged
 * stores new dimensions in the static fields and relays out every screen, and static helpers draw
 * rectangles, gradients and rating stars.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.synapsy.odpj2me.lib.StringUtils;

public class GameScreen extends Canvas {

  /**
   * Raw key codes treated as soft keys; keyPressed checks them only for codes whose game action is
   * not a direction or fire.
   */
  public static final int[] leftSoftKeys = new int[]{-6};
  public static final int[] rightSoftKeys = new int[]{-7};
  public static int screenWidth = 0;
  public static int screenHeight = 0;
  /**
   * Horizontal shift used while paint draws; in the initialized branch paint sets it back to 0
   * before returning.
   */
  public static int panelOffset = 0;
  public static volatile boolean isHidden = false;
  public static StringBuffer logBuffer = new StringBuffer();

  public void paint(Graphics g) {
    fillSolidRect(g, 0, 0, screenWidth, screenHeight,
            13421772);
    if (Apps.initialized) {
      panelOffset = 0;
      // During a transition the previous screen is drawn at computeBase's offset and the current
      // one at computeTarget's; otherwise the current screen stays at offset 0.
      if (TimingState.hasTimeout()) {
        panelOffset = TimingState.computeBase();
        g.translate(panelOffset, 0);
        Screen.previous().draw(g);
        g.translate(-panelOffset, 0);
        panelOffset = TimingState.computeTarget();
      }
      g.translate(panelOffset, 0);
      Screen ll = (Screen.current());
      ll.draw(g);
      g.translate(-panelOffset, 0);
      panelOffset = 0;
      // The footer is drawn after the translation is undone and the clip reset, so it stays still
      // while the screens slide.
      ClipState.resetClip(g);
      ll.drawFooter(g);
      // On a type 2 screen whose list is locked, a backdrop is painted over everything at the
      // target offset.
      if (ll.type == 2
              && ll.listHandler.isLocked()) {
        panelOffset = TimingState.computeTarget();
        g.translate(panelOffset, 0);
        ClipState.resetClip(g);
        Screen.drawBackdrop(g, true);
        g.translate(-panelOffset, 0);
      }
      panelOffset = 0;
    } else {
      Screen.drawTitle(g);
    }
  }

  public void showNotify() {
    isHidden = false;
    Apps.logDebug("showNotify");
  }

  public void hideNotify() {
    isHidden = true;
    Apps.logDebug("hideNotify");
  }

  public void keyPressed(int code) {
    switch (code) {
      default:
        if (Apps.initialized) {
          // Presses of the five direction and fire actions go to InputHandler with true, and
          // keyReleased sends false for the same actions. Soft keys get a press call but no
          // release call.
          switch (getGameAction(code)) {
            case LEFT:
            case UP:
            case DOWN:
            case RIGHT:
            case FIRE:
              InputHandler.onGameKey(
                      true,
                      getGameAction(code));
              break;
            default:
              if (StringUtils.contains(
                      leftSoftKeys, code)) {
                InputHandler.onSoftKey(
                        true);
              } else if (StringUtils
                      .contains(
                              rightSoftKeys,
                              code)) {
                InputHandler.onSoftKey(
                        false);
              }
          }
        }
    }
  }

  public void keyReleased(int code) {
    if (Apps.initialized) {
      switch (getGameAction(code)) {
        case LEFT:
        case UP:
        case DOWN:
        case RIGHT:
        case FIRE:
          InputHandler.onGameKey(
                  false,
                  getGameAction(code));
          break;
      }

    }
  }

  public void keyRepeated(int code) {
  }

  public static void fillGradientRect(Graphics g, int x,
          int y, int w, int h, int color1, int color2) {
    for (int i = 0; i < h; i++) {
      // interpolate each RGB channel separately
      int color = (((color2 & 0xff0000) - (color1 & 0xff0000) >> 16) * i / h << 16)
              + (color1 & 0xff0000)
              + ((((color2 & 0xff00) - (color1 & 0xff00) >> 8) * i / h << 8)
              + (color1 & 0xff00))
              + ((((color2 & 0xff) - (color1 & 0xff) >> 0) * i / h << 0)
              + (color1 & 0xff));
      drawColorLine(g, x, y + i, x + w, y + i,
              color);
    }
  }

  public static void fillSolidRect(Graphics g, int x,
          int y, int w, int h, int color) {
    // Border and fill share the color, so the result is one plain rectangle.
    drawBorderedRect(g, x, y, w, h, color, color);

  }

  public static void drawBorderedRect(Graphics g, int x,
          int y, int w, int h, int borderColor,
          int fillColor) {
    g.setColor(borderColor);
    g.fillRect(x, y, w, h);
    g.setColor(fillColor);
    // The fill is inset by one pixel on each side, leaving a one-pixel border of borderColor.
    g.fillRect(x + 1, y + 1, w - 2, h - 2);
  }

  public static void drawColorLine(Graphics g, int x1,
          int y1, int x2, int y2, int color) {
    g.setColor(color);
    g.drawLine(x1, y1, x2, y2);
  }

  /**
   * Draws stars to show ratings of objects
   *
   * @param gfx a Graphics context
   * @param x0 the left-most position
   * @param y0 the top-most position
   * @param stars widget value
   * @param rating whether it's rating stars
   * @param focus whether the focused star images are used
   */
  public static void drawRatingStars(Graphics gfx,
          int x0, int y0, int stars, boolean rating,
          boolean focus) {
    // With max fixed at 10, stars counts tenths of a star and 50 fills all five. For example, 37
    // gives three full stars, then a half star in slot 3 because 37 - 30 = 7 ≥ 5, and an empty
    // slot 4.
    drawStarRow(gfx, x0, y0, stars, 10, rating, focus);
  }

  /**
   * Draws a row of stars with given parameters
   */
  private static void drawStarRow(Graphics gfx, int x0,
          int y0, int stars, int max, boolean rating,
          boolean focus) {
    final Image star_on = focus ? ImageCache
            .getImage(37) : rating ? ImageCache
                    .getImage(34) : ImageCache
                    .getImage(35),
            star_off = focus ? ImageCache
                    .getImage(38) : rating ? ImageCache
                            .getImage(33) : ImageCache
                            .getImage(36);

    // Each of the five slots gets the empty image first and the filled image over it, spaced by
    // the image widths.
    for (int i = 0; i < 5; ++i) {
      ImageCache.drawAnchored(gfx, star_off, x0 + i
              * star_off.getWidth(), y0, 0);
      if (max > 0 && i < stars / max) {
        ImageCache.drawAnchored(gfx, star_on, x0
                + i * star_on.getWidth(), y0, 0);
      } else if ((10 * stars / max) - i * 10 >= 5) {
        // A half star is drawn by clipping to the left half of the slot over the full screen
        // height, then restoring the saved clip.
        final int[] saved = ClipState.getClip();
        ClipState.intersectClip(gfx,
                x0 + i * star_on.getWidth(), 0,
                star_on.getWidth() / 2, screenHeight);
        ImageCache.drawAnchored(gfx, star_on,
                x0 + i * star_on.getWidth(), y0, 0);
        ClipState.setClip(gfx, saved[0], saved[1],
                saved[2], saved[3]);
      }
    }
  }

  public void sizeChanged(int w, int h) {
    if (Apps.initialized && Screen.screens != null) {
      // Relayout happens when either width or height differs from the stored size. A repaint
      // happens regardless.
      if (w != screenWidth || h != screenHeight) {
        Apps.logInfo("size changed is performed! New dimensions are");
        Apps.logCode(w);
        Apps.logCode(h);
        screenWidth = w;
        screenHeight = h;
        // Layout is rebuilt before relayoutScreen, so each screen uses the new screenWidth and
        // screenHeight.
        Layout.initLayout();
        for (int i = 0; i < Screen.screens.length; i++) {
          Actions.relayoutScreen(i);
        }
      }
    }
    repaintScreen();
  }

  public static final void repaintScreen() {
    // serviceRepaints makes the caller wait until the queued paint has run.
    Apps.canvas.repaint();
    Apps.canvas.serviceRepaints();
  }

  public final void pointerDragged(int x, int y) {
    // Pointer events, like keys, are dropped until Apps.initialized is true.
    if (Apps.initialized) {
      InputHandler.onPointerDragged(x, y);
    }
  }

  public final void pointerPressed(int x, int y) {
    if (Apps.initialized) {
      InputHandler.onPointerPressed(x, y);
    }
  }

  public final void pointerReleased(int x, int y) {
    if (Apps.initialized) {
      InputHandler.onPointerReleased(x, y);
    }
  }
}
