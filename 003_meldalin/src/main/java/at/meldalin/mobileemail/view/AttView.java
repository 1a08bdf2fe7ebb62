/*
 * Shows one attachment of the selected email and lets the user page through its attachments, open
 * it, or answer, forward or delete the email. The constructor stacks a head menu, a gray header
 * panel and an attachment list into the view. updateAttView fills that list from the session's
 * selected email and attachment, caching their ids so it rebuilds only when the selection changes.
 * Paging events in sendEvent move the selection and call prepareHeader before sendLoadAtt, and the
 * load result comes back through finRefresh to finLoadAtt. Each popup records its purpose in
 * popupType, which popupAction acts on once and then resets to 0.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.app.gui.data.Spacer;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.model.Attachment;
import at.meldalin.mobileemail.model.Email;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners;
import at.meldalin.mobileemail.view.elements.MMEmailTextList;
import at.meldalin.mobileemail.view.elements.MMListElement;
import at.meldalin.mobileemail.view.elements.NGAttachment;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGGrayPanel;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;
import at.meldalin.mobileemail.view.elements.NGMenuIcon;

import java.util.Vector;

/**
 * In diesem View wird die Ansicht fuer den Anhang einer Email gezeigt.
 * 
 */
public class AttView extends MMView implements MMListeners.RequestListener2 {
	// HeaderElement
	private NGGrayPanel headerPanel;

	/**
	 * Ids of the email and attachment currently built into attachmentList; finLoadAtt ignores
	 * responses for any other pair, and updateAttView rebuilds only when either id differs.
	 */
	private int emailId;
	private int attId;
	/**
	 * Link of the displayed attachment, opened by event -5 when the focused attachment element is
	 * activated.
	 */
	private String attUrl;

	/**
	 * Element built by the attachment itself; when it is an MMEmailTextList it is paused once
	 * focus moves onto an NGAttachment.
	 */
	private Element attElement;

	/**
	 * Option menu entries; the answer-all icon is created in the constructor but is only inserted
	 * into this vector when the menu is opened.
	 */
	private Vector menuItems;
	private NGMenuIcon answerIcon;
	private NGMenuIcon answerAllIcon;
	private NGMenuIcon forwardIcon;
	private NGMenuIcon deleteIcon;

	/**
	 * Create the screen
	 */
	public AttView() {
		super();

		// Popup typ auf 0 setzen
		popupType = 0;

		// -1 makes the first updateAttView see a different id for any selected email whose id is
		// not -1, so the list is built on first display.
		emailId = -1;

		// Icons Ausetzen
		headMenu = new NGHeadMenu(2, true, this, Theme.imgsAHeadMenu, Theme.imgsIHeadMenu, Theme.H_DIST_HM,
				Theme.H_DIST_REL_HM);
		list.addElement(headMenu);

		headerPanel = new NGGrayPanel(MobileEmail.sessionManager.getSelEmailAttSubHeader(), this);
		headerPanel.useCutText2(true);
		// headMenu mit Text initialisieren
		headerPanel.setTextArray(Theme.getTxtHeadMenu());
		headMenu.setFocusListener(headerPanel);
		list.addElement(headerPanel);

		// Mail Body mit Anhang erzeugen
		attachmentList = new MMListElement(4, 0, 0, 0, 2, false, true, -1, this);
		list.addElement(attachmentList);

		// OptionMenu initialisieren
		menuItems = new Vector();
		answerIcon = new NGMenuIcon(Theme.imgAAnswer, Theme.imgIAnswer, L.LBL_WRITEOPT_ANSWER[Configuration.langIdx],
				NGMenuIcon.ICON_OPTANSWER_PRESSED, this);
		answerAllIcon = new NGMenuIcon(Theme.imgAAnswerAll, Theme.imgIAnswerAll, L.LBL_WRITEOPT_ANSWERALL[Configuration.langIdx],
				NGMenuIcon.ICON_OPTANSWERALL_PRESSED, this);
		forwardIcon = new NGMenuIcon(Theme.imgAForward, Theme.imgIForward, L.LBL_WRITEOPT_FORWARD[Configuration.langIdx],
				NGMenuIcon.ICON_OPTFORWARD_PRESSED, this);
		deleteIcon = new NGMenuIcon(Theme.imgADelete, Theme.imgIDelete, L.LBL_WRITEOPT_DELETE[Configuration.langIdx],
				NGMenuIcon.ICON_OPTDELETE_PRESSED, this);
		// The starting order is delete, answer, forward; event -6 may add answer-all at index 1.
		menuItems.addElement(deleteIcon);
		menuItems.addElement(answerIcon);
		menuItems.addElement(forwardIcon);

		// Command Bar initialisieren
		commandBar = new NGCommandBar(this);
		// These labels match setHeadMenuActive(false), the unlocked state the view starts in.
		commandBar.setLeftText(L.CMD_OPTIONS[Configuration.langIdx]);
		commandBar.setMiddleText("");
		commandBar.setRightText(L.CMD_BACK[Configuration.langIdx]);

		super.setCommandBar(commandBar);
	}

