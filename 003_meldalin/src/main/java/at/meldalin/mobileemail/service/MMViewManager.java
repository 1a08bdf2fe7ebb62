/*
 * Keeps the mail client's screens on the framework's view stack: it creates, caches and shows each
 * screen, and clears the stack when navigation restarts from a root screen. Home, Inbox and Read
 * are built once, kept, and registered as refresh listeners so informRefreshViewListeners can
 * update them together. The Write screen and its contact and file pickers live only while a
 * message is being composed, and cleanup(true) drops them. Most other screens are built new on
 * each display call. Rotation changes are passed on to the cached screens, and a single Loading
 * overlay is tracked so a second one is not pushed while one is visible.
 */
package at.meldalin.mobileemail.service;

import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.core.LandscapeListener;
import at.meldalin.framework.view.View;
import at.meldalin.framework.view.ViewManager;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.model.Banner;
import at.meldalin.mobileemail.view.AddAccount;
import at.meldalin.mobileemail.view.AllContacts;
import at.meldalin.mobileemail.view.AttView;
import at.meldalin.mobileemail.view.AttachmentFeature;
import at.meldalin.mobileemail.view.CaptureSnapshotView;
import at.meldalin.mobileemail.view.DebugView;
import at.meldalin.mobileemail.view.Home;
import at.meldalin.mobileemail.view.Inbox;
import at.meldalin.mobileemail.view.Info;
import at.meldalin.mobileemail.view.Intro;
import at.meldalin.mobileemail.view.ListFiles;
import at.meldalin.mobileemail.view.Loading;
import at.meldalin.mobileemail.view.MMView;
import at.meldalin.mobileemail.view.OptionMenu;
import at.meldalin.mobileemail.view.Popup;
import at.meldalin.mobileemail.view.Read;
import at.meldalin.mobileemail.view.SelContact;
import at.meldalin.mobileemail.view.SelFileTypes;
import at.meldalin.mobileemail.view.Settings;
import at.meldalin.mobileemail.view.SettingsAccs;
import at.meldalin.mobileemail.view.SettingsAccsEdit;
import at.meldalin.mobileemail.view.SettingsContacts;
import at.meldalin.mobileemail.view.SettingsNtf;
import at.meldalin.mobileemail.view.SettingsNtfEdit;
import at.meldalin.mobileemail.view.Write;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.ViewSlide;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class MMViewManager extends ViewManager implements LandscapeListener, MMListeners
{
	private Intro intro;
	private Home home;
	private Inbox inbox;
	private Read read;
	private AttView attView;
	private OptionMenu optionMenu;
	/**
	 * Set after the first displayInitView call, even if showing the screen threw; later calls go
	 * straight to Home, and PRManager polls it through wasInitViewAlreadyDisplayed before handling
	 * a push notice.
	 */
	public boolean initViewAlreadyDisplayed;
	private Write write;
	private SelContact selContact;
	private AllContacts allContacts;
	private AttachmentFeature attachmentFeature;
	private CaptureSnapshotView captureSnapshot;
	/**
	 * displayWriteView only takes this view off screen and keeps the instance, so
	 * displaySelFileTypesView can reuse it with a new listener; only resetFileViews clears the
	 * reference.
	 */
	private SelFileTypes selFileTypes; 
	private ListFiles listFiles;
	/**
	 * Created on first registration; it receives Home, Inbox and Read, each added once when that
	 * screen is first built.
	 */
	private Vector refreshViewListeners;
	private Loading loading;
	/**
	 * Makes the prepared-account prompt in displayHomeView appear at most once for this manager.
	 */
	private boolean addAccountDisplayed;
	
	/**
	 * Home is built before setMainView so the main view is set to a real screen; the Intro screen
	 * is not created here but on the first displayInitView.
	 */
	public MMViewManager(GUIManager guiManager) 
	{
		super(guiManager);
		guiManager.setLandscapeListener(this);
		this.initHomeView();	//Init always the Home View.
		this.setMainView(this.home);
		this.initViewAlreadyDisplayed = false;
		this.addAccountDisplayed = false;
	}
	/**
	 * Besides the base handling, only the cached screens below get the new size; screens built
	 * fresh on each display call are not passed to applyLandscapeLayout.
	 */
	public void landscapeChanged(boolean rotated, int width, int height)
	{
		super.landscapeChanged(rotated, width, height);
		applyLandscapeLayout(this.intro, rotated, width, height);
		applyLandscapeLayout(this.home, rotated, width, height);
		applyLandscapeLayout(this.inbox, rotated, width, height);
		applyLandscapeLayout(this.read, rotated, width, height);
		applyLandscapeLayout(this.attView, rotated, width, height);
		applyLandscapeLayout(this.optionMenu, rotated, width, height);
	}
	/**
	 * Resizes the view's layer, reinitialises it, then sends one of two event codes chosen by the
	 * rotated flag; a null view, a screen not yet built, is skipped.
	 */
	private static void applyLandscapeLayout(View view, boolean rotated, int width, int height)
	{
		if (view != null)
		{
			view.getLayer().sizeChanged(width, height);
			view.getLayer().reInitSize();
			view.sendEvent(rotated ? 1014 : 1015);			
		} 
	}
	/**
	 * Builds the screens kept for the session up front; the Home and Inbox helpers do nothing if
	 * the screen exists, but the option menu is replaced by a new instance on each call.
	 */
	public final void initCachedViews()
	{
		this.initHomeView();
		this.initInboxView();
		this.optionMenu = new OptionMenu();
	}
	/**
	 * The null check keeps Home from being registered twice, which would make
	 * informRefreshViewListeners refresh it twice.
	 */
	public final void initHomeView()
	{
		if (this.home == null)
		{
			this.home = new Home();
			this.addRefreshViewListener(this.home);
		}
	}
	public final void initInboxView()
	{
		if (this.inbox == null)
		{
			this.inbox = new Inbox();
			this.addRefreshViewListener(this.inbox);
		}
	}
	/**
	 * The restart flag reaches only the Intro screen; Home ignores it.
	 */
	public final void displayInitView(boolean restart)
	{
		try
		{
			//Only display Intro if no other view was yet displayed
			if (this.initViewAlreadyDisplayed == false)
			{
				// For one specific client type the Intro is skipped and Home is shown directly.
				if (MobileEmail.configuration.clienttype != null && MobileEmail.configuration.clienttype.equals("H3G"))
				{
					this.displayHomeView(false);
				}
				else 
				{
					if (this.intro == null)
						this.intro = new Intro();
					// The Intro may already be on screen if displayIntroView created it, so it is
					// only pushed when not visible.
					if (! this.intro.isVisible())
						this.addView(this.intro);
					this.intro.switchToInitView(restart);					
				}
			}
			else
			{
				//Display Home View otherwise
				this.displayHomeView(false);
			}
		}
		catch (Exception ex)
		{
			Debug.appenderror("VM-dIV: " + ex.toString());
			ex.printStackTrace();
		}
		// Set outside the try so a failure while showing the first screen still sends every later
		// call to Home.
		this.initViewAlreadyDisplayed = true;
	}
	public final boolean wasInitViewAlreadyDisplayed()
	{
		return this.initViewAlreadyDisplayed;
	}
	public final void removeInitView()
	{
		if (this.intro != null)
		{
			this.intro.removeView();
			this.intro = null;
		}
	}
	/**
	 * Home is a root screen: cleanup(true) empties the back stack and drops the compose state
	 * before Home is pushed.
	 */
	public final MMView displayHomeView(boolean setHMFocus)
	{
		this.cleanup(true);
		this.addView(this.home);
		this.home.setHMAsFocusElement(setHMFocus);
		this.home.refreshView(null, false);
		// When the session has a prepared account, the add-account screen opens once on top of
		// Home in prepopulated mode, which also shows its setup popup.
		if (! this.addAccountDisplayed && MobileEmail.sessionManager.hasPrepAcc())
		{
			MobileEmail.viewManager.displayAddAccountView(true);
			this.addAccountDisplayed = true;
		}
		return this.home;
	}
	public final void addBanner2HomeView(Banner ban)
	{
		if (this.home != null)
			this.home.addBanner(ban);
	}
	/**
	 * resetView clears the stack first; with transition false the Inbox is refreshed and refocused
	 * but not pushed.
	 */
	public final MMView displayInboxView(boolean setHMFocus, boolean transition, boolean resetView)
	{
		if (resetView)
			this.cleanup(true);
		if (this.inbox == null)
		{
			this.inbox = new Inbox();
			this.addRefreshViewListener(this.inbox);
		}
		this.inbox.refreshView(null, false);
		if (transition)
			this.addView(this.inbox);
		this.inbox.setHMAsFocusElement(setHMFocus);
		return this.inbox;
	}
	/**
	 * The header is prepared when asked to load or when the session already has a selected email;
	 * otherwise the popup is shown instead of loading. Example: loadEmail false with no selected
	 * email leaves isHeaderPrepared false, so displayHNLPopup runs.
	 */
	public final MMView displayReadView(boolean loadEmail, boolean slide)
	{
		boolean isHeaderPrepared = false;
		Read readView = this.getReadView();
		if (loadEmail || MobileEmail.sessionManager.getSelEmail() != null)
			isHeaderPrepared = readView.prepareHeader();
		// With slide false the prepared view is returned without being pushed.
		if (slide)
			this.addView(readView);
		if (isHeaderPrepared)
		{
		    if (loadEmail)
		    	readView.sendLoadEmail();
		}
		else
		    readView.displayHNLPopup();
		return readView;
	}
	/**
	 * The header is prepared before the push and the load request is sent after it, so the load
	 * starts once the view is on the stack.
	 */
	public final void displayAttView(boolean loadAtt)
	{
		if (this.attView == null)
			this.attView = new AttView();
		if (loadAtt)
			this.attView.prepareHeader();
		this.addView(this.attView);
		if (loadAtt)
			this.attView.sendLoadAtt();
	}
	/**
	 * Shorthand with no timer, passing -1L as the timeout.
	 */
	public final void displayPopup(String title, String ptext, String stext, String ctext1, String ctext2, String ctext3, Image icon, MMActionListener actionListener)
	{
		this.displayPopup(title, ptext, stext, ctext1, ctext2, ctext3, icon, actionListener, false, -1L);
	}
	public final void displayPopup(String title, String ptext, String stext, String ctext1, String ctext2, String ctext3, Image icon, MMActionListener actionListener, boolean showTimer)
	{
		Popup popup = new Popup(title, ptext, ctext1, ctext2, ctext3, actionListener, false, -1L, showTimer);
		this.addView(popup);
	}
	public final void displayPopup(String title, String ptext, String stext, String ctext1, String ctext2, String ctext3, Image icon, MMActionListener actionListener, boolean showTimer, long timeout)
	{
		Popup popup = new Popup(title, ptext, ctext1, ctext2, ctext3, actionListener, showTimer, timeout);
		this.addView(popup);
	}
	/**
	 * One option menu instance is reused; setData replaces its items, icon and listener before
	 * each push.
	 */
	public final void displayOptionMenu(Vector menuItems, Image icon, MMActionListener actionListener)
	{
		if (this.optionMenu == null)
			this.optionMenu= new OptionMenu();
		this.optionMenu.setData(menuItems, icon, actionListener);
		this.addView(this.optionMenu);
	}
	/**
	 * Always builds a new Intro and overwrites the cached reference, unlike displayInitView, which
	 * reuses an existing one.
	 */
	public final Intro displayIntroView()
	{
		this.intro = new Intro();
		this.addView(this.intro);
		return this.intro;
	}
	public final boolean isIntroViewDisplayed()
	{
		if (this.intro != null && this.intro.isVisible())
			return true;
		return false;
	}
	public final void displayWriteView(boolean resetContents, int sendType, boolean setHMFocus, boolean resetFilesViews)
	{
		this.displayWriteView(resetContents, sendType, setHMFocus, resetFilesViews, null);
	}
	/**
	 * With no account the add-account screen is shown instead and the compose state is left
	 * untouched.
	 */
	public final void displayWriteView(boolean resetContents, int sendType, boolean setHMFocus, boolean resetFilesViews, String to)
	{
		if (! MobileEmail.sessionManager.hasAccs())
		{
			this.displayAddAccountView(false);
			return;
		}
		// Each picker opened from Write is taken off screen and its reference dropped, so the next
		// display call builds a new one.
		if (this.selContact != null)
		{
			this.selContact.removeView();
			this.selContact = null;
		}
		if (this.allContacts != null)
		{
			this.allContacts.removeView();
			this.allContacts = null;
		}
		if (this.attachmentFeature != null)
		{
			this.attachmentFeature.removeView();
			this.attachmentFeature = null;
		}
		if (this.captureSnapshot != null)
		{
			this.captureSnapshot.removeView();
			this.captureSnapshot = null;
		}
		if (this.selFileTypes != null)
			this.selFileTypes.removeView();
		if (this.listFiles != null)
		{
			this.listFiles.removeView();
			this.listFiles = null;
		}
		if (this.write == null)
			this.write = new Write();
		// The draft is reset when asked, or when write.accID differs from the session's selected
		// account id; otherwise its current contents are kept.
		if (resetContents || resetFilesViews || this.write.accID != MobileEmail.sessionManager.getSelAccID())
			this.write.resetWriteEmailView(sendType, resetFilesViews, to);
		// The cached Write may still be on screen, so it is only pushed when not visible, and it
		// does not appear twice on the stack.
		if (! this.write.isVisible())
			this.addView(this.write);
		this.write.setHMAsFocusElement(setHMFocus);
	}
	/**
	 * Contact and file pickers exclude each other: this drops the file views and stops their
	 * search, and displayListFilesView drops the contacts in turn.
	 */
	public final void displaySelContactView(SelContactListener selContactListener)
	{
		this.resetFileViews();
		if (this.selContact == null)
			this.selContact = new SelContact();
		this.selContact.setSelContactListener(selContactListener);
		this.addView(this.selContact);
		this.selContact.loadContacts();
	}
	public final void updateSelContactView()
	{
		if (this.selContact != null)
			this.selContact.lfDisplayed = false;
	}
	/**
	 * Creates the all-contacts view if needed and prepares it without pushing it;
	 * displayAllContactsView later reuses the same instance.
	 */
	public final void prepareAllContactsView()
	{
		if (this.allContacts == null)
			this.allContacts  = new AllContacts();
		this.allContacts.prepareView();
	}
	public final void displayAllContactsView(SelContactListener selContactListener, String accEmailAdress)
	{
		if (this.allContacts == null)
			this.allContacts  = new AllContacts();
		this.allContacts.setSelContactListener(selContactListener);
		this.addView(this.allContacts);
		this.allContacts.loadContacts(accEmailAdress);
	}
	
	/**
	 * Each call builds a new instance and replaces the cached reference, which displayWriteView
	 * uses to take it off screen.
	 */
	public final MMView displayCaptureSnapshotView(SelFileObjsListener objListener, boolean slide)
	{
		this.captureSnapshot = new CaptureSnapshotView(objListener);
		if (slide)
			this.addView(this.captureSnapshot);
		return this.captureSnapshot; 
	}
	public final MMView displayAttachmentFeature(SelFileObjsListener objListener, boolean slide)
	{
		this.attachmentFeature = new AttachmentFeature(objListener);
		if (slide)
			this.addView(this.attachmentFeature);
		return this.attachmentFeature; 
	}
	/**
	 * An existing instance is kept and only given the new listener.
	 */
	public final MMView displaySelFileTypesView(SelFileObjsListener objListener, boolean slide)
	{
		if (this.selFileTypes == null)
			this.selFileTypes = new SelFileTypes(objListener);
		else
			this.selFileTypes.setSelFileObjsListener(objListener);
		if (slide)
			this.addView(this.selFileTypes);
		return this.selFileTypes;
	}
	/**
	 * The file search starts only after the view is pushed.
	 */
	public final void displayListFilesView(SelFileObjsListener objListener, Hashtable filterCriterias)
	{
		this.resetContacts();
		if (this.listFiles == null)
			this.listFiles = new ListFiles();
		this.listFiles.setSelFileObjsListener(objListener);
		this.addView(this.listFiles);
		this.listFiles.searchFiles(filterCriterias);
	}
	public final MMView displayInfoView(boolean setHMFocus)
	{
		Info info = new Info();
		this.addView(info);
		info.setHMAsFocusElement(setHMFocus);
		return info;
	}
	/**
	 * Always returns null; displayView treats a null view as nothing to show.
	 */
	public final MMView displayRecommendView()
	{
		return null;
	}
	public final MMView displaySettingsView(boolean setHMFocus)
	{
		Settings settings = new Settings();
		this.addView(settings);
		settings.setHMAsFocusElement(setHMFocus);
		return settings; 
	}
	public final MMView displaySettingsAccsView(boolean slide)
	{
		SettingsAccs settingsAccs = new SettingsAccs();
		if (slide)
			this.addView(settingsAccs);
		return settingsAccs; 
	}
	public final void displaySettingsAccsEditView()
	{
		SettingsAccsEdit editSettingsAccs = new SettingsAccsEdit();
		this.addView(editSettingsAccs);
		editSettingsAccs.sendGetAccSettings();
	}
	public final MMView displaySettingsNtfView(boolean slide)
	{
		SettingsNtf settingsNtf = new SettingsNtf();
		if (slide)
			this.addView(settingsNtf);
		return settingsNtf; 
	}
	public final void displaySettingsNtfEdit()
	{
		SettingsNtfEdit settingsNtfEdit = new SettingsNtfEdit();
		this.addView(settingsNtfEdit);
		settingsNtfEdit.sendGetNtfSettings();
	}
	/**
	 * Contacts settings is a root screen like Home: the stack and compose state are cleared first.
	 */
	public final MMView displaySettingsContactsView(boolean slide)
	{
		this.cleanup(true);
		SettingsContacts settingsContacts = new SettingsContacts();
		if (slide)
			this.addView(settingsContacts);
		settingsContacts.updateNGButtons();
		return settingsContacts; 
	}
	public final void displayAddAccountView()
	{
		this.displayAddAccountView(false);
	}
	/**
	 * The popup uses the new AddAccount as its action listener and is pushed on top of it.
	 */
	public final void displayAddAccountView(boolean prepopulated)
	{
		AddAccount addAccount = new AddAccount(prepopulated);
		this.addView(addAccount);
		if (prepopulated)
			this.displayPopup(L.TTL_ADDAC_SETUP[Configuration.langIdx], L.LBL_POP_PREPACC[Configuration.langIdx], "","", L.CMD_OK[Configuration.langIdx], "", null, addAccount);		
	}
	public final void displayLoading(ActionListener cancelAL, String topText, NGCommandBar NGCB, MMActionListener addMMAL, boolean doAnim)
	{
		 this.displayLoading(cancelAL, topText, null, NGCB, addMMAL, doAnim);
	}
	public final void displayLoading(ActionListener cancelAL, String topText, String subtopText, NGCommandBar NGCB, MMActionListener addMMAL, boolean doAnim)
	{
		 this.displayLoading(cancelAL, topText, subtopText, NGCB, addMMAL, doAnim, 0);
	}
	/**
	 * Only one visible Loading overlay is kept: while one is visible the call does nothing, so its
	 * texts and type stay those of the first call.
	 */
	public final void displayLoading(ActionListener cancelAL, String topText, String subtopText, NGCommandBar NGCB, MMActionListener addMMAL, boolean doAnim, int type)
	{
		if (! this.isLoadingDisplayed(true))
		{
			this.loading = new Loading(cancelAL, topText, subtopText, NGCB, addMMAL);
			// The type tags the overlay for updateLoadingSubLoadText; the shorter overloads pass
			// 0.
			this.loading.type = type;
			if (doAnim)
				this.loading.addAnimation(new ViewSlide(true, true));
			this.addView(this.loading);
		}
	}
	/**
	 * Example: an overlay shown with type 2 ignores an update sent with type 0.
	 */
	public final void updateLoadingSubLoadText(String subloadText, int type)
	{
		if (this.isLoadingDisplayed(true) && this.loading.type == type)
			this.loading.updateSubLoadText(subloadText);
	}
	/**
	 * With onlyIfVisible false an overlay that exists but is hidden also counts.
	 */
	public final boolean isLoadingDisplayed(boolean onlyIfVisible)
	{
		if (this.loading != null && (! onlyIfVisible || this.loading.isVisible()))
			return true;
		return false;
	}
	/**
	 * With animation the removal is left to the slide-out; in both cases the reference is cleared
	 * at once, so isLoadingDisplayed reports false right away and a new overlay can be created
	 * while the old one still slides out.
	 */
	public final void removeLoading(boolean doAnim) 
	{
		 if (this.loading != null)
			if (doAnim)
				this.loading.addRemoveAnimation(new ViewSlide(true, false));
			else
			    this.loading.removeView();
		 this.loading = null;
	}
	public final void displayDebugView(boolean setHMFocus)
	{
		DebugView debugView = new DebugView();
		this.addView(debugView);
		debugView.setHMAsFocusElement(setHMFocus);
	}
	
	/**
	 * Goes through the shared MobileEmail.viewManager rather than this instance, passing one
	 * ViewSlide for entry and one for exit.
	 */
	public final void slideIn(MMView mmView)
	{
		   MobileEmail.viewManager.addViewWithAnimation(mmView, new ViewSlide(true, true), new ViewSlide(true, false));
	}
	   
	public final void slideOut(MMView mmView)
	{
		   MobileEmail.viewManager.removeViewWithAnimation(mmView, new ViewSlide(false, false), new ViewSlide(false, true));
	}
	/**
	 * Pushes only a non-null view that is not yet visible, so a view already on screen leaves the
	 * stack unchanged; the argument is returned either way.
	 */
	public MMView displayView(MMView view)
	{
		if (view != null && ! view.isVisible())
			this.addView(view);
		return view;
	}
	/**
	 * Hides every view on the back stack, empties it and removes all GUI layers; with resetWrite
	 * the compose view and its pickers are dropped and contacts are unloaded from the session.
	 * Errors are logged and not rethrown.
	 */
	public final void cleanup(boolean resetWrite)
	{
		try
		{
			Enumeration backStackElements = this.backStack.elements();
			while (backStackElements.hasMoreElements())
					((View)backStackElements.nextElement()).setVisible(false);
			this.backStack.removeAllElements();
			this.guiManager.removeAllLayers();
			if (resetWrite)
			{
				this.write = null;
				this.resetFileViews();
				this.resetContacts();
			}
		}
		catch (Exception ex)
		{
			Debug.appenderror(" mmvm-cu: " + ex);
		}
	}
	/**
	 * The running file search is stopped before ListFiles is dropped.
	 */
	private final void resetFileViews()
	{
		this.selFileTypes = null;
		if (this.listFiles != null)
		{
			this.listFiles.stopFileSearcher();
			this.listFiles = null;
		}
	}
	private final void resetContacts()
	{
		this.selContact = null;
		this.allContacts = null;
		MobileEmail.sessionManager.unloadContacts();
	}
	public final void addRefreshViewListener(RefreshViewListener refreshViewListener)
	{
		if (this.refreshViewListeners == null)
			this.refreshViewListeners = new Vector();
		this.refreshViewListeners.addElement(refreshViewListener);
	}
	/**
	 * Every listener is called, ignoreL included, which is passed on to each listener; an
	 * exception from one is logged and the rest still run.
	 */
	public final void informRefreshViewListeners(RefreshViewListener ignoreL, boolean autoFetch)
	{
		if (this.refreshViewListeners != null)
		{
			Enumeration elements = this.refreshViewListeners.elements();
			RefreshViewListener refreshViewListener;
			while (elements.hasMoreElements())
			{
				refreshViewListener = null;
				try
				{
					(refreshViewListener = (RefreshViewListener)elements.nextElement()).refreshView(ignoreL, autoFetch);
				}
				catch (Exception ex)
				{
					Debug.appenderror("MMVM-iRVLs: " + ex);				    
				}
			}
		}
	}
	/**
	 * Returns the view just under the top of the stack, or null with fewer than two views.
	 * Example: a stack of Home, Inbox, Read yields Inbox.
	 */
	public final MMView getBackstackViewBelowCurrent()
	{
		MMView backstackView = null;
		if (this.backStack != null && this.backStack.size() > 1)
			backstackView = (MMView)this.backStack.elementAt(this.backStack.size() - 2);
		return backstackView;
	}
	public final Home getHomeView()
	{
		return this.home;
	}
	public final Inbox getInboxView()
	{
		return this.inbox;
	}
	public final Intro getIntroView()
	{
		return this.intro;
	}
	/**
	 * Read is created on first use and registered once as a refresh listener.
	 */
	public final Read getReadView()
	{
		if (this.read == null)
		{
			this.read = new Read();
			this.addRefreshViewListener(this.read);
		}
		return this.read;
	}
}
