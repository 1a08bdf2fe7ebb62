/*
 * Option menu drawn over the current view, with a select/cancel command bar. The menu list is
 * transparent, or plain when memory is low, and holds a panel showing an icon above a bottom row
 * of menu icons. setData fills that row and sets the listener for choices. setVisible(true) plays
 * a slide-in on the bottom row, event -7 plays a slide-out whose removal callback removes the
 * view, and pressing an icon removes the view and forwards the index to the listener.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.framework.gui.data.Animation;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.framework.gui.data.PositionAnimation;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGMenuIcon;
import at.meldalin.mobileemail.view.elements.NGMenuListBottom;
import at.meldalin.mobileemail.view.elements.NGMenuPanel;
import at.meldalin.mobileemail.view.elements.NGTransparentList;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Animated option menu shown over the current view.
 */
public class OptionMenu extends MMView implements MMListeners.MIPActionListener {

   public final static int OPT_SELECT = 1, OPT_CANCEL = 2;

   private NGMenuListBottom bottomMenu;
   private MMListeners.MMActionListener actionListener;
   private PositionAnimation showAnimation, hideAnimation;
   private Element firstIcon;
   private NGMenuPanel menuPanel;
   private ListElement menuList;

   public OptionMenu() {
      // Low memory mode uses a plain ListElement instead of the transparent list.
      if(!Configuration.lowMemory) {
         menuList = new NGTransparentList(4, 0 ,0, 0, 2,
            false, this);
      }
      else {
         menuList = new ListElement(4, 0 ,0, 0, 2,
            false, false, -1, this);
      }

      menuPanel = new NGMenuPanel(Theme.imgAInbox, this);
      menuPanel.setShowArrows(false);
      menuList.addElement(menuPanel);

      ListElement le = new ListElement(4, 0 ,0, 0, 3,
         false, false, -1, this);
      bottomMenu = new NGMenuListBottom(this);
      le.addElement(bottomMenu);
      menuList.addElement(le);
      list.addElement(menuList);

      commandBar = new NGCommandBar(this);
      commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
      commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
      setCommandBar(commandBar);

      // No background plus overdraw keeps the underlying view visible around the menu.
      list.setBackground(false);
      setOverDraw(true);

      showAnimation = new PositionAnimation() {

         public int getAnimationXOffset(int top, int height) {
            return 0;
         }

         public int getAnimationYOffset(int top, int height) {
            // Y offset by status: 0 gives 31, 35 gives 31-18=13, 69 gives -4; from 70 the other
            // branch starts at -14+9=-5 and reaches 0 at 100, so the row overshoots upward and
            // settles back.
            if(getCurrentStatus() < 70)
               return 31 - (int)(36.0 * (1.0/0.7 * (getCurrentStatus()/100.0)));
            else return -14 + (int)(14.0 * (getCurrentStatus()/100.0));
         }
      };
      showAnimation.setAnimationTimeInMs(800);

      hideAnimation = new PositionAnimation() {

         public int getAnimationXOffset(int top, int height) {
            return 0;
         }

         public int getAnimationYOffset(int top, int height) {
            // Y offset by status: 0 gives 0, 29 gives -4, 30 gives -5, 100 gives -5+25=20, so the
            // row rises slightly and then drops away.
            if(getCurrentStatus() < 30)
               return 0 - (int)(14.0 * (getCurrentStatus()/100.0));
            else return -5 + (int)(36.0 * ((getCurrentStatus()-30)/100.0));
         }
      };
      hideAnimation.setAnimationTimeInMs(800);
      // The view is removed only once the hide animation is removed, so cancelling plays the
      // slide-out first.
      hideAnimation.setRemoveListener(new Animation.RemoveListener() {

         public void removed() {
            removeView();
         }
      });
   }

   /**
    * Hiding removes the view at once; each show replays the slide-in.
    */
   public void setVisible(boolean visible) {
      super.setVisible(visible);
      if(!visible) removeView();
      else {
         bottomMenu.addAnimation(showAnimation);
      }
   }

   public void setData(Vector menuIcons, Image icon,
      MMListeners.MMActionListener a) {
      actionListener = a;
      // The old panel is read as the first argument before the assignment runs, so it is the one
      // replaced by the new panel carrying the given icon.
      menuList.replaceElement(menuPanel, (menuPanel = new NGMenuPanel(icon, this)));
      menuPanel.setShowArrows(false);

      int size = menuIcons.size();
      // An empty vector leaves the previous icons and firstIcon in place; otherwise each icon
      // sends its action to bottomMenu and its press to this view.
      if(size > 0) {
         firstIcon = (NGMenuIcon)menuIcons.firstElement();
         bottomMenu.removeAllElements();
         NGMenuIcon mi;
         for(int i = 0; i < size; i++) {
            mi = (NGMenuIcon)menuIcons.elementAt(i);
            mi.setActionlistener(bottomMenu);
            mi.setMIPActionListener(this);
            bottomMenu.addElement(mi);
         }
      }
      setMenuFocus();
   }

   public void sendEvent(int event) {
      // Only event -7 is handled; it starts the slide-out.
      switch(event) {
      case -7:
         bottomMenu.addAnimation(hideAnimation);
      }
   }

   public void executeAction(int id, int idx) {
      //do nothing
   }

   public void menuIconPressedAction(int idx) {
      // The menu is removed before the listener runs, so the chosen action happens with the menu
      // gone.
      removeView();
      if(actionListener != null) actionListener.optionMenuAction(idx);
   }

   public void optionMenuAction(int idx) { }

   public void popupAction(int id) {

   }

   protected final void setHeadMenuActive(boolean res) { }

   public void loadingAction(int cmd) { }

   public void setMenuFocus() {
      // Does nothing until setData has supplied at least one icon.
      if(firstIcon != null) {
         firstIcon.setFocus();
      }
   }
}
