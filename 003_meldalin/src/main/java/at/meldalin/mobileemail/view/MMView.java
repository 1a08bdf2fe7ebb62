/*
 * Abstract base for the mail screens. It tracks which element holds focus and swaps it with the
 * head menu. It turns head menu icon presses and phone number, URL or email address link clicks
 * into view manager popups, storing popupType and the clicked value so the subclass's popup
 * handling can act on the answer. It drives the delete lifecycle: sendDeleteEmail creates a
 * DeleteEmailRequest given this view, cancelDeleteEmail aborts it, and finDeleteEmail clears state
 * and shows the result. executeActionThreaded runs the subclass's executeAction on a background
 * thread, one at a time.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.app.gui.data.Spacer;
import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.view.View;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.net.dto.DeleteEmailRequest;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners;
import at.meldalin.mobileemail.view.elements.MMListElement;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;
import at.meldalin.netio.client.BasicRequest;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class MMView extends View
   implements Constants, MMListeners, MMListeners.DeleteMailRequestListener,
      MMListeners.LinkListener, MMListeners.MMActionListener,
	NGHeadMenu.MenuListener
{
   protected NGHeadMenu headMenu;
   protected MMListElement attachmentList;

   /**
    * focusElement is what receives focus when the view becomes visible; savedFocusElement holds
    * the element to restore after the head menu had focus, and is null otherwise.
    */
   protected Element focusElement, savedFocusElement;
   protected NGCommandBar commandBar;
   /**
    * Volatile because ExecuteActionThread writes it while other threads read it in
    * executeActionThreaded.
    */
   private volatile boolean threadRunning;
   /**
    * Marks which popup is open so the answer can be routed: 21 exit confirmation, 25/26/27 the
    * link popups, 4 the delete result.
    */
   protected int popupType;
   protected boolean locked;
   private boolean visible;
   protected BasicRequest request;

   /**
    * IDs of emails marked for deletion; its size chooses singular or plural texts and it is
    * emptied in finDeleteEmail.
    */
   protected Hashtable delEmailIDs = new Hashtable();
   /**
    * Hold the clicked link value until the confirmation popup is answered.
    */
   protected String msisdn, url, emailAd;

   /**
    * Constructs the MMView
    */
   public MMView() {
      list.setBackground(0xFFFFFF);
   }

   /**
    * Constructs the MMView
    */
   public MMView(int height, boolean exclusiveFocus, boolean fillScreen, int showBackground,
      ActionListener e) {
      // Only showBackground is used here, passed straight to the list.
      list.setBackground(showBackground);
   }

   /**
    * @param visible sets the view to visible/nonvisible
    */
   public void setVisible(boolean visible) {
      // Focus is reapplied only on a hidden-to-shown change, tested against the old flag before it
      // is overwritten, so repeated setVisible(true) calls do not refocus.
      if(!isVisible() && visible) {
         if(focusElement != null && !focusElement.hasFocus()) {
            focusElement.setFocus();
         }
      }
      this.visible = visible;
   }

   /**
    * Check whether the view is visible
    * @return true if the View is visible
    */
   public boolean isVisible() {
      return visible;
   }

   /**
    * Set an own CommandBar
    * @param cb The CommandBar
    */
   protected final void setCommandBar(NGCommandBar cb) {
      commandBar = cb;
      // The bar is appended to list, so each call adds another element.
      list.addElement(commandBar);
   }

   /**
    * Tell the Application to set the Headmenu as Focus Element
    * @param set true to focus the head menu, false to restore the previous focus element
    */
   public void setHMAsFocusElement(boolean set) {
      if(headMenu != null) {
         if(set) {
            setHeadMenuActive(true);
            if(focusElement != null) {
               // The head menu itself is never saved, so calling with true twice still restores
               // the element focused before the first call.
               if(!(focusElement instanceof NGHeadMenu)) savedFocusElement = focusElement;
			}
            focusElement = headMenu;
            if(isVisible()) focusElement.setFocus();
         }
         else {
            setHeadMenuActive(false);
            // If nothing was saved, the current focus is kept unchanged.
            if(savedFocusElement != null) {
               focusElement = savedFocusElement;
               if(isVisible()) focusElement.setFocus();
               savedFocusElement = null;
            }
         }
		}
   }

   protected abstract void setHeadMenuActive(boolean value);

   /**
    * Called when an icon of the MM HeadMenu is pressed.<br><br>
    * Specific Actions:
    * <li>Execute the selected Action</li>
    * @param action action number
    * @param confirm not used here
    */
   public void hmMenuIconPressed(int action, boolean confirm) {
      // Focus is restored first. Actions 0 to 3 clean up the view manager before opening info,
      // settings, home (plus a banner request) or a new-mail write view. Action 4 skips cleanup
      // because it only asks for exit confirmation and the user may decline.
      hmCancelled();
      if(action != 4) {
         MobileEmail.viewManager.cleanup(true);
      }
      if(action == 0) {
         MobileEmail.viewManager.displayInfoView(false);
      }
      else if(action == 1) {
         MobileEmail.viewManager.displaySettingsView(false);
      }
      else if(action == 2) {
         MobileEmail.viewManager.displayHomeView(false);
         MobileEmail.sessionManager.triggerBannerRequest();
      }
      else if(action == 3) {
         MobileEmail.viewManager.displayWriteView(false, SEND_EMAIL_TYPE_NEW, false, true);
      }
      else if(action == 4) {
         popupType = 21;
         MobileEmail.viewManager.displayPopup(L.TTL_POP_EXIT[Configuration.langIdx],
            L.LBL_POP_EXIT[Configuration.langIdx], "", L.CMD_YES[Configuration.langIdx], "",
            L.CMD_NO[Configuration.langIdx], Theme.imgsAHeadMenu[action], this);
      }
   }

   public void hmCancelled() {
      if(savedFocusElement != null) {
         focusElement = savedFocusElement;
         savedFocusElement = null;
      }
      if(focusElement == null) {
         if(attachmentList != null) {
            attachmentList.addElement((focusElement = new Spacer(1, false, true)));
         }
         else list.addElement((focusElement = new Spacer(1, false, true)));
      }
      // The Spacer fallback above guarantees focusElement is non-null here, so there is always
      // something to focus.
      if(isVisible()) focusElement.setFocus();
   }

   /**
    * Synchronized together with the flag: a call made while a thread runs is dropped, not queued.
    * The flag is set before start(), so a call arriving before run() begins is also dropped.
    */
   public synchronized void executeActionThreaded(int id, int idx) {
      if(!threadRunning) {
         threadRunning = true;
         Thread thread = new ExecuteActionThread(this, id, idx);
         thread.setPriority(Thread.NORM_PRIORITY);
         thread.start();
      }
   }

   public abstract void executeAction(int id, int idx);

   /**
    * Each link handler stores the value, sets its popupType and asks a yes/no question embedding
    * the value between two localized halves.
    */
   public void msisdnClicked(String m) {
      msisdn = m;
      popupType = 25;
      MobileEmail.viewManager.displayPopup("", L.LBL_POP_LINK_MSISDN1[Configuration.langIdx] +
                                              m + L.LBL_POP_LINK_MSISDN2[Configuration.langIdx],
                                              "", L.CMD_YES[Configuration.langIdx], "",
                                              L.CMD_NO[Configuration.langIdx], null, this);
   }

   public void urlClicked(String u) {
      url = u;
      popupType = 26;
      MobileEmail.viewManager.displayPopup("", L.LBL_POP_LINK_URL1[Configuration.langIdx] +
                                              u + L.LBL_POP_LINK_URL2[Configuration.langIdx],
                                              "", L.CMD_YES[Configuration.langIdx], "",
                                              L.CMD_NO[Configuration.langIdx], null, this);
   }

   public void emailAdClicked(String emailAd) {
      this.emailAd = emailAd;
      popupType = 27;
      MobileEmail.viewManager.displayPopup("", L.LBL_POP_LINK_EMAILAD1[Configuration.langIdx] +
                                              emailAd + L.LBL_POP_LINK_EMAILAD2[Configuration.langIdx],
                                              "", L.CMD_YES[Configuration.langIdx], "",
                                              L.CMD_NO[Configuration.langIdx], null, this);
   }

   protected final void sendDeleteEmail() {
      int cnt = 1;
      // Nothing is sent unless a single email is selected or IDs are marked. cnt stays 1 for the
      // selected email; with 3 marked IDs cnt is 3 and the plural loading text is shown.
      if(MobileEmail.sessionManager.getSelEmail() != null ||
         delEmailIDs != null && delEmailIDs.size() > 0) {
         if(delEmailIDs != null && delEmailIDs.size() > 0) {
            cnt = delEmailIDs.size();
         }
         MobileEmail.viewManager.displayLoading(this, cnt > 1 ? L.LBL_INBOX_DELETING_PL[
            Configuration.langIdx] : L.LBL_INBOX_DELETING[Configuration.langIdx], null, this, false);
         // Kept in request so cancelDeleteEmail can cancel it and finDeleteEmail can drop it.
         request = new DeleteEmailRequest(this);
         MobileEmail.netHandler.sendRequest(request);
      }
   }

   protected final void cancelDeleteEmail() {
      if(request != null) {
         MobileEmail.netHandler.cancelRequest(request);
         // Nulled so a second cancel does not cancel again; the loading screen is removed even
         // when no request exists.
         request = null;
      }
      MobileEmail.viewManager.removeLoading(false);
   }

   public Hashtable getDelEmailIDs() {
      return delEmailIDs;
   }

   public void finDeleteEmail(boolean success, int size) {
      request = null;
      // IDs are cleared on success and failure alike, so after a failure emails must be marked
      // again.
      delEmailIDs.clear();

      String title = "";
      // size picks the wording: size 2 with success gives the plural OK text and an empty title;
      // failure replaces both with the error title and the matching NOK text. On success a Read
      // view clears itself and an AttView empties its attachment list.
      String msg = size > 1 ? L.LBL_POP_IBX_DELOK_PL[Configuration.langIdx] :
         L.LBL_POP_IBX_DELOK[Configuration.langIdx];
      if(!success) {
         title = L.TTL_POP_ERROR[Configuration.langIdx];
         msg = size > 1 ? L.LBL_POP_IBX_DELNOK_PL[Configuration.langIdx] :
            L.LBL_POP_IBX_DELNOK[Configuration.langIdx];
      }
      else {
         if(this instanceof Read) {
            ((Read)this).clearView(false);
         }
         else if(this instanceof AttView) {
            attachmentList.removeAllElements();
         }
      }
      MobileEmail.viewManager.removeLoading(false);
      popupType = 4;
      MobileEmail.viewManager.displayPopup(title, msg,
         "", "", "", "", Theme.imgAInbox, this, true, 1500);
   }

   /**
    * Builds the error message for missing or invalid input
    **/
   protected static String buildErrorMessage(Vector invalid, Vector noinp) {
      // Missing input takes priority over invalid input; with both empty the general message is
      // used. For noinp ["Name","Subject","To"] the result is NO_INPUT_1 + "Name, Subject " + AND
      // + " To" + NO_INPUT_2. One element gives prefix, element, suffix. Non-String elements throw
      // inside the try, which logs and returns the text built so far.
      String msg = "";
      try {
         if(noinp != null && noinp.size() > 0) {
            Enumeration en = noinp.elements();
            int pos = 0;
            String elem;
            while(en.hasMoreElements()) {
               elem = (String)en.nextElement();
               if(pos == 0) {
                  msg = L.ERR_NO_INPUT_1[Configuration.langIdx] + elem;
               }
               else if(pos > 0 && pos < (noinp.size() -1)) {
                  msg += ", " + elem;
               }
               pos++;
            }
            if(noinp.size() > 1) {
               msg += " " + L.ERR_AND[Configuration.langIdx] + " " + noinp.lastElement();
            }
            msg += L.ERR_NO_INPUT_2[Configuration.langIdx];
         }
         else if(invalid != null && invalid.size() > 0) {
            Enumeration en = invalid.elements();
            int pos = 0;
            String elem;
            while(en.hasMoreElements()) {
               elem = (String)en.nextElement();
               if(pos == 0) {
                  msg = L.ERR_INV_INPUT_1[Configuration.langIdx] + elem;
               }
               else if(pos > 0 && pos < (invalid.size() -1)) {
                  msg += ", " + elem;
               }
               pos++;
            }
            if(invalid.size() > 1) {
               msg += " " + L.ERR_AND[Configuration.langIdx] + " " +
                                invalid.lastElement();
            }
            msg += L.ERR_INV_INPUT_2[Configuration.langIdx];
         }
         else {
            msg = L.ERR_NO_INPUT_GEN[Configuration.langIdx];
         }
      }
      catch(Exception e) {
         Debug.appenderror(" SER.gEMI: " + e);
      }
      return msg;
   }

   /**
    * Static helper letting the nested thread class write the private flag; returns the value it
    * set.
    */
   private static boolean setThreadRunning(MMView instance, boolean run) {
      instance.threadRunning = run;
      return run;
   }

   static class ExecuteActionThread extends Thread {

      private final MMView tmpView;
      private int id, idx;

      public ExecuteActionThread(MMView tmpView, int id, int idx) {
         this.tmpView = tmpView;
         this.id = id;
         this.idx = idx;
      }

      public void run() {
         try {
            // The flag is set before the thread starts and again here, and cleared in finally so that an
            // exception in executeAction does not block later calls. Exceptions are swallowed.
            setThreadRunning(tmpView, true);
            tmpView.executeAction(id, idx);
         }
         catch(Exception e) {
            //do nothing
         }
         finally {
            // Cleared in finally so a failing executeAction does not block later calls.
            setThreadRunning(tmpView, false);
         }
      }
   }
}
