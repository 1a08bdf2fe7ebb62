/*
 * Shows the selected account's emails as a list under a head menu and subheader, and keeps the
 * soft-key labels in step with the view's state. Key events come into sendEvent, which opens the
 * focused email, opens the option menu, toggles delete marks or goes back. Popup, option-menu and
 * loading callbacks then act on the shared popupType and editMode fields. Refreshes go from
 * sendRefreshEmails to the session manager, and the response returns through
 * finRefresh/finRefreshEmails into updateNGEmails or an error popup. updateNGEmails swaps in a new
 * list element when the selected account or its list changes, and switchEditMode keeps every
 * preview's edit state and delEmailIDs consistent.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.model.Account;
import at.meldalin.mobileemail.model.Email;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners;
import at.meldalin.mobileemail.view.elements.MMListElement;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGGrayPanel;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;
import at.meldalin.mobileemail.view.elements.NGMenuIcon;
import at.meldalin.mobileemail.view.elements.NGPreviewEmail;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Inbox view that listens for refresh responses, view refresh broadcasts and "account not
 * connected" notices, and reacts only when they concern the account it currently shows.
 */
public class Inbox
        extends MMView
        implements
        MMListeners.AccNotConListener,
        MMListeners.RefreshViewListener,
        MMListeners.RequestListener {

    // Variables:
    private NGGrayPanel subHeaderPanel;
    /**
     * ID of the account whose list is installed, or -1 before the first update; accountChanged
     * compares it with the session's selection, and finRefreshEmails and notConnected compare it
     * with the response's account ID.
     */
    private long selAccId;
    /**
     * Copy of the session manager's refresh state for the selected account, read back after every
     * refresh call; it chooses Fetch or Cancel on the right command and whether that command
     * starts or cancels a refresh.
     */
    private boolean refreshing;
    /**
     * Guard so that a call to updateNGEmails arriving while an update is running returns at once;
     * it is cleared in a finally block, so an exception cannot leave it set.
     */
    private boolean updatingEmails;
    /**
     * Whether the list had emails at the last check; it gates opening and the option menu, and
     * updateNGEmails only rewrites the left and middle labels when this flag flips.
     */
    private boolean hasEmails = true;
    // 0: right command fetches / cancels, otherwise it goes back
    private int navMode;
    /**
     * Option menu content, starting as delete, answer, forward, mark; the options event rebuilds
     * the optional entries on every press.
     */
    private Vector optionMenuItems;
    /**
     * Created once in the constructor; markIcon always points at either markReadIcon or
     * markUnreadIcon.
     */
    private NGMenuIcon answerIcon, answerAllIcon, forwardIcon, deleteIcon, markIcon,
                       markUnreadIcon, markReadIcon;
    /**
     * True while the user picks emails to delete; it changes only through switchEditMode, which
     * also updates every preview and delEmailIDs.
     */
    private boolean editMode = false;

    // Initializations:
    public Inbox() {
        popupType = 0;
        // With -1, accountChanged reports a change on the first update unless the session's
        // selected ID is also -1, so the real list gets installed.
        selAccId = -1;

        // Create header & subheader panel:
        list.addElement(headMenu =
                new NGHeadMenu(2, true, this,
                               Theme.imgsAHeadMenu, Theme.imgsIHeadMenu,
                               Theme.H_DIST_HM, Theme.H_DIST_REL_HM));
        subHeaderPanel = new NGGrayPanel(MobileEmail.sessionManager.getSelAccSubHeader(), this);
        subHeaderPanel.setTextArray(Theme.getTxtHeadMenu());
        // The subheader listens to the head menu's focus changes; the element order is head menu,
        // subheader, then email list, which updateNGEmails replaces in place.
        headMenu.setFocusListener(subHeaderPanel);
        list.addElement(subHeaderPanel);

        // Create e-mail list:
        attachmentList = new MMListElement(4, 0, 0, 0, 2, false,
                                           true, -1, this);
        // Empty placeholder with the same parameters that updateNGEmails uses when the session has
        // no list; it is swapped out by list.replaceElement later.
        list.addElement(attachmentList);

        // Create option menu items:
        optionMenuItems = new Vector(4);
        answerIcon = new NGMenuIcon(Theme.imgAAnswer, Theme.imgIAnswer,
                                    L.LBL_WRITEOPT_ANSWER[Configuration.langIdx],
                                    NGMenuIcon.ICON_OPTANSWER_PRESSED, this);
        answerAllIcon = new NGMenuIcon(Theme.imgAAnswerAll, Theme.imgIAnswerAll,
                                       L.LBL_WRITEOPT_ANSWERALL[Configuration.langIdx],
                                       NGMenuIcon.ICON_OPTANSWERALL_PRESSED, this);
        forwardIcon = new NGMenuIcon(Theme.imgAForward, Theme.imgIForward,
                                     L.LBL_WRITEOPT_FORWARD[Configuration.langIdx],
                                     NGMenuIcon.ICON_OPTFORWARD_PRESSED, this);
        deleteIcon = new NGMenuIcon(Theme.imgADelete, Theme.imgIDelete,
                                    L.LBL_WRITEOPT_DELETE[Configuration.langIdx],
                                    NGMenuIcon.ICON_OPTDELETE_PRESSED, this);
        markUnreadIcon = new NGMenuIcon(Theme.imgANewMail, Theme.imgIWNewMail,
                                        L.LBL_WRITEOPT_MARKUNREAD[Configuration.langIdx],
                                        NGMenuIcon.ICON_OPTMARKUNREAD_PRESSED, this);
        markReadIcon = new NGMenuIcon(Theme.imgAOldMail, Theme.imgIWOldMail,
                                      L.LBL_WRITEOPT_MARKREAD[Configuration.langIdx],
                                      NGMenuIcon.ICON_OPTMARKREAD_PRESSED, this);
        optionMenuItems.addElement(deleteIcon);
        optionMenuItems.addElement(answerIcon);
        optionMenuItems.addElement(forwardIcon);
        // The read icon is only the starting choice; the options event swaps in the unread icon
        // whenever the selected email is not new.
        markIcon = markReadIcon;
        optionMenuItems.addElement(markIcon);

        // Create command bar:
        commandBar = new NGCommandBar(this);

        // Options and Select are only offered when the account has emails; Back on the right
        // matches navMode 1, so the right command leaves the view.
        if (MobileEmail.sessionManager.getSelAccEmailsSize() > 0) {
            commandBar.setLeftText(L.CMD_OPTIONS[Configuration.langIdx]);
            commandBar.setMiddleText(L.CMD_SELECT[Configuration.langIdx]);
            hasEmails = true;
        } else {
            hasEmails = false;
        }

        commandBar.setRightText(L.CMD_BACK[Configuration.langIdx]);
        navMode = 1;

        setCommandBar(commandBar);
    }

    public void setVisible(boolean visib) {
        super.setVisible(visib);
    }

    // Interface Implementations:
    // - eventListener
    public void sendEvent(int pEvent) {
        // Any exception while handling an event is logged with the "I-SE" prefix and swallowed, so
        // the event source never sees it.
        try {
            switch (pEvent) {
            // -4 and -3 move the account selection forward or back, but only when there is more
            // than one account; with a single account they do nothing.
            case -4:
                if (MobileEmail.sessionManager.getNrAccs() > 1) {
                    MobileEmail.sessionManager.setSelAccNext(null);
                }

                break;

            case -3:
                if (MobileEmail.sessionManager.getNrAccs() > 1) {
                    MobileEmail.sessionManager.setSelAccPrev(null);
                }

                break;

            // In edit mode the focused preview's current mark is mirrored into delEmailIDs: marked
            // adds its ID (Integer keys compare by value, so repeats keep one entry), unmarked
            // removes it, and the middle label is set to the opposite action.
            case -5:
                if (editMode) {
                    focusElement = MobileEmail.guiManager.getFocusElement();

                    if (focusElement instanceof NGPreviewEmail) {
                        if (((NGPreviewEmail) focusElement).isMarked()) {
                            delEmailIDs.put(new Integer(((NGPreviewEmail) focusElement).getId()),
                                            "1");
                            commandBar.setMiddleText(L.CMD_UNMARK[Configuration.langIdx]);
                        } else {
                            delEmailIDs.remove(new Integer(((NGPreviewEmail) focusElement).getId()));
                            commandBar.setMiddleText(L.CMD_MARK[Configuration.langIdx]);
                        }
                    }
                } else if (hasEmails) {
                    // Outside edit mode the focused email is selected by ID and the read view
                    // slides in; its first argument is true only if the session then has a
                    // selected email.
                    focusElement = MobileEmail.guiManager.getFocusElement();

                    if (focusElement instanceof NGPreviewEmail) {
                        MobileEmail.sessionManager.setSelEmailByID(((NGPreviewEmail) focusElement).getId(),
                                                                   this);
                        MobileEmail.viewManager.slideIn(MobileEmail.viewManager.displayReadView(MobileEmail.sessionManager.getSelEmail() !=
                                                                                                null,
                                                                                                false));
                    }
                }

                break;

            // In edit mode a deletion confirmation is shown, with the plural text when more than
            // one ID is marked; popupType 1 makes a confirming button run sendDeleteEmail.
            case -6:
                if (editMode) {
                    popupType = 1;
                    MobileEmail.viewManager.displayPopup(L.TTL_POP_ATTENTION[Configuration.langIdx],
                                                         (delEmailIDs.size() > 1) ? L.LBL_POP_IBX_DEL_PL[Configuration.langIdx]
                                                                                  : L.LBL_POP_IBX_DEL[Configuration.langIdx],
                                                         "", L.CMD_YES[Configuration.langIdx], "",
                                                         L.CMD_NO[Configuration.langIdx],
                                                         Theme.imgAInbox, this);
                } else if (hasEmails) {
                    Email selEmail = MobileEmail.sessionManager.getSelEmail();
                    // Both optional entries are removed first so repeated presses never add
                    // duplicates; with no selected email the menu is just delete, answer, forward.
                    optionMenuItems.removeElement(answerAllIcon);
                    optionMenuItems.removeElement(markIcon);

                    if (selEmail != null) {
                        // A new (unread) email offers "mark read", any other offers "mark unread";
                        // the mark entry always goes last.
                        markIcon = (selEmail.IsNewEmail()) ? markReadIcon : markUnreadIcon;
                        optionMenuItems.addElement(markIcon);

                        // With a non-empty CC field, answer-all goes at index 1, giving delete,
                        // answer-all, answer, forward, mark.
                        if ((selEmail.ccs != null) && (selEmail.ccs.length() > 0)) {
                            optionMenuItems.insertElementAt(answerAllIcon, 1);
                        }
                    }

                    MobileEmail.viewManager.displayOptionMenu(optionMenuItems, Theme.imgAInbox,
                                                              this);
                }

                break;

            // Right-command logic: in edit mode it cancels editing, in navMode 0 it starts a
            // refresh when idle or cancels a running one, and otherwise it slides the view out.
            case -7:

                if (editMode) {
                    switchEditMode(false, true);
                } else if (navMode == 0) {
                    if (!refreshing) {
                        sendRefreshEmails(false, true);
                    } else {
                        cancelRefreshEmails();
                    }
                } else {
                    MobileEmail.viewManager.slideOut(this);
                }

                break;

            // Asks for a singular delete confirmation whatever the mode; confirming runs
            // sendDeleteEmail like the edit-mode path.
            case 666:
                popupType = 1;
                MobileEmail.viewManager.displayPopup(L.TTL_POP_ATTENTION[Configuration.langIdx],
                                                     L.LBL_POP_IBX_DEL[Configuration.langIdx],
                                                     "", L.CMD_YES[Configuration.langIdx], "",
                                                     L.CMD_NO[Configuration.langIdx],
                                                     Theme.imgAInbox, this);

                break;

            case 35:
                MobileEmail.viewManager.displayDebugView(false);
                break;

            // Syncs with the current focus: a focused head menu locks the view once, and focus
            // elsewhere unlocks it and selects the focused email, with the Mark/Unmark label
            // refreshed in edit mode.
            case 1000:

                if (headMenu.hasFocus()) {
                    if (!locked) {
                        setHeadMenuActive(true);
                    }
                } else {
                    if (locked) {
                        setHeadMenuActive(false);
                    }

                    focusElement = MobileEmail.guiManager.getFocusElement();

                    if (focusElement instanceof NGPreviewEmail) {
                        MobileEmail.sessionManager.setSelEmailByID(((NGPreviewEmail) focusElement).getId(),
                                                                   this);

                        if (editMode) {
                            if (((NGPreviewEmail) focusElement).isMarked()) {
                                commandBar.setMiddleText(L.CMD_UNMARK[Configuration.langIdx]);
                            } else {
                                commandBar.setMiddleText(L.CMD_MARK[Configuration.langIdx]);
                            }
                        }
                    }
                }

                break;
            }
        } catch (Exception ex) {
            Debug.appenderror("I-SE: " + ex);
        }
    }

    // - popupListener
    public void popupAction(int btnEvent) {
        switch (btnEvent) {
        case Popup.POPUP_LEFT:
        case Popup.POPUP_MIDDLE:

            // Buttons 1 and 2 both confirm. popupType decides the action, and -1 (error popups) or
            // 0 does nothing. It is reset to 0 after any button, except while a delete runs.
            if (popupType == 1) {
                // The early return leaves popupType at 1, which loadingAction checks to cancel a
                // delete rather than a refresh.
                sendDeleteEmail();
                return;
            } else if (popupType == 4) {
                // popupType 4 reloads the list from the session, and 21 ends the session;
                // afterwards popupType goes back to 0.
                updateNGEmails(false);
            } else if (popupType == 21) {
                MobileEmail.sessionManager.endSession();
            }

            break;
        }

        popupType = 0;
    }

    // - optionListener
    public void optionMenuAction(int pOption) {
        // Answer, answer-all and forward each open the write view with the matching send type.
        if (pOption == NGMenuIcon.ICON_OPTANSWER_PRESSED) {
            MobileEmail.viewManager.displayWriteView(true, SEND_EMAIL_TYPE_ANSWER, false, false);
        } else if (pOption == NGMenuIcon.ICON_OPTANSWERALL_PRESSED) {
            MobileEmail.viewManager.displayWriteView(true, SEND_EMAIL_TYPE_ANSWERALL, false, false);
        } else if (pOption == NGMenuIcon.ICON_OPTFORWARD_PRESSED) {
            MobileEmail.viewManager.displayWriteView(true, SEND_EMAIL_TYPE_FORWARD, false, false);
        } else if (pOption == NGMenuIcon.ICON_OPTDELETE_PRESSED) {
            // Forced switch into edit mode, which also pre-marks the focused email so a single
            // delete needs no extra key press.
            switchEditMode(true, true);
        } else if ((pOption == NGMenuIcon.ICON_OPTMARKUNREAD_PRESSED) ||
                   (pOption == NGMenuIcon.ICON_OPTMARKREAD_PRESSED)) {
            Account selAcc = MobileEmail.sessionManager.getSelAcc();

            if (selAcc != null) {
                Email selEmail = selAcc.getSelEmail();

                if (selEmail != null) {
                    // True marks the account's selected email read and false marks it unread; the
                    // broadcast names this view as origin, and refreshView returns early for calls
                    // from its own origin.
                    selEmail.setRead((pOption == NGMenuIcon.ICON_OPTMARKREAD_PRESSED), selAcc);
                    MobileEmail.viewManager.informRefreshViewListeners(this, true);
                }
            }
        }
    }

    // - loadingAction
    public void loadingAction(int pActn) {
        switch (pActn) {
        case 1:

            // A popupType still at 1 means a delete is running (popupAction left it there), so the
            // delete is cancelled and popupType cleared; otherwise the refresh is cancelled.
            if (popupType == 1) {
                cancelDeleteEmail();
                popupType = 0;
            } else {
                cancelRefreshEmails();
            }

            break;
        }
    }

    // - executeListener
    public void executeAction(int cmdEvent, int matchLen) {
    }

    // Own Methods:
    // - Set head menu to requested status
    protected final void setHeadMenuActive(boolean pLocked) {
        // Locked means the head menu has focus: the bar then shows Select, nothing and Cancel;
        // unlocking restores the labels that fit the current mode.
        locked = pLocked;

        if (locked) {
            commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
            commandBar.setMiddleText("");
            commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
        } else {
            // In edit mode without a focused preview, edit mode is left; switchEditMode sets
            // editMode to false before calling back here, so the second call takes the normal
            // branch and does not recurse again.
            if (editMode) {
                Element focusElement = MobileEmail.guiManager.getFocusElement();

                if ((focusElement != null) && (focusElement instanceof NGPreviewEmail)) {
                    if (((NGPreviewEmail) focusElement).isMarked()) {
                        commandBar.setMiddleText(L.CMD_UNMARK[Configuration.langIdx]);
                    } else {
                        commandBar.setMiddleText(L.CMD_MARK[Configuration.langIdx]);
                    }

                    commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
                    commandBar.setLeftText(L.CMD_DELETE[Configuration.langIdx]);
                } else {
                    switchEditMode(false, true);
                }
            } else if (MobileEmail.sessionManager.getSelAccEmailsSize() > 0) {
                commandBar.setLeftText(L.CMD_OPTIONS[Configuration.langIdx]);
                commandBar.setMiddleText(L.CMD_SELECT[Configuration.langIdx]);
                hasEmails = true;
                // The right label rule used in several methods: navMode 0 gives Fetch when idle
                // and Cancel while refreshing, and any other navMode gives Back.
                commandBar.setRightText((navMode == 0)
                                        ? ((!refreshing) ? L.CMD_FETCH[Configuration.langIdx]
                                                         : L.CMD_CANCEL[Configuration.langIdx])
                                        : L.CMD_BACK[Configuration.langIdx]);
            } else {
                commandBar.setLeftText("");
                commandBar.setMiddleText("");
                hasEmails = false;
                commandBar.setRightText((navMode == 0)
                                        ? ((!refreshing) ? L.CMD_FETCH[Configuration.langIdx]
                                                         : L.CMD_CANCEL[Configuration.langIdx])
                                        : L.CMD_BACK[Configuration.langIdx]);
            }
        }
    }

    // - Check for email refresh response
    public boolean finRefresh(int pResp, long pId, int pCode, String pMsg, boolean pPleft,
                              boolean pPOP) {
        // Only email refresh responses are handled; any other response type returns false.
        if (pResp == REQ_REFRESH_EMAILS) {
            return finRefreshEmails(pId, pCode, pMsg, pPleft);
        }

        return false;
    }

    // - Account / device not connected:
    public boolean notConnected(long pAccId, String pMsg) {
        // Reacts only when visible and only for the account on screen; returning true reports the
        // notice as handled.
        if (isVisible() && (selAccId == pAccId)) {
            popupType = -1;

            String popMsg = L.LBL_POP_IBX_NOTREFRESHED[Configuration.langIdx];

            // A detail message is added only when pMsg is non-empty and not "-1"; popupType -1
            // makes the OK button do nothing.
            if ((pMsg != null) && (pMsg.length() > 0) && !pMsg.equals("-1")) {
                popMsg = L.LBL_POP_IBX_NOTREFRESHED_DETMSG[Configuration.langIdx] + " " + pMsg;
            }

            MobileEmail.viewManager.displayPopup(L.TTL_POP_ERROR[Configuration.langIdx],
                                                 popMsg, "", "",
                                                 L.CMD_OK[Configuration.langIdx],
                                                 "", Theme.imgAInbox, this, true, 15000L);

            return true;
        } else {
            return false;
        }
    }

    // - refreshView interface:
    public void refreshView(MMListeners.RefreshViewListener pOrgListener, boolean repaint) {
        // Broadcasts that this view started itself are ignored.
        if ((pOrgListener != null) && pOrgListener.equals(this)) {
            return;
        }

        // With no accounts the connected flag passes as true, so the subheader does not show a
        // disconnected state.
        refreshing = MobileEmail.sessionManager.isSelAccRefreshing();
        subHeaderPanel.setStati(refreshing,
                                (MobileEmail.sessionManager.hasAccs())
                                    ? MobileEmail.sessionManager.isSelAccConnected()
                                    : true);

        if (!locked) {
            commandBar.setRightText((navMode == 0)
                                    ? ((!refreshing) ? L.CMD_FETCH[Configuration.langIdx]
                                                     : L.CMD_CANCEL[Configuration.langIdx])
                                    : L.CMD_BACK[Configuration.langIdx]);
        }

        updateNGEmails(false);
    }

    // - sendRefreshEmails:
    public void sendRefreshEmails(boolean pPleft, boolean pPOP) {
        // Without accounts nothing is requested; when pPleft is false the home view is shown
        // instead.
        if (MobileEmail.sessionManager.hasAccs()) {
            // Only refresh emails if there isn't already a refresh in progress:
            refreshing = MobileEmail.sessionManager.isSelAccRefreshing();

            // A new request is sent only when no refresh is running and either pPOP forces it or
            // the session says a refresh is due; for example, pPOP true during a running refresh
            // sends nothing and, if pPleft is false, just redraws the list.
            if (!refreshing && (pPOP || MobileEmail.sessionManager.isSelAccRefreshTime())) {
                refreshing = true;
                // The flag takes the session manager's return value, so it stays true only if the
                // request went out.
                refreshing =
                    MobileEmail.sessionManager.sendRefreshEmails(MobileEmail.sessionManager.getSelAccID(),
                                                                 pPOP, pPleft, this, this);
            } else if (!pPleft) {
                updateNGEmails(pPleft);
            }

            subHeaderPanel.setStati(refreshing,
                                    MobileEmail.sessionManager.isSelAccConnected());

            if (!locked) {
                commandBar.setRightText((navMode == 0)
                                        ? ((!refreshing) ? L.CMD_FETCH[Configuration.langIdx]
                                                         : L.CMD_CANCEL[Configuration.langIdx])
                                        : L.CMD_BACK[Configuration.langIdx]);
            }
        } else {
            if (!pPleft) {
                MobileEmail.viewManager.displayHomeView(false);
                Debug.appenddebug("ibx-sre: no accs");
            }
        }
    }

    // - Send request for cancel refresh emails
    public void cancelRefreshEmails() {
        MobileEmail.sessionManager.cancelRefreshAccounts(this);

        // The state is read back from the session manager after cancelling instead of being set to
        // false directly.
        refreshing = MobileEmail.sessionManager.isSelAccRefreshing();
        subHeaderPanel.setStati(refreshing,
                                MobileEmail.sessionManager.isSelAccConnected());

        if (!locked) {
            commandBar.setRightText((navMode == 0)
                                    ? ((!refreshing) ? L.CMD_FETCH[Configuration.langIdx]
                                                     : L.CMD_CANCEL[Configuration.langIdx])
                                    : L.CMD_BACK[Configuration.langIdx]);
        }
    }

    // - Check for response for emails refresh
    public boolean finRefreshEmails(long pId, int pCode, String pMsg, boolean pPleft) {
        // Responses for any other account are ignored and return false.
        if (selAccId == pId) {
            refreshing = MobileEmail.sessionManager.isSelAccRefreshing();
            subHeaderPanel.setStati(refreshing,
                                    MobileEmail.sessionManager.isSelAccConnected());

            if (!locked) {
                commandBar.setRightText((navMode == 0)
                                        ? ((!refreshing) ? L.CMD_FETCH[Configuration.langIdx]
                                                         : L.CMD_CANCEL[Configuration.langIdx])
                                        : L.CMD_BACK[Configuration.langIdx]);
            }

            // An account that cannot be found counts as connected; only a found and disconnected
            // account marks the refresh as failed.
            boolean disconnect = false;
            Account selAcc = MobileEmail.sessionManager.getAccById(pId);

            if ((selAcc != null) && !selAcc.isConnected()) {
                disconnect = true;
            }

            // The list is updated only on RESP_OK from a connected account; every other case goes
            // to the error branch.
            if ((pCode == RESP_OK) && !disconnect) { // Check, if it was ok:
                updateNGEmails(pPleft);
            } else {
                // The error popup appears only when pPleft is false and the view is visible; true
                // is returned only when the popup was shown.
                if (!pPleft && isVisible()) { // Show error message:
                    popupType = -1;

                    String popMsg = L.LBL_POP_IBX_NOTREFRESHED[Configuration.langIdx];

                    // The detail message is only shown for a disconnect, with the same non-empty
                    // and not "-1" test as notConnected.
                    if (disconnect && (pMsg != null) && (pMsg.length() > 0) &&
                            !pMsg.equals("-1")) {
                        popMsg = L.LBL_POP_IBX_NOTREFRESHED_DETMSG[Configuration.langIdx] + " " +
                                 pMsg;
                    }

                    MobileEmail.viewManager.displayPopup(L.TTL_POP_ERROR[Configuration.langIdx],
                                                         popMsg,
                                                         "", "",
                                                         L.CMD_OK[Configuration.langIdx], "",
                                                         Theme.imgAInbox, this);

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True whenever the session's selected account differs from the one whose list is installed.
     */
    private boolean accountChanged() {
        if (MobileEmail.sessionManager.getSelAccID() == selAccId) {
            return false;
        }

        return true;
    }

    // - Update NoGui Inbox
    public void updateNGEmails(boolean pPleft) {
        // Rebuilds the view from the session's current list; the list element is replaced only on
        // an account change or a list that is not equal to the installed one.
        if (updatingEmails) {
            return;
        }

        try {
            updatingEmails = true;
            subHeaderPanel.setText(MobileEmail.sessionManager.getSelAccSubHeader());
            subHeaderPanel.setShowArrows((MobileEmail.sessionManager.getNrAccs() > 1));

            // Update all visible emails:
            navMode = 1;
            // Each update sets navMode to 1, so the right command reads Back afterwards.
            commandBar.setRightText(L.CMD_BACK[Configuration.langIdx]);

            MMListElement newIbxEmails = MobileEmail.sessionManager.getSelAccNGEmailList();

            // Non-empty branch: the labels are restored only when the view previously had no
            // emails, and not while the head menu holds them.
            if ((newIbxEmails != null) && (newIbxEmails.size() > 0)) {
                if (!hasEmails) {
                    if (!locked) {
                        commandBar.setLeftText(L.CMD_OPTIONS[Configuration.langIdx]);
                        commandBar.setMiddleText(L.CMD_SELECT[Configuration.langIdx]);
                    }

                    hasEmails = true;
                }

                // After a swap the new list registers its commands, and a forced switch out of
                // edit mode resets every new preview and clears delEmailIDs.
                if (accountChanged() || !newIbxEmails.equals(attachmentList)) {
                    selAccId = MobileEmail.sessionManager.getSelAccID();
                    list.replaceElement(attachmentList, newIbxEmails);
                    attachmentList = newIbxEmails;
                    attachmentList.hasToRegisterCommand();

                    // Initialize edit mode:
                    switchEditMode(false, true);
                }

                // Set preselected email:
                if (MobileEmail.sessionManager.getSelEmail() != null) {
                    // The focus target is the selected email's preview; without a selection, the
                    // session picks a default for the installed account.
                    focusElement = MobileEmail.sessionManager.getSelEmail().getNGEmail(this);
                } else { // Select default Email:
                    // If no default exists either, focusElement keeps its earlier value.
                    MobileEmail.sessionManager.setSelEmailDefault(selAccId);

                    if (MobileEmail.sessionManager.getSelEmail() != null) {
                        focusElement = MobileEmail.sessionManager.getSelEmail().getNGEmail(this);
                    }
                }
            } else {
                // Initialize edit mode:
                switchEditMode(false, true);

                // Empty branch: edit mode is always reset first, and the labels are blanked only
                // when the flag flips from having emails.
                if (hasEmails) {
                    if (!locked) {
                        commandBar.setLeftText("");
                        commandBar.setMiddleText("");
                    }

                    hasEmails = false;
                }

                // A null list from the session always causes a swap to a new empty element, so
                // attachmentList is never left null.
                if (accountChanged() || (newIbxEmails == null) ||
                        !newIbxEmails.equals(attachmentList)) {
                    selAccId = MobileEmail.sessionManager.getSelAccID();

                    if (newIbxEmails == null) {
                        newIbxEmails = new MMListElement(4, 0, 0, 0,
                                                         2, false, true,
                                                         -1, this);
                    }

                    list.replaceElement(attachmentList, newIbxEmails);
                    attachmentList = newIbxEmails;
                }

                // No emails available, focus email list:
                focusElement = attachmentList;
            }

            // Focus the selected email or the email list:
            if (isVisible() && !locked && (focusElement != null) &&
                    !focusElement.hasFocus()) {
                // Focus moves only when the view is visible and unlocked, so a locked head menu
                // keeps focus through updates.
                focusElement.setFocus();
            }
        } catch (Exception ex) {
            // Errors are logged with the "I-UEs" prefix; the finally block still clears the guard.
            Debug.appenderror("I-UEs: " + ex + " " + ex.getMessage());
        } finally {
            updatingEmails = false;
        }
    }

    // - Method to switch between normal view mode & edit mode:
    public final void switchEditMode(boolean newEditMode, boolean force) {
        // If the mode changes or the switch is forced:
        if ((editMode != newEditMode) || force) {
            // Nothing happens when the mode is unchanged unless force is set; every call in this
            // view passes force, so labels and marks are always reapplied.
            editMode = newEditMode;

            // Set commandbar descriptions & marking of emails:
            ListElement emailGroup = MobileEmail.sessionManager.getSelAccNGEmailList();

            // Edit mode is pushed into every preview in the session's list for the selected
            // account.
            if (emailGroup != null) {
                Element emailElement;
                Enumeration emailElements = emailGroup.getElements();

                while (emailElements.hasMoreElements()) {
                    emailElement = (Element) emailElements.nextElement();

                    if (emailElement instanceof NGPreviewEmail) {
                        ((NGPreviewEmail) emailElement).setEditMode(editMode);
                    }
                }

                if (newEditMode) {
                    commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
                    commandBar.setMiddleText(L.CMD_MARK[Configuration.langIdx]);
                    commandBar.setLeftText(L.CMD_DELETE[Configuration.langIdx]);

                    // Entering edit mode pre-marks the focused preview: with email 42 focused,
                    // delEmailIDs becomes {42: "1"} and the middle label reads Unmark.
                    emailElement = GUIManager.getInstance().getFocusElement();

                    if (emailElement instanceof NGPreviewEmail) {
                        ((NGPreviewEmail) emailElement).setMarked(true);
                        commandBar.setMiddleText(L.CMD_UNMARK[Configuration.langIdx]);
                        delEmailIDs.put(new Integer(((NGPreviewEmail) emailElement).getId()), "1");
                    }
                } else {
                    // Leaving edit mode drops all marked IDs and restores the normal labels
                    // through setHeadMenuActive(false).
                    delEmailIDs.clear();
                    setHeadMenuActive(false);
                }
            } else {
                // Without a list, the IDs are cleared and the labels restored the same way
                // whatever mode was requested.
                delEmailIDs.clear();
                setHeadMenuActive(false);
            }
        }
    }
}
