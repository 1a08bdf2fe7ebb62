/*
 * Builds and drives the mail client's home screen, which shows the account list with an optional
 * banner and an add-account button. Key and focus events enter through sendEvent and are routed to
 * the session, view and network managers. Refresh and addon-purchase results come back through
 * finRefresh, finRefreshSingleAccount, notConnected and finBuyAddon. The callbacks share the
 * refreshing and locked flags, which decide the command-bar texts, and popupType, which tells
 * popupAction which popup was answered. The account list is rebuilt only when its size, not
 * counting the banner, differs from the session's account count.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.app.gui.data.Spacer;
import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.model.Account;
import at.meldalin.mobileemail.model.Addon;
import at.meldalin.mobileemail.model.Banner;
import at.meldalin.mobileemail.net.dto.BuyAddonRequest;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners.AccNotConListener;
import at.meldalin.mobileemail.service.MMListeners.BuyAddonReqListener;
import at.meldalin.mobileemail.service.MMListeners.RefreshViewListener;
import at.meldalin.mobileemail.service.MMListeners.RequestListener;
import at.meldalin.mobileemail.view.elements.MMListElement;
import at.meldalin.mobileemail.view.elements.NGBanner;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGEmailAccount;
import at.meldalin.mobileemail.view.elements.NGEmailButtonNew;
import at.meldalin.mobileemail.view.elements.NGGrayPanel;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Passes itself as the listener for refresh requests, buy-addon requests and popups, so all of
 * those results come back to this one object.
 */
public class Home extends MMView implements AccNotConListener, BuyAddonReqListener, RefreshViewListener, RequestListener{

	private NGGrayPanel headPanel;
	private ListElement accountList;	
	/**
	 * Copied from sessionManager.isRefreshingAccounts() after each refresh call; it picks Fetch or
	 * Cancel as the right command.
	 */
	private boolean refreshing;
	/**
	 * Set each time the right command text is updated: true when the session has accounts, false
	 * when the text is blank.
	 */
	private boolean accountsAvailable;	
		
	private NGEmailButtonNew addAccountButton;
	/**
	 * Addon offered by the popupType 20 popup; its buy4AccID lets finBuyAddon reopen the account
	 * after purchase. It is cleared on decline, on error and on cancel.
	 */
	private Addon pendingAddon;
	/**
	 * Non-null only while a purchase is in flight; sendBuyAddon refuses to start a second request
	 * while it is set.
	 */
	private BuyAddonRequest buyAddonRequest;
	/**
	 * The single banner element; it survives rebuilds and is placed after the third account.
	 */
	private NGBanner banner;
	
	/**
	 * Layout from top to bottom is head menu, gray panel, then attachmentList holding accountList,
	 * a spacer and the add-account button. accountList stays empty until the first
	 * rebuildAccountList.
	 */
	public Home(){
		popupType = 0;
		
		/*---HeadPanelOben---*/				
		list.addElement(
				headMenu = new NGHeadMenu(2,true,this,Theme.imgsAHeadMenu,Theme.imgsIHeadMenu,Theme.H_DIST_HM,Theme.H_DIST_REL_HM)
				);
		list.addElement(headPanel = new NGGrayPanel(L.LBL_HEAD_INBOX[Configuration.langIdx],this));
		headPanel.setStati(true,true);
		headPanel.setTextArray(Theme.getTxtHeadMenu());
		// Head-menu focus changes are forwarded to headPanel.
		headMenu.setFocusListener(headPanel);
		
		attachmentList = new MMListElement(4,0,0,0,2,false,true,-1,this);
		accountList = new ListElement(3,0,0,0,2,false,false,-1,this);
		accountList.parentscrollme = true;
		
		attachmentList.addElement(accountList);
		attachmentList.addElement(new Spacer(1,20,0,0));
		
		addAccountButton = new NGEmailButtonNew(L.CMD_ADD_ACCOUNT[Configuration.langIdx],
				Theme.imgHinzuW,Theme.imgHinzuG,false,false,-1);
		attachmentList.addElement(addAccountButton);
		
		list.addElement(attachmentList);
		
		commandBar = new NGCommandBar(this);
		commandBar.setLeftText(L.CMD_MENU[Configuration.langIdx]);
		commandBar.setMiddleText(L.CMD_SELECT[Configuration.langIdx]);
		commandBar.setRightText(L.CMD_FETCH[Configuration.langIdx]);
		
		super.setCommandBar(commandBar);
		
		// The add button takes the first focus because no account elements exist yet.
		focusElement = addAccountButton;
	}
	
