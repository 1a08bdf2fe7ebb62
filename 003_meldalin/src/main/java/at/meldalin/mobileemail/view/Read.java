/*
 * A screen that shows the currently selected email: a head menu, a sub header, and a scrolling
 * container holding the header, the body text list and the attachment buttons. It reacts to key
 * codes, option menu choices, popup answers and load responses. prepareEmail builds the header
 * through updateEmailView(true) and then asks the session manager to load the body; the answer
 * comes back through finRefresh and finLoadEmail, which call updateEmailView(false) to add the
 * attachments. loadedEmailId records which email is built, so a rebuild happens only when the
 * selection changes. popupType records which popup is open, so popupAction knows what the answer
 * means.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.app.gui.data.Spacer;
import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.model.Account;
import at.meldalin.mobileemail.model.Attachment;
import at.meldalin.mobileemail.model.Email;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners.RefreshViewListener;
import at.meldalin.mobileemail.service.MMListeners.RequestListener;
import at.meldalin.mobileemail.view.elements.MMEmailTextList;
import at.meldalin.mobileemail.view.elements.MMListElement;
import at.meldalin.mobileemail.view.elements.NGAttachment;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGGrayPanel;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;
import at.meldalin.mobileemail.view.elements.NGMenuIcon;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * refreshView and finRefresh are the callbacks for its two listener interfaces.
 */
public class Read extends MMView implements RefreshViewListener, RequestListener {

	/**
	 * Shows the selected email's sub header, with arrows only when the account holds more than one
	 * email.
	 */
	private NGGrayPanel subHeaderPanel;

	/**
	 * Id of the email whose header is in headerList; -1 means none. It is matched against the
	 * selected email to skip rebuilds and against response command ids in finLoadEmail.
	 */
	private int loadedEmailId;

	/**
	 * Holds the header element, a spacer and the body text list. It sits inside attachmentList,
	 * above attachmentList2.
	 */
	private ListElement headerList;

	/**
	 * Holds one button per attachment, placed below the header block and the spacer.
	 */
	private ListElement attachmentList2;
	/**
	 * Set only by showAttachments and reset by clearView. It decides whether the option menu
	 * offers the attachment icon.
	 */
	private boolean hasRealAttachments = false;

	/**
	 * Whether an attachment button had focus at the last focus event (1000). It puts "select" on
	 * the middle command.
	 */
	private boolean attachmentFocused;

	/**
	 * The three fonts switch together with zoomedIn: FNT, FNT_BOLD and FNT_SMALL normally, and one
	 * size larger each when zoomed in.
	 */
	private boolean zoomedIn;
	private Font font;
	private Font boldFont;
	private Font smallFont;

	/**
	 * Stays true until the body text list reports it has finished loading. Until then attachment
	 * buttons are withheld unless the list is paused.
	 */
	private boolean bodyLoading = true;

	/* action types */
	public static final int ACT_TYPE_FINLOAD_EMAIL = 0;

	/* option menu */
	private Vector optionMenuItems;

	/* option menu icons */
	private NGMenuIcon attachmentIcon;
	private NGMenuIcon deleteIcon;
	private NGMenuIcon answerIcon;
	private NGMenuIcon answerAllIcon;
	private NGMenuIcon markUnreadIcon;
	private NGMenuIcon markReadIcon;
	/**
	 * Points at the markRead or markUnread icon currently in the menu. The reference is kept so
	 * removeElement can take out the right instance before swapping.
	 */
	private NGMenuIcon readToggleIcon;

	private NGMenuIcon zoomInIcon;
	private NGMenuIcon zoomOutIcon;
	/**
	 * Same role as readToggleIcon, for the zoom in and zoom out icons.
	 */
	private NGMenuIcon zoomToggleIcon;

	private NGMenuIcon forwardIcon;

	/**
	 * Button of the first attachment in the email's array, focused by the attachment option. It is
	 * null when the email has no attachments.
	 */
	private NGAttachment selectedAttachment;

