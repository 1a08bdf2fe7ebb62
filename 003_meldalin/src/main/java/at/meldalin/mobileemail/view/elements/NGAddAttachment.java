/*
 * Draws a fixed-height row that offers to add an attachment. The row is a rounded box, drawn as an
 * orange gradient or flat orange when focused and as white with a grey border otherwise. It holds
 * an attachment icon on the left, an add icon on the right and a localized label. The gradient
 * image is static, so all instances share it, and it is built in updateLayout. Every key handler
 * returns false, so keys pass on to the containing element.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.Library.GraphicLibrary;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.service.Configuration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NGAddAttachment extends Element
{
   private static Image gradientImage;

   /**
    * Only height is passed on; the other parameters are ignored.
    */
   private NGAddAttachment(int layoutType, int height, int alignment, int layoutWeight, ActionListener actionListener)
   {
      super(1, height, 0, 0, null);
   }

   public NGAddAttachment()
   {
      // Height fits two lines of the medium font plus 12 pixels.
      this(1, GUIManager.plainmedium.getHeight() * 2 + 12, 0, 0, null);
   }

   protected void paint(Graphics g, int absoluteScrollX, int absoluteScrollY)
   {
      int absolutx = absoluteScrollX + posX;
      int absoluty = absoluteScrollY + posY;

      // Hintergrund
      if (focused)
      {
         // The gradient exists only after updateLayout on a device that is not low-memory.
         // Otherwise a flat fill is used.
         if (gradientImage != null)
         {
            // The box is inset 6 pixels on each side, so it spans width - 12.
            g.drawImage(gradientImage, absolutx + 6, absoluty, Graphics.TOP | Graphics.LEFT);
         }
         else
         {
            g.setColor(0xe4a847);
            g.fillRoundRect(absolutx + 6, absoluty, width - 12, height, 12, 12);
         }
      }
      else
      {
         g.setColor(0xffffff);
         g.fillRoundRect(absolutx + 6, absoluty, width - 12, height, 12, 12);

         g.setColor(0xcccccc);
         g.drawRoundRect(absolutx + 6, absoluty, width - 12, height, 12, 12);
      }

      // Attachment icon
      g.drawImage(focused ? Theme.imgAWAtt : Theme.imgIAtt, absolutx + 18, absoluty + ((height - Theme.imgIAtt.getHeight())/2), Graphics.TOP | Graphics.LEFT);

      // Add icon
      g.drawImage(focused ? Theme.imgHinzuW : Theme.imgHinzuG, absolutx + width - 12 - Theme.imgHinzuO.getWidth(), absoluty + ((height - Theme.imgHinzuO.getHeight())/2), Graphics.TOP | Graphics.LEFT);

      // Label
      g.setFont(Theme.FNT);
      g.setColor(focused ? 0xffffff: 0xe87923);
      // The label starts 27 pixels plus the icon width from the left and is centered vertically;
      // the small font is restored afterwards.
      g.drawString(L.TTL_ADDATTS[Configuration.langIdx], absolutx + 27 + Theme.imgAOAtt.getWidth(), absoluty + ((height - Theme.FNT.getHeight())/2), Graphics.TOP | Graphics.LEFT);
      g.setFont(Theme.FNT_SMALL);
   }

   protected final void updateLayout()
   {
      // Low-memory configurations never build the gradient, so focus uses the flat fill.
      if (!Configuration.lowMemory)
      {
         // Gradient vorberechnen
         if (width > 0 && height > 0)
         {
            // The gradient is rebuilt when it is missing or when its width or height differs from
            // this element's.
            if (gradientImage == null || gradientImage.getHeight() != height || gradientImage.getWidth() != width)
            {
               gradientImage = GraphicLibrary.getGradiantImage(0xe4a847, 0xe87923, width - 12, height);
               // Corners are cut with the same 12-pixel arc that fillRoundRect uses for the
               // unfocused box.
               gradientImage = GraphicLibrary.cutEdges(gradientImage, 12, 12);
            }
         }
      }
   }

   /**
    * None of the key handlers consume a key.
    */
   public boolean keyRepeated(int keycode)
   {
      return false;
   }

   public boolean keyReleased(int keycode)
   {
      return false;
   }

   public boolean keyPressed(int keycode)
   {
      return false;
   }

   public boolean doEvent(int keycode)
   {
      return false;
   }
}
