/*
 * Loads the app's numbered PNGs into static vectors and builds derived images from them: masked
 * copies, alpha-faded copies and a translucent placeholder. drawAnchored places an image by a 3x3
 * anchor code and skips it when it is off screen. Call order matters: loadImages must run before
 * initFadedIcons, which reads image 21, and initFadedIcons must run before getBatteryIcon, which
 * reads fadedIcons; getPreloader needs loadPreloaders first.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageCache {
  private static Vector preloaderImages = null;

  private static Vector images = null;

  private static Image[] fadedIcons = null;

  public static Image placeholderImage = null;

  public static void loadPreloaders() {
    preloaderImages = new Vector();
    // The bound of 1 loads only /p0.png.
    for (int i = 0; i < 1; i++) {
      try {
        preloaderImages.addElement(Image.createImage("/p" + i + ".png"));
      } catch (final Exception e) {
        Apps.logInfo("Preloader-Image could not be loaded [/p" + i + ".png]");
      }
    }
  }

  public static void loadImages() {
    images = new Vector();
    for (int i = 0; i < 64; i++) {
      try {
        images.addElement(Image.createImage("/i" + i + ".png"));
      } catch (final Exception e) {
        Apps.logInfo("Image could not be loaded [/i" + i + ".png]");
      }
    }
    // masks :)
    images.setElementAt(maskImage(
        getImage(14), getImage(19)),
        14);
    // Images 14 and 15 are replaced by masked versions whose alpha comes from images 19 and 20;
    // this needs at least 21 images in the vector, or elementAt throws.
    images.setElementAt(maskImage(
        getImage(15), getImage(20)),
        15);
  }

  public static void drawAnchored(final Graphics g, final Image imageX,
      final int xP, final int yP, final int anchor) {
    int xPos = xP;
    int yPos = yP;

    // anchor = Spalte * 3 + Zeile (0 = links/oben, 1 = Mitte, 2 = rechts/unten)
    if (anchor == 3 || anchor == 4 || anchor == 5) {
      // Middle column: a 20-pixel-wide image at x 50 is drawn from x 40. Codes outside 0 to 8
      // match no test and draw top-left.
      xPos -= imageX.getWidth() / 2;
    }
    if (anchor == 6 || anchor == 7 || anchor == 8) {
      xPos -= imageX.getWidth();
    }

    // Rows use anchor % 3: 1 centres vertically, and 2 puts the bottom edge on yP.
    if (anchor == 1 || anchor == 4 || anchor == 7) {
      yPos -= imageX.getHeight() / 2;
    }
    if (anchor == 2 || anchor == 5 || anchor == 8) {
      yPos -= imageX.getHeight();
    }

    // Skips drawing when the image lies wholly outside the screen; the horizontal test uses x
    // shifted by GameScreen.panelOffset, but the image is drawn at the unshifted x.
    if (xPos + imageX.getWidth() + GameScreen.panelOffset < 0
        || xPos + GameScreen.panelOffset >= GameScreen.screenWidth
        || yPos + imageX.getHeight() < 0
        || yPos >= GameScreen.screenHeight) {
      return;
    }
    g.drawImage(imageX, xPos, yPos, Graphics.TOP | Graphics.LEFT);
  }

  /***
   * Legt maskImage zentriert auf Weiss und nimmt die Helligkeit von
   * sourceImage als Alpha-Wert.
   * 
   * @param maskImage
   *              Bild, das zentriert gezeichnet wird
   * @param sourceImage
   *              Bild, dessen Helligkeit die Transparenz bestimmt
   */
  public static Image maskImage(final Image maskImage,
      final Image sourceImage) {
    return maskImageInverted(maskImage, sourceImage, false);
  }

  /***
   * Legt targetImage zentriert auf Weiss und nimmt die Helligkeit von
   * sourceImage als Alpha-Wert.
   * 
   * @param targetImage
   *              Bild, das zentriert gezeichnet wird
   * @param sourceImage
   *              Bild, dessen Helligkeit die Transparenz bestimmt
   * @param invert
   *              sourceImage vorher invertieren
   */
  private static Image maskImageInverted(final Image targetImage,
      final Image sourceImage, final boolean invert) {
    int[] resultImagePixels = null;
    // neues Image erzeugen
    Image resultImage = Image.createImage(sourceImage.getWidth(), sourceImage
        .getHeight());
    final Graphics g = resultImage.getGraphics();
    // The white fill stays visible wherever the centred target does not cover the source-sized
    // canvas.
    g.setClip(0, 0, sourceImage.getWidth(), sourceImage.getHeight());
    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, sourceImage.getWidth(), sourceImage.getHeight());
    // Centres the target: a 40-wide source and 30-wide target give x 5. If the target is larger,
    // the offset is negative and the target is cropped.
    g.drawImage(targetImage,
        (sourceImage.getWidth() - targetImage.getWidth()) / 2,
        (sourceImage.getHeight() - targetImage.getHeight()) / 2,
        Graphics.LEFT | Graphics.TOP);

    int[] resultPixels = new int[resultImage.getWidth()
        * resultImage.getHeight()];
    resultImage.getRGB(resultPixels, 0, resultImage.getWidth(), 0, 0,
        resultImage.getWidth(), resultImage.getHeight());

    int[] sourcePixels = new int[sourceImage.getWidth() * sourceImage.getHeight()];
    sourceImage.getRGB(sourcePixels, 0, sourceImage.getWidth(), 0, 0,
        sourceImage.getWidth(), sourceImage.getHeight());

    // Both pixel arrays have the source's dimensions, so the loop covers every pixel.
    resultImagePixels = new int[sourcePixels.length];

    // Alpha-Wert aus der mittleren Helligkeit von sourceImage
    for (int i = 0; i < resultPixels.length && i < sourcePixels.length; i++) {
      // XOR with ~0 flips all 32 bits, so the brightness used for alpha is inverted.
      if (invert) {
        // Maske invertieren
        sourcePixels[i] ^= ~0;
      }
      // Keeps the composited RGB and sets alpha to the mean of the source's R, G and B: pure red
      // (255, 0, 0) gives 85, white gives fully opaque, black fully transparent.
      resultImagePixels[i] =
          ((resultPixels[i] & 0xFFFFFF) | (((((sourcePixels[i] & 0xFF0000) >> 16)
              + ((sourcePixels[i] & 0x00FF00) >> 8) + ((sourcePixels[i] & 0x0000FF) >> 0)) / 3) << 24));
    }

    // Passing true keeps the computed alpha channel in the new image.
    resultImage = Image.createRGBImage(resultImagePixels, sourceImage
        .getWidth(), sourceImage.getHeight(), true);
    return resultImage;
  }

  public static Image getPreloader(final int id) {
    return (Image) preloaderImages.elementAt(id);
  }

  public static Image getImage(final int id) {
    return (Image) images.elementAt(id);
  }

  public static Image getBatteryIcon() {
    Image thisIcon = null;
    if (TimingState.count > 8) {
      thisIcon = getImage(21);
    } else {
      int step = 0;

      // With four faded icons the thresholds are 6, 4 and 2, then 0: count 7 picks step 0 (80%), 5
      // step 1, 3 step 2, 1 step 3 (20%). A count of 0 or below passes no test and keeps step 0.
      if (TimingState.count > (8 * (fadedIcons.length - 1))
          / fadedIcons.length) {
        step = 0;
      } else if (TimingState.count > (8 * (fadedIcons.length - 2))
          / fadedIcons.length) {
        step = 1;
      } else if (TimingState.count > (8 * (fadedIcons.length - 3))
          / fadedIcons.length) {
        step = 2;
      } else if (TimingState.count > (8 * (fadedIcons.length - 4))
          / fadedIcons.length) {
        step = 3;
      }

      thisIcon = fadedIcons[step];
    }

    return thisIcon;
  }

  public final static Image withAlpha(final Image image, final int percent) {
    // zuerst Image in Array umwandeln,
    final int[] rgb = new int[image.getWidth() * image.getHeight()];
    image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image
        .getHeight());

    {
      for (int i = 0; i < rgb.length; i++) {
        // Only pixels that are not fully transparent get the new alpha, so transparent areas stay
        // transparent.
        if (((rgb[i] & 0xFF000000) >> 24) != 0) {
          // The percentage is scaled to 0 to 255 with integer division, so 40 becomes 102.
          final int alpha = (255 * percent) / 100;
          rgb[i] = (rgb[i] & 0xFFFFFF) | (alpha << 24);
        }
      }
    }

    // neues Image aus Array erzeugen
    return Image.createRGBImage(rgb, image.getWidth(), image.getHeight(), true);
  }

  public final static void initFadedIcons() {
    // Index 0 is the most opaque copy, matching step 0 in getBatteryIcon.
    fadedIcons = new Image[] {
        ImageCache.withAlpha(ImageCache
            .getImage(21),
            80),
        ImageCache.withAlpha(ImageCache
            .getImage(21),
            60),
        ImageCache.withAlpha(ImageCache
            .getImage(21),
            40),
        ImageCache.withAlpha(ImageCache
            .getImage(21),
            20) };
  }

  public final static void initPlaceholder() {
    // A new mutable 100x100 image has opaque pixels, so every pixel gets alpha 63 (255 * 25 /
    // 100).
    placeholderImage = withAlpha(Image.createImage(100, 100), 25);
  }

}