	/**
	 * constructor
	 */
	public Read() {
		super();

		// 0 means no popup is awaiting an answer; popupAction resets to 0 after every answer.
		this.popupType = 0;

		this.loadedEmailId = -1;

		this.font = Theme.FNT;
		this.boldFont = Theme.FNT_BOLD;
		this.smallFont = Theme.FNT_SMALL;
		this.zoomedIn = false;

		this.list.addElement(this.headMenu = new NGHeadMenu(2, true, this,
            Theme.imgsAHeadMenu, Theme.imgsIHeadMenu, Theme.H_DIST_HM, Theme.H_DIST_REL_HM));

		this.subHeaderPanel = new NGGrayPanel(MobileEmail.sessionManager.getSelEmailSubHeader(), this);
		this.subHeaderPanel.setTextArray(Theme.getTxtHeadMenu());
		// Focus changes in the head menu are passed to the sub header panel.
		this.headMenu.setFocusListener(this.subHeaderPanel);
		this.list.addElement(this.subHeaderPanel);

		// Nested layout: headerList, then a 15-pixel spacer, then attachmentList2, all scrolled as
		// one list.
		this.list.addElement(this.attachmentList = new MMListElement(4, 0, 0, 0, 2, false, true, -1, this));

		this.attachmentList.addElement(
				this.headerList = new ListElement(3, 0, 0, 0, 2, false, false, -1, this));
		this.headerList.parentscrollme = true;
		// The header block shows no scrollbar of its own.
		this.headerList.showScrollbar(false);

		this.attachmentList.addElement(new Spacer(1, 15, 0, 0));

		this.attachmentList.addElement(
				this.attachmentList2 = new ListElement(3, 0, 0, 0, 2, false, false, -1, this));

		// Builds the header for whatever email is selected at construction. The result is ignored
		// here.
		this.updateEmailView(true);

		/* create option menu icons */
		this.optionMenuItems = new Vector();

		this.attachmentIcon = new NGMenuIcon(Theme.imgAOAtt, Theme.imgAWAtt,
				L.LBL_READOPT_ATTACHMENT[Configuration.langIdx], NGMenuIcon.ICON_OPTATT_PRESSED, this);
		this.answerIcon = new NGMenuIcon(Theme.imgAAnswer, Theme.imgIAnswer,
				L.LBL_WRITEOPT_ANSWER[Configuration.langIdx], NGMenuIcon.ICON_OPTANSWER_PRESSED, this);
		this.answerAllIcon = new NGMenuIcon(Theme.imgAAnswerAll, Theme.imgIAnswerAll,
				L.LBL_WRITEOPT_ANSWERALL[Configuration.langIdx], NGMenuIcon.ICON_OPTANSWERALL_PRESSED, this);
		this.forwardIcon = new NGMenuIcon(Theme.imgAForward, Theme.imgIForward,
				L.LBL_WRITEOPT_FORWARD[Configuration.langIdx], NGMenuIcon.ICON_OPTFORWARD_PRESSED, this);
		this.deleteIcon = new NGMenuIcon(Theme.imgADelete, Theme.imgIDelete,
				L.LBL_WRITEOPT_DELETE[Configuration.langIdx], NGMenuIcon.ICON_OPTDELETE_PRESSED, this);
		this.markUnreadIcon = new NGMenuIcon(Theme.imgANewMail, Theme.imgIWNewMail,
				L.LBL_WRITEOPT_MARKUNREAD[Configuration.langIdx], NGMenuIcon.ICON_OPTMARKUNREAD_PRESSED, this);
		this.markReadIcon = new NGMenuIcon(Theme.imgAOldMail, Theme.imgIWOldMail,
				L.LBL_WRITEOPT_MARKREAD[Configuration.langIdx], NGMenuIcon.ICON_OPTMARKREAD_PRESSED, this);
		this.zoomInIcon = new NGMenuIcon(Theme.imgAZoomIn, Theme.imgIZoomIn,
				L.LBL_WRITEOPT_ZOOMIN[Configuration.langIdx], NGMenuIcon.ICON_OPTZOOMIN_PRESSED, this);
		this.zoomOutIcon = new NGMenuIcon(Theme.imgAZoomOut, Theme.imgIZoomOut,
				L.LBL_WRITEOPT_ZOOMOUT[Configuration.langIdx], NGMenuIcon.ICON_OPTZOOMOUT_PRESSED, this);

		/* add option menu icons */
		this.optionMenuItems.addElement(this.deleteIcon);
		this.optionMenuItems.addElement(this.attachmentIcon);
		this.optionMenuItems.addElement(this.answerIcon);
		this.optionMenuItems.addElement(this.forwardIcon);
		// default read toggle icon
		this.readToggleIcon = this.markReadIcon;
		this.optionMenuItems.addElement(this.readToggleIcon);

		// default zoom toggle icon
		this.zoomToggleIcon = this.zoomInIcon;
		this.optionMenuItems.addElement(this.zoomToggleIcon);

		// Normal state: options on the left, back on the right. setHeadMenuActive switches these
		// texts.
		this.commandBar = new NGCommandBar(this);
		this.commandBar.setLeftText(L.CMD_OPTIONS[Configuration.langIdx]);
		this.commandBar.setMiddleText("");
		this.commandBar.setRightText(L.CMD_BACK[Configuration.langIdx]);

		super.setCommandBar(this.commandBar);
	}


