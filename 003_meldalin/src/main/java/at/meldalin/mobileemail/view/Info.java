package at.meldalin.mobileemail.view;

import at.meldalin.app.gui.data.Spacer;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.net.dto.Check4Update;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.view.elements.LineElement;
import at.meldalin.mobileemail.view.elements.MMListElement;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGEmailButton;
import at.meldalin.mobileemail.view.elements.NGGrayPanel;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;
import at.meldalin.mobileemail.view.elements.StringElement;

public class Info extends MMView {

	/**
	 * 0 while an NGEmailButton (the update button) has focus and 1 for other focused elements;
	 * setHeadMenuActive reads it to choose the labels.
	 */
	private int mode;

	private NGEmailButton checkUpdateButton;

	public Info() {
		 
		list.addElement(headMenu = new NGHeadMenu(0, true, this, Theme.imgsAHeadMenu, Theme.imgsIHeadMenu, Theme.H_DIST_HM, Theme.H_DIST_REL_HM));
		NGGrayPanel ngGrayPanel = null;
		list.addElement(ngGrayPanel = new NGGrayPanel(L.LBL_HEAD_INFO[Configuration.langIdx], this));
		ngGrayPanel.setTextArray(Theme.getTxtHeadMenu());
		headMenu.setFocusListener(ngGrayPanel);
		attachmentList = new MMListElement(4, 0, 0, 0, 2, false, true, -1, this);
		ListElement infoElement = new ListElement(3, 0, 0, 0, 2, false, true, 0x00FFFFFF, this);
		infoElement.addElement(new StringElement("3MobileMail " + MobileEmail.configuration.versionMaj + "." + MobileEmail.configuration.versionMin,
						0, Theme.FNT, true, true));
		infoElement.addElement(new Spacer(1, 10, 0, 0));
		infoElement.addElement(new StringElement(L.LBL_INFO_TEXT[Configuration.langIdx],
						0, Theme.FNT, true, false));
		infoElement.addElement(new Spacer(1, 10, 0, 0));
		infoElement.addElement(new StringElement(L.LBL_INFO_COPYRIGHT[Configuration.langIdx] + " " + L.LBL_INFO_APPVEND[Configuration.langIdx],
						0, Theme.FNT, true, false));
		// The URL line is added only when the localized string is non-empty, so a language without
		// a URL gets no blank line.
		if (L.LBL_INFO_URL[Configuration.langIdx].length() > 0)
			infoElement.addElement(new StringElement(L.LBL_INFO_URL[Configuration.langIdx],
						0, Theme.FNT, true, false));
		infoElement.addElement(new Spacer(1, 10, 0, 0));
		infoElement.parentscrollme = true;
		attachmentList.addElement(infoElement);
		attachmentList.addElement(new LineElement(0xBABABA));
		checkUpdateButton = new NGEmailButton(L.TTL_CHECK4UPDATE[Configuration.langIdx], true, -1, this);
		checkUpdateButton.topline = true;
		attachmentList.addElement(checkUpdateButton);
		list.addElement(attachmentList);
		// Initial focus is the version string, the first element added to infoElement.
		focusElement = infoElement.elementAt(0);
		commandBar = new NGCommandBar(this);
		commandBar.setLeftText("");
		commandBar.setMiddleText("");
		commandBar.setRightText(L.CMD_BACK[Configuration.langIdx]);
		setCommandBar(commandBar);		
	}
	
	public void setVisible(boolean visible) {
		super.setVisible(visible); 
	}

	public void sendEvent(int id) {
		MMView bgv;
			switch(id) {
			case -7:
				// If nothing lies below this view on the backstack, or that view is the Intro, the
				// home view is shown before this view is removed.
				if ((bgv = MobileEmail.viewManager.getBackstackViewBelowCurrent()) == null
										|| (bgv instanceof Intro))
					MobileEmail.viewManager.displayHomeView(false);
				removeView();
				return;
			case -6:
			case -5:
				// Focus is read again from the GUI manager because it may have moved since the
				// last event.
				focusElement = MobileEmail.guiManager.getFocusElement();
				if (focusElement == checkUpdateButton) {
					sendCheck4Update();
					return;
				}
				else if(focusElement == null){
					MobileEmail.viewManager.displayRecommendView();
					return;
				}
				break;
			case 1000:
				// While the head menu has focus, only the first event locks it; later 1000 events
				// return without rewriting labels.
				if (headMenu.hasFocus()) {
					if (!locked) setHeadMenuActive(true);
					return;	
				}
				if ((focusElement = MobileEmail.guiManager.getFocusElement()) != null) {
					if (focusElement instanceof NGEmailButton) {
						// If the button already has mode 0 and the view is unlocked, the labels
						// are already right, so nothing is rewritten.
						if (!locked && mode == 0) break;
						mode = 0;
						setHeadMenuActive(false);
						return;
					}
					else if(mode != 1) {
						mode = 1;
						setHeadMenuActive(false);
					}
				}
				break;
			}
	}

	public void executeAction(int n, int m) {
		
	}
	
	/**
	 * When locked, the labels are Select and Cancel. When unlocked, mode 0 also gives Select and
	 * Cancel, and mode 1 leaves only Back on the right.
	 */
	protected final void setHeadMenuActive(boolean active) {
		
		locked = active;
		if (locked) {
			commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
			commandBar.setMiddleText("");
			commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
		}
		else {
			commandBar.setLeftText(((mode == 0) ? L.CMD_SELECT[Configuration.langIdx] : ""));
			commandBar.setMiddleText("");
			commandBar.setRightText(((mode == 0) ? L.CMD_CANCEL[Configuration.langIdx] : L.CMD_BACK[Configuration.langIdx]));
		}
	}
	
	/**
	 * A left or middle button with popupType 21 ends the session. Every outcome resets popupType
	 * to 0.
	 */
	public void popupAction(int id) {
		switch(id) {
		case Popup.POPUP_LEFT:
		case Popup.POPUP_MIDDLE:
			switch(popupType) {
				case 21:
					MobileEmail.sessionManager.endSession();
					break;
			}
			break;
		}
		popupType = 0;
		
	}

	public void optionMenuAction(int id) {
		

	}

	public void loadingAction(int id) {
		

	}

	public void sendCheck4Update() {
		
		// The inherited request field marks a check in flight, so a second press during a check
		// returns at once.
		if (request != null) return;
		MobileEmail.viewManager.displayLoading(this, L.LBL_CHECK4UPDATE_CHECKING[Configuration.langIdx], null, this, false);
		request = new Check4Update(this);
		MobileEmail.netHandler.sendRequest(request);
		
	}
	
	public void finCheck4Update(int result, String url) {
		
		// Clearing request allows sendCheck4Update to run again, and the loading overlay opened
		// there is closed here.
		request = null;
		MobileEmail.viewManager.removeLoading(false);
		
	}
	
}
