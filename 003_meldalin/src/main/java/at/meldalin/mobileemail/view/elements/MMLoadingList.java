/*
 * Extends LoadingList with a pause mode. While it is paused and loading is unfinished, a
 * continue-reading button and a 5-pixel spacer are appended to the list, and key -5 on that button
 * ends the pause. Leaving pause moves focus off the button before the button is removed.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.Spacer;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.core.ReloadListener;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.LoadingList;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.service.Configuration;

public class MMLoadingList extends LoadingList {

   /**
    * The label comes from the localized string table at the configured language index.
    */
   private NGEmailButtonNew contbtn = new NGEmailButtonNew(L.CMD_CONT_READING[Configuration.langIdx], null, null,
         true, true, -1);
   private Spacer SP5 = new Spacer(1, 5, 0, 0);

   public MMLoadingList(int layoutMode, ActionListener actionListener, ReloadListener reloadListener, int itemsPerPage,
         int itemCount, Element[] preloadedImages, Element pageChangedPlaceholder) {
      super(layoutMode, actionListener, reloadListener, itemsPerPage, itemCount, preloadedImages, pageChangedPlaceholder);

   }

   public MMLoadingList(int x, int y, int width, int height, int layoutMode, boolean liefreedirection,
         boolean withAlignBottomAlsoAbove, int layoutgap, ActionListener actionListener) {
      super(x, y, width, height, layoutMode, liefreedirection, withAlignBottomAlsoAbove, layoutgap, actionListener);
   }

   public void setPauseMode(boolean mode) {
      this.pauseMode = mode;

      if (mode) {
         if (!isFinishLoading()) {
            // The contains check keeps repeated pause calls from adding the button and spacer
            // twice.
            if (!elements.contains(contbtn)) {
               addElement(contbtn);
               addElement(SP5);
            }
         }
      } else {
         // If the button has focus, focus moves to the next element in direction -2, or else -1,
         // before the button is removed.
         if (contbtn.equals(this.focusElement)) {
            Element ffe = null;

            if ((ffe = findNextFocusElement(-2, new FocusInfo(), true, false)) != null) {
               ffe.setFocus();
            } else if ((ffe = findNextFocusElement(-1, new FocusInfo(), true, false)) != null) {
               ffe.setFocus();
            }
         }

         removeElement(contbtn);
         removeElement(SP5);

         // Clears pending key state once the list has changed.
         resetKeyState();
      }
   }

   public boolean keyReleased(int c) {
      boolean absorbed = super.keyReleased(c);

      // Only keys the list did not absorb are checked against the continue button.
      if (!absorbed) {
         Element fe = GUIManager.getInstance().getFocusElement();

         if (fe.equals(contbtn)) {
            if (c == -5) {
               setPauseMode(false);
            }
         }
      }

      return absorbed;
   }
}