	public void setVisible(boolean isVisible){
		super.setVisible(isVisible);
	}
	
	/**
	 * Each key code matches a command-bar label: -7 is the right command (Fetch/Cancel), -6 the
	 * left (Menu), -5 the middle (Select). Code 1000 is a focus change and 35 is the MIDP pound
	 * key. Any exception is logged with an "H-SE" prefix and swallowed.
	 */
	public void sendEvent(int keyCode){
		//Gibt die Aktion (die Nummer) auf der gewhlt wurde.
		try{
			switch (keyCode){
			case -7 :
				// Does nothing with no accounts, matching the blank right command in that case.
				if (MobileEmail.sessionManager.hasAccs()){
					if(!refreshing) {
						sendRefreshAccounts(false, true);
					}
					else {
						cancelRefresh();
					}
				}
				break;
			case -6 : {
				headMenu.setFocus();
			} break;
			case -5 : {
				// Reads the focus from guiManager, because the focusElement field may be stale.
				focusElement = MobileEmail.guiManager.getFocusElement();
				if(focusElement instanceof NGEmailAccount) {
					NGEmailAccount ngAccount = (NGEmailAccount) focusElement;
					openAccount(ngAccount.getAccId(), ngAccount.getAccType());							
				} else if(focusElement instanceof NGBanner) {
					MobileEmail.sessionManager.openURL(((NGBanner) focusElement).getTargetURL(), true);
				} else if(focusElement instanceof NGEmailButtonNew){
					if(MobileEmail.sessionManager.maxNrAccsReached()){
						// popupType -2 makes any answer to this popup only clear pendingAddon.
						popupType = -2;
						MobileEmail.viewManager.displayPopup(
								L.TTL_POP_ATTENTION[Configuration.langIdx],
								L.LBL_POP_ADDACC_MAXNRACCS[Configuration.langIdx],
								"",
								"",
								L.CMD_OK[Configuration.langIdx],
								"",
								null,
								this,
								true);
					} else {
						MobileEmail.viewManager.displayAddAccountView();
					}
				}
			} break;
			case -4 :
			case -3 :
				break;
			case 1000:
				// While the head menu has focus, the view locks and the commands switch. Leaving
				// it unlocks the view, and focusing an account makes it the session's selected
				// account.
				if (headMenu.hasFocus()){
					if(!locked)
						setHeadMenuActive(true);
				}
				else {					
					if(locked)
						setHeadMenuActive(false);
					if(MobileEmail.guiManager.getFocusElement()!=null) {
						focusElement = MobileEmail.guiManager.getFocusElement();
						if(focusElement instanceof NGEmailAccount)
							MobileEmail.sessionManager.setSelAccByID(((NGEmailAccount) focusElement).getAccId());
					}				
				}
				break;
			case 35 : 
				MobileEmail.viewManager.displayDebugView(false); 
				break;
			}
		}catch (Exception ex) {
			Debug.appenderror("H-SE: " + ex); 
		}
	}
	
	/**
	 * popupType names the popup being answered: 20 is the addon offer, -1 and -2 are error or info
	 * popups, 21 ends the session. Only action 1 on the offer starts the purchase; on the offer,
	 * actions 2 and 3 drop pendingAddon.
	 */
	public void popupAction(int action) {
		switch(action) {
		case 1:
			if(popupType == 20) {
				sendBuyAddon();
			} else if(popupType == -1 || popupType == -2) {
				pendingAddon = null;
			} else if(popupType == 21) {
				MobileEmail.sessionManager.endSession();
			}
			break;
		case 2:
			if(popupType == -1 || popupType == -2 || popupType == 20) {
				pendingAddon = null;
			} else if(popupType == 21) {
				MobileEmail.sessionManager.endSession();
			}
			break;
		case 3:
			if(popupType == -2 || popupType == 20) {
				pendingAddon = null;
			}
			break;
		}
		// Reset so a later popup answer is not handled as this one.
		popupType = 0;		
	}
	
