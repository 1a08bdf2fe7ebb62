package at.meldalin.mobileemail.view;

import at.meldalin.app.gui.data.Spacer;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.form.AccountSettingsForm;
import at.meldalin.mobileemail.model.AccountSettings;
import at.meldalin.mobileemail.net.dto.AddAccountRequest;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.view.elements.MMListElement;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGEmailButton;
import at.meldalin.mobileemail.view.elements.NGEmailInputFieldNew;
import at.meldalin.mobileemail.view.elements.NGEmailTextArea;
import at.meldalin.mobileemail.view.elements.NGGrayPanel;
import at.meldalin.mobileemail.view.elements.NGGrayPanelSmall;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;
import at.meldalin.mobileemail.view.elements.NGTitlePanel;

/**
 * Starts with email and password only; after a failed add request the field list is rebuilt from
 * the provider type and protocols the server returns.
 */
public class AddAccount extends MMView
{
	// static constants
	public final static int ACT_ID_PROT_POP3 = 1;
	/**
	 * Protocol IDs are both button action IDs and the values passed to setProtocol; 3 is not one
	 * of them.
	 */
	public final static int ACT_ID_PROT_IMAP = 2;
	public final static int ACT_ID_PROT_POP3S = 4;
	public final static int ACT_ID_PROT_IMAPS = 5;
	
	public final static int ACT_ID_SIG_ON = 5;
	public final static int ACT_ID_SIG_OFF = 6;
	
