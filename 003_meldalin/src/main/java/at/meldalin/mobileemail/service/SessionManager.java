/*
 * Holds the app's session state: mail accounts with one selected, email drafts, device contacts,
 * addon lists, a notification sound and a file reader. It routes view and network calls to the
 * matching Account. Accounts come from storage in the constructor and from the server through
 * initReceived, and insertUpdateAccs merges both. Selection steps through a cached selIdx position
 * that account lookups refresh. Contacts load on a ContactsLoadThread through static accessors,
 * coordinated by the loading, loaded and cancelled flags, and endSession stops the timer and
 * reader, clears state and destroys the MIDlet.
 */
package at.meldalin.mobileemail.service;

import at.meldalin.framework.debug.Debug;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.data.FileReader;
import at.meldalin.mobileemail.data.MemoryArray;
import at.meldalin.mobileemail.data.rms.AppRMS;
import at.meldalin.mobileemail.data.rms.CommonRMS;
import at.meldalin.mobileemail.model.Account;
import at.meldalin.mobileemail.model.AccountSettings;
import at.meldalin.mobileemail.model.Addon;
import at.meldalin.mobileemail.model.Email;
import at.meldalin.mobileemail.model.FLEmailID;
import at.meldalin.mobileemail.model.MMContact;
import at.meldalin.mobileemail.model.NotificationSettings;
import at.meldalin.mobileemail.net.dto.BannerRequest;
import at.meldalin.mobileemail.view.elements.MMListElement;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

public class SessionManager implements Constants, MMListeners {
	private Timer refreshTimer;
	private RefreshTimerTask refreshTask;
	/**
	 * Null until the first insertUpdateAccs call and again after resetData; when filled, type 1
	 * accounts come first and the rest follow in ascending email-address order (see
	 * insertAccount).
	 */
	private Vector accounts;
	/**
	 * The selected account; its selIdx must match its position in accounts, because setSelAccPrev
	 * and setSelAccNext step from it.
	 */
	private Account selAcc;
	private boolean prepAccSet;
	public int prepAccID;
	public String prepAccEmailAd;
	private Vector emailDrafts;
	public boolean initialized;
	public boolean wait4Reinit;
	/**
	 * Set only by initReceived and cleared by endSession; while it is true, every insertUpdateAccs
	 * call ends by refreshing all accounts.
	 */
	private boolean initDataReceived;
	public boolean initRecFin;
	private boolean contactsLoading;
	public boolean contactsLoaded;
	/**
	 * Polled by loadLocalContacts inside its loops and by ContactsLoadThread around the load, so a
	 * cancel stops reading and keeps contactsLoaded false.
	 */
	private boolean contactsLoadCancelled;
	private Vector contacts, lfContacts;
	public boolean contactsSortByFN, lfContactsListByLU;
	/**
	 * Bounded cache of account and email id pairs, sized by Configuration.maxFLEmails; see
	 * updateEmailFLCache.
	 */
	private MemoryArray flEmailIds;
	
	public String lastBannerStartImgURL = "", lastBannerHomeImgURL = "";
	/**
	 * Time of the last banner request that was sent without an exception; triggerBannerRequest
	 * throttles against it.
	 */
	private long lastBannerRequestTime = 0;
	
	public Vector avAddonsMM, avAddonsMMB;
	
	private Player notificationSound = null;
	
	private FileReader fileReader;
	
	public SessionManager()
	{
		flEmailIds = new MemoryArray(Configuration.maxFLEmails);
		String dataConfig;
		try {
			// Accounts are read from storage only when a non-empty "init" value is stored, and
			// they are loaded without their emails.
			if ((dataConfig = CommonRMS.readconfig("init")) != null && dataConfig.length() > 0) {
				initialized = dataConfig.equals("1");
				loadAccs(false);
			}
			wait4Reinit = false;
			
			try {
				// A missing or empty setting leaves sorting by first name off and LF listing by
				// last use on; a read failure falls back to the same defaults.
				dataConfig = CommonRMS.readconfig("cts_sfn");
				contactsSortByFN = ((dataConfig != null && dataConfig.length() > 0) ? dataConfig.equals("1") : false);
				dataConfig = CommonRMS.readconfig("cts_llu");
				lfContactsListByLU = (dataConfig == null || dataConfig.length() <= 0 || dataConfig.equals("1"));
			} catch (Exception ex) {
				contactsSortByFN = false;
				lfContactsListByLU = true;
			}
			
			emailDrafts = AppRMS.getEmailDrafts();
		}catch(Exception e) {
			Debug.appenderror("SM-SS: " + e);
		}
	}

	public final void initReceived(String iid, int maxHeaders, boolean pRegAv, int configMaxMailAccounts, Vector initAccounts, boolean prepAccSet, int prepAccID, String prepAccEmailAd, long initActAccID, boolean withBilling, int subscriberType, boolean hasMoreMail, Vector avAddonsMM, boolean hasMoreMailBusiness, Vector avAddonsMMB, boolean searchHiddenFiles, String defPicDirCard, String defVidDirCard, boolean capPhoto, boolean capVideo, boolean disablePlayVideo, boolean photoForeignCanvas, boolean videoForeignCanvas, boolean playForeignCanvas, String encPic, String encVideo, int anglePhoto, int angleVideo)
	{
		// The first init from the server stores the initialized flag, so the next start loads
		// stored accounts.
		if(!initialized)
		{
			CommonRMS.changeconfig("init", "1"); 
			initialized = true;
			wait4Reinit = false;
		}
		MobileEmail.configuration.updateConfiguration(iid, maxHeaders, pRegAv, configMaxMailAccounts, withBilling, subscriberType, hasMoreMail, hasMoreMailBusiness, searchHiddenFiles, defPicDirCard, defVidDirCard, capPhoto, capVideo, disablePlayVideo, photoForeignCanvas, videoForeignCanvas, playForeignCanvas, encPic, encVideo, anglePhoto, angleVideo);
		this.avAddonsMM = avAddonsMM;
		this.avAddonsMMB = avAddonsMMB;
		this.prepAccSet = prepAccSet;
		this.prepAccID = prepAccID;
		this.prepAccEmailAd = prepAccEmailAd;
		// Must be set before insertUpdateAccs, so that the merge ends by refreshing every account
		// with a forced resync.
		initDataReceived = true;
		// The server's list is authoritative: save is on, and removeMissing deletes local accounts
		// whose id the list lacks; initActAccID picks the selection only when none exists.
		insertUpdateAccs(initAccounts, initActAccID, true, false, false, true);
		initRecFin = true;
		
		triggerBannerRequest();
	}
	
