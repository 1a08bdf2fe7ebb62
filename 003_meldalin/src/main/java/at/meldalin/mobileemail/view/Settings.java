/*
 * Shows the settings menu as a list of buttons for account, notification and contact settings,
 * each opening its own settings view. The fire key and the left soft key both read the focused
 * button's action ID and slide in the view that the view manager builds for it; the right soft key
 * slides this view out. Focus on the head menu locks the view, which swaps the command bar to
 * head-menu labels until focus moves back to the list.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.view.elements.MMListElement;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGEmailButton;
import at.meldalin.mobileemail.view.elements.NGGrayPanel;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;

public class Settings extends MMView{

	
	//	IDs for navigation to other elements
	public static final int ACT_ID_ACCOUNT = 0;
	public static final int ACT_ID_NOTIFICATION = 1;
	public static final int ACT_ID_CONTACTS = 2;
	public static final int ACT_ID_HELP = 3;
	
	public Settings()
	{
		super();
		
		// header
		list.addElement(headMenu=new NGHeadMenu(1, true, this,
				Theme.imgsAHeadMenu, Theme.imgsIHeadMenu, Theme.H_DIST_HM,
				Theme.H_DIST_REL_HM));
		NGGrayPanel grayPanel;
		list.addElement(grayPanel=new NGGrayPanel(L.LBL_HEAD_SETTINGS[Configuration.langIdx], this));
		grayPanel.setTextArray(Theme.getTxtHeadMenu());
		headMenu.setFocusListener(grayPanel);
		
		//attachment list
		attachmentList=new MMListElement(4,0,0,0,
				2, false, true, -1, this);
		
		//add buttons to edit bits
		attachmentList.addElement(focusElement=new NGEmailButton(L.TTL_SETACC[Configuration.langIdx],
				true, ACT_ID_ACCOUNT, this));
		// The label depends on pRegAv in the configuration; the action ID stays the same either
		// way.
		attachmentList.addElement(new NGEmailButton((MobileEmail.configuration.pRegAv)?L.TTL_SETNTF_PREG[Configuration.langIdx]:L.TTL_SETNTF[Configuration.langIdx],
				true, ACT_ID_NOTIFICATION, this));
		attachmentList.addElement(new NGEmailButton(L.TTL_SETCTS[Configuration.langIdx],
				true, ACT_ID_CONTACTS, this));
		list.addElement(attachmentList);
		
		//command bar
		commandBar=new NGCommandBar(this);
		commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
		commandBar.setMiddleText("");
		commandBar.setRightText(L.CMD_BACK[Configuration.langIdx]);
		super.setCommandBar(commandBar);
	}
	
	public void setVisible(boolean b)
	{
		super.setVisible(b);
	}	
	
	public void sendEvent(int eventMessage)
	{
		switch(eventMessage)
		{
			case 1000: //focus changed
				if(headMenu.hasFocus())
				{
					// The lock is set once per stay on the head menu; later focus events there
					// change nothing.
					if(!this.locked)setHeadMenuActive(true);
					return;
				}
				// Leaving the head menu unlocks the view and restores the list labels before the
				// focused element is recorded.
				if(this.locked)setHeadMenuActive(false);
				focusElement=MobileEmail.guiManager.getFocusElement();
				break;
			case -5: //fire key: open the selected settings
			case -6: //left soft key: open the selected settings
				// Only a button carries an action ID; with any other element focused, both keys do
				// nothing.
				if (MobileEmail.guiManager.getFocusElement() instanceof NGEmailButton)
				{
					this.focusElement = MobileEmail.guiManager.getFocusElement();
					int actionID=((NGEmailButton)focusElement).getActionID();
					switch(actionID){
						case ACT_ID_ACCOUNT:
							// The view manager builds the chosen settings view and slideIn shows
							// it over this one.
							MobileEmail.viewManager.slideIn(MobileEmail.viewManager.displaySettingsAccsView(false));
							break;
						case ACT_ID_NOTIFICATION:
							MobileEmail.viewManager.slideIn(MobileEmail.viewManager.displaySettingsNtfView(false));
							break;
						case ACT_ID_CONTACTS:
							MobileEmail.viewManager.slideIn(MobileEmail.viewManager.displaySettingsContactsView(false));
							break;
						case ACT_ID_HELP:
							this.popupType=-2;
							MobileEmail.viewManager.displayPopup(L.TTL_POP_INFO[Configuration.langIdx], L.LBL_POP_INFO_FUNDEV[Configuration.langIdx],
									"", "", L.CMD_OK[Configuration.langIdx], "", null, this);
							break;
					}

				}
				break;
			case -7: //right soft key
				MobileEmail.viewManager.slideOut(this);
				break;
			case -4:
				break;
			case -3:
				break;
		}
	}

	public void popupAction(int selectedCommand)
	{
		switch (selectedCommand) {
			case Popup.POPUP_LEFT:
			case Popup.POPUP_MIDDLE:
				switch (popupType) {
					case 21:
						MobileEmail.sessionManager.endSession();
						break;
				}
				break;
		}
		// popupType is cleared after any button; only type 21 does anything, ending the session.
		popupType=0;
	}
	
	public void optionMenuAction(int actionID)
	{			
	}	

	
	public void loadingAction(int loadingEventID)
	{
	}

	public void executeAction(int actionID, int exitStatus)
	{
	}

	
	protected final void setHeadMenuActive(boolean b)
	{
		this.locked=b;
		// Only the right label changes with the lock: Cancel while the head menu is active, Back
		// otherwise.
		if (this.locked)
		{
			commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
			commandBar.setMiddleText("");
			commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
		}
		else
		{
			commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
			commandBar.setMiddleText("");
			commandBar.setRightText(L.CMD_BACK[Configuration.langIdx]);
		}
	}
}
