/*
 * Shows the splash screen first and then the start menu. The constructor sets
 * configuration.largeVersion from the display size and builds a background list with a waiting
 * indicator and spacers, placed differently for client type "H3G". switchToInitView later swaps
 * that list in place for a large head menu and its text panel, updates the command bar and clears
 * initPending. Event -7 opens a yes/no popup of type 21, and popupAction ends the session when the
 * left or middle button confirms it.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.app.gui.data.Spacer;
import at.meldalin.framework.debug.Debug;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.view.elements.NGBackGroundList;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;
import at.meldalin.mobileemail.view.elements.NGHeadMenuText;
import at.meldalin.mobileemail.view.elements.NGWaitingSmall;

public class Intro extends MMView {

	/**
	 * The default splash background; the "H3G" client type replaces it in the constructor.
	 */
	private int backgroundColor = 0x4A4D4F;	
	private NGBackGroundList splashList;
	private boolean popupDisplayed;
	/**
	 * True from construction until switchToInitView completes.
	 */
	private boolean initPending;
	
	public Intro() {
		
		super();
		initPending = true;
		// clienttype is checked for null before equals. A null or any other value gives the
		// default layout.
		boolean h3g = (MobileEmail.configuration.clienttype != null && MobileEmail.configuration.clienttype.equals("H3G"));
		// The large layout is chosen when the display height or width is at least 600.
		MobileEmail.configuration.largeVersion = (MobileEmail.guiManager.displayHeight >= 600
				|| MobileEmail.guiManager.displayWidth >= 600);
		if (h3g) backgroundColor = 0x46494B;
		splashList = new NGBackGroundList(4, 0, 0, 0, 4,
						false, true, backgroundColor, this, Theme.getImgSplash());	
		// For "H3G" the spacers come before the waiting indicator, and for other clients they come
		// after it. For example, a large "H3G" display gets spacers of 15 and 120 above the
		// indicator.
		if (h3g) {
			splashList.addElement(new Spacer(1, ((MobileEmail.configuration.largeVersion) ? 15 : 15), 0, 0));
			splashList.addElement(new Spacer(1, ((MobileEmail.configuration.largeVersion) ? 120 : 60), 0, 0));
		}
		splashList.addElement(new NGWaitingSmall());
		if (!h3g) {
			splashList.addElement(new Spacer(1, ((MobileEmail.configuration.largeVersion) ? 30 : 15), 0, 0));
			splashList.addElement(new Spacer(1, ((MobileEmail.configuration.largeVersion) ? 30 : 15), 0, 0));
		}
		list.addElement(splashList);
		commandBar = new NGCommandBar(this);
		commandBar.setLeftText("");
		commandBar.setMiddleText("");
		commandBar.setRightText(L.CMD_EXIT[Configuration.langIdx]);
		setCommandBar(commandBar);
	
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}
	
	public void switchToInitView(boolean visible){
		try {
			// A missing view manager is raised as an exception, and the catch below rethrows it
			// unchanged.
			if (MobileEmail.viewManager == null) throw new Exception("vm is null");			
			NGBackGroundList introList = new NGBackGroundList(4, 0, 0, 0, 
							4, false, true, backgroundColor,
							this, Theme.getImgSplash());							
			NGHeadMenu ngHeadMenu;
			(ngHeadMenu = new NGHeadMenu(2, true, this,
							Theme.getImgAHeadMenuLarge(), Theme.getImgIHeadMenuLarge(),
							Theme.H_DIST_HML, Theme.H_DIST_REL_HML)).large = true;
			// The head menu is told this intro view is its owner.
			ngHeadMenu.setIntroView(this);

			NGHeadMenuText ngHeadMenuText = new NGHeadMenuText(Theme.getTxtHeadMenu(), null, 2);

			// The text panel follows the head menu's focus changes.
			ngHeadMenu.setFocusListener(ngHeadMenuText);

			introList.addElement(ngHeadMenu);
			introList.addElement(ngHeadMenuText);
			// replaceElement swaps the splash list in place, so the new list keeps its position in
			// the view's list.
			list.replaceElement(splashList, introList);
			// Focus is taken only while the view is visible.
			if (isVisible()) ngHeadMenu.setFocus();
			commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
			commandBar.setMiddleText("");
			commandBar.setRightText(L.CMD_EXIT[Configuration.langIdx]);
			initPending = false;
			Debug.appenddebug("ITR-SIV: OK");
		}
		catch(Throwable th) {
			throw sneakyThrow(th);
		}
	}

	public void sendEvent(int id) {
		
			switch(id) {
			case -7:
				popupDisplayed = true;
				// 21 is the popup type that popupAction checks before ending the session.
				popupType = 21;
				MobileEmail.viewManager.displayPopup(L.TTL_POP_EXIT[Configuration.langIdx],
								L.LBL_POP_EXIT[Configuration.langIdx], "",
		 						L.CMD_YES[Configuration.langIdx], "", L.CMD_NO[Configuration.langIdx], null, this);
				break;
			case -6:
				if (!initPending) return;
				break;
			} 
	}

	public void executeAction(int n, int m) {
		
	}
	
	protected final void setHeadMenuActive(boolean active) {
		
	}
	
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
		// Both flags are reset whichever button closed the popup.
		popupDisplayed = false;		
	}

	public void optionMenuAction(int id) {
		

	}

	public void loadingAction(int id) {
		

	}
	
	public void setPopupDisplayed(boolean yes) {
		
		popupDisplayed = yes;
		
	}

	// rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