	/**
	 * Show or hide the screen
	 * 
	 * @param visible
	 *            the flag to choose
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	public void prepareHeader() {
		updateAttView();
	}

	/**
	 * Process an event, that have occured.
	 * 
	 * @param eventType
	 *            the type of the event
	 */
	public void sendEvent(int eventType) {
		NGAttachment cat;

		switch (eventType) {
		case -7:
			this.removeView();
			return;

		case -6:
			// Removing first keeps the icon from being added twice across repeated openings. It
			// goes back in after delete only when the selected email has a non-empty cc string,
			// giving delete, answer all, answer, forward.
			menuItems.removeElement(answerAllIcon);
			Email writeToAd = MobileEmail.sessionManager.getSelEmail();
			if (writeToAd != null && writeToAd.ccs != null && writeToAd.ccs.length() > 0) {
				menuItems.insertElementAt(answerAllIcon, 1);
			}
			MobileEmail.viewManager.displayOptionMenu(this.menuItems, Theme.imgAInbox, this);
			return;

		case -5:
			// Acts only when an attachment element has focus. Without a url, or when the element
			// is not activated, an info popup of type -2 appears, which popupAction only closes.
			if (MobileEmail.guiManager.getFocusElement() instanceof NGAttachment) {
				cat = (NGAttachment) MobileEmail.guiManager.getFocusElement();
				if (cat.isActivated() && attUrl != null) {
					MobileEmail.sessionManager.openURL(attUrl, true);
				} else {
					popupType = -2;
					MobileEmail.viewManager.displayPopup(L.TTL_POP_INFO[Configuration.langIdx],
							L.LBL_POP_ATT_NOTSUPPORTEDBYDEV[Configuration.langIdx], "", "", L.CMD_OK[Configuration.langIdx], "",
							Theme.imgAInbox, this);
				}
			}
			return;

		case -4:
			// Paging needs at least two attachments; with one or none the case falls out of the
			// switch and nothing happens. prepareHeader runs before sendLoadAtt so the cached ids
			// already match the new attachment when its load response arrives.
			if (MobileEmail.sessionManager.getSelEmailAttsSize() > 1) {
				MobileEmail.sessionManager.setSelEmailAttNext();
				prepareHeader();
				sendLoadAtt();
				return;
			}
			break;

		case -3:
			if (MobileEmail.sessionManager.getSelEmailAttsSize() > 1) {
				MobileEmail.sessionManager.setSelEmailAttPrev();
				prepareHeader();
				sendLoadAtt();
				return;
			}
			break;

		case 1000:
			// Focus on the head menu locks it and switches the command bar to select and cancel.
			// Focus elsewhere unlocks it and remembers the newly focused element so updateAttView
			// can restore it.
			if (headMenu.hasFocus()) {
				if (!locked) {
					this.setHeadMenuActive(true);
				}
			} else {
				// setze den headmenu locked status wieder auf inaktiv
				if (locked) {
					this.setHeadMenuActive(false);
				}

				focusElement = MobileEmail.guiManager.getFocusElement();
				if (focusElement instanceof NGAttachment && attElement != null && attElement instanceof MMEmailTextList) {
					((MMEmailTextList) attElement).setPause();
				}
			}

			break;

		case 666:
			// Delete confirmation; choosing yes reaches popupAction with type 1, which calls
			// sendDeleteEmail.
			popupType = 1;
			MobileEmail.viewManager.displayPopup(L.TTL_POP_ATTENTION[Configuration.langIdx], L.LBL_POP_IBX_DEL[Configuration.langIdx],
					"", L.CMD_YES[Configuration.langIdx], "", L.CMD_NO[Configuration.langIdx], Theme.imgAInbox, this);
			return;
		}
	}