	public final boolean hasPrepAcc()
	{
		if (prepAccSet && prepAccEmailAd != null && prepAccEmailAd.length() > 0) return true;
		else return false;
	}
	public final void remPrepAcc()
	{
		prepAccSet = false;
		prepAccID = -1;
		prepAccEmailAd = null;
	}
	
	/**
	 * Merges stored accounts as coming from storage without saving them back; with selAccID 0,
	 * insertUpdateAccs falls back to the first account when no account has id 0. Returns the
	 * stored vector, or null when not initialized or when storage returns none.
	 */
	public final Vector loadAccs(boolean withEmails) {
		Vector loadedAccs = null;
		if (initialized && (loadedAccs = AppRMS.getAccs(withEmails)) != null && loadedAccs.size() > 0) {
			insertUpdateAccs(loadedAccs, 0, false, true, withEmails, false);
			if (selAcc == null) setSelAccByIdx(0);
		}
		return loadedAccs;
	}
	public final void deleteAllAccs() {
		resetData();
		AppRMS.deleteAllAccs();
	}
	
	public final boolean sendRefreshAccounts(
			RequestListener requestListener, RefreshViewListener refreshViewListener, 
			boolean updateNrNewEmails, boolean connect, boolean forceResync) {
		boolean r = false;
		if (hasAccs()) {
			Enumeration e = accounts.elements();
			Account acc = null;
			while (e.hasMoreElements()) {
				acc = (Account)e.nextElement();
				// Accounts whose type the billing setup refuses are not refreshed: any pending
				// refresh is cancelled and their status is set to connecting.
				if (isAllowed2UseAccount(acc.type)) {
					if (forceResync) acc.resyncSetUp();
					
					// Only the first refresh made while stTimeRE is zero records the measured
					// account and the start time.
					if (MobileEmail.stTimeRE == 0) {
						MobileEmail.measuredAccID = acc.id;
						MobileEmail.stTimeRE = System.currentTimeMillis();
					}
					
					acc.sendRefreshEmails(updateNrNewEmails, connect, 0, requestListener, refreshViewListener);
					// The result becomes true once any account reports that it is refreshing, and
					// only then are the listeners told.
					if (!r) r = acc.isRefreshing();
				} else {
					acc.cancelRefreshEmails();
					acc.setAccStatus(Account.CONNSTATUS_CONNECTING);
				}
			}
		}
		if (r) {
			MobileEmail.viewManager.informRefreshViewListeners(refreshViewListener, false);
		}
		return r;
	}
	public final boolean isRefreshingAccounts() {
		boolean r = false;
		if (hasAccs()) {
			Enumeration e = accounts.elements();
			while (e.hasMoreElements()) {
				if (((Account)e.nextElement()).isRefreshing()) {
					r = true;
					break;
				}
			}
		}
		return r;
	}
	public final void cancelRefreshAccounts(RefreshViewListener refreshViewListener) {
		if (hasAccs()) {
			Enumeration e = accounts.elements();
			Account acc = null;
			while (e.hasMoreElements()) {
				(acc = (Account)e.nextElement()).cancelRefreshEmails();
			}
		}
		MobileEmail.viewManager.informRefreshViewListeners(refreshViewListener, false);
	}
	
	/**
	 * Only one timer exists until endSession clears it; the task first runs after 60 s and then
	 * every 60 s.
	 */
	public final void startRefreshTimer() {
		if (refreshTimer == null) {
			refreshTimer = new Timer();
			refreshTask = new RefreshTimerTask();
			refreshTimer.schedule(refreshTask, 60000L, 60000L);
		}
	}
	