	/**
	 * Show / Hide MMView
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	/**
	 * If the header can be shown, the body is requested. Otherwise the not-yet-loaded popup
	 * appears, and its OK leads back to the inbox.
	 */
	public void prepareEmail() {
		if (this.prepareHeader())
		{
			this.sendLoadEmail();
		}
		else
		{
			this.displayHNLPopup();
		}
	}

	/**
	 * False when the selected email's header is not loaded yet or building failed. True also when
	 * no email is selected through the account; sendLoadEmail then returns to the inbox.
	 */
	public boolean prepareHeader() {
		return this.updateEmailView(true);
	}

	public void displayHNLPopup() {
		// Type 15 makes popupAction return to the inbox on OK.
		this.popupType = 15;

		MobileEmail.viewManager.displayPopup(
				L.TTL_POP_INFO[Configuration.langIdx],
				L.LBL_POP_NOTYET_LOADED[Configuration.langIdx],
				"",
				"",
				L.CMD_OK[Configuration.langIdx],
				"",
				Theme.imgAInbox,
				Read.this);
	}

	/**
	 * Send aciton event to the view
	 * 
	 * @param keyCode int
	 */
	public void sendEvent(int keyCode) {
		// Any exception while handling a key is logged with the prefix "R-SE" and not passed on.
		try{
		switch (keyCode) {
		// leave the view
		case -7:
			MobileEmail.viewManager.slideOut(this);
			break;

		// show attachement
		case -5:
			this.focusElement = MobileEmail.guiManager.getFocusElement();
			Email selectedEmail;
			if (this.focusElement instanceof NGAttachment) {
				if ((selectedEmail = MobileEmail.sessionManager.getSelEmail()) != null) {
					NGAttachment button = (NGAttachment)this.focusElement;
					// An activated button selects its attachment on the email. It then opens the
					// attachment view if a preview exists, or otherwise the attachment URL if
					// there is one. An inactive button shows the not-supported popup with type -2,
					// which popupAction only resets.
					if (button.isActivated()) {
						Attachment att = selectedEmail.setSelAttByID(button.getAttID());
						if (att != null && att.hasPreview()) {
							MobileEmail.viewManager.displayAttView(att != null);
						} else {
							if (att.hasURL()) {
								MobileEmail.sessionManager.openURL(att.url, true);
							}
						}
						break;
					}
					this.popupType = -2;
					MobileEmail.viewManager.displayPopup(
							L.TTL_POP_INFO[Configuration.langIdx],
							L.LBL_POP_ATT_NOTSUPPORTEDBYDEV[Configuration.langIdx],
							"",
							"",
							L.CMD_OK[Configuration.langIdx],
							"",
							Theme.imgAInbox,
							Read.this);
					break;
				}
				// Reached only when no email is selected. The rebuild then clears the view and, if
				// visible, shows the load error popup.
				this.updateEmailView(false);
			}
			break;

		// previous email
		case -3:
			// Moving needs more than one email; with a single email the key does nothing. The
			// selection moves in the session, and prepareEmail rebuilds and reloads.
			if (MobileEmail.sessionManager.getSelAccEmailsSize() > 1) {
				MobileEmail.sessionManager.setSelEmailPrev(MobileEmail.viewManager.getHomeView());
				this.prepareEmail();
			}
			break;

			// next email
		case -4:
			if (MobileEmail.sessionManager.getSelAccEmailsSize() > 1) {
				MobileEmail.sessionManager.setSelEmailNext(MobileEmail.viewManager.getHomeView());
				this.prepareEmail();
			}
			break;

			// option menu
		case -6:
			// remove all options to add them later (icons sorted)
			this.optionMenuItems.removeElement(this.attachmentIcon);
			// Worked order: without real attachments the list becomes delete, answer, forward and
			// answer-all is inserted at 2, right after answer. With attachments, attachment goes
			// to 1 and answer-all to 3, again right after answer. Read and zoom toggles are then
			// appended last.
			int nextindex = 2;
			if (this.hasRealAttachments) {
				this.optionMenuItems.insertElementAt(this.attachmentIcon, 1);
				nextindex = 3;
			}

			Account selectedAcc = MobileEmail.sessionManager.getSelAcc();

			this.optionMenuItems.removeElement(this.answerAllIcon);
			this.optionMenuItems.removeElement(this.readToggleIcon);
			if (selectedAcc != null &&
					(selectedEmail = selectedAcc.getSelEmail()) != null) {

				//Answer All
				if (selectedEmail.hasAnswerAllOption(selectedAcc.getEmailAd())) {
					this.optionMenuItems.insertElementAt(this.answerAllIcon, nextindex);
				}

				// read toggle
				this.readToggleIcon = selectedEmail.IsNewEmail() ? this.markReadIcon : this.markUnreadIcon;
				// A new email offers "mark read", an already read one offers "mark unread".
				this.optionMenuItems.addElement(this.readToggleIcon);
			}

			// zoom toggle
			this.optionMenuItems.removeElement(this.zoomToggleIcon);
			// Zoomed in offers zoom out, otherwise zoom in. The zoom icon is always re-added as
			// the last entry.
			this.zoomToggleIcon = this.zoomedIn ? this.zoomOutIcon : this.zoomInIcon;
			this.optionMenuItems.addElement(this.zoomToggleIcon);

			MobileEmail.viewManager.displayOptionMenu(
					this.optionMenuItems,
					Theme.imgAInbox,
					this);

			break;

			// check activate head menu and change of the attachment focus
		case 1000:
			// On head menu focus the view locks and shows select/cancel, unless it is already
			// locked. An attachment gaining focus unlocks it and shows "select" in the middle,
			// except when it is unlocked with an attachment already focused, which changes
			// nothing. Any other focus unlocks if the view was locked or an attachment had focus.
			if (this.headMenu.hasFocus()) {
				if (!this.locked) {
					this.attachmentFocused = false;
					this.setHeadMenuActive(true);
				}
				break;
			}
			this.focusElement = MobileEmail.guiManager.getFocusElement();
			if (this.focusElement instanceof NGAttachment) {
				if (!this.locked && this.attachmentFocused) {
					break;
				}
				this.attachmentFocused = true;
				this.setHeadMenuActive(false);
				break;
			}
			if (this.locked || this.attachmentFocused) {
				this.attachmentFocused = false;
				this.setHeadMenuActive(false);
			}
			if (this.locked) {
				this.setHeadMenuActive(false);
			}
			break;

			// delete email
		case 666:
			// Type 1 makes either confirming popup key call sendDeleteEmail.
			this.popupType = 1;

			MobileEmail.viewManager.displayPopup(
					L.TTL_POP_ATTENTION[Configuration.langIdx],
					L.LBL_POP_IBX_DEL[Configuration.langIdx],
					"",
					L.CMD_YES[Configuration.langIdx],
					"",
					L.CMD_NO[Configuration.langIdx], Theme.imgAInbox,
					this);
			break;

			// body is loading
		case 1016:
			// Body loading has started. bodyLoading is recomputed from the text list, and while it
			// is true the attachment buttons are removed so they only appear after the 1017 event.
			if ((selectedEmail = MobileEmail.sessionManager.getSelEmail()) != null) {
				MMEmailTextList list = selectedEmail.getNGEmailTextList(this, this);
				this.bodyLoading = !list.isFinishLoading();
			}
			if (this.bodyLoading) {
				this.attachmentList2.removeAllElements();
			}

			break;

			// body finished loading
		case 1017:
			if ((selectedEmail = MobileEmail.sessionManager.getSelEmail()) != null) {
				this.showAttachments(selectedEmail);
			}
			break;
		}
		}
		catch (Exception e)
		{
			Debug.appenderror("R-SE: "+e);
		}
	}

