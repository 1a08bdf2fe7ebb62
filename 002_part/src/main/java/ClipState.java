/*
 * Keeps the last clip rectangle set through these methods as one shared static {x, y, w, h} array
 * and applies it to the given Graphics.
 */
import javax.microedition.lcdui.Graphics;

public class ClipState {

  private static int[] clip = { 0, 0, 0, 0 };

  public static int[] getClip() {
    // Returns the shared array itself; setClip and intersectClip replace it with a new array
    // rather than changing this one.
    return clip;
  }

  public static void clipToLayer(final Graphics g, final Screen view) {
    // Clips to the view's scrolled band: it starts at scrollY and takes scrollMax as its height.
    setClip(g, 0, view.scrollY, GameScreen.screenWidth, view.scrollMax);
  }

  public static void resetClip(final Graphics g) {
    setClip(g, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
  }

  public static void setClip(final Graphics g, final int x, final int y, final int w,
      final int h) {
    clip = new int[] { x, y, w, h };
    applyClip(g);
  }

  public static void intersectClip(final Graphics g, final int x, final int y,
      final int w, final int h) {
    g.clipRect(x, y, w, h);
    // Reads the clip back from the Graphics so the stored array holds the intersection, not the
    // requested rectangle.
    clip = new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(),
        g.getClipHeight() };
  }

  private static void applyClip(final Graphics g) {
    g.setClip(clip[0], clip[1], clip[2], clip[3]);
  }

}
