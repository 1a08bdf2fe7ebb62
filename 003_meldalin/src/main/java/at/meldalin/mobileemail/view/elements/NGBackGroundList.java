/*
 * A ListElement whose background gets one image drawn centered in the element's bounds after the
 * base fill. setAlignment changes the list's layout mode after construction.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.data.ListElement;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NGBackGroundList extends ListElement {

   private Image backgroundImage;

   public NGBackGroundList(int x, int y, int width, int height, int alignment, boolean vertical,
         boolean scrollAlignmentEnabled, int aLayoutgap, ActionListener actionListener, Image image) {
      super(x, y, width, height, alignment, vertical, scrollAlignmentEnabled, aLayoutgap, actionListener);

      backgroundImage = image;
   }

   public void setAlignment(int alignment) {
      this.layoutMode = alignment;
   }

   protected final void fillBackground(Graphics g, int absolutx, int absoluty) {
      super.fillBackground(g, absolutx, absoluty);

      // A null image leaves only the base background.
      if (backgroundImage != null) {
         g.drawImage(backgroundImage, absolutx + width / 2, absoluty + height / 2, Graphics.HCENTER | Graphics.VCENTER);
      }
   }

}