	/**
	 * Answers a PopUp
	 * 
	 * @param keyCode int
	 */
	public void popupAction(int keyCode) {
		// Only the left and middle popup keys act, and both are handled the same. Every answer,
		// including other keys, ends with popupType back at 0.
		switch (keyCode) {
		case Popup.POPUP_LEFT:
		case Popup.POPUP_MIDDLE:
			// load error, already deleted or not yet loaded: back to the inbox
			if (this.popupType == 5 ||
					this.popupType == 6 ||
					this.popupType == 15) {
				MobileEmail.viewManager.displayInboxView(false, true, true);
				break;
			}

			// delete confirmation
			if (this.popupType == 1) {
				this.sendDeleteEmail();
				break;
			}
			if (this.popupType == 4) {
				// Type 4: if an email is still selected it is prepared again; otherwise the inbox
				// is shown and the case is logged.
				if (MobileEmail.sessionManager.getSelEmail() != null) {
					this.prepareEmail();
					break;
				}
				MobileEmail.viewManager.displayInboxView(false, true, true);
				Debug.appenddebug("r-fdef: no mail selected");
				break;
			}
			if (this.popupType == 25) {
				// Types 25, 26 and 27 act on the view's msisdn, url and emailAd fields: calling,
				// opening the URL, or writing a new email to that address. Type 21 ends the
				// session.
				MobileEmail.sessionManager.callMSISDN(this.msisdn);
				break;
			}

			if (this.popupType == 26) {
				MobileEmail.sessionManager.openURL(this.url, true);
				break;
			}

			if (this.popupType == 27) {
				MobileEmail.viewManager.displayWriteView(true, SEND_EMAIL_TYPE_NEW, false, false, this.emailAd);
				break;
			}

			if (this.popupType == 21) {
				MobileEmail.sessionManager.endSession();
			}
			break;
		}
		this.popupType = 0;
	}

