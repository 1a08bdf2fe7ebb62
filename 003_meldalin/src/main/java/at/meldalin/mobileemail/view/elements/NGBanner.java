/*
 * Shows a banner image centered on a white box and keeps a target address that callers read
 * through getTargetURL. When focused, it draws 2-pixel orange bars at the top and bottom;
 * otherwise it draws a 1-pixel grey line at the bottom. updateBanner replaces the image and target
 * in place.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.data.Element;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NGBanner extends Element
{
   private String targetUrl;
   private Image bannerImage;

   public NGBanner(int x, int y, int width, int height, ActionListener actionListener, String targetUrl, Image bannerImage)
   {
      super(x, y, width, height, actionListener);

      this.targetUrl = targetUrl;
      this.bannerImage = bannerImage;
   }

   public void updateBanner(String targetUrl, Image bannerImage)
   {
      this.targetUrl = targetUrl;
      this.bannerImage = bannerImage;
   }

   public void paint(Graphics g, int absoluteScrollX, int absoluteScrollY)
   {
      int absolutx = absoluteScrollX + posX;
      int absoluty = absoluteScrollY + posY;

      g.setColor(0xffffff);
      g.fillRect(absolutx, absoluty, width, height);

      if (bannerImage != null)
         g.drawImage(bannerImage, absolutx + width / 2, absoluty + height / 2, Graphics.HCENTER | Graphics.VCENTER);

      if (focused)
      {
         g.setColor(0xe87923);
         g.fillRect(absolutx, absoluty, width, 2);
         g.fillRect(absolutx, absoluty + height - 2, width, 2);
      }
      else
      {
         g.setColor(0xbababa);
         g.fillRect(absolutx, absoluty + height - 1, width, 1);
      }
   }

   public boolean keyRepeated(int keycode)
   {
      return false;
   }

   public boolean keyReleased(int keycode)
   {
      // Key -5 is reported to the action listener as event -5 and consumed; all other keys pass
      // on.
      if (keycode == -5)
      {
         actionListener.sendEvent(-5);
         return true;
      }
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

   protected final void updateLayout()
   {
      // When the image does not fit, the self size grows to the image height plus 2; an image 50
      // pixels high in a 40-pixel banner gives 52.
      if (bannerImage != null)
         if (bannerImage.getHeight() + 2 > height)
         {
            setSelfsetsize(bannerImage.getHeight() + 2);
            reInitSize();
         }
   }

   public String getTargetURL()
   {
      return targetUrl;
   }
}