	/**
	 * Synchronized on this manager, so two calls to this method cannot interleave on the accounts
	 * vector.
	 */
	public final synchronized void insertUpdateAccs(Vector insAccounts, long selAccID, boolean save, boolean fromStorage, boolean withEmails, boolean removeMissing) {
		if (hasAccs()) {
			if (insAccounts != null && insAccounts.size() > 0) {
				Enumeration e = insAccounts.elements();
				Account a, accF;
				Hashtable aIds = new Hashtable();
				while (e.hasMoreElements()) {
					// arriving list updates existing and adds new accounts to the list
					boolean accFound = false;
					a = (Account)e.nextElement();
					// An existing account keeps its object and its selection; only the address
					// (when given), the type and, with withEmails, the emails are taken from the
					// incoming copy.
					if ((accF = getAccById(a.id)) != null) {
						if (a.getEmailAd() != null) accF.setEmailAd(a.getEmailAd());
						accF.type = a.type;
						if (withEmails) {
							accF.updateEmails(a.getAccStatus(), a.getEmails(), 0, null, 0, false, accF.isSrvLimitReached(), true, fromStorage);
						}
						accFound = true;
					}
					if (!accFound) {
						// A new account read together with its emails has them detached through
						// setEmailsFromRMS(null) and fed back through updateEmails, the same call
						// used for an existing account.
						if (fromStorage && withEmails) {
							Vector ems = a.getEmails();
							a.setEmailsFromRMS(null);
							a.updateEmails(a.getAccStatus(), ems, 0, null, 0, false, a.isSrvLimitReached(), true, fromStorage);
						}
						insertAccount(a);
					}
					// Every incoming id is recorded, whether found or new, so removeMissing can
					// tell which local accounts the list lacks.
					aIds.put(new Long(a.id), "ok");
				}
				if (removeMissing) {
					e = accounts.elements();
					// Missing accounts are collected first and deleted afterwards, because
					// deleteAccount removes elements from the vector being enumerated.
					Vector removeAccs = new Vector();
					while (e.hasMoreElements()) {
						a = (Account)e.nextElement();
						if (aIds.get(new Long(a.id)) == null) {
							removeAccs.addElement(a);
						}
					}
					e = removeAccs.elements();
					while (e.hasMoreElements()) {
						a = (Account)e.nextElement();
						deleteAccount(a.id);
					}
				}
			}
		} else {
			// With no accounts held, every incoming account is inserted, and removeMissing has
			// nothing to remove.
			accounts = new Vector();
			Enumeration e = insAccounts.elements();
			while (e.hasMoreElements()) {
				Account a = (Account)e.nextElement();
				if (fromStorage && withEmails) {
					Vector ems = a.getEmails();
					a.setEmailsFromRMS(null);
					a.updateEmails(a.getAccStatus(), ems, 0, null, 0, false, a.isSrvLimitReached(), true, fromStorage);
				}
				insertAccount(a);
			}
		}
		// A selection already made is kept; -1 skips selection, and an unknown id falls back to
		// the first account.
		if (selAcc == null && selAccID != -1L) setSelAccByID(selAccID);
		if (save) AppRMS.saveAccs(accounts);
		// The refresh follows only once the server init has arrived and a net handler exists; it
		// connects and forces a resync of every allowed account.
		if (MobileEmail.netHandler != null && initDataReceived) {
			sendRefreshAccounts(null, null, false, true, true);
		}
	}
	// type 1 accounts go first, the others are sorted by email address
	private final void insertAccount(Account a) {
		boolean added = false;
		if (a.type != 1) {
			for (int i=0;i<accounts.size();i++) {
				Account ua = null;
				if ((ua = (Account)accounts.elementAt(i)).type != 1) {
					// The new account goes before the first non-type-1 account whose address is
					// equal or greater by String.compareTo, which is case-sensitive. With [type 1,
					// b@x, d@x], c@x lands at index 2, while z@x finds no slot and is appended.
					if (a.getEmailAd().compareTo(ua.getEmailAd()) <= 0) {
						accounts.insertElementAt(a, i);
						added = true;
						break;
					}
				}
			}
		} else {
			// Each type 1 account goes to the very front, so the type 1 account inserted last
			// comes first.
			accounts.insertElementAt(a, 0);
			added = true;
		}
		if (!added) accounts.addElement(a);
	}
	public final void updateAccSettings(long accId, AccountSettings accSettings, boolean selectIfMatch) {
		Account a = getAccById(accId);
		if (a != null) {
			boolean invalidate = a.setSettings(accSettings);
			AppRMS.saveAcc(a);
			// setSettings reports whether the new settings invalidate the account's emails; in
			// that case the stored emails are deleted after the account itself is saved.
			if (invalidate) {
				AppRMS.deleteAllEmails(a.id);
			}
			// Selection is set directly here, and selIdx keeps the value that getAccById just gave
			// it.
			if (selectIfMatch) {
				selAcc = a;
			}
		}
	}
	
	public final void updateNtfSettings(boolean forAllAccs, long accId, NotificationSettings ns, boolean selectIfMatch) {
		if (hasAccs()) {
			Enumeration e = accounts.elements();
			Account a;
			while (e.hasMoreElements()) {
				a = ((Account)e.nextElement());
				if (forAllAccs || a.id == accId) {
					// With forAllAccs set, every account gets the same NotificationSettings
					// object, and each account is saved.
					a.ntfSettings = ns;
					AppRMS.saveAcc(a);
					if (selectIfMatch && a.id == accId) {
						selAcc = a;
					}
				}
			}
		}
	}
	
	public final boolean hasAccs() {
		if (getNrAccs() > 0) return true;
		else return false;
	}
	public final int getNrAccs() {
		if (accounts != null) return accounts.size();
		else return 0;
	}

	public final Account getAccById(long accId) {
		if (hasAccs()) {
			Enumeration e = accounts.elements();
			Account a;
			int i = 0;
			while (e.hasMoreElements()) {
				if ((a = (Account)e.nextElement()).id == accId)
				{
					// Each lookup also stores the position found in selIdx, which keeps prev/next
					// stepping in line after inserts and removals.
					a.selIdx = i;
					return a;
				}
				i++;
			}
		}
		return null;
	}
	
	public final Account getAccByEmailAd(String accEmailAd) {
		if (hasAccs() && accEmailAd != null) {
			Enumeration e = accounts.elements();
			Account a;
			int i = 0;
			while (e.hasMoreElements()) {
				// The match is exact and case-sensitive, and the position is stored in selIdx as
				// in getAccById.
				if ((a = (Account)e.nextElement()).getEmailAd().equals(accEmailAd))
				{
					a.selIdx = i;
					return a;
				}
				i++;
			}
		}
		return null;
	}
	
	public final Account setSelAccByID(long accountID) {
		if (hasAccs()) {
			// Selecting the id that is already selected changes nothing; an id that is not found
			// selects the first account with selIdx 0.
			if (selAcc == null || selAcc.id != accountID) {
				selAcc = getAccById(accountID);
				if (selAcc == null && hasAccs()) {
					selAcc = (Account)accounts.elementAt(0);
					selAcc.selIdx = 0;
				}
			}
		} else selAcc = null;
		return selAcc;
	}
	public final void setSelAccByIdx(int idx) {
		if (hasAccs()) {
			// Out-of-range indexes wrap: with 3 accounts, -1 selects index 2 and 3 selects index
			// 0.
			if (idx < 0) idx = accounts.size() - 1;
			else if (idx >= accounts.size()) idx = 0;
			selAcc = (Account)accounts.elementAt(idx);
			selAcc.selIdx = idx;
		} else selAcc = null;
	}
	
	public final void setSelAccPrev(RefreshViewListener refreshViewListener) {
		// With two or more accounts the step wraps around the list; with a single account the
		// selection is cleared instead.
		if (selAcc != null && getNrAccs() > 1) {
			setSelAccByIdx(selAcc.selIdx - 1);
			MobileEmail.viewManager.informRefreshViewListeners(refreshViewListener, true);
		} else if (selAcc != null) selAcc = null;
	}
	public final void setSelAccNext(RefreshViewListener refreshViewListener) {
		if (selAcc != null && getNrAccs() > 1) {
			setSelAccByIdx(selAcc.selIdx + 1);
			MobileEmail.viewManager.informRefreshViewListeners(refreshViewListener, true);
		} else if (selAcc != null) selAcc = null;
	}
	