	/**
	 * Action on option menu
	 * 
	 * @param optionalAction int
	 */
	public void optionMenuAction(int optionalAction) {
		// attachments
		if (optionalAction == NGMenuIcon.ICON_OPTATT_PRESSED) {
			// Pausing the body text list lets showAttachments add the buttons even while the body
			// is loading, through its isPauseMode check. Focus then moves to the first attachment,
			// and the text list and header list drop theirs.
			MMEmailTextList list;
			Email selEmail = MobileEmail.sessionManager.getSelEmail();
			if (selEmail != null) {
				list = selEmail.getNGEmailTextList(this, this);
				list.setPause();
			}
			Account selectedAcc = MobileEmail.sessionManager.getSelAcc();
			Email selectedEmail = null;
			if (selectedAcc != null) {
				selectedEmail = selectedAcc.getSelEmail();
			}
			if (selectedEmail != null) {
				this.showAttachments(selectedEmail);
			}
			if (this.selectedAttachment != null) {
				this.selectedAttachment.setFocus();
				if (selectedEmail != null) {
					list = selectedEmail.getNGEmailTextList(this, this);
					list.resetFocus();
					this.headerList.resetFocus();
				}
			}
			return;
		}
		// answer
		if (optionalAction == NGMenuIcon.ICON_OPTANSWER_PRESSED) {
			MobileEmail.viewManager.displayWriteView(true, SEND_EMAIL_TYPE_ANSWER, false, false);
			return;
		}
		// answer all
		if (optionalAction == NGMenuIcon.ICON_OPTANSWERALL_PRESSED) {
			MobileEmail.viewManager.displayWriteView(true, SEND_EMAIL_TYPE_ANSWERALL, false, false);
			return;
		}
		// forward
		if (optionalAction == NGMenuIcon.ICON_OPTFORWARD_PRESSED) {
			MobileEmail.viewManager.displayWriteView(true, SEND_EMAIL_TYPE_FORWARD, false, false);
			return;
		}
		// delete
		if (optionalAction == NGMenuIcon.ICON_OPTDELETE_PRESSED) {
			this.popupType = 1;

			MobileEmail.viewManager.displayPopup(
					L.TTL_POP_ATTENTION[Configuration.langIdx],
					L.LBL_POP_IBX_DEL[Configuration.langIdx],
					"",
					L.CMD_YES[Configuration.langIdx],
					"",
					L.CMD_NO[Configuration.langIdx], Theme.imgAInbox,
					this);
			return;
		}
		// mark as unread / read
		if (optionalAction == NGMenuIcon.ICON_OPTMARKUNREAD_PRESSED || optionalAction == NGMenuIcon.ICON_OPTMARKREAD_PRESSED) {
			Account selAcc;
			Email selectedEmail;
			if ((selAcc = MobileEmail.sessionManager.getSelAcc()) != null &&
					(selectedEmail = selAcc.getSelEmail()) != null) {
				// The email becomes read only for the mark read icon. Listeners are told with this
				// view as source, so this view's own refreshView skips the update.
				selectedEmail.setRead(optionalAction == NGMenuIcon.ICON_OPTMARKREAD_PRESSED, selAcc);
				MobileEmail.viewManager.informRefreshViewListeners(this, true);
			}
			return;
		}
		// zoom in / out
		if (optionalAction == NGMenuIcon.ICON_OPTZOOMIN_PRESSED || optionalAction == NGMenuIcon.ICON_OPTZOOMOUT_PRESSED) {
			// Resetting the id makes updateEmailView treat the email as new and rebuild the header
			// and text list with the new fonts. Zooming in, for example, gives body text FNT
			// instead of FNT_SMALL and header FNT_LARGE.
			this.loadedEmailId = -1;
			if (optionalAction == NGMenuIcon.ICON_OPTZOOMIN_PRESSED) {
				this.zoomedIn = true;
				this.font = Theme.FNT_LARGE;
				this.boldFont = Theme.FNT_LARGE_BOLD;
				this.smallFont = Theme.FNT;
			} else {
				this.font = Theme.FNT;
				this.boldFont = Theme.FNT_BOLD;
				this.smallFont = Theme.FNT_SMALL;
				this.zoomedIn = false;
			}
			this.updateEmailView(false);
			return;
		}
	}

