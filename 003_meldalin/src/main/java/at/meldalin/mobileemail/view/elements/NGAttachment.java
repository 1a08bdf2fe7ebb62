/*
 * Draws one attachment row, identified either by an attachment id or by a file path, with a title
 * and a subtitle. updateLayout cuts the title to fit beside the icon and arrow and builds a static
 * gradient that all rows share for the focused state. paint then draws the box, an attachment or
 * search icon, a right arrow, the cut title and the subtitle. The title color also shows whether
 * the entry is activated. No key is consumed.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.Library.GraphicLibrary;
import at.meldalin.app.gui.data.TextComponents.TextFormater;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.service.Configuration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NGAttachment extends Element
{
   private String title = "";
   private String shortTitle = "";
   private String subtitle = "";
   /**
    * Set to -1 by the path constructor.
    */
   private int attID = -1;
   private String path;
   private boolean activated = true;
   /**
    * When false, a search icon is drawn in place of the attachment icon.
    */
   public boolean displayImgAtt = true;

   private static Image gradientImage;


   private NGAttachment(int layoutType, int height, int alignment, int layoutWeight, ActionListener actionListener)
   {
      super(1, height, 0, 0, null);
   }

   /**
    * Path-based rows get attID -1; the path is stored after the shared constructor runs.
    */
   public NGAttachment(String path, String title, String subtitle, boolean activated)
   {
      this(-1, title, subtitle, activated);
      this.path = path;
   }

   public NGAttachment(int attID, String title, String subtitle, boolean activated)
   {
      // Height fits two medium-font lines plus 12 pixels.
      this(1, GUIManager.plainmedium.getHeight() * 2 + 12, 0, 0, null);

      this.attID = attID;
      this.title = title;
      this.subtitle = subtitle;
      this.activated = activated;
   }

   protected void paint(Graphics g, int absoluteScrollX, int absoluteScrollY)
   {
      int absolutx = absoluteScrollX + posX;
      int absoluty = absoluteScrollY + posY;

      // Hintergrund
      if (focused)
      {
         // Without a gradient image, a flat orange fill covers the same area.
         if (gradientImage != null)
         {
            // The box is inset 12 pixels left and right and 2 pixels from the top.
            g.drawImage(gradientImage, absolutx + 12, absoluty + 2, Graphics.TOP | Graphics.LEFT);
         }
         else
         {
            g.setColor(0xe4a847);
            g.setColor(0xe4a847);
            g.fillRect(absolutx + 12, absoluty + 2, width - 24, height - 3);
         }
      }
      else
      {
         g.setColor(0xffffff);
         g.fillRect(absolutx + 12, absoluty + 2, width - 24, height - 3);

         g.setColor(0xbfbfbf);
         g.drawRect(absolutx + 12, absoluty + 2, width - 24, height - 3);
      }

      // The icon is centered vertically on the first text line.
      if (displayImgAtt)
         g.drawImage(focused?Theme.imgAWAtt:Theme.imgIAtt, absolutx + 18, absoluty + 6 + GUIManager.plainmedium.getHeight()/2, Graphics.VCENTER | Graphics.LEFT);
      else
         g.drawImage(focused?Theme.imgSearchW:Theme.imgSearchG, absolutx + 18, absoluty + 6 + GUIManager.plainmedium.getHeight()/2, Graphics.VCENTER | Graphics.LEFT);

      // Arrow
      g.drawImage(focused?Theme.imgWArrowRight:Theme.imgGArrowRight, absolutx + (width - 24 - Theme.imgWArrowRight.getWidth()), absoluty + ((height - Theme.imgWArrowRight.getHeight())/2), Graphics.TOP | Graphics.LEFT);

      // Titel: shortTitle
      g.setFont(GUIManager.plainmedium);
      // The title is white when focused, orange when activated and grey otherwise.
      g.setColor(focused ? 0xffffff: activated ? 0xe87923 : 0xbababa);
      // shortTitle stays empty until updateLayout has run with a title.
      g.drawString(shortTitle, absolutx + 27 + Theme.imgAWAtt.getWidth(), absoluty + 6, Graphics.TOP | Graphics.LEFT);

      // Untertitel
      g.setColor(focused ? 0xffffff: 0xbababa);
      // The subtitle sits on the second line, 3 pixels lower than the title's top offset plus one
      // line height.
      g.drawString(subtitle, absolutx + 27 + Theme.imgAWAtt.getWidth(), absoluty + 9 + GUIManager.plainmedium.getHeight(), Graphics.TOP | Graphics.LEFT);
   }

   protected final void updateLayout()
   {
      // The gradient is static, so all rows share one image sized from the row that last rebuilt
      // it.
      if (!Configuration.lowMemory)
      {
         // Gradient vorberechnen
         if (gradientImage == null || gradientImage.getWidth() != width)
            gradientImage = GraphicLibrary.getGradiantImage(0xe4a847, 0xe87923, width - 24, height - 3);
      }

      if (title != null)
      {
         // Leaves 60 pixels plus both icon widths free; for example, width 240 with 16-pixel icons
         // leaves 148 pixels for the title.
         shortTitle = TextFormater.cutText2(title, GUIManager.plainmedium, width - 60 - Theme.imgWArrowRight.getWidth() - Theme.imgAWAtt.getWidth());
      }
   }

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

   /**
    * Returns -1 for rows created from a path.
    */
   public int getAttID()
   {
      return attID;
   }

   public String getPath()
   {
      return path;
   }

   public boolean isActivated()
   {
      return activated;
   }

}