	public final long getSelAccID() {
		if(selAcc != null)
			return selAcc.id;
		else return -1L;
	}
	public final String getSelAccSubHeader() {
		if (selAcc != null) {
			return selAcc.getEmailAd() + (selAcc.getNrVeryNewMails() > 0 ? " (" + selAcc.getNrVeryNewMails() + ")" : "");
		} else {
			return "";
		}
	}
	
	public final boolean isSelAccConnected() {
		if(selAcc != null && selAcc.isConnected())
			return true;
		else
			return false;
	}
	/**
	 * False while accounts is null, whatever the configured limit.
	 */
	public final boolean maxNrAccsReached() {
		if(accounts != null && accounts.size() >= MobileEmail.configuration.maxMailAccounts) return true;
		else return false;
	}
	
	public final void deleteAccount(long accId) {
		if (hasAccs()) {
			Account a = getAccById(accId);
			if (a != null) {
				// prepareDeletion runs while the account is still in the list, before it is
				// removed from memory and from storage.
				a.prepareDeletion();
				accounts.removeElement(a);
				AppRMS.deleteAccount(a);
				if (selAcc != null && selAcc.id == accId) {
					// When no account has id -1, setSelAccByID falls back to the first remaining
					// account, or to null when none remain.
					setSelAccByID(-1L);
				}
				MobileEmail.viewManager.informRefreshViewListeners(null, true);
			}
			// Whichever account is selected afterwards is marked to force its next email refresh,
			// even if the id was not found.
			if (selAcc != null) {
				selAcc.setForceRefreshEmails(true);
			}
		}
	}
	
	/**
	 * With no selection this reports true.
	 */
	public final boolean isSelAccRefreshTime() {
		if (selAcc != null) return selAcc.isRefreshTime();
		else return true;
	}
	
	public final boolean sendRefreshEmails(long accId, boolean fetchNewer, boolean connect, RequestListener requestListener, RefreshViewListener refreshViewListener) {
		boolean r = false;
		if (hasAccs()) {
			Account a = null;
			if ((a = getAccById(accId)) != null) {
				a.sendRefreshEmails(fetchNewer, connect, 0, requestListener, refreshViewListener);
				r = a.isRefreshing();
			}
		}
		// The listeners are told only if the account is refreshing after the request; an unknown
		// id returns false.
		if (r) {
			MobileEmail.viewManager.informRefreshViewListeners(refreshViewListener, false);
		}
		return r;
	}
	
	public final boolean isSelAccRefreshing() {
		if (selAcc != null) {
			return selAcc.isRefreshing();
		} else return false;
	}
	public final void cancelRefreshEmails(RefreshViewListener refreshViewListener) {
		if (selAcc != null) {
			selAcc.cancelRefreshEmails();
		}
		MobileEmail.viewManager.informRefreshViewListeners(refreshViewListener, false);
	}
	
	public final boolean selAccEmailsAlreadyFetched() {
		if (selAcc != null) {
			if (selAcc.getRecTill() > 0) return true;
			else return false;
		} else return false;
	}
	
	public final void updateAccEmails2(long accId, int connStatus, Vector emails, long recTill, Vector headers, long recFrom, boolean moreToLoad, boolean srvLimit, boolean updateListener, boolean selectAcc) {
		Account a;
		// With selectAcc, the account becomes selected first, so an unknown id updates the first
		// account instead; without it, an unknown id is ignored.
		if (selectAcc) {
			setSelAccByID(accId);
			a = selAcc;
		} else a = getAccById(accId);
		if(a != null)
		{
			a.updateEmails(connStatus, emails, recTill, headers, recFrom, moreToLoad, srvLimit, updateListener, false);
		}
	}
	
	public final void updateAccEmailHeaders(long accId, Vector emailHeaders, Vector deletedEmailIds) {
		Account a = getAccById(accId);
		if (a != null) {
			a.updateEmailHeaders(emailHeaders);
			// Removed ids arrive as Integer objects, and each one goes through deleteEmail without
			// a listener, which also drops it from the FL cache.
			if (deletedEmailIds != null && deletedEmailIds.size() > 0) {
				Enumeration e = deletedEmailIds.elements();
				while (e.hasMoreElements()) {
					deleteEmail(a.id, ((Integer)e.nextElement()).intValue(), null, null);
				}
			}
		}
	}
	
	public final void recalcAccEmailShortDates() {
		if (hasAccs()) {
			Enumeration e = accounts.elements();
			while (e.hasMoreElements()) {
				((Account)e.nextElement()).updateEmailShortDates();
			}
		}
	}
	
	public final Vector getSelAccEmails() {
		if (selAcc != null) {
			return selAcc.getEmails();
		} else return null;
	}
	public final MMListElement getSelAccNGEmailList() {
		if (selAcc != null) {
			return selAcc.ngEmails;
		} else return null;
	}
	public final int getSelAccEmailsSize() {
		if (selAcc != null && selAcc.getEmails() != null) {
			return selAcc.getEmails().size();
		} else return 0;
	}
	public final long getSelAccRecTill() {
		if(selAcc != null) {
			return selAcc.getRecTill();
		} else return 0;
	}
	
	public final void setSelEmailByID(int emailID, RefreshViewListener refreshViewListener) {
		if (selAcc != null) {
			selAcc.setSelEmailByID(emailID, false);
			MobileEmail.viewManager.informRefreshViewListeners(refreshViewListener, true);
		}
	}
	public final void setSelEmailPrev(RefreshViewListener refreshViewListener) {
		if (selAcc != null) {
			selAcc.setSelEmailPrev();
			MobileEmail.viewManager.informRefreshViewListeners(refreshViewListener, true);
		}
	}
	public final void setSelEmailNext(RefreshViewListener refreshViewListener) {
		if (selAcc != null) {
			selAcc.setSelEmailNext();
			MobileEmail.viewManager.informRefreshViewListeners(refreshViewListener, true);
		}
	}
	public final void setSelEmailDefault(long accId) {
		Account acc = getAccById(accId);
		if (acc != null) acc.setSelEmailDefault();
	}
	
	public final int getSelEmailID() {
		if(selAcc != null && selAcc.getSelEmail() != null) {
			return selAcc.getSelEmail().id;
		} else return -1;
	}
	public final Email getSelEmail() {
		if(selAcc != null) {
			return selAcc.getSelEmail();
		} else return null;
	}
	