	/**
	 * Loading action
	 * 
	 * @param keyCode int
	 */
	public void loadingAction(int keyCode) {
		switch (keyCode) {
		case 1:
			// Key 1 cancels a pending deletion; other keys are ignored.
			this.cancelDeleteEmail();
			break;
		}
	}

	/**
	 * Executes an action
	 * 
	 * @param actionMode int
	 * @param actionSubMode int
	 */
	public void executeAction(int actionMode, int actionSubMode) {
		if (actionMode == ACT_TYPE_FINLOAD_EMAIL) {
			// Passing loadedEmailId as the command id always matches, so this acts as a successful
			// load of the email already shown.
			this.finLoadEmail(RESP_OK, this.loadedEmailId);
		}
	}

	/**
	 * Set headmenu and locks the MMView to avoid input of KeyEvents by the User
	 * 
	 * @param locked boolean
	 */
	protected final void setHeadMenuActive(boolean locked) {
		// Locked shows select/cancel for the head menu. Unlocked shows options/back, with "select"
		// in the middle only while an attachment is focused.
		this.locked = locked;
		if (this.locked) {
			this.commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
			this.commandBar.setMiddleText("");
			this.commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
			return;
		}
		this.commandBar.setLeftText(L.CMD_OPTIONS[Configuration.langIdx]);
		if (this.attachmentFocused) {
			this.commandBar.setMiddleText(L.CMD_SELECT[Configuration.langIdx]);
		} else {
			this.commandBar.setMiddleText("");
		}
		this.commandBar.setRightText(L.CMD_BACK[Configuration.langIdx]);
	}

