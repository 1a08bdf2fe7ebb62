/*
 * Shows a contact picker with a search field, a button that opens the full contact list, and a
 * list of contacts that loadContacts fills. loadContacts shows a loading overlay and asks the
 * session manager to load contacts, handing over this view so that loadContactsFinished or
 * loadContactsDenied can rebuild the list and raise popups. Each popup's popupType then decides
 * what popupAction does. Key events go through sendEvent, where focusMode, kept in step with the
 * focused element, decides whether a key searches, opens all contacts or picks a contact. A picked
 * contact goes to the SelContactListener set beforehand, and the view closes.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.app.gui.data.Spacer;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.model.MMContact;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners;
import at.meldalin.mobileemail.view.elements.ABCList;
import at.meldalin.mobileemail.view.elements.MMListElement;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGEmailButton;
import at.meldalin.mobileemail.view.elements.NGEmailButtonNew;
import at.meldalin.mobileemail.view.elements.NGEmailInputFieldNew;
import at.meldalin.mobileemail.view.elements.NGGrayPanel;
import at.meldalin.mobileemail.view.elements.NGGrayPanelSmall;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;
import at.meldalin.mobileemail.view.elements.StringElement;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class SelContact extends MMView implements MMListeners.ContactListener{

	//	object/content specific gui assets
	private NGEmailInputFieldNew searchField;
	private NGEmailButton showAllButton;
	private ABCList contactList;
	
	/**
	 * Icon used on this view's popups; it is chosen only in setSelContactListener, so it stays
	 * null until a listener is set.
	 */
	private Image icon;
	
	private MMListeners.SelContactListener listener;
	/**
	 * Contacts last taken from the session manager; a contact button's action ID is its index
	 * here, so the buttons and this vector must always be rebuilt together.
	 */
	private Vector contacts;
	
	private int writeMode;
	
	/**
	 * Kept apart from focusElement so sendEvent can tell a real change of focus from a repeated
	 * focus event, and relabel the command bar only on a change.
	 */
	private int focusMode;
	/**
	 * focus on search field: 0 = searchField
	 * focus on contact list: 1 = contactList
	 * focus on show all contacts button: 2 = showAllButton
	 */
	
	public boolean lfDisplayed;
	
	public SelContact(){
		super();
		
		//headmenu
		list.addElement(headMenu=new NGHeadMenu(3, true, this,
				Theme.imgsAHeadMenu, Theme.imgsIHeadMenu, Theme.H_DIST_HM, Theme.H_DIST_REL_HM));
		
		//header
		NGGrayPanel grayPanel;
		list.addElement(grayPanel=new NGGrayPanel(L.TTL_SELCONT[Configuration.langIdx], this));
		grayPanel.setTextArray(Theme.getTxtHeadMenu());
		headMenu.setFocusListener(grayPanel);
		
		//attachment list
		attachmentList=new MMListElement(4,0,0,0,2,
				false,true,-1,this);
		
		attachmentList.addElement(new Spacer(1,5,0,0));
		
		//search field
		attachmentList.addElement(searchField=new NGEmailInputFieldNew(L.CMD_SEARCH[Configuration.langIdx], ""));
		searchField.setSearchBarIcon(true);
		
		attachmentList.addElement(new Spacer(1,5,0,0));

		//show all button
		attachmentList.addElement(showAllButton=new NGEmailButton(L.CMD_SHOW_ALL_CONTACTS[Configuration.langIdx],
				true, -1, this));
		
		attachmentList.addElement(new Spacer(1,5,0,0));
		
		//contactList
		attachmentList.addElement(contactList=new ABCList(3,0,0,0,
				2,false,false,-1,this));
		contactList.setContinousScrolling(false, false);
		// Low-memory devices use a second speed value of 100 instead of 150.
		if(!Configuration.lowMemory)contactList.setSmoothScrollSpeed(50, 150);
		else contactList.setSmoothScrollSpeed(50, 100);
		contactList.parentscrollme=true;
		
		//attach attachmentList
		list.addElement(attachmentList);
		
//		command bar
		commandBar=new NGCommandBar(this);
		commandBar.setLeftText(L.CMD_SEARCH[Configuration.langIdx]);
		commandBar.setMiddleText(L.CMD_DELETE[Configuration.langIdx]);
		commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
		super.setCommandBar(commandBar);
		
		//init focus
		focusElement= searchField;
		
		// Matches focusElement above, so the first focus event on the search field counts as a
		// repeat.
		focusMode=0;
	}
	
	/**
	 * The search is cleared and focus returned to the search field only when no popup is pending
	 * (popupType 0), so showing or hiding the view while a popup is open leaves the search text as
	 * it was.
	 */
	public void setVisible(boolean visibility)
	{
		//no popup pending
		if(popupType==0) resetSearch();
		super.setVisible(visibility);
	}

	/**
	 * 
	 * @param l : the object that implement the SelContactListener interface.
	 */
	public void setSelContactListener(MMListeners.SelContactListener l)
	{
		listener=l;
		// Example: a Write listener gives writeMode 0 and the write icon; null or any other
		// listener gives 1 and the contacts icon.
		writeMode=(listener==null || !(listener instanceof Write))?1:0;
		if(writeMode==0) icon=Theme.imgAWrite; else icon=Theme.imgAContacts;
		
		headMenu.setCenterIndex(3);
	}
	
	public void sendEvent(int eventCode)
	{
		switch(eventCode)
		{				
			case 1000: //focus changed
				// Head-menu focus locks the view once, which switches the left command to Select;
				// later focus events there change nothing.
				if(headMenu.hasFocus())
				{
					if(!this.locked)setHeadMenuActive(true);
					break;
				}
				focusElement=MobileEmail.guiManager.getFocusElement();
				if(focusElement!=null)
				{
					if(focusElement==searchField)
					{
						// When not locked and the mode already matches, the event is a repeat and
						// the command bar is left alone.
						if(!this.locked && focusMode==0) break;
						focusMode=0;
					}
					else if(focusElement==showAllButton)
					{
						if(!this.locked && focusMode==2) break;
						focusMode=2;
					}
					else if(focusElement instanceof NGEmailButtonNew)
					{
						// Any NGEmailButtonNew counts as a contact entry, because
						// loadContactsFinished builds one per contact.
						if(!this.locked && focusMode==1) break;
						focusMode=1;
					}
					else
					{
						// Other elements keep the old focusMode; only an active lock is released.
						if(this.locked) setHeadMenuActive(false);
						break;
					}
					// Unlocks and relabels the command bar for the new focusMode, for example
					// Search and Delete when it is 0.
					setHeadMenuActive(false);
				}
				// Reached with a null focus element, or after the unlock above, where it then does
				// nothing.
				if(this.locked)
					setHeadMenuActive(false);
				break;
			case -6: //left soft key
				focusElement=MobileEmail.guiManager.getFocusElement();
				// A key acts only when focusMode and the element actually focused agree, so a
				// stale mode cannot trigger the wrong action.
				if(focusMode==0 && focusElement==searchField)
				{
					// The loading flag is cleared again by resetSearch or loadContactsFinished.
					searchField.setLoading(true);
					// The search text becomes the filter for the full contacts view; the show-all
					// button passes null instead.
					MobileEmail.viewManager.displayAllContactsView(listener,searchField.getText());
				}
				else if(focusMode==2 && focusElement==showAllButton)
					MobileEmail.viewManager.displayAllContactsView(listener,null);
				else if(focusMode==1 && (focusElement instanceof NGEmailButtonNew) && contacts!=null)
				{
					// The contacts check above keeps selectContact from indexing a vector that was
					// never loaded.
					selectContact((NGEmailButtonNew)focusElement);
				}
				break;
			case -5: //fire key
				focusElement=MobileEmail.guiManager.getFocusElement();
				if(focusMode==0 && focusElement==searchField)
					searchField.doEvent(57779);
				else if(focusMode==2 && focusElement==showAllButton)
					MobileEmail.viewManager.displayAllContactsView(listener,null);
				else if(focusMode==1 && (focusElement instanceof NGEmailButtonNew) && contacts!=null)
					selectContact((NGEmailButtonNew)focusElement);
				break;
			case -7: //right soft key
				removeView();
				break;
			case -4:
				break;
			case -3:
				break;
		}	
	}
	
	public void popupAction(int buttonClicked)
	{	
		switch(buttonClicked)
		{
			case Popup.POPUP_LEFT:
			case Popup.POPUP_MIDDLE:
				// Types -1, 17 and 18 come from the load callbacks and 21 ends the session; any
				// other type, such as -2 for a contact without an address, only has popupType
				// cleared below.
				switch(popupType)
				{
					case 17: //contacts access denied
						// Retries the whole load, with a fresh loading overlay.
						loadContacts();
						break;
					case -1: //load error
					case 18: //this is "No contacts available" state here
						removeView();
						break;
					case 21:
						MobileEmail.sessionManager.endSession();
						break;
				}
				break;
			case Popup.POPUP_RIGHT:
				// The right button on the denied popup is Cancel, which closes the picker.
				if(popupType==-1 || popupType==18
					|| popupType==17)
					removeView();
				break;
		}
		// Reset after every button, so setVisible sees that no popup is pending.
		popupType=0;
	}


	public void loadingAction(int selectedCommand)
	{
		switch(selectedCommand)
		{
			// Only command 1 is handled: the load is cancelled and the view closed before the
			// overlay is removed.
			case 1:
				MobileEmail.sessionManager.cancelLoadContacts();
				removeView();
				MobileEmail.viewManager.removeLoading(false);
				break;
		}
	}
	
	public void optionMenuAction(int selectedCommand)
	{	
	}	
	
	public void executeAction(int actionID, int exitCode)
	{
	}

	protected final void setHeadMenuActive(boolean b)
	{
		this.locked = b;
		if (this.locked){
			this.commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
			this.commandBar.setMiddleText("");
		}else{
			// Unlocked labels follow focusMode: the search field offers Search and Delete, while
			// the button and contacts offer Select with an empty middle.
			this.commandBar.setLeftText(this.focusMode==0?L.CMD_SEARCH[Configuration.langIdx]:L.CMD_SELECT[Configuration.langIdx]);
			this.commandBar.setMiddleText(this.focusMode==0?L.CMD_DELETE[Configuration.langIdx]:"");
		}		
		this.commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
	}
	
	private void selectContact(NGEmailButtonNew nebn)
	{
		if(nebn==null) return;
		// The action ID is the contact's index in contacts, assigned in order when the buttons
		// were built.
		int idx=nebn.getActionID();
		MMContact contact=(MMContact)contacts.elementAt(idx);
		if(contact==null) return;
		// With no listener nothing happens and the view stays open.
		if(listener!=null)
		{
			// A Write listener needs an address, so a contact whose emailAd is null or empty
			// raises an info popup and the view stays open.
			if(listener instanceof Write && (contact.emailAd==null || contact.emailAd.length()==0))
			{
				popupType=-2;
				MobileEmail.viewManager.displayPopup(L.TTL_POP_INFO[Configuration.langIdx], 
						L.LBL_POP_CONTACTS_NOEMAILAD[Configuration.langIdx],
						null, "", L.CMD_OK[Configuration.langIdx], "", icon, this);
				return;
			}
			listener.contactSelected(contact);
			nebn.selected=true;
			removeView();
		}
	}
	
	private void resetSearch()
	{
		focusElement=searchField;
		// setFocus is called only when the view is visible, not locked by the head menu and the
		// field lacks focus.
		if(isVisible() && !this.locked && focusElement!=null && !focusElement.hasFocus()) focusElement.setFocus();
		searchField.setText("");
		searchField.setLoading(false);
	}

	public void loadContacts()
	{
		// The overlay stays until loadContactsFinished, loadContactsDenied or loadingAction
		// removes it.
		MobileEmail.viewManager.displayLoading(this, L.LBL_SELCONT_LOADING[Configuration.langIdx],
				L.LBL_SELCONT_LOADING_HINT[Configuration.langIdx], null, this, false);
		resetSearch();
		// This view is handed over as the ContactListener whose callbacks below receive the
		// result.
		MobileEmail.sessionManager.loadContactsThreaded(this);
	}
	
	public void loadContactsDenied() {
		MobileEmail.viewManager.removeLoading(false);
		
		// Popup 17 offers Continue, which retries via popupAction, and Cancel, which closes the
		// view.
		popupType=17;
		MobileEmail.viewManager.displayPopup(L.TTL_POP_INFO[Configuration.langIdx], 
				L.LBL_POP_CONTACTS_DENIED[Configuration.langIdx],
				null, L.CMD_CONTINUE[Configuration.langIdx], "", L.CMD_CANCEL[Configuration.langIdx],
				icon, this);
	}

	public void loadContactsFinished(boolean noErrors) {
		boolean lu= MobileEmail.sessionManager.lfContactsListByLU;
		// Rebuilds when nothing was loaded, when the count differs from the session manager's, or
		// when the list was never shown; example: 5 shown and 5 reported with lfDisplayed true
		// skips the rebuild, while 6 reported forces it.
		boolean forceContactsReload=this.contacts==null ||
					this.contacts.size()!=MobileEmail.sessionManager.getNrLFContacts();
		if(forceContactsReload || !this.lfDisplayed)
		{
			try{
				contactList.removeAllElements();
				// lu picks the last-used caption over the frequently-used one.
				contactList.addElement(new NGGrayPanelSmall(lu?L.LBL_SELCONT_LASTUSED[Configuration.langIdx]
				                        :	L.LBL_SELCONT_FREQUSED[Configuration.langIdx]));
				contactList.addElement(new Spacer(1,5,0,0));
				
				if(MobileEmail.sessionManager.hasContacts())
				{
					this.contacts=MobileEmail.sessionManager.getLFContacts();
					// hasContacts can be true while this vector is empty, which shows a not-found
					// message instead of buttons.
					if(this.contacts==null || contacts.size()<=0)
					{
						contactList.addElement(new Spacer(1,10,0,0));
						contactList.addElement(new StringElement(L.LBL_POP_CONTACTS_NOLFFOUND[Configuration.langIdx],
								5723991, Theme.FNT_SMALL, true, true));
						contactList.reInitSize();
					}
					else
					{
						// idx becomes each button's action ID, tying it to the contact's index for
						// selectContact.
						int idx=0;
						Enumeration enu=contacts.elements();
						// The scrollbar is hidden while the buttons are added and shown again
						// afterwards.
						contactList.showScrollbar(false);
						while(enu.hasMoreElements())
						{
							MMContact mc=(MMContact)enu.nextElement();
							contactList.addElement(new NGEmailButtonNew(mc.getDisplayString(), Theme.imgHinzuW,
									Theme.imgHinzuG, false, true, idx));
							idx++;
						}
						contactList.showScrollbar(true);
					}
				}
				else
				{
					contactList.addElement(new Spacer(1,10,0,0));
					contactList.addElement(new StringElement(L.LBL_POP_CONTACTS_NONE[Configuration.langIdx],
							5723991, Theme.FNT_SMALL, true, true));
					contactList.reInitSize();
				}
			}
			finally
			{
				// Runs even if building the list throws, so the view counts as displayed and the
				// search field stops loading either way.
				this.lfDisplayed=true;
				this.searchField.setLoading(false);
			}
		}

		// Runs whether or not the list was rebuilt.
		MobileEmail.viewManager.prepareAllContactsView();
		MobileEmail.viewManager.removeLoading(false);
		
		// The error popup takes precedence; the no-contacts popup appears only after an error-free
		// load.
		if(!noErrors)
		{
			popupType=-1;
			MobileEmail.viewManager.displayPopup(L.TTL_POP_ERROR[Configuration.langIdx], 
					L.LBL_POP_CONTACTS_LOADERROR[Configuration.langIdx],
					null, "", L.CMD_OK[Configuration.langIdx], "", icon, this);
			return;
		}
		else if(!MobileEmail.sessionManager.hasContacts())
		{
			popupType=18;
			MobileEmail.viewManager.displayPopup(L.TTL_POP_INFO[Configuration.langIdx], 
					L.LBL_POP_CONTACTS_NONEFOUND[Configuration.langIdx],
					null, "", L.CMD_OK[Configuration.langIdx], "", icon, this);
			return;
		}
	}	
}