	public final Email getFirstEmailDraft() {
		if (emailDrafts != null && emailDrafts.size() > 0) return (Email)emailDrafts.elementAt(0);
		else return null;
	}
	public final void saveEmailDraft(Email emailDraft) {
		if (emailDraft != null) {
			// Only one draft is kept: all stored drafts are deleted, and the record id is reset to
			// -1 before this draft is saved.
			deleteAllEmailDrafts();
			emailDraft.setRecordID(-1);
			AppRMS.saveEmailDraft(emailDraft);
			// After deleteAllEmailDrafts, emailDrafts is a fresh empty vector, so this draft ends
			// up as its only element.
			if (emailDrafts == null) emailDrafts = new Vector();
			else emailDrafts.removeElement(emailDraft);
			emailDrafts.addElement(emailDraft);
		}
	}
	public final void deleteEmailDraft(Email emailDraft) {
		deleteAllEmailDrafts();
	}
	public final void deleteAllEmailDrafts() {
		emailDrafts = new Vector();
		AppRMS.deleteAllEmailDrafts();
	}
	
	public final void sendLoadEmail(RequestListener requestListener) {
		if (selAcc != null && selAcc.getSelEmail() != null) {
			selAcc.sendLoadSelEmail(requestListener);
		}
	}
	public final String getSelEmailSubHeader() {
		String s = "-";
		Email e;
		if (selAcc != null && ((e = getSelEmail()) != null)) {
			// Builds the position, the localized separator and the total. With selIdx 2 in an
			// account of 10 mails whose server limit is reached, this gives "3", the separator,
			// then "10+".
			s = (MobileEmail.sessionManager.getSelEmail().selIdx + 1) + L.GEN_LIST_FROM[Configuration.langIdx] + MobileEmail.sessionManager.getSelAcc().getNrMails() + (MobileEmail.sessionManager.getSelAcc().isSrvLimitReached() ? "+" : "");
		}
		return s;
	}
	
	public final int getSelEmailAttsSize() {
		int s = 0;
		Email e = null;
		if ((e = getSelEmail()) != null) {
			s = e.getAttsSize();
		}
		return s;
	}
	public final void setSelEmailAttPrev() {
		Email e;
		if ((e = getSelEmail()) != null) {
			e.setSelAttPrev();
		}
	}
	public final void setSelEmailAttNext() {
		Email e;
		if ((e = getSelEmail()) != null) {
			e.setSelAttNext();
		}
	}
	public final String getSelEmailAttSubHeader() {
		Email e;
		if ((e = getSelEmail()) != null) {
			return e.getSelAttName();
		} else return "";
	}
	public final void sendLoadAtt(RequestListener2 requestListener2) {
		Email e;
		if ((e = getSelEmail()) != null) {
			e.sendLoadAtt(requestListener2);
		}
	}
	
	public final void updateEmailFL(long accId, Email lastFlaggedEmailUpdEmail) {
		Account a = getAccById(accId);
		if (a != null) {
			Email lastEmail2SetAsFlagged = a.updateEmailFL(lastFlaggedEmailUpdEmail);
			// When the account returns an email to flag, that email is recorded in the shared FL
			// cache, which may clean another email.
			if (lastEmail2SetAsFlagged != null) {
				updateEmailFLCache(accId, lastEmail2SetAsFlagged.id);
			}
		}
	}
	
	public final void deleteEmail(long accId, int emailId, Hashtable delEmailIds, RefreshViewListener refreshViewListener) {
		if (hasAccs()) {
			// The selected account is reused when its id matches, which saves a lookup.
			Account a = selAcc;
			if (a == null || a.id != accId) {
				a = getAccById(accId);
			}
			if (a != null) {
				// A non-empty delEmailIds takes precedence over emailId; its keys are parsed as
				// ints through toString.
				if (delEmailIds != null && delEmailIds.size() > 0) {
					Enumeration e = delEmailIds.keys();
					while (e.hasMoreElements()) {
						a.deleteEmail(Integer.parseInt(e.nextElement().toString()));
					}
				} else {
					a.deleteEmail(emailId);
				}
				MobileEmail.viewManager.informRefreshViewListeners(refreshViewListener, true);
				// Cache entries are removed only after the view listeners are told, using the same
				// choice between the key set and emailId as above.
				if (delEmailIds != null && delEmailIds.size() > 0) {
					Enumeration e = delEmailIds.keys();
					while (e.hasMoreElements()) {
						flEmailIds.removeFLEmailID(new FLEmailID(accId, Integer.parseInt(e.nextElement().toString())));
					}
				} else flEmailIds.removeFLEmailID(new FLEmailID(accId, emailId));
			}
		}
	}
	public final void updateEmailFLCache(long accId, int emailId) {
		FLEmailID r;
		// When addFLEmailID returns an entry, that entry's email is cleaned on its own account,
		// which may differ from accId, provided the account still exists.
		if ((r = flEmailIds.addFLEmailID(new FLEmailID(accId, emailId))) != null) {
			Account a = getAccById(r.accID);
			if (a != null) {
				a.cleanEmailFL(r.emailID);
			}
		}
	}
	
	public int getNrContacts() {
		if (contacts != null) return contacts.size();
		else return 0;
	}
	public int getNrLFContacts() {
		if (lfContacts != null) return lfContacts.size();
		else return 0;
	}
	public boolean hasContacts() {
		if (contacts != null && contacts.size() > 0) return true;
		else return false;
	}
	public Vector getContacts(String filter) {
		// A null or empty filter returns the shared contacts vector itself, which may be null;
		// otherwise a new vector holds the matches in list order.
		if (hasContacts() && filter != null && filter.length() > 0) {
			Vector r = new Vector();
			Enumeration e = contacts.elements();
			MMContact c;
			while (e.hasMoreElements()) {
				if ((c = (MMContact)e.nextElement()).matches(filter)) {
					r.addElement(c);
				}
			}
			return r;
		} else return contacts;
	}
	public Vector getLFContacts() {
		return lfContacts;
	}
	