	/**
	 * API for Refresh View Implementation
	 * Refreshes the sub header unless the refresh came from this view
	 * 
	 * @param refreshViewListener - view that caused the refresh
	 */
	public void refreshView(RefreshViewListener refreshViewListener, boolean select) {
		// A null source or another view refreshes the arrows and sub header text. Changes made by
		// this view itself are ignored.
		if (refreshViewListener == null || !refreshViewListener.equals(this)) {
			this.subHeaderPanel.setShowArrows(MobileEmail.sessionManager.getSelAccEmailsSize() > 1);
			this.subHeaderPanel.setText(MobileEmail.sessionManager.getSelEmailSubHeader());
		}
	}

	public boolean finRefresh(int reqType, long cmdID, int resCode, String filePath,
			boolean process, boolean showIndicator) {
		// load email request
		if (reqType == REQ_LOAD_EMAIL) {
			// Only load email responses are handled; cmdID is narrowed to int to compare with
			// loadedEmailId. True means an error popup was shown.
			return this.finLoadEmail(resCode, (int)cmdID);
		}
		return false;
	}

	public void sendLoadEmail() {
		// Without a selected email no request is sent, and the inbox is shown instead.
		if (MobileEmail.sessionManager.getSelEmail() != null) {
			MobileEmail.sessionManager.sendLoadEmail(this);
			return;
		}
		MobileEmail.viewManager.displayInboxView(false, true, true);
		Debug.appenddebug("r-sle: no mail selected");
	}

	public boolean finLoadEmail(int resCode, int resCmd) {
		// A response for any id other than the built email is ignored and returns false. For the
		// matching id, OK adds the attachments; already deleted shows popup type 6; not yet loaded
		// shows popup type 15; any other code shows popup type 5. Each of these leads back to the
		// inbox on OK.
		if (this.loadedEmailId == resCmd) {
			if (resCode == RESP_OK) {
				this.updateEmailView(false);
				return false;
			}
			this.popupType = 5;
			String lbl = L.LBL_POP_READ_LOADNOK[Configuration.langIdx];
			if (resCode == RESP_ERR_ALREADYDELETED) {
				this.popupType = 6;
				lbl = L.LBL_POP_READ_ALREADYDELETED[Configuration.langIdx];
			} else if (resCode == RESP_ERR_NOTYETLOADED) {
				displayHNLPopup();
				return true;
			}
			MobileEmail.viewManager.displayPopup(
					L.TTL_POP_ERROR[Configuration.langIdx],
					lbl,
					"",
					"",
					L.CMD_OK[Configuration.langIdx],
					"",
					Theme.imgAInbox,
					this);
			return true;
		}
		return false;
	}