	public final static int ACT_ID_CC_ON = 7;
	public final static int ACT_ID_CC_OFF = 8;
	
	
	/**
	 * 0 = text field, 1 = protocol button, 2 = head menu with the view locked; picks the middle
	 * command label.
	 */
	private int focusedArea;
	private boolean prefilled;
	private ListElement mainList;
	private ListElement baseInfoList;
	private ListElement serverInfoList;
	private AccountSettingsForm accountForm;
	private NGEmailButton[] protocolButtons;
	
	
	public AddAccount(boolean prefilled)
	{
		// save the prefilled flag first
		this.prefilled = prefilled;
		
		// construct the account form
		accountForm = new AccountSettingsForm(this);
		AccountSettings accSettings = new AccountSettings();
		
		// if form is prepared - set pre-email-address
		if (prefilled)
		{
			// When prefilled, the email comes from prepAccEmailAd and focus goes to the password
			// field; the same flag sends prepAccID with the request.
			accSettings.setEmailAd(MobileEmail.sessionManager.prepAccEmailAd);
		}
		
		// assign settings from existing account
		accountForm.assignAccSettings(accSettings, false, true);
		
		
		// add head menu and title panel
		list.addElement(headMenu = new NGHeadMenu(1, true, this, Theme.imgsAHeadMenu, Theme.imgsIHeadMenu, Theme.H_DIST_HM, Theme.H_DIST_REL_HM));
		NGGrayPanel titlePanel;
		list.addElement(titlePanel = new NGGrayPanel(L.TTL_ADDAC_SETUP[Configuration.langIdx], this));
		titlePanel.setTextArray(Theme.getTxtHeadMenu());
		headMenu.setFocusListener(titlePanel);

		// content list
		attachmentList = new MMListElement(4, 0, 0, 0, 2, false, true, -1, this);
		mainList = new ListElement(3, 0, 0, 0, 2, false, false, -1, this);
		
		// pre-padding
		mainList.addElement(new Spacer(1, 5, 0, 0));
		
		// add email and password fields
		baseInfoList = getBaseInfoList(accountForm.getNGEmailAd(), accountForm.getNGEmailPw(), true, this);
		// With addHeParts true the base list holds email and password; rebuildFields may later
		// move the password into the server list.
		mainList.addElement(baseInfoList);
		
		// add main list to attachment list
		attachmentList.addElement(mainList);
		
		// populate list
		list.addElement(attachmentList);
		
		
		// set focus
		if (prefilled)
		{
			// set focus in password field
			focusElement = accountForm.getNGEmailPw();
		}
		else
		{
			// set default focus element (email address field)
			focusElement = accountForm.getNGEmailAd();
		}
		
		// set and prepare command bar
		commandBar = new NGCommandBar(this);
		// These labels match the initial focusedArea 0, so the middle key reads Delete.
		commandBar.setLeftText(L.CMD_SAVE[Configuration.langIdx]);
		commandBar.setMiddleText(L.CMD_DELETE[Configuration.langIdx]);
		commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
		// add command bar
		super.setCommandBar(commandBar);
	}

	
	public void setVisible(boolean isVisible)
	{
		// call super
		super.setVisible(isVisible);
	}

	
	/**
	 * This method is called to notify an event to the view 
	 * 
	 * @param eventID - the event which occurred
	 */
	public void sendEvent(int eventID)
	{
		switch (eventID)
		{
			// -6, -7 and -5 are the left, right and middle commands; 1000 re-evaluates the command
			// bar for the focused element.
			case -6:
				
				// left command: save
				sendAddAccount();
				
				break;
				
				
			case -7:

				// right command: cancel
				if (accountForm.wasChanged())
				{
					// display popup only if data has changed
					popupType = 12;
					MobileEmail.viewManager.displayPopup(L.TTL_POP_ATTENTION[Configuration.langIdx], L.LBL_POP_ADDACC_DISC[Configuration.langIdx], "", L.CMD_YES[Configuration.langIdx], "", L.CMD_NO[Configuration.langIdx], Theme.imgASettings, this);
				}
				else
				{
					// nothing has changed, so remove view
					removeView();
				}
				
				break;
				
				
			case -5:

				// middle command: get currently focused element
				focusElement = MobileEmail.guiManager.getFocusElement();
				
				// The middle key only acts in the area recorded in focusedArea; a stale area makes
				// it do nothing.
				if (focusedArea == 0 && (focusElement instanceof NGEmailInputFieldNew))
				{
					// press on text field to allow typing
					((NGEmailInputFieldNew)focusElement).doEvent(57779);
				}
				else if (focusedArea == 0 && (focusElement instanceof NGEmailTextArea))
				{
					// press on text field to allow typing
					((NGEmailTextArea)focusElement).doEvent(57779);
				}
				else if (focusedArea == 1 && (focusElement instanceof NGEmailButton))
				{
					// get action ID of the button
					int actionID = ((NGEmailButton)focusElement).getActionID();
					
					if (actionID == ACT_ID_PROT_POP3 || actionID == ACT_ID_PROT_IMAP || actionID == ACT_ID_PROT_POP3S || actionID == ACT_ID_PROT_IMAPS)
					{
						// tell form the new choosen protocol
						accountForm.setProtocol(actionID);
						// Re-marked after every change so only the chosen protocol button shows as
						// set.
						markNGProtField(accountForm, protocolButtons);
					}
				}
				
				break;
			
				
			case -4:
				
			// -4 and -3 are ignored.
			case -3:
				
				break;
				
				
			case 1000:
				
				// update command bar depending on the focused element
				if (headMenu != null && headMenu.hasFocus())
				{
					// if not locked - go on
					if (!locked)
					{
						// go to menu list
						setHeadMenuActive(true);
					}
				}
				else
				{
					// get focused element
					focusElement = MobileEmail.guiManager.getFocusElement();
					
					if (focusElement instanceof NGEmailInputFieldNew || focusElement instanceof NGEmailTextArea)
					{
						// check for required unlocking
						if (locked || focusedArea != 0)
						{
							// set area, unlock it and set left command
							focusedArea = 0;
							// focusedArea must be set before setHeadMenuActive(false), which picks
							// the middle label from it.
							setHeadMenuActive(false);
						}
					}
					else if (focusElement instanceof NGEmailButton)
					{
						// check for required unlocking
						if (locked || focusedArea != 1)
						{
							// set area, unlock it and set left command
							focusedArea = 1;
							setHeadMenuActive(false);
						}
					}
					
					// Leaving the head menu onto any other element unlocks the view; focusedArea
					// then stays 2 and the middle label stays empty.
					if (locked)
					{
						// out of menu list
						setHeadMenuActive(false);
					}
				}
				
				break;
		}
	}
	
	
	/**
	 * This method is called from the popup handler after a button in the popup
	 * was clicked
	 * 
	 * @param button - constant of the button which was clicked
	 */
	public void popupAction(int button)
	{
		// Any button resets popupType to 0; error popups (type -1) close nothing, leaving the form
		// open for correction.
		switch (button)
		{
			case Popup.POPUP_LEFT:
			case Popup.POPUP_MIDDLE:
				
				// Type 12 is the discard-changes question, 13 the add-success info.
				if (popupType == 10 || popupType == 12 || popupType == 2 || popupType == 13)
				{
					removeView();
				}
				else if (popupType == 21)
				{
					MobileEmail.sessionManager.endSession();
				}
				
				break;
				
				
			case Popup.POPUP_RIGHT:

				// Type 12 is missing here, so button 3 on the discard question keeps the view.
				if (popupType == 10 || popupType == 13 || popupType == 2)
				{
					removeView();
				}
				
				break;
		}

		// reset popup type
		popupType = 0;
	}
	
	
	/**
	 * This method is called after the user selected a menu point
	 * 
	 * @param option
	 */
	public void optionMenuAction(int option)
	{
		// not used if no menu...
	}
	
		