	/**
	 * Linear search by exact id; a null list or a null id gives null.
	 */
	private static MMContact findContactById(Vector cts, String elemId) {
		MMContact r = null;
		if (cts != null && elemId != null) {
			Enumeration e = cts.elements();
			while (e.hasMoreElements()) {
				MMContact cc = (MMContact)e.nextElement();
				if (cc.id.equals(elemId)) {
					r = cc;
					break;
				}
			}
		}
		return r;
	}
	// sortByField: 0 first name, 1 name, 2 last used, 3 times used
	private static int findContactInsertIndex(Vector ctsLst, int sortByField, MMContact mmC) {
		int idx = 0, newIdx = -1;
		String ctsN = null;
		if (sortByField == 0 || sortByField == 1) {
			// A contact with no value in the sort field goes to the end.
			if ((ctsN = (sortByField == 0 ? mmC.firstname : mmC.name)) == null) {
				return ctsLst.size();
			}
			// Keys are compared lower-cased and trimmed, with the three umlauts folded, so " Über"
			// sorts as "uber", before "ulm".
			ctsN = ctsN.toLowerCase().trim();
			ctsN = ctsN.replace('\u00f6', 'o'); // ö
			ctsN = ctsN.replace('\u00e4', 'a'); // ä
			ctsN = ctsN.replace('\u00fc', 'u'); // ü
		}
		Enumeration e = ctsLst.elements();
		while (e.hasMoreElements()) {
			MMContact c = (MMContact)e.nextElement();
			if (sortByField == 0 || sortByField == 1) {
				String cN;
				// List entries without the field are skipped, so the new contact can land before
				// or after them.
				if ((cN = (sortByField == 0 ? c.firstname : c.name)) != null) {
					cN = cN.toLowerCase().trim();
					cN = cN.replace('\u00f6', 'o'); // ö
					cN = cN.replace('\u00e4', 'a'); // ä
					cN = cN.replace('\u00fc', 'u'); // ü
					// The new contact goes before the first entry whose key is equal or greater,
					// which keeps ascending order.
					if (ctsN.compareTo(cN) <= 0) {
						newIdx = idx;
						break;
					}
				}
			}
			else if (sortByField == 2) {
				// For 2 and 3, the new contact goes before the first entry with an equal or
				// smaller value, so the list stays descending with the new contact ahead of ties.
				// Use counts [5, 3, 1] and a new 3 give index 1.
				if (mmC.tsLastUsed >= c.tsLastUsed) {
					newIdx = idx;
					break;
				}
			}
			else if (sortByField == 3) {
				if (mmC.nrUsed >= c.nrUsed) {
					newIdx = idx;
					break;
				}
			}
			idx++;
		}
		// With no stop point the contact is appended, which is also the result for an empty list.
		if (newIdx == -1) {
			newIdx = ctsLst.size();
		}
		return newIdx;
	}
	
	public void loadContactsThreaded(final ContactListener ctsListener) {
		// Each call made while contacts are not loaded resets the cancel flag and starts a new
		// loader thread; once contacts are loaded and not loading, the listener is answered at
		// once on the calling thread.
		if (!contactsLoaded) {
			contactsLoading = true;
			contactsLoadCancelled = false;
			new ContactsLoadThread(this, ctsListener).start();
		} else if (!contactsLoading) {
			if (ctsListener != null) ctsListener.loadContactsFinished(true);
		}
	}
	public final void cancelLoadContacts() {
		// The loader reads this flag only between steps, so reading stops at its next check, while
		// contactsLoading is cleared at once.
		contactsLoadCancelled = true;
		contactsLoading = false;
	}
	public final void unloadContacts() {
		// Dropping both lists and contactsLoaded makes the next loadContactsThreaded read the
		// device again.
		cancelLoadContacts();
		contactsLoaded = false;
		contacts = null;
		lfContacts = null;
	}
	
	/**
	 * Runs on its own thread. See LFContactsUpdateThread.
	 */
	public final void updateLFContacts(final MMContact mmC) {
		new LFContactsUpdateThread(this, mmC).start();
	}
	
	public void updateCtsSettings(boolean ctsSortByFN, boolean lfCtsListByLU) {
		// Nothing happens unless a setting changes; then both settings are stored as "1" or "0",
		// and contacts are unloaded so that the next load rebuilds them.
		if (contactsSortByFN != ctsSortByFN || lfContactsListByLU != lfCtsListByLU) {
			contactsSortByFN = ctsSortByFN;
			lfContactsListByLU = lfCtsListByLU;
			CommonRMS.changeconfig("cts_sfn", (ctsSortByFN ? "1" : "0")); 
			CommonRMS.changeconfig("cts_llu", (lfCtsListByLU ? "1" : "0")); 
			unloadContacts();
		}
	}
	
	public final void prepareVWS() {
		// Any earlier player is closed first, so that only one player holds the sound.
		if (notificationSound != null) {
			notificationSound.close();
			notificationSound = null;
		}
		try {
			notificationSound = Manager.createPlayer(getClass().getResourceAsStream("/sounds/push1.3gp"), "audio/3gp");
			// Realizing and prefetching up front leaves the player in the PREFETCHED state, which
			// vibrateWithSound checks before starting it.
			notificationSound.realize();
			notificationSound.prefetch();
		} catch(Exception exs) {
			Debug.appenderror("PU SND-EX1: " + exs);
			if (notificationSound != null) {
				notificationSound.close();
			}
			// If creating the player with the "audio/3gp" type fails, the same resource is tried
			// again as "audio/3gpp".
			try
			{
				notificationSound = Manager.createPlayer(getClass().getResourceAsStream("/sounds/push1.3gp"), "audio/3gpp");
				notificationSound.realize();
				notificationSound.prefetch();
			}
			catch(Exception exs2) {
				Debug.appenderror("PU SND-EX2: " + exs2);
			}
		}
	}
	
	public final void vibrateWithSound(boolean withSound, boolean withVibration) {
		if (withSound) {
			try
			{
				// A player that is missing or not in the PREFETCHED state is prepared again before
				// start.
				if (notificationSound == null || notificationSound.getState() != Player.PREFETCHED) {
					prepareVWS();
				}
				notificationSound.start();
			}
			catch(Exception ex2) {
				Debug.appenderror("PU SND-EX3: " + ex2);
				// If playing fails, the INFO alert sound is played instead.
				AlertType.INFO.playSound(MobileEmail.guiManager.display);
			}
		}
		if (withVibration) {
			// The vibration lasts 1000 ms.
			MobileEmail.guiManager.vibrate(1000);
		}
	}
	
