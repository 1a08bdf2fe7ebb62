/*
 * Offers two ways of adding an attachment, a camera photo and a file from the file system, as
 * buttons in a list under a head menu and header panel. The photo button is listed only when the
 * configuration enables photo capture. Confirming a focused button slides in the matching capture
 * or file-type view and hands it the listener given to the constructor. A popup of type 21 ends
 * the session, and no other popup action is handled.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners;
import at.meldalin.mobileemail.view.elements.MMListElement;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGEmailButton;
import at.meldalin.mobileemail.view.elements.NGGrayPanel;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;

public class AttachmentFeature extends MMView {

	private NGEmailButton photoButton;
	private NGEmailButton fileButton;

	/**
	 * Receives the chosen photo or files; it is only passed on to the next view.
	 */
	private MMListeners.SelFileObjsListener listener;

	public AttachmentFeature(MMListeners.SelFileObjsListener listener) {
		this.photoButton = new NGEmailButton(L.CMD_ATTFEATURE_CAMPHOTO[Configuration.langIdx], true, 0, this);
		this.fileButton = new NGEmailButton(L.CMD_ATTFEATURE_FILESYSTEM[Configuration.langIdx], true, 0, this);

		this.listener = listener;

		list.addElement(headMenu = new NGHeadMenu(3, true, this, Theme.imgsAHeadMenu, Theme.imgsIHeadMenu,
				Theme.H_DIST_HM, Theme.H_DIST_REL_HM));
		NGGrayPanel headerPanel;
		list.addElement(headerPanel = new NGGrayPanel(L.TTL_ADDATTS[Configuration.langIdx], this));
		headerPanel.setTextArray(Theme.getTxtHeadMenu());
		headMenu.setFocusListener(headerPanel);

		// Anlange Liste erzeugen
		MMListElement al = new MMListElement(4, 0, 0, 0, 2, false, true, -1, this);
		this.attachmentList = al;
		list.addElement(al);

		if (MobileEmail.configuration.featureCapturePhoto) {
			al.addElement(photoButton);
		}
		
		al.addElement(fileButton);

		focusElement = photoButton;

		commandBar = new NGCommandBar(this);
		commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
		commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);

		super.setCommandBar(commandBar);
	}

	public void sendEvent(int eventType) {
		switch (eventType) {
		case -7:
			this.removeView();
			return;
		// -6 and -5 share one action; with focus on neither button nothing happens.
		case -6:
		case -5:
			if (GUIManager.getInstance().getFocusElement() == photoButton) {
				MobileEmail.viewManager.slideIn(MobileEmail.viewManager.displayCaptureSnapshotView(listener, false));
			} else if (GUIManager.getInstance().getFocusElement() == fileButton) {
				MobileEmail.viewManager.slideIn(MobileEmail.viewManager.displaySelFileTypesView(listener, false));
			}
			return;
		// Locks while the head menu has focus; otherwise unlocks and remembers the focused
		// element.
		case 1000:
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
			}

			break;
		}
	}

	/**
	 * Execute a popup action
	 * 
	 * @param button
	 *            the pressed action-button
	 */
	public void popupAction(int button) {
		switch (button) {
		case Popup.POPUP_LEFT:
		case Popup.POPUP_MIDDLE:
			if (popupType == 21) {
				MobileEmail.sessionManager.endSession();
			}
			break;
		}

		popupType = 0;
	}

	/**
	 * Execute an option menu action
	 * 
	 * @param tabId
	 *            the selected tab id
	 */
	public void optionMenuAction(int tabId) {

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
	 * Only records the lock state; unlike AttView it leaves the command bar at select and cancel.
	 */
	protected final void setHeadMenuActive(boolean locked) {
		this.locked = locked;

		return;
	}

}