	public void loadingAction(int action)
	{
		switch (action)
		{
			case 1:
				
				cancelDeleteEmail();
				
				break;
		}
	}
	
	public void executeAction(int count, int action)
	{
		// no progress bar to execute...
	}
	
	
	/**
	 * Enables or disables the headMenu as needed. If the headmenu is enabled
	 * nothing else will be selectable (locks the session). Depending on the
	 * new state the left command item is set to "Select" if headmenu is enabled
	 * or "Save" if the menu is disabled
	 * 
	 * @param enable
	 */
	protected final void setHeadMenuActive(boolean enable)
	{
		// set locked state
		this.locked = enable;
		
		if (this.locked)
		{
			// set current focused area
			focusedArea = 2;
						
			// set left and middle commands
			commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
			commandBar.setMiddleText("");
		}
		else
		{
			// set left command
			commandBar.setLeftText(L.CMD_SAVE[Configuration.langIdx]);
			
			// set middle command
			if (focusedArea == 0)
			{
				commandBar.setMiddleText(L.CMD_DELETE[Configuration.langIdx]);
			}
			else if (focusedArea == 1)
			{
				commandBar.setMiddleText(L.CMD_SELECT[Configuration.langIdx]);
			}
		}
		
		// right command is always cancel
		commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
	}
	
	
	public void sendAddAccount()
	{
		// Form validation and a local duplicate-address check both run before anything is sent;
		// failures only show a popup.
		if (accountForm.validate())
		{
			if (MobileEmail.sessionManager.getAccByEmailAd(accountForm.getEmailAd()) == null)
			{
				// display loading...
				MobileEmail.viewManager.displayLoading(this, L.LBL_SETACC_UPDATING[Configuration.langIdx], null, this, false);
				
				// send addaccount request to server
				request = new AddAccountRequest(this, accountForm.createAccSettings(), prefilled ? MobileEmail.sessionManager.prepAccID : -1);
				// request is held until finAddAccount clears it; prefilled accounts send
				// prepAccID, others -1.
				MobileEmail.netHandler.sendRequest(request);
			}
			else
			{
				// set error
				accountForm.getNGEmailAd().setWrong();
				accountForm.getNGEmailAd().setFocus();
				
				// display error popup
				popupType = -1;
				MobileEmail.viewManager.displayPopup(L.TTL_POP_ERROR[Configuration.langIdx], L.LBL_POP_SETACC_UPDATENOK_EMAILADEXISTS[Configuration.langIdx], "", null, L.CMD_OK[Configuration.langIdx], null, null, this);
			}
		}
		else
		{
			// set popup type
			popupType = -1;

			// display popup
			MobileEmail.viewManager.displayPopup(L.TTL_POP_ERROR[Configuration.langIdx], buildErrorMessage(accountForm.getTypeErrors(), accountForm.getMandErrors()), "", null, L.CMD_OK[Configuration.langIdx], null, null, this);
		}
	}
	