	// the session is ended unless opening failed and stayOnFailure is set
	public final void openURL(String urlStr, boolean stayOnFailure) {
		boolean open = false;
		System.out.println("Trying to open: " + urlStr);
		try {
			if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) {
				open = MobileEmail.mobileEmail.platformRequest(urlStr);
			} else {
				open = MobileEmail.mobileEmail.platformRequest("http://" + urlStr);
			}
		} catch (Exception e) {
			Debug.appenderror(" openURL: " + e);
		}
		// In MIDP, a true result from platformRequest means the MIDlet must exit before the
		// request is served.
		if (open || !stayOnFailure) {
			MobileEmail.sessionManager.endSession();
		}
	}
	
	public final InputStream getFileAsStream(String fileName) {
		// The reader is created lazily with false; an existing reader is reused in whatever mode
		// it is in.
		if (fileReader == null) {
			fileReader = new FileReader(false);
		}
		return fileReader.getFileAsStream(fileName);
	}

	public final void getThumbnail(FileListener fileListener, String thumbID) {
		// Thumbnails take a threaded reader: a missing or stopped reader is replaced by a new
		// FileReader(true), and a running one is switched with change2ExecuteThreaded.
		if (fileReader == null || fileReader.isStopped()) {
			fileReader = new FileReader(true);
		} else if (!fileReader.isExecuteThreaded()) {
			fileReader.change2ExecuteThreaded();
		}
		
		fileReader.getThumbnail(fileListener, thumbID);
	}
	public final void stopFileReader() {
		// stop is called before the reference is dropped, and the next request builds a new
		// reader.
		if (fileReader != null) {
			fileReader.stop();
			fileReader = null;
		}
	}
	
	public final void callMSISDN(String msisdn) {
		boolean call = false;
		try {
		    call = MobileEmail.mobileEmail.platformRequest("tel:" + msisdn);
		} catch (Exception e) {
			Debug.appenderror(" callMSISDN: " + e);
		}
		// Only a true result from platformRequest ends the session; a false result or an exception
		// leaves it open.
		if (call) {
			MobileEmail.sessionManager.endSession();
		}
	}
	
	public final void triggerBannerRequest() {
		// At most one request goes out per 10 s: after a send at 0 s, a call at 5 s is skipped and
		// one at 11 s is sent. The time is stored only after sendRequest returns, so a send that
		// throws is retried on the next call.
		if (System.currentTimeMillis() - lastBannerRequestTime > 10000) {
			try {
				MobileEmail.netHandler.sendRequest(new BannerRequest());
				lastBannerRequestTime = System.currentTimeMillis();
			} catch (Exception brE) {
				Debug.appenderror(" breq: " + brE);
			}
		}
	}
	
	public final boolean isAllowed2UseAccount(int accType) {
		// Without billing every type is allowed. With billing, type 1 always is, type 0 needs
		// hasMoreMail, type 2 needs hasMoreMailBusiness, and any other type is refused.
		if (!MobileEmail.configuration.withBilling || accType == 1 || (accType == 0 && MobileEmail.configuration.hasMoreMail) || (accType == 2 && MobileEmail.configuration.hasMoreMailBusiness)) return true;
		else return false;
	}
	public final Addon getAddon(int addonType) {
		Addon r = null;
		Vector av = null;
		// Type 0 reads avAddonsMM and type 2 reads avAddonsMMB; other types give null.
		if ((av = (addonType == 0 ? avAddonsMM : (addonType == 2 ? avAddonsMMB : null))) != null && av.size() > 0) {
			Addon c = null;
			Enumeration e = av.elements();
			while (e.hasMoreElements()) {
				// The loop keeps overwriting r, so the last addon not yet bought is returned.
				if (!(c = (Addon)e.nextElement()).bought) r = c;
			}
		}
		return r;
	}
	public final void addonBought(Addon nAddon) {
		if (nAddon != null) {
			Vector av = null;
			Enumeration e;
			nAddon.bought = true;
			if ((av = (nAddon.type == 1 ? avAddonsMM : avAddonsMMB)) != null && av.size() > 0) {
				e = av.elements();
				while (e.hasMoreElements()) {
					Addon c = null;
					// The matching entry is found by code, ignoring case, and only the first match
					// is marked.
					if ((c = (Addon)e.nextElement()).code != null && c.code.equalsIgnoreCase(nAddon.code)) {
						c.bought = true;
						break;
					}
				}
			} else {
				av = new Vector();
				av.addElement(nAddon);
			}
			// Types 1 and 2 each turn on their own billing flag, keeping subscriberType and the
			// other flag.
			if (nAddon.type == 1) {
				MobileEmail.configuration.updateBillingStatus(true, MobileEmail.configuration.subscriberType, true, MobileEmail.configuration.hasMoreMailBusiness);
			} else if (nAddon.type == 2) {
				MobileEmail.configuration.updateBillingStatus(true, MobileEmail.configuration.subscriberType, MobileEmail.configuration.hasMoreMail, true);
			}
			// Accounts are then refreshed without connecting, so newly allowed types start
			// refreshing and refused ones are cancelled.
			sendRefreshAccounts(null, null, false, false, false);
		}
	}
	
	public final boolean hasAddons() {
		if ((avAddonsMM != null && avAddonsMM.size() > 0)
		 || (avAddonsMMB != null && avAddonsMMB.size() > 0)) {
			return true;
		} else {
			return false;
		}
	}
	
	public void wipeUserData() {
		// Clears memory first, then removes stored accounts, LF contacts, drafts and every config
		// entry, including the "init" value that the constructor reads.
		resetData();
		AppRMS.deleteAllAccs();
		AppRMS.deleteAllLFContacts();
		AppRMS.deleteAllEmailDrafts();
		CommonRMS.deleteAllConfigs();
	}
	
	/**
	 * Pads values under 10 with a leading zero, so 7 gives "07" and 12 gives "12".
	 */
	public static String twoDigits(int i) {
		if (i < 10) return "0" + i;
		else return "" + i;
	}
	
	public final void endSession() {
		// The timer and the file reader are stopped before state is cleared, and the MIDlet is
		// destroyed last with destroyApp(false).
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
			refreshTask = null;
		}
		stopFileReader();
		
		initDataReceived = false;
		initRecFin = false;
		
		// Clearing initialized here does not touch the stored "init" value.
		initialized = false;
		wait4Reinit = false;
		
		resetData();
		
		MobileEmail.mobileEmail.destroyApp(false);
	}
	
	/**
	 * flEmailIds is replaced by a new, empty cache.
	 */
	private final void resetData() {
		// Only memory is cleared, and loaded contacts stay; stored data is removed by callers such
		// as deleteAllAccs and wipeUserData.
		accounts = null;
		selAcc = null;
		emailDrafts = null;
		flEmailIds = new MemoryArray(Configuration.maxFLEmails);
	}
	
	public final Vector getAccs()
	{
		return accounts;
	}
	
	public final Account getSelAcc() { return selAcc; }
	
	/**
	 * Null before startRefreshTimer and after endSession.
	 */
	public final RequestListener getAutoRefreshListener() {
		return refreshTask;
	}
	
	// accessors used by the contact loader threads
	static boolean isContactsLoadCancelled(SessionManager manager) {
		return manager.contactsLoadCancelled;
	}
	
	/**
	 * Reads every PIM contact list read-only and builds a sorted contacts vector. Partial results
	 * are still stored when the load is cancelled, and both fields stay unchanged when the device
	 * has no contact list.
	 */
	static void loadLocalContacts(SessionManager manager) {
		String[] pimLs = PIM.getInstance().listPIMLists(PIM.CONTACT_LIST);
		Vector cts = new Vector();
		if (pimLs.length != 0) {
			// Stored LF entries are read first, so that device contacts can be matched to them by
			// id.
			Vector lfCtsLst = AppRMS.getLFContacts();
			// While loading runs, lfContacts is an empty vector; the stored list replaces it at
			// the end.
			manager.lfContacts = new Vector();
			for (int i=0;i<pimLs.length && !manager.contactsLoadCancelled;i++) {
				ContactList ctsLs = null;
				try {
					ctsLs = (ContactList)PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY, pimLs[i]);
					Enumeration elements = ctsLs.items();
					while (elements.hasMoreElements() && !manager.contactsLoadCancelled) {
						try {
							Contact ct = (Contact)elements.nextElement();
							MMContact mmCt = new MMContact();
							// The formatted name is used when the list supports that field and the
							// contact has a value for it.
							if (ctsLs.isSupportedField(Contact.FORMATTED_NAME) && ct.countValues(Contact.FORMATTED_NAME) > 0) {
								mmCt.name = ct.getString(Contact.FORMATTED_NAME, 0);
							}
							// without a formatted name, join the name parts
							if ((mmCt.name == null || mmCt.name.length() == 0) && ctsLs.isSupportedField(Contact.NAME)) {
								String[] nameParts = ct.getStringArray(Contact.NAME, 0);
								for (int j=0;j<nameParts.length;j++) {
									String n;
									if ((n = nameParts[j]) != null && n.length() > 0) {
										if (mmCt.name != null && mmCt.name.length() > 0) {
											mmCt.name = mmCt.name + ", ";
											mmCt.name = mmCt.name + nameParts[j];
										} else {
											mmCt.name = nameParts[j];
										}
										if (mmCt.firstname == null && (j == Contact.NAME_GIVEN || j == 107)) {
											mmCt.firstname = nameParts[j];
										}
									}
								}
							}
							int emlCnt;
							// All email addresses are collected and the first becomes the primary
							// one; phone numbers below follow the same pattern.
							if (ctsLs.isSupportedField(Contact.EMAIL) && (emlCnt = ct.countValues(Contact.EMAIL)) > 0) {
								for (int emlInt=0;emlInt<emlCnt;emlInt++) {
									mmCt.emailAds.addElement(ct.getString(Contact.EMAIL, emlInt));
								}
								if(mmCt.emailAds.size() > 0) mmCt.emailAd = (String)mmCt.emailAds.firstElement();
							}
							int telCnt;
							if (ctsLs.isSupportedField(Contact.TEL) && (telCnt = ct.countValues(Contact.TEL)) > 0) {
								for (int telInt=0;telInt<telCnt;telInt++) {
									mmCt.msisdns.addElement(ct.getString(Contact.TEL, telInt));
								}
								if(mmCt.msisdns.size() > 0) mmCt.msisdn = (String)mmCt.msisdns.firstElement();
							}
							mmCt.createSimpleID();
							MMContact old;
							// A device contact that matches a stored LF entry refreshes that
							// entry, and the same object goes into contacts, so both lists then
							// hold one shared object.
							if ((old = findContactById(lfCtsLst, mmCt.id)) != null) {
								old.copyFrom(mmCt, true);
								mmCt = old;
							}
							// Contacts without both a name and an email address are left out.
							if (mmCt.name != null && mmCt.name.length() > 0 && mmCt.emailAd != null && mmCt.emailAd.length() > 0) {
								// The sort order follows contactsSortByFN: first name (0) or full
								// name (1).
								cts.insertElementAt(mmCt, findContactInsertIndex(cts, (manager.contactsSortByFN ? 0 : 1), mmCt));
							}
						} catch(Exception e) {
							// A failing contact is logged and skipped; a failing list is logged by
							// the outer catch, and the list is still closed in finally.
							Debug.appenderror(" lC1 " + e.toString());
						}
					}
				} catch(Exception e) {
					Debug.appenderror(" lC2 " + e.toString());
				} finally {
					if (ctsLs != null) {
						try {
							ctsLs.close();
						} catch(Exception ce) {
							Debug.appenderror(" lC3 " + ce.toString());
						}
					}
				}
			}
			manager.contacts = cts;
			manager.lfContacts = lfCtsLst;
		}
	}
	
	/**
	 * Returns the value it was given.
	 */
	static boolean setContactsLoading(SessionManager manager, boolean loading) {
		manager.contactsLoading = loading;
		return loading;
	}
	
	static Vector getLFContactsOf(SessionManager manager) {
		return manager.lfContacts;
	}
	
	static Vector setLFContactsOf(SessionManager manager, Vector lfContacts) {
		manager.lfContacts = lfContacts;
		return lfContacts;
	}
	
	static int findContactInsertIndexOf(SessionManager manager, Vector ctsLst, int sortByField, MMContact mmC) {
		return findContactInsertIndex(ctsLst, sortByField, mmC);
	}
}