	/**
	 * initUpdate true builds the header and text list but clears the attachment area, while false
	 * also shows attachments. The same email only refreshes attachments; a new one is rebuilt from
	 * scratch. Exceptions are logged and give false.
	 */
	private final boolean updateEmailView(boolean initUpdate) {
		try {
			boolean success = true;
			this.subHeaderPanel.setShowArrows(MobileEmail.sessionManager.getSelAccEmailsSize() > 1);
			Account selectedAcc = MobileEmail.sessionManager.getSelAcc();
			Email selectedEmail = null;
			if (selectedAcc != null) {
				selectedEmail = selectedAcc.getSelEmail();
			}
			if (selectedEmail != null) {
				if (selectedEmail.id == this.loadedEmailId) {
					this.showEmailContent(selectedEmail, initUpdate);
				} else {
					this.subHeaderPanel.setText(MobileEmail.sessionManager.getSelEmailSubHeader());
					this.clearView(false);
					if (selectedEmail.isHeaderLoaded()) {
						// The id is stored only when the header is loaded, so an email whose
						// header is missing is rebuilt on the next call.
						this.loadedEmailId = selectedEmail.id;
						this.headerList.addElement(
								this.focusElement = selectedEmail.getNGEmailHeader(this.font, this.boldFont));
						// white spacer
						this.headerList.addElement(new Spacer(8, 16777215));
						this.selectedAttachment = null;

						MMEmailTextList list = selectedEmail.getNGEmailTextList(
								this, this);
						list.resetFocus();
						// The body uses smallFont, which zoom switches between FNT_SMALL and FNT.
						list.setFont(this.smallFont);
						this.headerList.addElement(list);
						list.init();
						this.showEmailContent(selectedEmail, initUpdate);
					} else {
						success = false;
						// A placeholder spacer takes focus while the header is missing, and false
						// is returned.
						this.headerList.addElement(this.focusElement = new Spacer(1, false, true));
					}
					// Opening marks the email read whether or not its header was loaded.
					selectedEmail.setRead(true, selectedAcc);
				}
			} else if (this.isVisible()) {
				this.subHeaderPanel.setText("");
				this.clearView(false);
				this.headerList.addElement(this.focusElement = new Spacer(1, false, true));
				// Type -1 has no case in popupAction, so OK only closes the popup.
				this.popupType = -1;

				MobileEmail.viewManager.displayPopup(
						L.TTL_POP_ERROR[Configuration.langIdx],
						L.LBL_POP_READ_LOADNOK[Configuration.langIdx],
						"",
						"",
						L.CMD_OK[Configuration.langIdx],
						"",
						Theme.imgAInbox,
						this);
			}
			// Focus is restored only when visible and unlocked, so an active head menu keeps its
			// focus.
			if (this.isVisible() && !this.locked
					&& this.focusElement != null && !this.focusElement.hasFocus()) {
				this.focusElement.setFocus();
			}
			return success;
		}
		catch (Exception e)
		{
			Debug.appenderror("E-UEV: "+e);

			return false;
		}
	}

	/**
	 * True clears only the attachment buttons; false shows them through showAttachments.
	 */
	private final void showEmailContent(Email email, boolean addHeader) {
		if (addHeader) {
			this.clearView(true);
			return;
		}
		this.showAttachments(email);
	}

	private final void showAttachments(Email email) {
		Attachment[] atts = null;
		atts = email.atts;
		if (atts != null && atts.length > 0)
		{
			// This only ever sets the flag; clearView is what resets it.
			if (!this.hasRealAttachments && email.hasRealAtts()) {
				this.hasRealAttachments = true;
			}
			MMEmailTextList list = null;
			if (email != null) {
				list = email.getNGEmailTextList(this, this);
				this.bodyLoading = !list.isFinishLoading();
			}
			// Buttons are rebuilt only when the body has finished or its list is paused; otherwise
			// the current buttons stay.
			if (!this.bodyLoading || list.isPauseMode())
			{
				this.attachmentList2.removeAllElements();
				// Example: with atts A (cat 3), B (cat 7), C (cat 7), the buttons end in order C,
				// B, A. Cat 7 buttons come first in reverse array order.
				for (int i = 0; i < atts.length; i++) {
					// viewable attachments go first
					if(atts[i].cat == 7)
						this.attachmentList2.insertElementAt(atts[i].getNGAttButton(), 0);
					else
						this.attachmentList2.addElement(atts[i].getNGAttButton());
				}
			}
			// The first array entry is chosen even when reordering shows it lower in the list.
			this.selectedAttachment = atts[0].getNGAttButton();
			return;
		}
		this.selectedAttachment = null;
		// An email without attachments removes any buttons and resets hasRealAttachments.
		this.clearView(true);
	}

	/**
	 * False also empties the header block. Both cases clear the attachment buttons and
	 * hasRealAttachments.
	 */
	protected final void clearView(boolean onlyAttachments) {
		if (!onlyAttachments) {
			this.headerList.removeAllElements();
		}
		this.attachmentList2.removeAllElements();
		this.hasRealAttachments = false;
	}
}