	/**
	 * 100 means added, with popupType 13 so OK closes the view; any other code keeps popupType -1
	 * and leaves the view open with the affected fields marked.
	 */
	public void finAddAccount(int resultCode, String errorMsg, int provType, int[] protocols)
	{
		// reset request
		request = null;
		
		// set types and protocols
		accountForm.setProviderType(provType);
		// Must be stored before rebuildFields, which chooses the layout from them.
		accountForm.setProtocols(protocols);
		
		// set default popup text
		String popTtl = "";
		String popText = L.LBL_POP_ADDACC_ADDOK[Configuration.langIdx];
		
		// check result code
		if (resultCode == RESP_OK)
		{
			// set default popup to info
			popupType = 13;
		}
		else
		{
			// set default popup to error
			popupType = -1;
			popTtl = L.TTL_POP_ERROR[Configuration.langIdx];
			
			if (resultCode == RESP_ADDACC_CHOOSE_PROTOCOL)
			{
				// 104, 102 and 103 show text without a title and rebuild the fields to ask for the
				// missing data.
				popTtl = "";
				popText = L.LBL_POP_ADDACC_ADDNOK_CHOOSE_PROT[Configuration.langIdx];
				
				// rebuild fields and set error
				rebuildFields();
			}
			else if (resultCode == RESP_ADDACC_SERVERINFO_NEEDED)
			{
				popTtl = "";
				popText = L.LBL_POP_ADDACC_ADDNOK_SERVERINFO[Configuration.langIdx];
				
				// rebuild fields and set error
				rebuildFields();
				accountForm.getNGPiServer().setFocus();
			}
			else if (resultCode == RESP_ADDACC_PIUSER_NEEDED)
			{
				popTtl = "";
				popText = L.LBL_POP_ADDACC_ADDNOK_PIUSER[Configuration.langIdx];
				
				// rebuild fields and set error
				rebuildFields();
				accountForm.getNGPiUser().setFocus();
			}
			else if (resultCode == RESP_ERR_PROVNOTSUPPORTED)
			{
				popText = L.LBL_POP_ADDACC_ADDNOK_NOTSUPPORTED[Configuration.langIdx];
				
				// set all relying fields to wrong!!
				accountForm.getNGEmailAd().setWrong();
				accountForm.getNGEmailPw().setWrong();
				accountForm.getNGPiUser().setWrong();
				accountForm.getNGPiServer().setWrong();
				accountForm.getNGEmailAd().setFocus();
			}
			else if (resultCode == RESP_ERR_ALREADYDEFINED)
			{
				popText = L.LBL_POP_SETACC_UPDATENOK_EMAILADEXISTS[Configuration.langIdx];
				accountForm.getNGEmailAd().setWrong();
				accountForm.getNGEmailAd().setFocus();
			}
			else if (resultCode == RESP_ERR_INVALIDEMAIL)
			{
				popText = L.LBL_POP_INVALID_EMAILAD[Configuration.langIdx];
				accountForm.getNGEmailAd().setWrong();
				accountForm.getNGEmailAd().setFocus();
			}
			else if (resultCode == RESP_ERR_NOCON2ACCOUNT_LOCKED)
			{
				popText = L.LBL_POP_SETACC_UPDATENOK_LOCKED[Configuration.langIdx] ;
			}
			else if (resultCode == RESP_ERR_NOCON2ACCOUNT_PIUSEREMAILPW)
			{
				// mark password field as wrong
				accountForm.getNGEmailPw().setWrong();
				
				// Provider type 1 blames only the password; other types also mark the PiUser
				// field.
				if (accountForm.getProviderType() != PROVIDER_DIRECT)
				{
					popText = L.LBL_POP_SETACC_UPDATENOK_PIUSEREMAILPW[Configuration.langIdx];
					accountForm.getNGPiUser().setWrong();
					accountForm.getNGPiUser().setFocus();
				}
				else
				{
					popText = L.LBL_POP_SETACC_UPDATENOK_EMAILPW[Configuration.langIdx];
					accountForm.getNGEmailPw().setWrong();
					rebuildFields();
					accountForm.getNGEmailPw().setFocus();
				}
				
				// append the server's message if available
				if (errorMsg != null && errorMsg.length() > 0)
				{
					// A non-empty server message replaces the text chosen above.
					popText = L.LBL_POP_SETACC_UPDATENOK_AUTHFAILED_MSG[Configuration.langIdx] + errorMsg;
				}
			}
			else if (resultCode == RESP_ERR_NOCON2ACCOUNT_PISERVER)
			{
				popText = L.LBL_POP_SETACC_UPDATENOK_PISERVER[Configuration.langIdx];
				
				// The server field is only touched if the form has one.
				if (accountForm.getNGPiServer() != null)
				{
					accountForm.getNGPiServer().setWrong();
					accountForm.getNGPiServer().setFocus();
				}
			}
			else if (resultCode == RESP_ERR_NOCON2ACCOUNT_REFUSED)
			{
				popText = L.LBL_POP_SETACC_UPDATENOK_REFUSED[Configuration.langIdx];
			}
			else if (resultCode == RESP_ERR_NOCON2ACCOUNT_TIMEOUT)
			{
				popText = L.LBL_POP_SETACC_UPDATENOK_TIMEOUT[Configuration.langIdx];
			}
			else if (resultCode == RESP_ERR_NOCON2ACCOUNT_UNKNOWN)
			{
				// append the server's message if available
				if (errorMsg != null && errorMsg.length() > 0)
				{
					popText = L.LBL_POP_SETACC_UPDATENOK_UNKNOWN_MSG[Configuration.langIdx] + errorMsg;
				}
				else
				{
					popText = L.LBL_POP_SETACC_UPDATENOK_UNKNOWN[Configuration.langIdx];
				}
			}
			else if (resultCode == RESP_ERR_MAXNRACCS)
			{
				popText = L.LBL_POP_ADDACC_MAXNRACCS[Configuration.langIdx];
			}
			else // common error...
			{
				popText = L.LBL_POP_SETACC_UPDATENOK[Configuration.langIdx];
			}
		}
		
		// remove loading graphic and display popup with result
		MobileEmail.viewManager.removeLoading(false);
		// The loading overlay is removed before the result popup is shown.
		MobileEmail.viewManager.displayPopup(popTtl, popText, "", "", L.CMD_OK[Configuration.langIdx], "", null, this);
	}
	
	