	/**
	 * Execute a popup action
	 * 
	 * @param button
	 *            the pressed action-button
	 */
	public void popupAction(int button) {
		// The left and middle buttons both confirm; any other button does nothing but reset. Types
		// set in this class: 1 deletes the email, 5 closes this view and 6 returns to the inbox,
		// while -1 and -2 match no branch, so OK only closes the popup.
		switch (button) {
		case Popup.POPUP_LEFT:
		case Popup.POPUP_MIDDLE:
			if (popupType == 6) {
				MobileEmail.viewManager.displayInboxView(false, true, true);

			} else if (popupType == 1) {

				sendDeleteEmail();

			} else if (popupType == 4) {
				// Type 4 opens the read view while an email is still selected and falls back to
				// the inbox otherwise.
				if (MobileEmail.sessionManager.getSelEmail() != null) {
					MobileEmail.viewManager.displayReadView(true, true);
				} else {
					MobileEmail.viewManager.displayInboxView(false, true, true);
				}

			} else if (popupType == 5) {
				removeView();
			} else if (popupType == 25) {
				MobileEmail.sessionManager.callMSISDN(msisdn);
			} else if (popupType == 26) {
				MobileEmail.sessionManager.openURL(url, true);
			} else if (popupType == 27) {
				MobileEmail.viewManager.displayWriteView(true, SEND_EMAIL_TYPE_NEW, false, false, emailAd);
			} else if (popupType == 21) {
				MobileEmail.sessionManager.endSession();
			}

			break;
		}

		// Reset after every button so a later popup never inherits a stale action.
		popupType = 0;
	}

	/**
	 * Execute an option menu action
	 * 
	 * @param tabId
	 *            the selected tab id
	 */
	public void optionMenuAction(int tabId) {
		if (tabId == NGMenuIcon.ICON_OPTANSWER_PRESSED) {
			MobileEmail.viewManager.displayWriteView(true, SEND_EMAIL_TYPE_ANSWER, false, false);
		} else if (tabId == NGMenuIcon.ICON_OPTANSWERALL_PRESSED) {
			MobileEmail.viewManager.displayWriteView(true, SEND_EMAIL_TYPE_ANSWERALL, false, false);
		} else if (tabId == NGMenuIcon.ICON_OPTANSWERALL_PRESSED) {
			MobileEmail.viewManager.displayWriteView(true, SEND_EMAIL_TYPE_ANSWERALL, false, false);
		} else if (tabId == NGMenuIcon.ICON_OPTFORWARD_PRESSED) {
			MobileEmail.viewManager.displayWriteView(true, SEND_EMAIL_TYPE_FORWARD, false, false);
		} else if (tabId == NGMenuIcon.ICON_OPTDELETE_PRESSED) {
			// Same confirmation as event 666, leading to sendDeleteEmail on yes.
			popupType = 1;
			MobileEmail.viewManager.displayPopup(L.TTL_POP_ATTENTION[Configuration.langIdx], L.LBL_POP_IBX_DEL[Configuration.langIdx],
					"", L.CMD_YES[Configuration.langIdx], "", L.CMD_NO[Configuration.langIdx], Theme.imgAInbox, this);
		}
	}

	/**
	 * Execute an loading action
	 * 
	 * @param loadData
	 */
	public void loadingAction(int loadData) {
	}

	public void executeAction(int actionId, int param) {
	}

	/**
	 * Stores the lock flag and swaps the command bar labels: locked shows select and cancel, and
	 * unlocked restores options and back as set in the constructor.
	 */
	protected final void setHeadMenuActive(boolean locked) {
		this.locked = locked;

		if (this.locked) {
			commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
			commandBar.setMiddleText("");
			commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
		} else {
			commandBar.setLeftText(L.CMD_OPTIONS[Configuration.langIdx]);
			commandBar.setMiddleText("");
			commandBar.setRightText(L.CMD_BACK[Configuration.langIdx]);
		}
		return;
	}

	/**
	 * Only REQ_LOAD_ATT responses are handled, passing errorCode as finLoadAtt's code; every other
	 * status returns false.
	 */
	public boolean finRefresh(int status, int msgId, int attId, int errorCode, String errorMsg, boolean preview, boolean refreshFallout) {
		if (status == REQ_LOAD_ATT) {
			return finLoadAtt(errorCode, msgId, attId);
		}
		return false;
	}

	/**
	 * Chooses how to present the selected attachment. One with a preview is requested from the
	 * session with this view as listener, one with only a url is opened directly, and one with
	 * neither shows the not-supported popup. Without a selected email or attachment the inbox view
	 * is shown instead.
	 */
	public void sendLoadAtt() {
		Email email = MobileEmail.sessionManager.getSelEmail();
		if (email != null) {
			Attachment att = email.getSelAtt();
			if (att != null) {
				if (att.hasPreview()) {
					MobileEmail.sessionManager.sendLoadAtt(this);
				} else {
					if (att.hasURL()) {
						MobileEmail.sessionManager.openURL(att.url, true);
					} else {
						popupType = -2;
						MobileEmail.viewManager.displayPopup(L.TTL_POP_INFO[Configuration.langIdx],
								L.LBL_POP_ATT_NOTSUPPORTEDBYDEV[Configuration.langIdx], "", "",
								L.CMD_OK[Configuration.langIdx], "", Theme.imgAInbox, this);
					}
				}
			} else {
				MobileEmail.viewManager.displayInboxView(false, true, true);
			}
		} else {
			MobileEmail.viewManager.displayInboxView(false, true, true);
		}
	}

