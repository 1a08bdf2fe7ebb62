/*
 * Shows the collected error and info text from Debug in a text list, rebuilt each time the view
 * becomes visible. Focus events lock or unlock the head menu through setHeadMenuActive, which
 * swaps the command labels. Back removes the view, first opening the home view if nothing or only
 * the intro lies below. The left and middle keys open the intro view and switch it to its init
 * view.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.framework.debug.Debug;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.view.elements.MMEmailTextList;
import at.meldalin.mobileemail.view.elements.MMListElement;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGGrayPanel;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;

public class DebugView extends MMView {
	private MMEmailTextList debugText;
	
	public DebugView() {
		// headmenu
		list.addElement(headMenu = new NGHeadMenu(1, true, this, Theme.imgsAHeadMenu, Theme.imgsIHeadMenu, Theme.H_DIST_HM, Theme.H_DIST_REL_HM));

		// debug text
		NGGrayPanel headDebug;
		list.addElement(headDebug = new NGGrayPanel(L.LBL_HEAD_DEBUG[Configuration.langIdx], this));
		headDebug.setTextArray(Theme.getTxtHeadMenu());
		// The gray panel is told of head-menu focus changes.
		headMenu.setFocusListener(headDebug);

		attachmentList = new MMListElement(4, 0, 0, 0, 2, false, true, -1, this);
		debugText = new MMEmailTextList(3, 0, 130, 0, 2, false, true, -1, this, null, null, 120);
		debugText.showScrollbar(false);
		attachmentList.addElement(debugText);
		list.addElement(attachmentList);

		// Focus starts on the text list's first element and is updated by event 1000.
		focusElement = debugText.getFirstElement();

		// command bar
		commandBar = new NGCommandBar(this);
		commandBar.setLeftText(L.CMD_STARTPAGE[Configuration.langIdx]);
		commandBar.setMiddleText("");
		commandBar.setRightText(L.CMD_BACK[Configuration.langIdx]);
		setCommandBar(commandBar);
	}
	
	public void setVisible(boolean visible) {
		// The superclass runs first, then the text is rebuilt, so entries logged since the last
		// showing appear.
		super.setVisible(visible);
		
		if (visible) {
			debugText.setAltText("ERRORS: \n" + Debug.geterror() + "\n\n" + "INFOS: " + "\n" + Debug.getdebug());
			debugText.switchToDynamicList();
		} else {
			removeView();
		}
	}
	
	public void sendEvent(int event) {
		switch (event) {
			case 1000:
				// Focus on the head menu locks it once; focus elsewhere unlocks it and records the
				// focused element. The locked checks stop setHeadMenuActive from rerunning.
				if (headMenu.hasFocus()) {
					if (!locked) {
						setHeadMenuActive(true);
					}
				} else {
					if (locked) {
						setHeadMenuActive(false);
					}
					focusElement = MobileEmail.guiManager.getFocusElement();
				}
				break;
			case -7:
				MMView backstackViewBelowCurrent = MobileEmail.viewManager.getBackstackViewBelowCurrent();
				// The home view opens only when no view lies below, or the one below is the intro;
				// otherwise removing this view uncovers the one below.
				if (backstackViewBelowCurrent == null || backstackViewBelowCurrent instanceof Intro) { 
					MobileEmail.viewManager.displayHomeView(false);
				} 
				removeView();
				break;
			case -6: case -5:
				Intro introView = MobileEmail.viewManager.displayIntroView();
				try {
					// Exceptions from the switch are swallowed, so the key press ends quietly if
					// it fails.
					introView.switchToInitView(true);
				} catch (Exception exception) {
				}
				break;
		}
	}
	
	public void executeAction(int actionID, int messageID) {
	}
	
	protected final void setHeadMenuActive(boolean active) {
		// locked mirrors active: true shows select and cancel, false restores start page and back.
		locked = active;
		if (locked) {
			commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
			commandBar.setMiddleText("");
			commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
		} else {
			commandBar.setLeftText(L.CMD_STARTPAGE[Configuration.langIdx]);
			commandBar.setMiddleText("");
			commandBar.setRightText(L.CMD_BACK[Configuration.langIdx]);
		}
	}
	
	public void popupAction(int button) {
		switch (button) {
			case Popup.POPUP_LEFT:
			case Popup.POPUP_MIDDLE:
				switch (popupType) {
					// Only popupType 21 ends the session on the left or middle button.
					case 21:
						MobileEmail.sessionManager.endSession();
						break;
				}
				break;
		}
		// Reset after every button, handled or not.
		popupType = 0;
	}
	
	public void optionMenuAction(int optionID) {
	}
	
	public void loadingAction(int messageID) {
	}
}