	/**
	 * serverInfoNeeded wins over protocols2Choose, which wins over piUserNeeded; in each
	 * extra-field layout the password moves from the base list into the server list, otherwise it
	 * returns to the base list and the server list is dropped.
	 */
	private void rebuildFields()
	{
		// check if the fields needs a complete rebuild
		if (accountForm.protocols2Choose() || accountForm.piUserNeeded() || accountForm.serverInfoNeeded())
		{
			mainList.removeElement(baseInfoList);
			baseInfoList = getBaseInfoList(accountForm.getNGEmailAd(), accountForm.getNGEmailPw(), false, this);
			// The base list is re-added first so it stays above the server list in mainList.
			mainList.addElement(baseInfoList);
			mainList.removeElement(serverInfoList);
			serverInfoList = new ListElement(3, 0, 0, 0, 2, false, false, -1, this);
			serverInfoList.addElement(new NGGrayPanelSmall(L.SUB_ADDAC_SERVER_IN[Configuration.langIdx]));
			serverInfoList.addElement(new Spacer(1, 5, 0, 0));
			
			// build all necessary fields
			if (!accountForm.serverInfoNeeded() && accountForm.protocols2Choose())
			{
				// add password
				serverInfoList.addElement(accountForm.getNGEmailPw());
				// Server-supplied protocols replace earlier buttons, and focus goes to the first
				// one.
				serverInfoList.addElement(new Spacer(1, 5, 0, 0));
				
				// add fields
				mainList.addElement(serverInfoList);
				
				// get protocol fields... if previous fields existing reuse them
				protocolButtons = getNGProtFields(this, accountForm, serverInfoList, accountForm.getProtocols(), protocolButtons, true, true);
			}
			else if (accountForm.serverInfoNeeded())
			{
				// add server address, piUser and password information
				serverInfoList.addElement(accountForm.getNGPiServer());
				serverInfoList.addElement(new Spacer(1, 5, 0, 0));
				serverInfoList.addElement(accountForm.getNGPiUser());
				serverInfoList.addElement(new Spacer(1, 5, 0, 0));
				serverInfoList.addElement(accountForm.getNGEmailPw());
				// Null protocols reuse earlier buttons or build the four defaults; focus is not
				// moved.
				serverInfoList.addElement(new Spacer(1, 5, 0, 0));
				
				// add fields
				mainList.addElement(serverInfoList);
				
				// get protocol fields... if previous fields existing reuse them
				protocolButtons = getNGProtFields(this, accountForm, serverInfoList, null, protocolButtons, false, true);
			}
			else if (accountForm.piUserNeeded())
			{
				// only piUser needed
				serverInfoList.addElement(accountForm.getNGPiUser());
				// This layout has no protocol buttons.
				serverInfoList.addElement(new Spacer(1, 5, 0, 0));
				serverInfoList.addElement(accountForm.getNGEmailPw());
				serverInfoList.addElement(new Spacer(1, 5, 0, 0));
				
				// add fields
				mainList.addElement(serverInfoList);
			}
		}
		else
		{
			// no extra fields needed - restore base info list including password
			mainList.removeElement(baseInfoList);
			baseInfoList = getBaseInfoList(accountForm.getNGEmailAd(), accountForm.getNGEmailPw(), true, this);
			mainList.addElement(baseInfoList);
			mainList.removeElement(serverInfoList);
		}
		
		// do re-initialization
		mainList.reInitSize();
	}
	
	
	/**********************************************************************************************************

		static helper methods

	**********************************************************************************************************/
	
	
	public final static NGEmailButton[] getNGProtFields(ActionListener listener, AccountSettingsForm accountForm, ListElement targetList, int[] protocols, NGEmailButton[] pbuttons, boolean setFocus, boolean protFieldHasFocus)
	{
		// get size
		int size = protocols != null ? protocols.length : 0;
		
		// create field
		if (pbuttons == null || size > 0)
		{
			// Non-empty protocols always give fresh buttons in that order, e.g. {2, 5} gives IMAP
			// then IMAPS; with none, given pbuttons are reused, else the four defaults are built.
			if (size > 0)
			{
				pbuttons = new NGEmailButton[size];
				
				// add buttons for each protocol
 				for (int x = 0; x < size; x++)
				{
					pbuttons[x] = new NGEmailButton(getProtocolName(protocols[x]), false, protocols[x], listener);
				}
			}
			else
			{
				pbuttons = new NGEmailButton[4];
				
				// build default protocol buttons
				pbuttons[0] = new NGEmailButton(L.LBL_SETACC_POP3[Configuration.langIdx], false, ACT_ID_PROT_POP3, listener, 1);
				pbuttons[1] = new NGEmailButton(L.LBL_SETACC_IMAP[Configuration.langIdx], false, ACT_ID_PROT_IMAP, listener, 1);
				pbuttons[2] = new NGEmailButton(L.LBL_SETACC_POP3S[Configuration.langIdx], false, ACT_ID_PROT_POP3S, listener, 1);
				pbuttons[3] = new NGEmailButton(L.LBL_SETACC_IMAPS[Configuration.langIdx], false, ACT_ID_PROT_IMAPS, listener, 1);
			}
		}

		// add title panel
		targetList.addElement(new NGTitlePanel(listener, L.LBL_SETACC_PROTOCOL[Configuration.langIdx]));
		
		// mark field if set
		AddAccount.markNGProtField(accountForm, pbuttons);
		
		// add all buttons, or only the marked one
		for (int c = 0; c < pbuttons.length; c++)
		{
			// With protFieldHasFocus false only the marked button is added; the protocol title is
			// added either way.
			if (protFieldHasFocus || pbuttons[c].isOk())
			{
				targetList.addElement(pbuttons[c]);
			}
			
			if (c == 0 && setFocus)
			{
				// Only the first button receives focus.
				pbuttons[c].setFocus();
			}
		}
		
		// Callers keep the returned array, since later calls reuse it when no protocols are
		// passed.
		return pbuttons;
	}
	
	
	/**
	 * Side effect: a form with protocol -1 is set to POP3 (1) here; if its protocol matches no
	 * button's action ID, no button is marked.
	 */
	public final static void markNGProtField(AccountSettingsForm accSets, NGEmailButton[] pbuttons)
	{
		// check for non data
		if (accSets.getProtocol() == -1)
		{
			// no protocol set yet - pre-select POP3
			accSets.setProtocol(1);
		}
		
		// get marked protocol
		int protocol = accSets.getProtocol();
		
		// mark fields
		for (int c = 0; c < pbuttons.length; c++)
		{
			pbuttons[c].setOk(protocol == pbuttons[c].getActionID());
		}
	}
	
	
	public final static String getProtocolName(int protocol)
	{
		// IDs other than 1, 2, 4 and 5, e.g. 3, get the unknown label.
		String replacement = L.GEN_UNKNOWN[Configuration.langIdx];
		
		switch (protocol)
		{
			case ACT_ID_PROT_POP3:
				
				replacement = L.LBL_SETACC_POP3[Configuration.langIdx];
				
				break;
				
				
			case ACT_ID_PROT_IMAP:
				
				replacement = L.LBL_SETACC_IMAP[Configuration.langIdx];
				
				break;
				
				
			case ACT_ID_PROT_POP3S:
				
				replacement = L.LBL_SETACC_POP3S[Configuration.langIdx];
				
				break;
				
				
			case ACT_ID_PROT_IMAPS:
				
				replacement = L.LBL_SETACC_IMAPS[Configuration.langIdx];
				
				break;
		}
		
		return replacement;
	}
	
	
	/**
	 * Returns a new list of nameField, then firstNameField only when addHeParts is true, each
	 * followed by a spacer.
	 */
	public final static ListElement getBaseInfoList(Element nameField, Element firstNameField, boolean addHeParts, ActionListener listener)
	{
		ListElement baseInfoList = new ListElement(3, 0, 0, 0, 2, false, false, -1, listener);
		baseInfoList.addElement(nameField);
		baseInfoList.addElement(new Spacer(1, 5, 0, 0));

		if (addHeParts)
		{
			baseInfoList.addElement(firstNameField);
			baseInfoList.addElement(new Spacer(1, 5, 0, 0));
		}
		
		return baseInfoList;
	}
}
