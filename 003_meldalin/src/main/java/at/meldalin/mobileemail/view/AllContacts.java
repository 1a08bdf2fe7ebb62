/*
 * Shows a searchable list of contacts and hands the chosen one to a selection listener, then opens
 * the write view and removes itself. A load starts in loadContacts: if the session manager has no
 * contacts yet, it loads them in the background behind a loading overlay; otherwise the
 * ACT_TYPE_LOADCONTS action runs. That action reaches loadContactsFinished, which rebuilds the
 * ABCList through buildContactList. Key handling in sendEvent depends on focusMode, which event
 * 1000 keeps in step with the focused element. popupType records which popup is open so
 * popupAction can react to it, and popupAction then resets it to 0.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.app.gui.data.Spacer;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.model.MMContact;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners;
import at.meldalin.mobileemail.view.elements.ABCList;
import at.meldalin.mobileemail.view.elements.MMListElement;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGEmailButton;
import at.meldalin.mobileemail.view.elements.NGEmailButtonNew;
import at.meldalin.mobileemail.view.elements.NGEmailInputFieldNew;
import at.meldalin.mobileemail.view.elements.NGGrayPanel;
import at.meldalin.mobileemail.view.elements.NGGrayPanelSmall;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;
import at.meldalin.mobileemail.view.elements.StringElement;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class AllContacts extends MMView implements MMListeners.ContactListener {
  /**
   * Action ID passed to executeActionThreaded; executeAction maps it to
   * loadContactsFinished(true).
   */
  public final static int ACT_TYPE_LOADCONTS = 0;
  private NGEmailInputFieldNew searchField;
  private NGEmailButton sortButton; 
  /**
   * 0 = search field, 1 = a contact button, 2 = sort button; read by the -5/-6 handlers and by
   * setHeadMenuActive to choose command bar labels.
   */
  private int focusMode;
  /**
   * Contact buttons carry their index in this vector as action ID, so it must match the buttons
   * currently in contactList.
   */
  private Vector contacts;
  private ABCList contactList;
  private MMListeners.SelContactListener selectionListener;
  /**
   * Cleared to null in the finally block of a rebuild, so a later rebuild lists all contacts
   * unless the search string is set again first.
   */
  public String searchString;
  /**
   * True when the last rebuild ran without search text; lets an unchanged full list skip
   * rebuilding.
   */
  private boolean fullListShown;
  /**
   * Set by closeView and reset at the start of each rebuild; a search rebuild stops adding buttons
   * once it is set.
   */
  public boolean cancelled;
  private int targetIsWrite; // 0 = write, 1 = other listener
  /**
   * Icon shown on this view's popups; chosen in setSelContactListener and null until that runs.
   */
  private Image titleIcon;

  public AllContacts() {
    super();
    // Headmenu
    list.addElement(headMenu = new NGHeadMenu(3, true, this, Theme.imgsAHeadMenu, Theme.imgsIHeadMenu, Theme.H_DIST_HM, Theme.H_DIST_REL_HM));
    NGGrayPanel head = new NGGrayPanel(L.TTL_SELCONT[Configuration.langIdx], this);
    list.addElement(head);
    head.setTextArray(Theme.getTxtHeadMenu());
    headMenu.setFocusListener(head);
    // Attachmentlist
    attachmentList = new MMListElement(4, 0, 0, 0, 2, false, true, -1, this);
    // Suchfeld
    attachmentList.addElement(new Spacer(1, 5, 0, 0));
    searchField = new NGEmailInputFieldNew(L.CMD_SEARCH[Configuration.langIdx], "");
    attachmentList.addElement(searchField);
    searchField.setSearchBarIcon(true);
    // Sort-Button
    attachmentList.addElement(new Spacer(1, 5, 0, 0));
    // The sort button's label follows the session manager's last-used flag; pressing the button
    // only closes the view.
    boolean lastused = MobileEmail.sessionManager.lfContactsListByLU;
    sortButton = new NGEmailButton(lastused ? L.LBL_SELCONT_LASTUSED[Configuration.langIdx] : L.LBL_SELCONT_FREQUSED[Configuration.langIdx], true, -1, this);
    attachmentList.addElement(sortButton);
    attachmentList.addElement(new Spacer(1, 5, 0, 0));
    list.addElement(attachmentList);
    // Commandbar
    commandBar = new NGCommandBar(this);
    commandBar.setLeftText(L.CMD_SEARCH[Configuration.langIdx]);
    commandBar.setMiddleText(L.CMD_DELETE[Configuration.langIdx]);
    commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
    super.setCommandBar(commandBar);

    // Focus
    focusElement = searchField;
    focusMode = 0;
  }

  public void setVisible(boolean vis) {
    // Search state is reset only while no popup is pending, so a pending popup keeps searchString
    // for its own action (popup 17 reloads with it).
    if (popupType == 0) {
      attachmentList.resetScrolloffsetToTOP();
      focusElement = searchField;
      if (isVisible() && !locked && focusElement != null && !focusElement.hasFocus()) {
        focusElement.setFocus();
      }
      // Searchfield clear
      searchField.setText("");
      searchField.setLoading(false);
      searchString = null;
    }
    super.setVisible(vis);
  }

  public void prepareView() {
    buildContactList();
  }

  public void setSelContactListener(MMListeners.SelContactListener listener) {
    selectionListener = listener;
    // instanceof is already false for null, so a null listener also gives 1.
    targetIsWrite = selectionListener != null && selectionListener instanceof Write ? 0 : 1;
    titleIcon = targetIsWrite == 0 ? Theme.imgAWrite : Theme.imgAContacts;
    headMenu.setCenterIndex(3);
  }

  public void sendEvent(int evt) {
    switch (evt) {
      // -7 opens a new write view and closes this one.
      case -7:
        MobileEmail.viewManager.displayWriteView(false, SEND_EMAIL_TYPE_NEW, false, false);
        closeView();
        break;
      case -6:
        // The current focus is read from the GUI manager, because focusElement may be stale.
        focusElement = MobileEmail.guiManager.getFocusElement();
        if (focusMode == 0 && focusElement == searchField) {
          searchField.setLoading(true);
          searchString = searchField.getText();
          // On the search field this starts a threaded search with the typed text; the loading
          // indicator is cleared again when the rebuild finishes.
          executeActionThreaded(ACT_TYPE_LOADCONTS, -1);
        } else if (focusMode == 2 && focusElement == sortButton) {
          closeView();
        } else if (focusMode == 1 && focusElement instanceof NGEmailButtonNew && contacts != null) {
          selectContact((NGEmailButtonNew) focusElement);
        }
        break;
      // Same as -6, except that on the search field the event is forwarded to the field instead of
      // starting a search.
      case -5:
        focusElement = MobileEmail.guiManager.getFocusElement();
        if (focusMode == 0 && focusElement == searchField) {
          searchField.doEvent(57779);
        } else if (focusMode == 2 && focusElement == sortButton) {
          closeView();
        } else if (focusMode == 1 && focusElement instanceof NGEmailButtonNew && contacts != null) {
          selectContact((NGEmailButtonNew) focusElement);
        }
        break;

      case -4:
      case -3:
        break;
      // Focus change: head menu focus locks the view; otherwise focusMode follows the focused
      // element, and the command bar is relabelled only when the mode changes or the view was
      // locked.
      case 1000:
        if (headMenu.hasFocus()) {
          if (!locked) setHeadMenuActive(true);
          return;
        } else {
          focusElement = MobileEmail.guiManager.getFocusElement();
          if (focusElement != null) {
            if (focusElement == searchField) {
              if (locked || focusMode != 0) {
                focusMode = 0;
                setHeadMenuActive(false);
              }
            } else if (focusElement == sortButton) {
              if (locked || focusMode != 2) {
                focusMode = 2;
                setHeadMenuActive(false);
              }
            } else if (focusElement instanceof NGEmailButtonNew) {
              if (locked || focusMode != 1) {
                focusMode = 1;
                setHeadMenuActive(false);
              }
            }
          }
          // Unlocks if none of the three element kinds had focus while locked.
          if (locked) setHeadMenuActive(false);
        }
        break;

    }
  }

  public void popupAction(int evt) {
    switch (evt) {
      case Popup.POPUP_LEFT:
      case Popup.POPUP_MIDDLE:
        // 17 is the contacts-denied popup: continue retries loadContacts with the kept
        // searchString. -1 (load error) and 18 (none found) close the view, and 21 ends the
        // session.
        if (popupType == 17) {
          loadContacts(searchString);
        } else if (popupType == -1 || popupType == 18) {
          closeView();
        } else if (popupType == 21) {
          MobileEmail.sessionManager.endSession();
        }
        break;
      case Popup.POPUP_RIGHT:
        if (popupType == -1 || popupType == 18 || popupType == 17) {
          closeView();
        }
        break;
    }
    // Back to 0 so that setVisible resets the search state again.
    popupType = 0;
  }

  public void optionMenuAction(int menuID) {
  }

  public void loadingAction(int evt) {
    switch (evt) {
      case 1:
        // Event 1 cancels a running contact load, then closes the view and its loading overlay.
        MobileEmail.sessionManager.cancelLoadContacts();
        closeView();
        MobileEmail.viewManager.removeLoading(false);
        break;
    }
  }

  public void executeAction(int actionID, int actionCode) {
    switch (actionID) {
      case ACT_TYPE_LOADCONTS:
        loadContactsFinished(true);
        break;
    }
  }

  protected final void setHeadMenuActive(boolean active) {
    // locked mirrors head menu activity; while locked, the left key selects a head menu item and
    // the middle label is empty.
    locked = active;
    if (locked) {
      commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
      commandBar.setMiddleText("");
    } else {
      commandBar.setLeftText(focusMode == 0 ? L.CMD_SEARCH[Configuration.langIdx] : L.CMD_SELECT[Configuration.langIdx]);
      commandBar.setMiddleText(focusMode == 0 ? L.CMD_DELETE[Configuration.langIdx] : "");
    }
    commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
  }

  private void selectContact(NGEmailButtonNew element) {
    if (element == null) return;
    // getActionID is the position the button was given in buildContactList, which indexes
    // contacts.
    MMContact contact = (MMContact) contacts.elementAt(element.getActionID());
    if (contact != null && selectionListener != null) {
      // A write target needs an email address; popupType -2 matches no branch in popupAction, so
      // OK only dismisses the popup.
      if (selectionListener instanceof Write && (contact.emailAd == null || contact.emailAd.length() == 0)) {
        popupType = -2;
        MobileEmail.viewManager.displayPopup(L.TTL_POP_INFO[Configuration.langIdx], L.LBL_POP_CONTACTS_NOEMAILAD[Configuration.langIdx], null, "", L.CMD_OK[Configuration.langIdx], "", titleIcon, this);
        return;
      } else {
        // Focus is moved back to the search field before the listener is told and the view closes.
        searchField.setFocus();
        selectionListener.contactSelected(contact);
        element.selected = true;
        MobileEmail.viewManager.displayWriteView(false, SEND_EMAIL_TYPE_NEW, false, false);
        closeView();
      }
    }
  }

  private void closeView() {
    // Setting cancelled also stops a search rebuild loop that is still running.
    cancelled = true;
    removeView();
  }

  public void loadContacts(String searchstring) {
    this.searchString = searchstring;
    searchField.setText(hasSearchText() ? searchstring : "");
    searchField.setLoading(hasSearchText());
    // Contacts not loaded yet: show the loading overlay and let the session manager load them in
    // the background with this view as listener; otherwise rebuild directly through the threaded
    // action.
    if (!MobileEmail.sessionManager.contactsLoaded) {
      MobileEmail.viewManager.displayLoading(this, L.LBL_SELCONT_LOADING[Configuration.langIdx], null, this, false);
      MobileEmail.sessionManager.loadContactsThreaded(this);
    } else {
      executeActionThreaded(ACT_TYPE_LOADCONTS, -1);
    }
    focusElement = searchField;
    if (isVisible() && !locked && focusElement != null && !focusElement.hasFocus()) {
      focusElement.setFocus();
    }
  }

  public void loadContactsDenied() {
    // The loading overlay is removed before the popup, whose buttons come back through popupAction
    // with popupType 17.
    MobileEmail.viewManager.removeLoading(false);
    popupType = 17;
    MobileEmail.viewManager.displayPopup(L.TTL_POP_INFO[Configuration.langIdx], L.LBL_POP_CONTACTS_DENIED[Configuration.langIdx], null, L.CMD_CONTINUE[Configuration.langIdx], "", L.CMD_CANCEL[Configuration.langIdx], titleIcon, this);
  }
  public void loadContactsFinished(boolean success) {
    // Without search text, an already shown full list is not rebuilt here.
    if (hasSearchText() || !fullListShown) {
      buildContactList();
    }
    // The overlay is removed after the rebuild so the list is complete when it disappears.
    MobileEmail.viewManager.removeLoading(false);
    if (!success) {
      popupType = -1;
      MobileEmail.viewManager.displayPopup(L.TTL_POP_ERROR[Configuration.langIdx], L.LBL_POP_CONTACTS_LOADERROR[Configuration.langIdx], null, "", L.CMD_OK[Configuration.langIdx], "", titleIcon, this);
    } else if (!MobileEmail.sessionManager.hasContacts()) {
      popupType = 18;
      MobileEmail.viewManager.displayPopup(L.TTL_POP_INFO[Configuration.langIdx], L.LBL_POP_CONTACTS_NONEFOUND[Configuration.langIdx], null, "", L.CMD_OK[Configuration.langIdx], "", titleIcon, this);
    }
  }

  private void buildContactList() {
    boolean hassearchString = hasSearchText();
    boolean update;
    cancelled = false;
    // update is false only with no search text, a cached vector and an unchanged count. Example:
    // 40 cached and the session reports 40 gives false, so a shown full list is kept and only its
    // focus is reset; if the session reports 41, it rebuilds.
    update = !hassearchString && contacts != null && contacts.size() == MobileEmail.sessionManager.getNrContacts()? false : true;
    boolean rebuild = update || !fullListShown;
    if (rebuild) {
      try {
        if (contactList == null) {
          contactList = new ABCList(3, 0, 0, 0, 2, false, false, -1, this);
        } else {
          // Detached before clearing so it can be re-added exactly once further down.
          attachmentList.removeElement(contactList);
          contactList.removeAllElements();
        }
        contactList.parentscrollme = true;
        contactList.setContinousScrolling(false, false);
        if (!Configuration.lowMemory) {
          contactList.setSmoothScrollSpeed(50, 150);
        } else {
          contactList.setSmoothScrollSpeed(50, 100);
        }

        NGGrayPanelSmall panel = new NGGrayPanelSmall(!hassearchString ? L.LBL_SELCONT_ALL[Configuration.langIdx] : L.LBL_SELCONT_FOUND[Configuration.langIdx]);
        contactList.addElement(panel);
        contactList.addElement(new Spacer(1, 5, 0, 0));
        if (MobileEmail.sessionManager.hasContacts()) {
          contacts = MobileEmail.sessionManager.getContacts(searchString);
          if (contacts != null && contacts.size() > 0) {
            if (!hassearchString) {
              // A full listing gets a fresh ABCList that reuses the header panel with a new
              // spacer; the cleared instance is already detached from attachmentList.
              contactList = new ABCList(3, 0, 0, 0, 2, false, false, -1, this);
              contactList.parentscrollme = true;
              contactList.setContinousScrolling(false, false);
              if (!Configuration.lowMemory) {
                contactList.setSmoothScrollSpeed(50, 150);
              } else {
                contactList.setSmoothScrollSpeed(50, 100);
              }
              contactList.addElement(panel);
              contactList.addElement(new Spacer(1, 5, 0, 0));
            }

            Enumeration enu = contacts.elements();
            int index = 0;
            // The scrollbar is hidden while buttons are added and shown again after the loop.
            contactList.showScrollbar(false);

            // a search run stops early once the view has been cancelled
            while (enu.hasMoreElements() && (!hassearchString || !cancelled)) {
              MMContact contact = (MMContact) enu.nextElement();

              // index becomes the button's action ID and matches the contact's position in
              // contacts, which selectContact relies on.
              NGEmailButtonNew contEl = new NGEmailButtonNew(contact.getDisplayString(), Theme.imgHinzuW, Theme.imgHinzuG, false, true, index);
              contactList.addElement(contEl);
              index++;
            }
            contactList.showScrollbar(true);
          } else {
            contactList.addElement(new Spacer(1, 10, 0, 0));
            contactList.addElement(new StringElement(L.LBL_POP_CONTACTS_NONEFOUND[Configuration.langIdx], 5723991, Theme.FNT_SMALL, true, true));
            contactList.reInitSize();
          }
        } else {
          contactList.addElement(new Spacer(1, 10, 0, 0));
          contactList.addElement(new StringElement(L.LBL_POP_CONTACTS_NONE[Configuration.langIdx], 5723991, Theme.FNT_SMALL, true, true));
          contactList.reInitSize();
        }
      } finally {
        // Runs even if building throws, so the loading indicator and searchString never stay set
        // after an attempt.
        fullListShown = !hassearchString;
        searchField.setLoading(false);
        searchString = null;
      }
    }
    if (contactList != null) {
      // Re-added only after a rebuild, because only then was it detached or newly created.
      if (rebuild) attachmentList.addElement(contactList);
      contactList.resetFocus();
      contactList.reInitSize();
    }
  }

  /**
   * A null or empty string both count as no search.
   */
  private boolean hasSearchText() {
    return searchString != null && searchString.length() > 0;
  }
}
