/*
 * Extends ListElement so that key codes -3, -4 and 35 reach it through GUIManager registration and
 * are forwarded as events to its action listener. It also stays focusable when it holds no
 * children.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.ListElement;

import javax.microedition.lcdui.Graphics;

/**
 * ListElement that passes the keys -3, -4 and '#' to its action listener and paints a striped background.
 */
public class MMListElement extends ListElement {

   public MMListElement(int x, int y, int width, int height, int alignment, boolean vertical, boolean scrollAlignmentEnabled,
         int gap, ActionListener actionListener) {
      super(x, y, width, height, alignment, vertical, scrollAlignmentEnabled, gap, actionListener);
   }

   public void hasToRegisterCommand() {
      super.hasToRegisterCommand();
      // Registering these codes with GUIManager routes them to this list, where keyReleased
      // forwards them.
      GUIManager.getInstance().registerKeyCode(new Integer(-3), this);
      GUIManager.getInstance().registerKeyCode(new Integer(-4), this);
      GUIManager.getInstance().registerKeyCode(new Integer(35), this);
   }

   public Element findNextFocusElement(int ldirection, FocusInfo finfo, boolean use, boolean foundedByFirst) {
      Element e = super.findNextFocusElement(ldirection, finfo, use, foundedByFirst);

      // Marks the focus info as passed while this list holds focus.
      if (hasFocus()) {
         finfo.setFocusPassed();
      }

      // An empty list that is not focused offers itself as the focus target.
      if (e == null && size() == 0 && !hasFocus())
         return this;

      if (e != null)
         return e;
      else
         return null;
   }

   public boolean keyReleased(int c) {
      boolean proved = false;
      if (actionListener != null) {
         // Without an action listener these keys fall through to normal list handling.
         if (c == -3 || c == -4 || c == 35) {
            actionListener.sendEvent(c);
            proved = true;
         } else {
            proved = super.keyReleased(c);
         }
      } else {
         proved = super.keyReleased(c);
      }

      return proved;
   }

   protected final void fillBackground(Graphics g, int absolutx, int absoluty) {
      g.setColor(0xeaeaea);
      g.fillRect(absolutx, absoluty, width, height);

      g.setColor(0xf2f2f2);
      // Stripes are 1 pixel wide every 8 pixels; width 20 gives stripes at x offsets 0, 8 and 16.
      for (int i = 0; i < width; i += 8) {
         g.fillRect(absolutx + i, absoluty, 1, height);
      }
   }

}