	/**
	 * Responses whose msgId and attId differ from the cached pair are stale and return false
	 * untouched. On an error the popup type decides what OK does next: RESP_ERR_ALREADYDELETED
	 * gives 6 and goes to the inbox, RESP_ERR_NOTSUPPORTED gives -2 and only closes the popup, and
	 * any other failure gives 5 and closes this view. Returns true only when an error popup was
	 * shown.
	 */
	public boolean finLoadAtt(int code, int msgId, int attId) {
		if (this.emailId == msgId && this.attId == attId) {
			if (code != RESP_OK) {
				popupType = 5;
				String msg = L.LBL_POP_ATT_LOADNOK[Configuration.langIdx];
				if (code == RESP_ERR_ALREADYDELETED) {
					popupType = 6;
					msg = L.LBL_POP_READ_ALREADYDELETED[Configuration.langIdx];
				} else if (code == RESP_ERR_NOTSUPPORTED) {
					popupType = -2;
					msg = L.LBL_POP_ATT_NOTSUPPORTED[Configuration.langIdx];
				}
				MobileEmail.viewManager.displayPopup(L.TTL_POP_ERROR[Configuration.langIdx], msg, "", "",
						L.CMD_OK[Configuration.langIdx], "", Theme.imgAInbox, this);
				return true;
			} else {
				// When the selection is unchanged the ids already match, so this refreshes only
				// the header arrows and focus.
				updateAttView();
			}
		}
		return false;
	}

	public void updateAttView() {
		// Header arrows appear only with two or more attachments.
		headerPanel.setShowArrows(MobileEmail.sessionManager.getSelEmailAttsSize() > 1);
		Email email = MobileEmail.sessionManager.getSelEmail();
		if (email != null) {
			Attachment att = email.getSelAtt();
			if (att != null) {
				// Rebuilding only on a changed email or attachment id keeps repeated calls from
				// replacing the element and resetting focus.
				if (email.id != this.emailId || att.id != this.attId) {
					this.emailId = email.id;
					this.attId = att.id;
					this.attUrl = att.url;
					headerPanel.setText(MobileEmail.sessionManager.getSelEmailAttSubHeader());

					attachmentList.removeAllElements();
					attElement = att.getNGAtt(this, this);

					// The list becomes spacer, attachment element, spacer, download button, with
					// focus on the first spacer. The third element's second argument is 15 when
					// att.cat is 2 and 15 - 5 = 10 for any other category.
					Spacer sp = new Spacer(0, true, true);
					attachmentList.addElement(sp);
					attachmentList.addElement(attElement);
					attachmentList.addElement(new Spacer(1, (15 + (att.cat == 2 ? 0 : -5)), 0, 0));
					attachmentList.addElement(att.getNGAttButtonDownload());
					focusElement = sp;
				}
			} else {
				// Without an attachment the list is cleared and an error popup of type -1 is
				// shown, but only while the view is visible; a hidden view keeps its old content.
				if (isVisible()) {
					headerPanel.setText("");
					attachmentList.removeAllElements();
					focusElement = new Spacer(1, false, true);
					attachmentList.addElement(focusElement);

					// leeren Anhang nicht darstellen.
					popupType = -1;
					MobileEmail.viewManager.displayPopup(L.TTL_POP_ERROR[Configuration.langIdx],
							L.LBL_POP_ATT_LOADNOK[Configuration.langIdx], "", "", L.CMD_OK[Configuration.langIdx], "",
							Theme.imgAInbox, this);
				}
			}
		} else {
			// A missing email is handled the same way as a missing attachment.
			if (isVisible()) {
				headerPanel.setText("");
				attachmentList.removeAllElements();
				focusElement = new Spacer(1, false, true);
				attachmentList.addElement(focusElement);

				// leeren Anhang nicht darstellen.
				popupType = -1;
				MobileEmail.viewManager.displayPopup(L.TTL_POP_ERROR[Configuration.langIdx],
						L.LBL_POP_ATT_LOADNOK[Configuration.langIdx], "", "", L.CMD_OK[Configuration.langIdx], "",
						Theme.imgAInbox, this);
			}
		}

		// Focus moves only for a visible, unlocked view, so a locked head menu keeps focus.
		if (isVisible() && !locked && focusElement != null && !focusElement.hasFocus()) {
			focusElement.setFocus();
		}
	}

}