	public void optionMenuAction(int idx){
		
	}
	
	/**
	 * Type 1 cancels both a running refresh and a pending purchase, since either may be behind the
	 * loading screen.
	 */
	public void loadingAction(int type) {
		switch(type) {
		case 1 : 
			cancelRefresh();
			cancelBuyAddon();
			break;
		}		
	}
	
	public void executeAction(int index, int source){
		
	}
	
	/**
	 * While locked, the commands read Select/blank/Cancel. Unlocking restores Menu/Select and
	 * Fetch or Cancel depending on refreshing, or a blank right command with no accounts. Other
	 * methods skip command-bar updates while locked, so these texts persist.
	 */
	protected final void setHeadMenuActive(boolean active){
		this.locked = active;		
		if(locked){
			commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
			commandBar.setMiddleText("");
			commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);			
		}
		else {
			commandBar.setLeftText(L.CMD_MENU[Configuration.langIdx]);
			commandBar.setMiddleText(L.CMD_SELECT[Configuration.langIdx]);
			if (MobileEmail.sessionManager.hasAccs()) {
				commandBar.setRightText((!refreshing)?L.CMD_FETCH[Configuration.langIdx] : L.CMD_CANCEL[Configuration.langIdx]);
				accountsAvailable = true;
			}
			else {
				commandBar.setRightText("");
				accountsAvailable = false;
			}
		}
	}
	
	/**
	 * If the account type may be used, it is selected and the inbox slides in. Otherwise, once
	 * initRecFin is set, an addon for the type is offered as popupType 20 with accId stored in
	 * buy4AccID. With no addon, an info popup is shown whose text depends on hasAddons and on
	 * whether accType is 0. Before initRecFin, a different info popup is shown.
	 */
	private void openAccount(long accId, int accType) {		
		if(MobileEmail.sessionManager.isAllowed2UseAccount(accType)) {					
			MobileEmail.sessionManager.setSelAccByID(accId);					
			MobileEmail.viewManager.slideIn(MobileEmail.viewManager.displayInboxView(false, false, false));
		} else {
			if(MobileEmail.sessionManager.initRecFin) {					
				pendingAddon = MobileEmail.sessionManager.getAddon(accType);
				if(pendingAddon != null) {
					pendingAddon.buy4AccID = accId;
					popupType = 20;
					MobileEmail.viewManager.displayPopup(
						(accType == 0) ? L.TTL_POP_INFO_ADDON_MM[Configuration.langIdx] : L.TTL_POP_INFO_ADDON_MMB[Configuration.langIdx],
						pendingAddon.description,
						"",
						L.CMD_YES[Configuration.langIdx],
						"",
						L.CMD_NO[Configuration.langIdx],
						null,
						this);
				} else {								
					popupType = -2;
					MobileEmail.viewManager.displayPopup(
						L.TTL_POP_INFO[Configuration.langIdx],
						(MobileEmail.sessionManager.hasAddons()) ? 
							((accType == 0) ? L.LBL_POP_INFO_ADDON_MM_NAV[Configuration.langIdx] : L.LBL_POP_INFO_ADDON_MMB_NAV[Configuration.langIdx])
							: L.LBL_POP_INFO_ADDON_NAV[Configuration.langIdx],
						"",
						"",
						L.CMD_OK[Configuration.langIdx],
						"",
						null,
						this,
						true);
				}
			} else {
				popupType = -2;
				MobileEmail.viewManager.displayPopup(
					L.TTL_POP_INFO[Configuration.langIdx],
					L.LBL_POP_INFO_ADDON_NYAV[Configuration.langIdx], 
					"",
					"",
					L.CMD_OK[Configuration.langIdx],
					"",
					null,
					this,
					true);
			}
		}
	}
	
	
	/**
	 * Only REQ_REFRESH_EMAILS is handled; any other type returns false.
	 */
	public boolean finRefresh(int type, long id, int status, String serverMsg, boolean initialRefresh, boolean fullRefresh) {
		switch(type){
		case REQ_REFRESH_EMAILS :
			return finRefreshSingleAccount(id ,status, serverMsg, initialRefresh);
		default :
			return false;
		}
	}

	/**
	 * Shows a popup only while the view is visible and returns whether it did. A null, empty or
	 * "-1" serverMsg gives the generic text; any other message is appended. An unknown account
	 * keeps the plain text.
	 */
	public boolean notConnected(long accId, String serverMsg) {
		boolean handled = false;
		if(isVisible()) {
			Account acc = MobileEmail.sessionManager.getAccById(accId);
			popupType = -1;	
			String msg = L.LBL_POP_HOME_NOTREFRESHED[Configuration.langIdx];
			if(acc != null){
				if(serverMsg==null || serverMsg.length() <  1 || serverMsg.equals("-1"))
					msg = new StringBuffer().append(L.LBL_POP_HOME_NOTREFRESHED_DETGEN1[Configuration.langIdx])
							.append(acc.getEmailAd()).append(L.LBL_POP_HOME_NOTREFRESHED_DETGEN2[Configuration.langIdx]).toString();
				else
					msg = new StringBuffer().append(L.LBL_POP_HOME_NOTREFRESHED_DETMSG1[Configuration.langIdx])
						.append(acc.getEmailAd()).append(L.LBL_POP_HOME_NOTREFRESHED_DETMSG2[Configuration.langIdx]).append(" ").append(serverMsg).toString();
			}
			MobileEmail.viewManager.displayPopup(
					L.TTL_POP_ERROR[Configuration.langIdx],
					msg,
					"",
					"",
					L.CMD_OK[Configuration.langIdx],
					"",
					Theme.imgAInbox,
					this,
					true,15000L);
			handled = true;
		}
		return handled;
	}
	
	public void refreshView(RefreshViewListener l, boolean fullRefresh){
		// Skips notifications this view sent itself.
		if(l==null || !l.equals(this)){
			refreshing =  MobileEmail.sessionManager.isRefreshingAccounts();
					
			if (MobileEmail.sessionManager.initialized) {
				if(isVisible()) {
					// Once the initial receive has finished with no accounts, a visible home
					// screen redirects to the add-account view and returns before the list or
					// commands are touched.
					if(MobileEmail.sessionManager.initRecFin && !MobileEmail.sessionManager.hasAccs()){
						MobileEmail.viewManager.displayAddAccountView();
						return;
					}
				}
				headPanel.setStati(false, true);
			} else {
				headPanel.setStati(!MobileEmail.sessionManager.wait4Reinit,true);
			}
			if(accountListOutOfSync()) //Erzwinge ein UpdateElements
				rebuildAccountList(true);
			if (!locked){
				if (MobileEmail.sessionManager.hasAccs()) {
					commandBar.setRightText((!refreshing)?L.CMD_FETCH[Configuration.langIdx] : L.CMD_CANCEL[Configuration.langIdx]);
					accountsAvailable = true;
				}
				else {
					commandBar.setRightText("");
					accountsAvailable = false;
				}
			}
		}
	}
	
	/**
	 * refreshing takes the session's return value, so Cancel appears only if a refresh actually
	 * started.
	 */
	public void sendRefreshAccounts(boolean initialRefresh, boolean fullRefresh) {
		if(MobileEmail.sessionManager.hasAccs()) {
			refreshing = MobileEmail.sessionManager.sendRefreshAccounts(this, this, fullRefresh, initialRefresh, false);
			if (!locked && refreshing) {
				commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
			}
		}
	}
	
	/**
	 * refreshing is re-read rather than set to false; Fetch comes back only when the session
	 * reports no refresh running.
	 */
	private void cancelRefresh() {
		MobileEmail.sessionManager.cancelRefreshAccounts(this);
		refreshing =  MobileEmail.sessionManager.isRefreshingAccounts();
		if (!locked && !refreshing)
			commandBar.setRightText(L.CMD_FETCH[Configuration.langIdx]);
	}
	
	/**
	 * The loading screen is given this view, so cancelling it reaches loadingAction.
	 */
	public void sendBuyAddon() {
		if(pendingAddon != null && buyAddonRequest == null) {
			MobileEmail.viewManager.displayLoading(this, L.LBL_ADDON_BUYADDON_LOADING[Configuration.langIdx],null,this,false);
			buyAddonRequest = new BuyAddonRequest(this, pendingAddon);	
			MobileEmail.netHandler.sendRequest(buyAddonRequest);
		}
	}
	
	/**
	 * The loading screen is always removed, but pendingAddon is cleared only when a request was in
	 * flight.
	 */
	public void cancelBuyAddon(){
		MobileEmail.viewManager.removeLoading(false);
		if(buyAddonRequest != null) {
			MobileEmail.netHandler.cancelRequest(buyAddonRequest);
			buyAddonRequest = null;
			pendingAddon = null;
		}			
	}
	
	/**
	 * The list is rebuilt only on RESP_OK with the account still connected. Otherwise an error
	 * popup is shown unless the refresh was initial or the view is hidden. For example, RESP_OK
	 * with a disconnected account still gives the popup. Returns true only when the popup was
	 * shown.
	 */
	public boolean finRefreshSingleAccount(long id, int status, String serverMsg, boolean initialRefresh) {
		boolean ret = false;
		refreshing = MobileEmail.sessionManager.isRefreshingAccounts();
		if (!locked){
			if (!refreshing) {
				if (MobileEmail.sessionManager.hasAccs()) {
					commandBar.setRightText(L.CMD_FETCH[Configuration.langIdx]);
					accountsAvailable = true;
				}
				else {
					commandBar.setRightText("");
					accountsAvailable = false;
				}
			}
		}
		Account acc = MobileEmail.sessionManager.getAccById(id);
		boolean notCon = (acc != null && !acc.isConnected());
		if(status==RESP_OK && !notCon)
			rebuildAccountList(true);
		else if(!initialRefresh && isVisible()) {
			popupType = -1;	
			String msg = L.LBL_POP_HOME_NOTREFRESHED[Configuration.langIdx];
			if(acc != null){
				// The server message is shown only for a disconnected account with a usable
				// message; a connected one gets the generic text.
				if(!notCon || (serverMsg==null || serverMsg.length() <  1 || serverMsg.equals("-1")))
					msg = new StringBuffer().append(L.LBL_POP_HOME_NOTREFRESHED_DETGEN1[Configuration.langIdx])
							.append(acc.getEmailAd()).append(L.LBL_POP_HOME_NOTREFRESHED_DETGEN2[Configuration.langIdx]).toString();
				else
					msg = new StringBuffer().append(L.LBL_POP_HOME_NOTREFRESHED_DETMSG1[Configuration.langIdx])
						.append(acc.getEmailAd()).append(L.LBL_POP_HOME_NOTREFRESHED_DETMSG2[Configuration.langIdx]).append(" ").append(serverMsg).toString();
			}
			MobileEmail.viewManager.displayPopup(
					L.TTL_POP_ERROR[Configuration.langIdx],
					msg,
					"",
					"",
					L.CMD_OK[Configuration.langIdx],
					"",
					Theme.imgAInbox,
					this);
			ret = true;
		}
		return ret;
	}
	
	/**
	 * buyAddonRequest is cleared first so a new purchase can start. Error 100 is handled as
	 * success: the account is reopened, which now either passes the use check or offers the addon
	 * again. Any other code shows an error popup.
	 */
	public void finBuyAddon(final int error, final String serverMsg) {
		MobileEmail.viewManager.removeLoading(false);
		buyAddonRequest = null;
		if(error == 100) {
			if(pendingAddon != null)
				openAccount(pendingAddon.buy4AccID, pendingAddon.type);
		} else {
			popupType = -1;
			MobileEmail.viewManager.displayPopup(L.TTL_POP_ERROR[Configuration.langIdx],
					L.LBL_POP_ERR_ADDON_NOTBOUGHT[Configuration.langIdx],"","",L.CMD_OK[Configuration.langIdx],
					"",null,this,true);
			pendingAddon = null;
		}		
	}
	/**
	 * Ignores elements not in accountList.
	 */
	public void setFocusOnNGAccount(NGEmailAccount ngA) {
		if(accountList.contains(ngA))
			focusElement = ngA;
	}
	
	/**
	 * An existing banner gets its image rebuilt from the byte array and its size recomputed. A new
	 * one goes at index 3 when the list has more than 3 elements, otherwise at the end; for
	 * example, 5 accounts put it after the third and 2 put it last. On any exception, such as bad
	 * image data, the error is logged and banner is left as it was.
	 */
	public void addBanner(Banner bnn) {
		try {
			if(banner != null) {
				banner.updateBanner(bnn.targetURL, Image.createImage(bnn.img,0,bnn.img.length));
				banner.reInitSize();
			} else {
				NGBanner newBanner = bnn.getNGBanner(this);
				if(accountList != null) {
					if(accountList.size() <= 3)
						accountList.addElement(newBanner);
					else
						accountList.insertElementAt(newBanner, 3);
				}
				banner = newBanner;
			}
		} catch(Exception ex) {			
			Debug.appenderror(" ban: " + ex);
		}
	}
	
	/**
	 * Baut die Liste aller Accounts komplett neu auf.
	 * Der Rebuild wird nur durchgefuehrt wenn accountListOutOfSync() true ist.
	 */
	private void rebuildAccountList(boolean forced) {
		try {			
			if(accountListOutOfSync()) {
				NGEmailAccount ngA = null;
				ListElement newAccountList = null;
				// The same ListElement is reused, so the replaceElement call below swaps it with
				// itself.
				newAccountList = accountList;
				//Entferne alle ListElemente aus der Liste
				newAccountList.removeAllElements();
				if(MobileEmail.sessionManager.hasAccs()) {
					if(!accountsAvailable)
						accountsAvailable = true;
					Vector l = MobileEmail.sessionManager.getAccs();
					Enumeration e = l.elements();
					int cnt = 0;
					Account a = null;
					Account sa = MobileEmail.sessionManager.getSelAcc();
					while(e.hasMoreElements()){
						a = (Account) e.nextElement();
						ngA = a.getNGEmailAccount(this);
						newAccountList.addElement(ngA);
						// The session's selected account takes focus; with none selected, the
						// first account does.
						if(sa != null) {
							if(sa.id == ngA.getAccId()){
								savedFocusElement = focusElement = ngA;
							}
						} else if(cnt == 0) {
							savedFocusElement = focusElement = ngA;
						}
						cnt++;
						// cnt reaches 3 once, so the banner is added exactly once after the third
						// account; with fewer accounts it is appended after the loop.
						if(banner != null && cnt == 3){
							newAccountList.addElement(banner);
						}
					}
					if(banner != null && cnt<3)
						newAccountList.addElement(banner);
					attachmentList.replaceElement(accountList, newAccountList);
					accountList = newAccountList;
				} else {
					if(accountsAvailable)
						accountsAvailable = false;					
					accountList.removeAllElements();
					accountList.reInitSize();
					refreshing = false;					
					focusElement = addAccountButton;
				}
				// If the focused account is gone after the rebuild, focus falls back to the add
				// button.
				if(focusElement != null && focusElement instanceof NGEmailAccount) {
					if(!accountList.getElementlist().contains(focusElement))
						focusElement = addAccountButton;
				}
				// Focus is applied only when visible and unlocked, so the head menu keeps its
				// focus.
				if(isVisible() && !locked && focusElement != null) {
					focusElement.setFocus();
				}				
			}		
		} catch(Exception ex) {
			Debug.appenderror("H-UAs: " + ex);
		}
	}
	
	/**
	 * Compares the session's account count (0 if null) with the list size, minus 1 when the banner
	 * is present and the list is not empty. Example: 3 accounts and a list of 3 accounts plus the
	 * banner give 3 against 4-1=3, so they are in sync. Only counts are compared, so a same-size
	 * change does not trigger a rebuild.
	 */
	private boolean accountListOutOfSync() {
		if((MobileEmail.sessionManager.getAccs()!=null?MobileEmail.sessionManager.getAccs().size():0) !=
			(accountList!=null?accountList.size()-((accountList.size()>0&&banner!=null)?1:0):0))
			return true;		
		return false;
	}
}
