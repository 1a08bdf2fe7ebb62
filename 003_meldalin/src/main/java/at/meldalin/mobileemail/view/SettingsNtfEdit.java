/*
 * Shows and edits the notification settings of the selected mail account, then sends them back to
 * the server. Loading starts at sendGetNtfSettings, which either sends a GetNtfSettingsRequest or,
 * when the account already holds its settings, goes straight on to finGetNtfSettings; that method
 * fills the NtfSettingsForm and builds the detail list. Key events reach sendEvent, which saves,
 * closes, or passes the focused element to activateFocused. Every popup first sets popupType, and
 * popupAction reads it to decide what the pressed button does, then resets it to 0.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.app.gui.data.Spacer;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.form.NtfSettingsForm;
import at.meldalin.mobileemail.model.Account;
import at.meldalin.mobileemail.model.Addon;
import at.meldalin.mobileemail.model.WeekDays;
import at.meldalin.mobileemail.net.dto.BuyAddonRequest;
import at.meldalin.mobileemail.net.dto.GetNtfSettingsRequest;
import at.meldalin.mobileemail.net.dto.UpdateNtfSettingsRequest;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners.BuyAddonReqListener;
import at.meldalin.mobileemail.view.elements.MMListElement;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGEmailButton;
import at.meldalin.mobileemail.view.elements.NGEmailInputFieldNew;
import at.meldalin.mobileemail.view.elements.NGGrayPanel;
import at.meldalin.mobileemail.view.elements.NGGrayPanelSmall;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;
import at.meldalin.mobileemail.view.elements.StringElement;

public class SettingsNtfEdit extends MMView implements BuyAddonReqListener {
   /**
    * Action type given to executeAction; it finishes a load without a server round trip when the
    * account already has its settings.
    */
   public static final int ACT_TYPE_FINGETNTF_SETTINGS = 0;
	/**
	 * Action IDs of the fixed buttons. They lie above 64, so they never collide with the weekday
	 * buttons, whose IDs are the single-bit day values 1 to 64.
	 */
	public static final int ACT_ID_NTF_ON = 100, ACT_ID_NTF_OFF = 101, ACT_ID_SOUND = 102,
 ACT_ID_VIBRATION = 103;
	/**
	 * Kind of element holding focus, set in sendEvent: 0 for an input field, 1 for a button, 2 for
	 * anything else. setHeadMenuActive picks the middle command label from it.
	 */
	private int focusMode;
	/**
	 * allowedToUse gates switching notifications on and is re-read on each successful load.
	 * weekdaysEnabled is false for accounts of type 1, which disables the weekday buttons and
	 * their toggling.
	 */
	private boolean allowedToUse = true, weekdaysEnabled = true;
	/**
	 * Id and type of the account whose settings are shown; finGetNtfSettings rebuilds the detail
	 * list only when the selected account's id differs from accountId.
	 */
	private long accountId;
	private int accountType;
	
   // section edit data
	private ListElement switchList, detailList;
	private NtfSettingsForm form;
	private NGGrayPanelSmall emailLabel;
	private NGEmailButton[] switchButtons;	
	/**
	 * Addon offered in the purchase popup; it is cleared when the offer is declined, the purchase
	 * fails or the purchase is cancelled.
	 */
	private Addon addon;
	
	/**
	 * Pending purchase, held apart from request so loadingAction does not treat it as a settings
	 * request; while non-null it blocks a second purchase.
	 */
	private BuyAddonRequest buyAddonRequest;
	
	// constructor
	public SettingsNtfEdit() {
	    super();
	    form = new NtfSettingsForm(this);
	    // head menu
	    list.addElement(headMenu = new NGHeadMenu(1, true, this, Theme.imgsAHeadMenu,
	    		Theme.imgsIHeadMenu, Theme.H_DIST_HM, Theme.H_DIST_REL_HM));		    
		 NGGrayPanel panel;
		 list.addElement(panel = new NGGrayPanel(MobileEmail.configuration.pRegAv ? L.TTL_SETNTF_PREG[Configuration.langIdx] : L.TTL_SETNTF[Configuration.langIdx], this));	    
		 panel.setTextArray(Theme.getTxtHeadMenu());
		 headMenu.setFocusListener(panel);	
		 // on/off switch list
		 attachmentList = new MMListElement(4, 0, 0, 0, 2, false, true, -1, this);
		 switchList = new ListElement(3, 0, 0, 0, 2, false, false, -1, this);
		 switchList.addElement(emailLabel = new NGGrayPanelSmall(""));
		 switchButtons = new NGEmailButton[2];
		 switchList.addElement(switchButtons[0] = new NGEmailButton(L.LBL_SET_SWITCHON[Configuration.langIdx], false, ACT_ID_NTF_ON, this, 1));
		 switchList.addElement(switchButtons[1] = new NGEmailButton(L.LBL_SET_SWITCHOFF[Configuration.langIdx], false, ACT_ID_NTF_OFF, this, 1));
		 switchList.parentscrollme = true;
		 attachmentList.addElement(switchList);
		 // detail list
	 	 detailList = new ListElement(3, 0, 0, 0, 2, false, false, -1, this);
		 detailList.parentscrollme = true;
		 attachmentList.addElement(detailList);
	    list.addElement(attachmentList);
		 commandBar = new NGCommandBar(this);
		 commandBar.setLeftText(L.CMD_SAVE[Configuration.langIdx]);
		 commandBar.setMiddleText("");
		 commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
		 // Mode 1 matches the button focus that finGetNtfSettings gives by default to the on
		 // switch.
		 focusMode = 1;
		 // inform super class
		 super.setCommandBar(commandBar);
	}
	
	
	public void setVisible(boolean newVisible) {
	    super.setVisible(newVisible);
	}	

	// event handling
	public void sendEvent(int event) {
		switch(event) {
		    // Closes the view. With unsaved form changes it asks first through popup type 12:
		    // button sides 1 and 2 remove the view, side 3 leaves the edit open.
		    case -7: {
		        if(form.wasChanged()) {
		            popupType = 12;
		            MobileEmail.viewManager.displayPopup(L.TTL_POP_ATTENTION[Configuration.langIdx], L.LBL_POP_SETNTF_DISC[Configuration.langIdx], 
		            									  "", 
		            									  L.CMD_YES[Configuration.langIdx], "", L.CMD_NO[Configuration.langIdx], 
		            									  Theme.imgASettings, this); 						    					    
		        } else {
		            removeView();
		        }
		    } break;		    
		    case -6: {
		        sendUpdateNtfSettings();
		    } break;		    
		    case -5: {
		    	activateFocused();      
		    } break;		    
		    case -4:
		    case -3: {
		    } break;
		     // Follows a focus change. Focus on the head menu locks the view into mode 2 unless it
		     // is already locked; otherwise the mode follows the type of the newly focused
		     // element. The command bar is only relabelled when the mode changes or the head menu
		     // lock has to be released.
		     case 1000: {
		         if(headMenu.hasFocus()) {
		             if(!locked) {
		                 focusMode = 2;
		                 setHeadMenuActive(true);
		             }
		         } else {
		             focusElement = MobileEmail.guiManager.getFocusElement();
			         if(focusElement != null) {
			             if(focusElement instanceof NGEmailInputFieldNew) {
	            			 if(locked || focusMode != 0) {
		                 		focusMode = 0;
		                 		setHeadMenuActive(false);
		                 }	            
	            	   } else if(focusElement instanceof NGEmailButton) {
	        	   			 if(locked || focusMode != 1) {
	        	   				 focusMode = 1;
	        	   				 setHeadMenuActive(false);
	        	   			 }
	           		 } else {
	           		     if(locked || focusMode != 2) {
	           		         focusMode = 2;
	           		         setHeadMenuActive(false);
	           		     }
	           		 }
                }
		     }
	    }
	}
	}
	
	/**
	 * Sides 1 and 2 share handling, except for type 20, where side 1 buys the addon; side 3 is the
	 * negative answer. Example: popup 16 on side 1 falls into side 2 and sends the update with
	 * headerUpd4All true, while side 3 sends it with false. Types not listed, such as -1, only
	 * reach the reset.
	 */
	public void popupAction(int buttonSide) {
	    switch(buttonSide) {
	    	case 1: {
				    		if(popupType == 20) {
				    			sendBuyAddon();
				    			break;
		    	    	 	}
	    	} // no break: falls through
	    	case 2: {
				    		if(popupType == 10 || popupType == 12) {
				    			removeView();
				    		} else if(popupType == 16) {
				    		    sendNtfSettingsUpdate(true);
				    		} else if(popupType == 13) {
				    		    removeView();
				    		} else if(popupType == -2 || popupType == 20) {
		    	    			addon = null; 
				    		} else if(popupType == 21) {
				    			MobileEmail.sessionManager.endSession();
				    		}
	    	} break;
	    	case 3: {
				    		if(popupType == 10 || popupType == 13) {
				    			removeView();
				    		} else if(popupType == 16) {
				    		    sendNtfSettingsUpdate(false);
				    		} else if(popupType == -2 || popupType == 20) {
		    	    			addon = null; 
				    		}
	    	} break;
	    }
	    // Each answer consumes the popup type, so the next popup must set its own.
	    popupType = 0;
	}
	
	public void optionMenuAction(int buttonSide) {
	}
	
	public void loadingAction(int buttonSide) {
		switch(buttonSide) {
			case 1: {
			    		// Cancelling the loading closes the view during the initial load or when
			    		// no request is pending; during a settings update only the loading is
			    		// dropped and the edit stays open.
			    		boolean cancelView = true;
			    		if(request != null) {
			    			if(!(request instanceof GetNtfSettingsRequest)) {
			    				cancelView = false;
			    			}
		        		}
		        		cancelDeleteEmail();
						if(cancelView) {
							removeView();
						}
			} break;
		}
	}
	
	public void executeAction(int actType, int param2) {
		switch (actType) {
			case ACT_TYPE_FINGETNTF_SETTINGS: {
				finGetNtfSettings(true);
			} break;
		}
	}

	/**
	 * While locked to the head menu, the left command selects in the menu. Unlocked, it saves, and
	 * the middle command follows focusMode: delete for an input field, select for a button, blank
	 * otherwise.
	 */
	protected final void setHeadMenuActive(boolean newLocked) {
	    locked = newLocked;
	    if(locked) {
			commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
	        commandBar.setMiddleText("");
	    } else {
			commandBar.setLeftText(L.CMD_SAVE[Configuration.langIdx]);
			if(focusMode == 0) {
			    commandBar.setMiddleText(L.CMD_DELETE[Configuration.langIdx]);
			} else if(focusMode == 1) {
			    commandBar.setMiddleText(L.CMD_SELECT[Configuration.langIdx]);
			} else if(focusMode == 2) {
			    commandBar.setMiddleText("");
			}
	    }
		commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
	}	

	
	/**
	 * Acts only when focusMode agrees with the focused element's type, so a mismatched mode does
	 * nothing. Input fields get a key event; buttons are dispatched by action ID.
	 */
	private void activateFocused() {
		focusElement = MobileEmail.guiManager.getFocusElement();
		// check for editing input fields
		if(focusMode == 0 && focusElement instanceof NGEmailInputFieldNew) {
			((NGEmailInputFieldNew)focusElement).doEvent(57779);
			return;
		}
    	// check for selecting a button
    	if(focusMode == 1 && focusElement instanceof NGEmailButton) {
    		NGEmailButton button = ((NGEmailButton)focusElement);
    		int actionID = button.getActionID();
    		// Switching off is always allowed. Switching on needs allowedToUse; otherwise the user
    		// is offered the addon for this account type, or told none is available, or told
    		// addons are not ready yet while initRecFin is false.
    		if(actionID == ACT_ID_NTF_ON || actionID == ACT_ID_NTF_OFF) {
    			// check for on/off switch
        		if(actionID != ACT_ID_NTF_ON || allowedToUse) {
        			// update
                	form.setNtfOn(actionID == ACT_ID_NTF_ON);
                	refreshSwitches();
        		} else {
        		    if(MobileEmail.sessionManager.initRecFin) {
        		        addon = MobileEmail.sessionManager.getAddon(accountType);
        		        if(addon != null) {
        		            // The addon is bound to the shown account, and popup type 20 then lets
        		            // side 1 buy it.
        		            addon.buy4AccID = accountId;
        		            popupType = 20;
			        		MobileEmail.viewManager.displayPopup(accountType == 0 ? L.TTL_POP_INFO_ADDON_MM[Configuration.langIdx] : L.TTL_POP_INFO_ADDON_MMB[Configuration.langIdx], 
        		            									  addon.description, 
        		            									  "", 
        		            									  L.CMD_YES[Configuration.langIdx], "", L.CMD_NO[Configuration.langIdx], null, this);        		            
        		        } else {
        		            // show not available
        		            popupType = -2;
			        		MobileEmail.viewManager.displayPopup(L.TTL_POP_INFO[Configuration.langIdx], 
			        											 MobileEmail.sessionManager.hasAddons() ? (accountType == 0 ? L.LBL_POP_INFO_ADDON_MM_NAV[Configuration.langIdx] : L.LBL_POP_INFO_ADDON_MMB_NAV[Configuration.langIdx]) : L.LBL_POP_INFO_ADDON_NAV[Configuration.langIdx], 
        		            									  "", 
        		            									  "", L.CMD_OK[Configuration.langIdx], "", 
        		            									  null, this, true); 						    					    
        		        }
        		    } else {
        		        // show not available
        		        popupType = -2;
		        		MobileEmail.viewManager.displayPopup(L.TTL_POP_INFO[Configuration.langIdx], 
		        											 L.LBL_POP_INFO_ADDON_NYAV[Configuration.langIdx], 
    		            									  "", 
    		            									  "", L.CMD_OK[Configuration.langIdx], "", 
    		            									  null, this, true); 						    					    
        		    }
        		}    		    
    		} else if(actionID == ACT_ID_SOUND) {
    		    // Each toggle returns the new state, which the button then shows.
    		    button.setOk(form.toggleSoundOn());
    		} else if(actionID == ACT_ID_VIBRATION) {
    		    button.setOk(form.toggleVibrationOn());
    		} else if(weekdaysEnabled && WeekDays.isDay(actionID)) {
    		    // Day buttons carry their day bit as action ID (Wednesday is 8), so the ID goes
    		    // straight to the form as the day to flip.
    		    button.setOk(form.toggleDaySelected(actionID));
    		}
    	}
	}
	

	public void sendGetNtfSettings() {
		Account selAcc = MobileEmail.sessionManager.getSelAcc();
		if(selAcc != null) {
			// The loading shown here is removed by finGetNtfSettings in either branch.
			MobileEmail.viewManager.displayLoading(this, L.LBL_SET_LOADING[Configuration.langIdx], null, this, false);					
			// check to reload
			if(!selAcc.areNtfSettingsLoaded()) {
				// Kept in request so loadingAction can tell an initial load, which closes the view
				// on cancel, from an update.
				request = new GetNtfSettingsRequest(this);
				MobileEmail.netHandler.sendRequest(request);
			} else {
        		// The settings are already on the account: executeAction maps this action type to
        		// finGetNtfSettings(true).
        		executeActionThreaded(ACT_TYPE_FINGETNTF_SETTINGS, -1);
			}
		} else {
            // show error
            popupType = 10;
    		// Type 10 closes the view on any button, since there is no account to edit.
    		MobileEmail.viewManager.displayPopup(L.TTL_POP_ERROR[Configuration.langIdx], 
					L.LBL_POP_ERROR_TEMP[Configuration.langIdx], 
					"", "", L.CMD_OK[Configuration.langIdx], "",  
            									Theme.imgASettings, this); 						    					    
		}
	}
	
	/**
	 * Invalid input shows the collected errors and keeps editing. Unchanged input just closes the
	 * view. With more than one account, popup 16 asks whether to apply the settings to all of them
	 * before sending.
	 */
	public void sendUpdateNtfSettings() {
	    if(form.validate()) {
	        if(form.wasChanged()) {
				if(MobileEmail.sessionManager.getNrAccs() > 1) {
					popupType = 16;
					MobileEmail.viewManager.displayPopup("", L.LBL_POP_SETNTF_USE4ALL[Configuration.langIdx], 
											  "", 
											  L.CMD_YES[Configuration.langIdx], "", L.CMD_NO[Configuration.langIdx], 
				            				  Theme.imgASettings, this); 						    					    
				} else {
					sendNtfSettingsUpdate(false);
				}					
	        } else {
	            removeView();
	        }
	    } else {
	        // show error
	        popupType = -1;
    		MobileEmail.viewManager.displayPopup(L.TTL_POP_ERROR[Configuration.langIdx], 
											 buildErrorMessage(form.getTypeErrors(), form.getMandErrors()), 
											 "", "", L.CMD_OK[Configuration.langIdx], "",  
        									Theme.imgASettings, this); 						    					    
	    }
	}
	
	private final void sendNtfSettingsUpdate(boolean headerUpd4All) {
	     MobileEmail.viewManager.displayLoading(this, L.LBL_SETACC_UPDATING[Configuration.langIdx], null, this, false);		
	     // Stored in request, so cancelling the loading keeps the view open; finUpdateNtfSettings
	     // clears it.
	     request = new UpdateNtfSettingsRequest(this, accountId, form.createNtfSettings(),  headerUpd4All);
	     MobileEmail.netHandler.sendRequest(request);		
	}
	
	public void sendBuyAddon() {
	    // Needs an addon picked through popup 20 and no purchase in flight, so repeated presses
	    // send only one request.
	    if(addon != null && buyAddonRequest == null) {
 	        MobileEmail.viewManager.displayLoading(this, L.LBL_ADDON_BUYADDON_LOADING[Configuration.langIdx], null, this, false);		
 	        buyAddonRequest = new BuyAddonRequest(this, addon);
	        MobileEmail.netHandler.sendRequest(buyAddonRequest);
	    }
	}
		
	public void cancelBuyAddon() {
		// The loading is removed even when nothing is pending; addon is cleared only together with
		// a pending request.
		MobileEmail.viewManager.removeLoading(false);
		if(buyAddonRequest != null) { 
			MobileEmail.netHandler.cancelRequest(buyAddonRequest);
			buyAddonRequest = null;
			addon = null;
		}
	}
	
	
	// gui actions after loading of settings from server
	public void finGetNtfSettings(boolean success) {
		// The load is over whether or not it worked, so request no longer marks an initial load.
		request = null;	
	    if(!success) {
	        // show error
	        focusElement = switchButtons[0];
			MobileEmail.viewManager.removeLoading(false);
	        // Type 10, like a missing account, closes the view on any button.
	        popupType = 10;
    		MobileEmail.viewManager.displayPopup(L.TTL_POP_ERROR[Configuration.langIdx], 
					L.LBL_POP_SETACC_GETSETNOK[Configuration.langIdx], 
					"", "", L.CMD_OK[Configuration.langIdx], "",  
        									Theme.imgASettings, this); 						    					    
	    } else {
	        Account selAcc = MobileEmail.sessionManager.getSelAcc();
	        if(selAcc != null) {
	            // Re-read on each successful load for the current account's type.
	            allowedToUse = MobileEmail.sessionManager.isAllowed2UseAccount(selAcc.type);
		        if(selAcc.areNtfSettingsLoaded()) {
		            // Rebuilt only for a newly selected account; reloading the same account leaves
		            // the form and any edits in it untouched.
		            if(accountId != selAcc.id) {
			            accountId = selAcc.id;
			            accountType = selAcc.type;
			            // Type 1 accounts get disabled weekday buttons, and activateFocused
			            // ignores day toggles for them.
			            weekdaysEnabled = selAcc.type != 1;
			            emailLabel.setText(selAcc.getEmailAd());
			            form.assignNtfSettings(selAcc.ntfSettings, true, weekdaysEnabled);
			            // populate detail list
			            detailList.showScrollbar(false);
						// Cleared before refilling, so switching accounts does not stack a second
						// set of rows.
						detailList.removeAllElements();
						detailList.addElement(new NGGrayPanelSmall(L.LBL_SETNTF_TIMEOFDAY[Configuration.langIdx]));
						detailList.addElement(new Spacer(1, 5, 0, 0));;
						detailList.addElement(form.getNGFromHour());
						detailList.addElement(new Spacer(1, 5, 0, 0));;
						detailList.addElement(form.getNGTillHour());
						detailList.addElement(new Spacer(1, 5, 0, 0));;
						detailList.addElement(form.getNGAtmostHours());
						detailList.addElement(new StringElement(L.LBL_SETNTF_ATMOSTHOUR_NOTE[Configuration.langIdx], 5723991, Theme.FNT_SMALL, false, false));
						detailList.addElement(new Spacer(1, 5, 0, 0));;
						detailList.addElement(new NGGrayPanelSmall(L.LBL_SETNTF_WEEKDAYS[Configuration.langIdx]));
						// The buttons run Monday to Sunday, but their IDs are bit values with
						// Sunday as 1 and Saturday as 64.
						detailList.addElement(new NGEmailButton(L.DAY_MONDAY[Configuration.langIdx], form.isDaySelected(2), 2, this, 2, weekdaysEnabled));
						detailList.addElement(new NGEmailButton(L.DAY_TUESDAY[Configuration.langIdx], form.isDaySelected(4), 4, this, 2, weekdaysEnabled));
						detailList.addElement(new NGEmailButton(L.DAY_WEDNESDAY[Configuration.langIdx], form.isDaySelected(8), 8, this, 2, weekdaysEnabled));
						detailList.addElement(new NGEmailButton(L.DAY_THURSDAY[Configuration.langIdx], form.isDaySelected(16), 16, this, 2, weekdaysEnabled));
						detailList.addElement(new NGEmailButton(L.DAY_FRIDAY[Configuration.langIdx], form.isDaySelected(32), 32, this, 2, weekdaysEnabled));
						detailList.addElement(new NGEmailButton(L.DAY_SATURDAY[Configuration.langIdx], form.isDaySelected(64), 64, this, 2, weekdaysEnabled));
						detailList.addElement(new NGEmailButton(L.DAY_SUNDAY[Configuration.langIdx], form.isDaySelected(1), 1, this, 2, weekdaysEnabled));
						detailList.addElement(new NGGrayPanelSmall(L.LBL_SETNTF_INDICATEBY[Configuration.langIdx]));
						detailList.addElement(new NGEmailButton(L.LBL_SETNTF_INDICATEBY_SOUND[Configuration.langIdx], form.soundOn, ACT_ID_SOUND, this, 2));
						detailList.addElement(new NGEmailButton(L.LBL_SETNTF_INDICATEBY_VIBRA[Configuration.langIdx], form.vibrationOn, ACT_ID_VIBRATION, this, 2));
						detailList.addElement(new StringElement(L.SUBTTL_SETNTF_NOTE1[Configuration.langIdx], 5723991, Theme.FNT_SMALL_BOLD, false, false));
						detailList.addElement(new StringElement("", 5723991, Theme.FNT_SMALL, false, false));
						detailList.addElement(new StringElement(L.LBL_SETNTF_NOTE1[Configuration.langIdx], 5723991, Theme.FNT_SMALL, false, false));
						detailList.addElement(new StringElement("", 5723991, Theme.FNT_SMALL, false, false));
						detailList.showScrollbar(false);
						detailList.reInitSize();
						// Applied last, because it takes the freshly built detail list out again
						// when notifications are off.
						refreshSwitches();
	 	            }
		            // set focus
		            if(focusElement == null) {
		                focusElement = switchButtons[0];
		            }
		            // Focus is moved only when the view is on screen and not locked to the head
		            // menu, and never re-set on an element that already has it.
		            if(isVisible() && !locked && focusElement != null && !focusElement.hasFocus()) {
		                focusElement.setFocus();
		            }
		        }    	    
			}
			// Also runs when no account is selected, so the loading is closed after any successful
			// result.
			MobileEmail.viewManager.removeLoading(false);    		
	    }
	}
	
	// gui actions after updating settings
	public void finUpdateNtfSettings(int result, String message) {
	    request = null;
		MobileEmail.viewManager.removeLoading(false);    		
		// show result popup
		String popTitle = "", popText = L.LBL_POP_SETACC_UPDATEOK[Configuration.langIdx];
		// Success uses type 13, which closes the view on any button. Failure uses -1, which only
		// dismisses the popup so the user can save again.
		if(result != RESP_OK) {
        	popupType = -1;
        	popTitle = L.TTL_POP_ERROR[Configuration.langIdx];
        	popText = L.LBL_POP_SETACC_UPDATENOK[Configuration.langIdx];		
		} else {
        	popupType = 13;
		}
		MobileEmail.viewManager.displayPopup(popTitle, popText, 
				"", "", L.CMD_OK[Configuration.langIdx], "", Theme.imgASettings, this); 						    					    		
	}
	
	public void finBuyAddon(int result, String message) {
		MobileEmail.viewManager.removeLoading(false);
		// evaluate result
		buyAddonRequest = null;
		// 100 is the success code. An addon that is still set means the purchase was not
		// cancelled, so the focused element is activated again.
		if(result == 100) {
			// successful
		    // re-activate
		    if(addon != null) {
		        activateFocused();
		    }
		} else {
        	// On failure the offer is dropped, and type -1 leaves the view as it is.
        	popupType = -1;
			MobileEmail.viewManager.displayPopup(L.TTL_POP_ERROR[Configuration.langIdx], 
								L.LBL_POP_ERR_ADDON_NOTBOUGHT[Configuration.langIdx],  
		            			"", "", L.CMD_OK[Configuration.langIdx], "", null, this, true);
		    addon = null;
		}
	}
	
	private void refreshSwitches() {
      // The two switch buttons act as a radio pair that mirrors form.ntfOn.
      switchButtons[0].setOk(form.ntfOn);
      switchButtons[1].setOk(!form.ntfOn);
      if(form.ntfOn) {
          // The contains check keeps a repeated switch-on from adding the detail list twice.
          // Switching off removes it, so the details can only be reached while notifications are
          // on.
          if(!attachmentList.contains(detailList)) {
              attachmentList.addElement(detailList);
          }              
      } else {
          attachmentList.removeElement(detailList);
      }	    
	}
}
