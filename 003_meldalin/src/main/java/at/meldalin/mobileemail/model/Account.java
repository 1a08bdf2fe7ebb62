/*
 * Holds one mail account's state: a date-ordered email list mirrored index for index by a display
 * list, the selected email, new/old counters, and the refresh and header-loading request cycle.
 * sendRefreshEmails goes through startRefresh, which sends a RefreshEmailsRequest through the net
 * handler. Results arrive in updateEmails, which inserts emails, queues ids still lacking a loaded
 * header in emailIdsToLoad and sends a LoadEmailHeadersRequest. finRefreshEmails then either
 * chains another refresh while the server reports more to load or ends the cycle and notifies
 * listeners. A resync marks every email unconfirmed in resyncSetUp, lets the refreshes confirm
 * them, and deletes the rest in resyncTearDown.
 */
package at.meldalin.mobileemail.model;

import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.data.rms.AppRMS;
import at.meldalin.mobileemail.data.rms.Serialize;
import at.meldalin.mobileemail.net.dto.LoadEmailHeadersRequest;
import at.meldalin.mobileemail.net.dto.RefreshEmailsRequest;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners;
import at.meldalin.mobileemail.view.elements.MMListElement;
import at.meldalin.mobileemail.view.elements.NGEmailAccount;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Account extends Serialize implements Constants, MMListeners {

	/**
	 * Status values are ordered: isConnected and setAccStatus compare with CONNSTATUS_CONNECTING,
	 * so CONNECTING and every value above it count as connected.
	 */
	public static int CONNSTATUS_NOTCONNECTED = 0;
	public static int CONNSTATUS_CONNECTING = 1;
	public static int CONNSTATUS_LOADING = 2;
	public static int CONNSTATUS_LOADED = 3;
	
	public long id;
	public int type;
	public int selIdx;
	private int connStatus;
	/**
	 * When true, isRefreshTime uses a 15 minute interval instead of 5 minutes.
	 */
	public boolean reducedRR;
	
	private String emailAd;
	/**
	 * getEmailAd sets this to null whenever it takes a new address from the settings.
	 */
	public String emailAdCut;
	private int nrNewMails;
	private int nrOldMails;
	private NGEmailAccount ngEmailAccount;
	/**
	 * Email objects ordered newest first by date, at the same indices as their elements in
	 * ngEmails; null until first filled.
	 */
	private Vector emails;
	public MMListElement ngEmails;
	private ActionListener ngEmailsListener;
	private Email selEmail;
	private AccountSettings settings;
	public NotificationSettings ntfSettings;
	/**
	 * Fallbacks read from the stored account record, used while settings or ntfSettings are null.
	 */
	private boolean ccOnDefault = false;
	private boolean ntfSoundDefault = true;
	private boolean ntfVibrationDefault = true;
	
	private RefreshEmailsRequest refreshRequest;
	private LoadEmailHeadersRequest headersRequest;
	/**
	 * Send time of headersRequest, used by requestEmailHeaders for its 30 second timeout.
	 */
	private long headersRequestTime = 0;
	private RequestListener requestListener;
	private RefreshViewListener refreshViewListener;
	/**
	 * Created on first use with the home view and the inbox view.
	 */
	private Vector accNotConListeners;
	
	/**
	 * Whether a failed refresh may still report "not connected"; cleared once some listener showed
	 * the message, set again by setAccStatus or a startRefresh with showError false.
	 */
	private boolean notConNotify;
	/**
	 * True once a refresh finished or was cancelled; together with refreshRequest it decides
	 * isRefreshing.
	 */
	private boolean refreshed;
	private long lastRefreshTime;
	private boolean forceRefresh;
	/**
	 * Range bounds from the server; zero values from updateEmails keep the old bound, and
	 * resyncSetUp sets both back to 0.
	 */
	private long recTill;
	private long recFrom;
	private boolean moreToLoad;
	private boolean headersUpdated;
	/**
	 * Number of chained follow-up refreshes in the current cycle; finRefreshEmails resets it when
	 * the chain ends.
	 */
	private int refreshRetries;
	private boolean srvLimitReached;
	private boolean wasInitiallyFullyLoaded;
	private boolean resyncing;
	
	/**
	 * Email ids whose headers still have to be requested; only the keys matter, and changes lock
	 * on the table itself.
	 */
	private Hashtable emailIdsToLoad;
	

	public Account() {
		type = 0;
		resetFields();
	}

	
	//*** GUI ***///////////////////////////////////////////////////////////////////////////////////////////

	
	/** Should be called before completive deletion.
	 */
	public final void prepareDeletion(){
		// With the pending table gone, hasEmailsToLoad is false and requestEmailHeaders sends
		// nothing more for this account.
		emailIdsToLoad = null;
	}
	
	public final boolean areSettingsLoaded(){
		return (settings != null && settings.fullyLoaded);
	}
	
	public final boolean areNtfSettingsLoaded(){
		return (ntfSettings != null);
	}
	
	public final void setSelEmailByID(int id, boolean force){
		// The lookup is skipped when the same id is already selected unless forced; an unknown id
		// keeps the current selection.
		if (hasEmails() && (force || selEmail == null || selEmail.id != id) ) {
			Email p = getEmailByID(id);
			if (p != null)
				selEmail = p;
		}
	}
	public final void setSelEmailByIdx(int idx) {
		setSelEmailByIdx(idx, true);
	}
	/**
	 * Past the end wraps to index 0 or clamps to the last index; a negative index always goes to
	 * the last. With 5 emails, idx 5 gives 0 with wrapping and 4 without, and idx -1 gives 4.
	 */
	public final void setSelEmailByIdx(int idx, boolean wrapToStart) {
		if (hasEmails()){
			selEmail = getEmailByIdx(idx, wrapToStart);
		} else {
			if (selEmail != null)
				selEmail = null;
		}
	}
	/**
	 * From index 0 the negative index selects the last email, so stepping back wraps around.
	 */
	public final void setSelEmailPrev() {
		if (selEmail != null && hasEmails()){
			setSelEmailByIdx(selEmail.selIdx - 1);
		} else {
			if (selEmail != null)
				selEmail = null;
		}
	}
	/**
	 * From the last email the index runs past the end and wraps to the first.
	 */
	public final void setSelEmailNext() {
		if (selEmail != null && hasEmails()){
			setSelEmailByIdx(selEmail.selIdx + 1);
		} else {
			if (selEmail != null)
				selEmail = null;
		}
	}
	public final void setSelEmailDefault() {
		if (hasEmails() && selEmail == null){
			setSelEmailByIdx(0);
		}
	}
	
	
	//*** Logic ***///////////////////////////////////////////////////////////////////////////////////////////	

	
	public final void setEmailsFromRMS(Vector accEmails){
		// Only swaps in the stored list; ngEmails is not built here.
		connStatus = CONNSTATUS_LOADING;
		emails = accEmails;
	}
	
	public final boolean hasEmails() {
		return (emails != null && emails.size() > 0);
	}
	
	public final boolean isRefreshTime(){
		// Due when forced or when the last refresh is older than the interval; a last refresh 4
		// minutes ago is not due at the 5 minute rate, one 6 minutes ago is.
		return forceRefresh || lastRefreshTime < (System.currentTimeMillis() - (reducedRR ? 900000 : 300000)); // 5 or 15 min
	}
	
	public final boolean isRefreshing(){
		// False only when no request is pending and a refresh has finished, so a new account whose
		// refreshed flag is still false counts as refreshing.
		return !(refreshRequest == null && refreshed);
	}
	
	/** Constructs the refresh request and sends it
	 * Only allows sending of 1 request at the same time or if force is set to true */
	public final void sendRefreshEmails(boolean force, boolean silent, long delay, RequestListener reqListener,
			RefreshViewListener viewListener) {
 		startRefresh(force, silent, delay, false, reqListener, viewListener);
	}
	
	/** Cancels the currently running refresh request */
	public final void cancelRefreshEmails() {
		// Marking refreshed and clearing the listeners ends the cycle as finRefreshEmails would,
		// so later startRefresh calls can pass again.
		if (isRefreshing()){
			if (refreshRequest != null){
				MobileEmail.netHandler.cancelRequest(refreshRequest);
				refreshRequest = null;
			}
			
			requestListener = null;
			refreshViewListener = null;
			refreshed = true;
			updateLoadingStatus(isRefreshing());
			MobileEmail.sessionManager.startRefreshTimer();
		}
	}
	
	/**
	 * newEmails are inserted and those now in the list are saved; headers are inserted and queued
	 * for header loading; then headers are requested, the selection restored and the counts
	 * rebuilt, and network results also update status, timing, range bounds and the list size.
	 */
	public final void updateEmails(int connStatus, Vector newEmails, long recTill, Vector headers, long recFrom, boolean moreToLoad, 
			boolean srvLimit, boolean ignoreRIf, boolean fromRMS) {
		try {
			// The selected id is kept because insertions shift indices.
			int oldSelMailID = -1;
			if (selEmail != null)
				oldSelMailID = selEmail.id;
			
			// create the email list on first use
			if (emails == null) {
				emails = new Vector();
				// Same set-up as initEmailList, except that low-memory devices get a slower scroll
				// speed.
				ngEmails = new MMListElement(4, 0, 0, 0, 2, false, true, -1, getNgEmailsAl()); 
				
				// set scroll speed
				ngEmails.setContinousScrolling(false, false);
				if (!Configuration.lowMemory)
					ngEmails.setSmoothScrollSpeed(50, 150);
				else
					ngEmails.setSmoothScrollSpeed(50, 100);
			}
			
			// remove the veryNewStatus of previous already delivered emails  (only if loading is complete)
			for (int i=0; i<emails.size(); i++) {
				Email e = (Email)emails.elementAt(i);
				// Very-new flags are cleared only after an initial full load and when this batch
				// completes loading.
				if (e.veryNewEmail && !moreToLoad && wasInitiallyFullyLoaded) {
					e.veryNewEmail = false;
				}
			}
			
			// update or add new emails
			if (newEmails != null && newEmails.size() > 0) {
				headersUpdated = true;
				Email e;
				Vector inserted = new Vector();
				for (int i=0; i<newEmails.size(); i++) {
					e = (Email)newEmails.elementAt(i);
					insertEmail(e, fromRMS);
					// only newly listed emails are saved: a header sent again (on a resync) keeps the
					// listed email and its record
					if (emails.contains(e))
						inserted.addElement(e);
				}
				
				// save new headers
				if (!fromRMS)
					AppRMS.saveEmails(inserted, id);
			}
			
			// update emails
			if (headers != null && headers.size() > 0) {
				headersUpdated = true;
				Email e;
				Enumeration en = headers.elements();
				boolean inserted;
				// The table must exist before the synchronized block, since locking on null
				// throws.
				ensurePendingMap();
				while (en.hasMoreElements()) {
					e = (Email) en.nextElement();
								
					// unset new-email flag
					if (wasInitiallyFullyLoaded) {
						e.setNewEmail(false);
					}
					inserted = insertEmail(e, fromRMS);
					// insertEmail returns false both for a newly inserted email and for a listed
					// one whose header is not loaded, so either way the id is queued for a header
					// request.
					if (!inserted) {
						synchronized (emailIdsToLoad) {
							emailIdsToLoad.put(new Integer(e.id), "y");
						}
					}
				}
				
			}

			// Runs on every update, RMS loads included, so pending ids are requested as soon as
			// they exist.
			requestEmailHeaders();
			
			// set the very same mail as before the refresh with the same id
			if (oldSelMailID != -1)
				setSelEmailByID(oldSelMailID, false);
			
			recountMails();
			
			if (!fromRMS){
				setAccStatus(connStatus);
				// Any status other than LOADED leaves forceRefresh set, so isRefreshTime stays
				// true.
				forceRefresh = (connStatus == CONNSTATUS_LOADED ? false : true);
				lastRefreshTime = System.currentTimeMillis();
				if (!refreshed)
					refreshed = true;
				if (recTill != 0)
					this.recTill = recTill;
				if (recFrom != 0)
					this.recFrom = recFrom;
				this.moreToLoad = moreToLoad;
				// Latches true on the first batch without more to load; only resetFields clears
				// it.
				if (moreToLoad == false && wasInitiallyFullyLoaded == false)
					wasInitiallyFullyLoaded = true;
				this.srvLimitReached = srvLimit;
				
				// remove emails if the number of emails is greater than the max headers allowed
				if (emails != null && emails.size() > MobileEmail.configuration.maxHeaders) {
					// Walks from the oldest end and deletes through the session manager while the
					// list exceeds maxHeaders; if each deletion removes the email here, 52 emails
					// with a limit of 50 delete indices 51 and 50.
					for (int i=emails.size()-1; i>=0 && emails.size() > MobileEmail.configuration.maxHeaders; i--) {
						MobileEmail.sessionManager.deleteEmail(id, ((Email) emails.elementAt(i)).id, null, null);
					}
				}
			}
		} catch (Exception e) {
			Debug.appenderror(new StringBuffer().append("Account updateEmails: ").append(e).append(": ").append(e.getMessage()).toString());
			// A failed update during a resync ends it without removing unconfirmed emails.
			if (resyncing)
				resyncTearDown(false);
		}
	}
	
	/**
	 * Copies header fields only into listed emails whose header is not loaded yet, saves those,
	 * and drops each received id from the pending table.
	 */
	public final void updateEmailHeaders(Vector headers) {
		if (headers != null && headers.size() > 0) {
			Vector saveList = new Vector();
			for (Enumeration e = headers.elements(); e.hasMoreElements();) {
				Email servEmail = (Email) e.nextElement();
				Email eInList = null;
				
				initEmailList(false);
				if (servEmail != null) {
					// copy the header data into the listed email if its header was not loaded yet
					if (hasEmails()) {
						// Day number since the epoch in UTC, as calcFShortDate takes it: 86400000
						// ms is one day.
						long today = System.currentTimeMillis() / 86400000L;
						Email e2 = getEmailByID(servEmail.id);
						if (e2 != null && !e2.isHeaderLoaded()) {
							e2.fToday = servEmail.fToday;
							e2.fWeekday = servEmail.fWeekday;
							e2.fShortDate = servEmail.fShortDate;
							e2.fLongDate = servEmail.fLongDate;
							e2.calcFShortDate(today);
							e2.from = servEmail.from;
							e2.fromEmail = servEmail.fromEmail;
							e2.subject = servEmail.subject;
							e2.msgPreview = servEmail.msgPreview;
							e2.hasAttsFlag = servEmail.hasAttsFlag;
							e2.setHeaderLoaded(true);
							eInList = e2;
						}
					}
					// The id leaves the pending table even when no listed email took the data, so
					// an unknown or already loaded id does not stay queued.
					removeFromPending(new Integer(servEmail.id));
				}
				
				if (eInList != null) {
					saveList.addElement(eInList);
				}
			}
			if (saveList.size() > 0) {
				AppRMS.saveEmails(saveList, id);
			}
		}
	}
	
	public final void updateEmailShortDates(){
		if (hasEmails()){
			Email e;
			Enumeration en = emails.elements();
			// Recomputes every short date against the current day number, so labels stay right
			// after the day changes.
			long now = System.currentTimeMillis() / 86400000L;
			while (en.hasMoreElements()) {
				e = (Email) en.nextElement();
				e.calcFShortDate(now);
			}
		}
	}

	/** This should be called when a refresh has finished
	 *  */
	public final void finRefreshEmails(int res, int errCode, String msg, boolean showError, boolean resetGui) {
		if (res == REQ_REFRESH_EMAILS){
			boolean errMsgFirst = true;
			// A non-empty message counts as an error message and blocks retries that have no
			// updated headers behind them.
			if (msg == null || msg.length() <= 0)
				errMsgFirst = false;
			
			boolean doNext = false;
			// While more is to load, a batch with updated headers always chains; without them and
			// without an error message, up to 4 follow-ups run before the initial full load and 1
			// after it. Before the initial load, retries 0 to 3 chain and the fifth call stops.
			if (moreToLoad){
				if (headersUpdated || 
						(!errMsgFirst && 
								refreshRetries < (wasInitiallyFullyLoaded ? 1 : 4))) {
					refreshRetries++;
					doNext = true;
				}
			}
			
			if (doNext){
				// A forced follow-up after a 2 second delay; keepRefreshing lets it pass the
				// pending check in startRefresh, and the current listeners are carried over.
				startRefresh(true, showError, 2000, true, requestListener, refreshViewListener);
				MobileEmail.viewManager.informRefreshViewListeners(refreshViewListener, resetGui);
				
			} else {
			
				// resync has ended
				if (resyncing)
					resyncTearDown(!moreToLoad && errCode == RESP_OK);
	
				refreshRetries = 0;
				// start refresh timeout
				MobileEmail.sessionManager.startRefreshTimer();
	
				// isRefreshing turns false here only if updateEmails already set refreshed.
				refreshRequest = null;
				updateLoadingStatus(isRefreshing());
				boolean showMsg = false;
				
				if (requestListener != null) {
					// The listener's result tells whether it showed a message itself.
					showMsg = requestListener.finRefresh(res, id, errCode, msg, showError, resetGui);
				}
				if (!isConnected() || errMsgFirst) {
					// Other views are told only while notConNotify is set and a key was pressed
					// within INFORM_NOCON_WITHIN milliseconds.
					boolean inform = notConNotify && ((System.currentTimeMillis() - MobileEmail.guiManager.lastKeyPress) < INFORM_NOCON_WITHIN);
					if (inform) {
						if (accNotConListeners == null) {
							accNotConListeners = new Vector(2);
							accNotConListeners.addElement(MobileEmail.viewManager.getHomeView());
							accNotConListeners.addElement(MobileEmail.viewManager.getInboxView());
						}
						
						for (Enumeration e = accNotConListeners.elements(); e.hasMoreElements(); ) {
							AccNotConListener acnListener = (AccNotConListener) e.nextElement();
							// The request listener already got finRefresh, so it is skipped here.
							if (requestListener != null && requestListener.equals(acnListener))
								continue;
							if (acnListener.notConnected(id, msg)) {
								// there is atleast one listener that displays the error
								// also set the notConNotify to false to not re-notify the listeners
								showMsg = true;
							}
						}
					}
				}
				
				// Once shown, the message is not repeated until notConNotify is set again.
				if (showMsg) {
					notConNotify = false;
				}
				
				MobileEmail.viewManager.informRefreshViewListeners(refreshViewListener, resetGui);
				requestListener = null;
				refreshViewListener = null;
				
				// first email headers downloaded or refreshed
				if (id == MobileEmail.measuredAccID && errCode == RESP_OK && MobileEmail.fiTimeRE == 0) {
					MobileEmail.fiTimeRE = System.currentTimeMillis();
					if (MobileEmail.fiTimeMID != 0 && !MobileEmail.statsPrinted)
						MobileEmail.printStatistics();
				}
			}
			// Reset for each finished batch, so the next chaining decision sees only the next
			// batch.
			headersUpdated = false;
		}
	}
	
	public final void finLoadEmailHeaders(int res, int errCode, String msg, boolean showError){
		// Clearing the finished request lets requestEmailHeaders send the ids still pending.
		headersRequest = null;
		requestEmailHeaders();
		MobileEmail.viewManager.informRefreshViewListeners(refreshViewListener, showError);
	}
	

	/** @param id email id
	 * @return The email with the given id, null if no emails are loaded or the given id is not found */
	public final Email getEmailByID(int id) {
		Email email = null;
		int idx = 0;
		
		if (hasEmails()) {
			for (Enumeration e = emails.elements(); e.hasMoreElements();) {
				Email e1 = (Email) e.nextElement();
				if (e1.id == id) {
					email = e1;
					email.selIdx = idx;
					break;
				}
				idx++;
			}
		} else {
			selEmail = null;
		}
		
		return email;
	}
	
	public final Email getEmailByIdx(int idx) {
		return getEmailByIdx(idx, true);
	}
	
	public final Email getEmailByIdx(int idx, boolean wrapToStart) {
		Email email = null;
		if (hasEmails()){
			if (idx>=0){
				if (idx>=emails.size()){
					if (wrapToStart)
						idx = 0;
					else
						idx = emails.size() - 1;
				}
			} else {
				idx = emails.size() - 1;
			}
			email = (Email) emails.elementAt(idx);
			email.selIdx = idx;
		} else {
			if (selEmail != null)
				selEmail = null;
		}
		return email;
	}
	
	/** Loads the longer data of the selected email and, unless memory is low, of its neighbours */
	public final void sendLoadSelEmail(RequestListener reqListener) {
		// Neighbours come from wrapping lookups, so with 10 emails and index 0 selected, emails 0,
		// 9 and 1 are loaded.
		if (selEmail != null){
			selEmail.sendLoadEmail(reqListener);

			if (!Configuration.lowMemory) {
				Email e1 = getEmailByIdx(selEmail.selIdx - 1);
				if (e1 != null)
					e1.sendLoadEmail(reqListener);
				Email e2 = getEmailByIdx(selEmail.selIdx + 1);
				if (e2 != null)
					e2.sendLoadEmail(reqListener);
			}
		}
	}
	
	/** Update the listed email with the fully loaded data
	 * and save it to the RMS again
	 * @param e fully loaded email
	 * @return the updated email, null if not found */
	public final Email updateEmailFL(Email e) {
		// Recipients, body and attachments are copied into the listed instance, because the list
		// and display keep that object, not e.
		Email e2 = null;
		
		// email has hopefully not been manually deleted
		if (e != null && (e2 = getEmailByID(e.id)) != null) {
			e2.tos = e.tos;
			e2.tosEmails = e.tosEmails;
			e2.ccs = e.ccs;
			e2.ccsEmails = e.ccsEmails;
			e2.msg = e.msg;
			e2.atts = e.atts;
			
			e2.setFullyLoaded(true, id);

			AppRMS.saveEmail(e2, id);
			recountMails();
		}
		return e2;
	}
	
	/** Clean email from body information to save memory
	 * also saves the header again to the RMS to have the FullyLoaded flag up to date
	 * @param emailID email id */
	public final void cleanEmailFL(int emailID){
		// The selected email keeps its body, since it is the one being shown.
		if (selEmail == null || selEmail.id != emailID){
			Email e = getEmailByID(emailID);
			if (e != null){
				e.tos = null;
				e.tosEmails = null;
				e.ccs = null;
				e.ccsEmails = null;
				e.msg = null;
				e.atts = null;
				
				e.setFullyLoaded(false, id);
	
				AppRMS.saveEmail(e, id);
			}
		}
	}
	
	/**
	 * Inserted as server-confirmed, queued for its header like a refresh result, and the header
	 * request is sent at once.
	 */
	public final void insertEmailFromPReg(Email e){
		ensurePendingMap();
		boolean inserted = insertEmail(e, false);
		if (!inserted) {
			synchronized (emailIdsToLoad) {
				emailIdsToLoad.put(new Integer(e.id), "y");
			}
		}
		requestEmailHeaders();
	}
	
	/** Delete an email from the list and the RMS 
	 * @param emailID email id
	 * @return Deleted email if found, null if not */
	public final Email deleteEmail(int emailID){
		Email deletedEmail = null;
		// Taken before removal so the same position can be selected afterwards, clamped without
		// wrapping: deleting the selected last of 5 emails selects index 3.
		int prevSelIdx = (selEmail != null ? selEmail.selIdx : 0);
		if (hasEmails() && (deletedEmail = getEmailByID(emailID)) != null){
			emails.removeElement(deletedEmail);
			ngEmails.removeElement(deletedEmail.getNGEmail(getNgEmailsAl()));
			AppRMS.deleteEmail(id, deletedEmail.getRecordID());
			setSelEmailByIdx(prevSelIdx, false);
			
			// Counters are adjusted directly; recountMails would give the same result from the
			// flags.
			if (deletedEmail.IsNewEmail())
				nrNewMails--;
			else
				nrOldMails--;
		}
		// Runs even when the email was not listed, so its id never stays queued.
		removeFromPending(new Integer(emailID));
		return deletedEmail;
	}
	
	
	
	//*** GETTERS / SETTERS ***//////////////////////////////////////////////////////////////////////////////////////

	
	/** @return all mails = new + old */
	public final int getNrMails() {
		return getNrNewMails() + getNrOldMails();
	}

	/**
	 * Counted fresh from the flags on every call.
	 */
	public final int getNrVeryNewMails(){
		int veryNewEmails = 0;
		if (hasEmails()){
			for (Enumeration e = emails.elements(); e.hasMoreElements();){
				Email e1 = (Email)e.nextElement();
				if (e1.veryNewEmail)
					veryNewEmails++;
			}
		}
		return veryNewEmails;
	}
	
	/**
	 * Replaces the incrementally kept counters with a full count of the new flags.
	 */
	private final void recountMails(){
		if (hasEmails()){
			int newMails = 0;
			int oldMails = 0;
			for (Enumeration e = emails.elements(); e.hasMoreElements();){
				Email e1 = (Email)e.nextElement();
				if (e1.IsNewEmail())
					newMails++;
				else
					oldMails++;
			}
			nrNewMails = newMails;
			nrOldMails = oldMails;
		} else {
			nrNewMails = 0;
			nrOldMails = 0;
		}
	}
	
	/** RESYNC! (resync) 
	* Marks all emails as not confirmed by the server
	*/
	public final boolean resyncSetUp() {
		// Returns true while a resync runs, whether it started now or earlier; a second call while
		// resyncing changes nothing.
		if (!resyncing) {
			try {
				// mark all items as unconfirmed
				if (hasEmails()) {
					for (Enumeration e = emails.elements(); e.hasMoreElements();) {							
						((Email)e.nextElement()).serverConfirmed = false;
					}							
				}
				recTill = 0;
				recFrom = 0;
				
				resyncing = true;
			} catch (Exception e) {
				Debug.appenderror("Resync not triggered: " + e);
				resyncing = false;
			}
		}
		
		return resyncing;
	}
	
	/** RESYNC! (resync)
	 * cleanup method for resyncing
	 *  */
	public final void resyncTearDown(boolean removeNotConfirmedItems) {
		// Unconfirmed emails are collected first and deleted afterwards, so the enumeration over
		// the list finishes before any deletion runs.
		if (resyncing){
			resyncing = false;
			
			if (removeNotConfirmedItems) {
				// delete all emails not confirmed by the server
				if (hasEmails()) {
					Enumeration e = emails.elements();
					Vector ids = new Vector();
					while (e.hasMoreElements()){
						Email email = (Email)e.nextElement();
						if (!email.serverConfirmed) {
							ids.addElement(email);
						}
					}
					
					for (e = ids.elements(); e.hasMoreElements();) {
						Email email = (Email) e.nextElement();
						MobileEmail.sessionManager.deleteEmail(id, email.id, null, null);
					}
				}
			}
		}
	}
	
	/* *********************************	Serialization **************************************		*/
	
	public final byte[] getByteArrayFromObject() {
		
		// Record layout: long id, int type, UTF address, then the effective sound, vibration and
		// cc flags; setObjectFromByteArray reads the same order.
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(bos);

		try {	
			dos.writeLong(id);
			dos.writeInt(type);
			
			// A null address makes writeUTF throw; the error is logged and only the bytes written
			// so far, id and type, are returned.
			dos.writeUTF(emailAd);
			
			dos.writeBoolean(isNtfSoundOn());
			dos.writeBoolean(isNtfVibrationOn());
			dos.writeBoolean(isCcOn());
			
		} catch (Exception e) {
			Debug.appenderror(" Acc.gBAFO: " + e.toString());
		} finally {
			try {
				dos.close();
			} catch (Exception e) {
			}
			try {
				bos.close();
			} catch (Exception e) {
			}
		}

		// ByteArrayOutputStream keeps its bytes after close, so they can still be read here.
		return bos.toByteArray();
	}

	public final void setObjectFromByteArray(byte[] data) {

		final ByteArrayInputStream bis = new ByteArrayInputStream(data);
		final DataInputStream dis = new DataInputStream(bis);
		
		try {
			// Read in exactly the write order; the three flags become the defaults used while no
			// settings are loaded.
			id = dis.readLong();
			type = dis.readInt();
			emailAd = dis.readUTF();
			ntfSoundDefault = dis.readBoolean();
			ntfVibrationDefault = dis.readBoolean();
			ccOnDefault = dis.readBoolean();
			connStatus = CONNSTATUS_LOADING;
		} catch (Exception e) {
			Debug.appenderror(" Acc.sOFBA: " + e.toString());
		} finally {
			try {
				dis.close();
			} catch (Exception e) {
			}
			try {
				bis.close();
			} catch (Exception e) {
			}
		}
	}
	
	/* *********************************	PRIVATE **************************************		*/
	
	private final void resetFields(){
		// Called by the constructor and when setSettings detects changed credentials, server or
		// protocol; id and type are kept.
		connStatus = CONNSTATUS_NOTCONNECTED;
		reducedRR = false;
		emailAd = "";
		emailAdCut = "";
		nrNewMails = 0;
		nrOldMails = 0;
		emails = null;
		ngEmails = null;
		ngEmailsListener = null;
		selEmail = null;
		settings = null;
		ntfSettings = null;
		
		notConNotify = true;
		refreshRequest = null;
		updateLoadingStatus(isRefreshing());
		requestListener = null;
		refreshViewListener = null;
		refreshed = false;
		lastRefreshTime = 0;
		forceRefresh = true;
		recTill = 0;
		recFrom = 0;
		wasInitiallyFullyLoaded = false;
		moreToLoad = false;
		srvLimitReached = false;
		headersUpdated = false;
		refreshRetries = 0;
		
		emailIdsToLoad = null;
	}
	
	/** Only allows sending of 1 request at the same time or if force is set to true */
	private final void startRefresh(boolean force, boolean showError, long delay, boolean keepRefreshing,
			RequestListener reqListener, RefreshViewListener viewListener) {
		// Passes when no request is pending after a finished refresh, when no refresh has finished
		// yet and none is pending, or for a chained follow-up. Even then it sends only if forced or due.
		if ( (!isRefreshing() || (!refreshed && refreshRequest == null) || keepRefreshing) && (force || isRefreshTime()) ) {
			requestListener = reqListener;
			refreshViewListener = viewListener;
			// From here refreshRequest is non-null, so isRefreshing is true and other calls are
			// blocked until the cycle ends.
			refreshRequest = new RefreshEmailsRequest(this, showError);
			updateLoadingStatus(isRefreshing());
			
			// With showError false, a later failure may report "not connected" again.
			if (!showError)
				notConNotify = true;
			
			if (delay>0) {
				try {
					// The sleep blocks the calling thread for the delay before sending.
					Thread.sleep(delay);
				} catch (InterruptedException e) {
				}
			}
			
			// cancelRefreshEmails may clear the request during the delay, and then nothing is
			// sent.
			if (refreshRequest != null)
				MobileEmail.netHandler.sendRequest(refreshRequest);
		}
	}
	
	/**
	 * insert an email into the list that is always completely ordered by date (newest first)
	 * @param e email to be inserted
	 * @return the header-loaded flag of an already listed email with the same id, false if the email was inserted
	 */
	private final boolean insertEmail(Email e, boolean fromRMS) {
		// Scans newest first and stops at the first older email, so equal dates go after the
		// listed ones: dates 30, 20, 10 and a new 15 give index 2. A matching id found before that
		// point ends the call without inserting.
		int i = 0;
		initEmailList(false);
		if (hasEmails()) {
			for (; i<emails.size(); i++) {
				Email e1 = (Email) emails.elementAt(i);
				if (e1.id == e.id) {
					if (fromRMS)
						e1.setRecordID(e.getRecordID());
					
					// Once confirmed by a network result it stays confirmed; RMS loads never clear
					// it.
					e1.serverConfirmed = e1.serverConfirmed || !fromRMS;
					
					return e1.isHeaderLoaded();
				}
				
				if (e1.date < e.date) {
					break;
				}
			}
		}

		// A newly inserted email counts as server-confirmed only when it came from the network.
		e.serverConfirmed = !fromRMS;
		
		if (e.IsNewEmail())
			nrNewMails++;
		else
			nrOldMails++;
		
		emails.insertElementAt(e, i);
		ngEmails.insertElementAt(e.getNGEmail(getNgEmailsAl()), i);
		
		// Fully loaded emails read from the RMS are registered with the session manager's cache.
		if (fromRMS && e.isFullyLoaded()) {
			MobileEmail.sessionManager.updateEmailFLCache(id, e.id);
		}
		
		return false;
	}
	
	/** Requests the headers of pending email ids; a header request older than 30 s is cancelled first */
	private final void requestEmailHeaders() {
		
		// A header request sent more than 30 seconds ago is cancelled, so one sent 31 seconds ago
		// is replaced by a new one.
		if (headersRequest != null && System.currentTimeMillis()-headersRequestTime > 1000 * 30) {
			MobileEmail.netHandler.cancelRequest(headersRequest);
			headersRequest = null;
		}
		
		if (headersRequest == null && hasEmailsToLoad()) {
			// The request gets the live pending table; ids leave it only through
			// removeFromPending.
			headersRequest = new LoadEmailHeadersRequest(this, emailIdsToLoad);
			MobileEmail.netHandler.sendRequest(headersRequest);
			headersRequestTime = System.currentTimeMillis();
		}
	}
	
	private final void initEmailList(boolean doScroll) {
		if (emails == null) {
			emails = new Vector();
			ngEmails = new MMListElement(4, 0, 0, 0, 2, false, true, -1, getNgEmailsAl());
			
			// set scroll speed
			ngEmails.setContinousScrolling(false, false);
			ngEmails.setSmoothScrollSpeed(50, 150);
		}
	}
	
	private final void ensurePendingMap() {
		if (emailIdsToLoad == null)
			emailIdsToLoad = new Hashtable();
	}
	
	/** @return True if there are email ids whose headers still have to be loaded */
	private final boolean hasEmailsToLoad() {
		return emailIdsToLoad != null && emailIdsToLoad.size() > 0;
	}

	private final void removeFromPending(Integer id) {
		// The lock is taken only when the id is present.
		if (hasEmailsToLoad() && emailIdsToLoad.containsKey(id)) {
			synchronized (emailIdsToLoad) {
				emailIdsToLoad.remove(id);
			}
		}
	}
	
	public final NGEmailAccount getNGEmailAccount(ActionListener actListener) {
		// Built once; the listener given on later calls is not used.
		if (ngEmailAccount == null) {
			ngEmailAccount = new NGEmailAccount(this, actListener);
		}
		return ngEmailAccount;
	}
	
	public final ActionListener getNgEmailsAl() {
		if (ngEmailsListener == null) {
			ngEmailsListener = MobileEmail.viewManager.getInboxView();
		}
		return ngEmailsListener;
	}
	
	private void updateLoadingStatus(boolean isRefreshing) {
		// The account element gets the status only if it implements LoadingStatusListener.
		if (ngEmailAccount != null && ngEmailAccount instanceof LoadingStatusListener) {
			ngEmailAccount.setLoadingStatus(isRefreshing);
		}
	}
	
	public final void setAccStatus(int connStatus) {
		// Dropping from a connected status to not connected sets notConNotify; any connected
		// status clears it; not connected while already not connected leaves it as it was.
		if (connStatus < CONNSTATUS_CONNECTING && isConnected())
			notConNotify = true;
		else if (connStatus >= CONNSTATUS_CONNECTING)
			notConNotify = false;
		this.connStatus = connStatus;
	}
	public final int getAccStatus() {
		return connStatus;
	}
	
	public final void setEmailAd(String emailAd){
		this.emailAd = emailAd;
	}
	public final String getEmailAd(){
		// A non-empty settings address wins over the stored one and replaces it.
		if (settings != null && settings.getEmailAd() != null && settings.getEmailAd().length() > 0
				&& (emailAd == null || !emailAd.equals(settings.getEmailAd()))){
			emailAd = settings.getEmailAd();
			emailAdCut = null;
		}
		return emailAd;
	}
	
	/** @param newSettings The settings that will be set for this account
	 * @return True if settings were updated so they need to be saved again */
	public final boolean setSettings(AccountSettings newSettings) {
		boolean settingsUpdated = false;
		
		if (settings != null){
			// Null new settings, or a changed password, user, server or protocol with null-aware
			// string comparisons, reset all account state; the first settings given never count as
			// an update.
			if (newSettings == null
					|| (settings.getEmailPw() == null && newSettings.getEmailPw() != null) || (settings.getEmailPw() != null && newSettings.getEmailPw() == null) || (settings.getEmailPw() != null && !settings.getEmailPw().equals(newSettings.getEmailPw()))
					|| (settings.getPiUser() == null && newSettings.getPiUser() != null) || (settings.getPiUser() != null && newSettings.getPiUser() == null) || (settings.getPiUser() != null && !settings.getPiUser().equals(newSettings.getPiUser()))
					|| (settings.getPiServer() == null && newSettings.getPiServer() != null) || (settings.getPiServer() != null && newSettings.getPiServer() == null) || (settings.getPiServer() != null && !settings.getPiServer().equals(newSettings.getPiServer()))
					|| settings.protocol != newSettings.protocol) {
				settingsUpdated = true;
			}
		
			if (settingsUpdated)
				resetFields();
		}
		
		settings = newSettings;
		return settingsUpdated;
	}
	
	public final AccountSettings getSettings(){
		return settings;
	}
	
	public final boolean isConnected(){
		return connStatus >= CONNSTATUS_CONNECTING;
	}
	
	/**
	 * Moves one email between the two counts without looking at the list; recountMails later
	 * replaces both with a full count.
	 */
	public final void oneEmailMarked(boolean makeRead){
		if (makeRead){
			nrNewMails--;
			nrOldMails++;
		} else {
			nrNewMails++;
			nrOldMails--;
		}
	}
	
	public final int getNrNewMails(){
		return nrNewMails;
	}
	
	public final int getNrOldMails(){
		return nrOldMails;
	}
	
	/** @return the emails */
	public final Vector getEmails() {
		return emails;
	}

	public final Email getSelEmail() {
		// The first email is selected lazily when nothing is selected.
		if (selEmail == null && hasEmails()){
			setSelEmailByIdx(0);
		}
		return selEmail;
	}
	
	public final long getRecTill(){
		return recTill;
	}
	
	public final long getRecFrom(){
		return recFrom;
	}
	
	/**
	 * While set, isRefreshTime is true regardless of the interval.
	 */
	public final void setForceRefreshEmails(boolean forceRefreshEmails){
		this.forceRefresh = forceRefreshEmails;
	}
	
	/**
	 * Without settings, the string getters return null, the type getters -1, and the flag getters
	 * the stored defaults or false.
	 */
	public final String getEmailPw(){
		if (settings != null )
			return settings.getEmailPw();
		else 
			return null;
	}
	
	public final boolean isCcOn(){
		if (settings != null )
			return settings.ccOn;
		else
			return ccOnDefault;
	}
	
	public final String getPiServer(){
		if (settings != null)
			return settings.getPiServer();
		else
			return null;
	}
	
	public final String getPiUser(){
		if (settings != null)
			return settings.getPiUser();
		else
			return null;
	}
	
	public final int getProtocol(){
		if (settings != null)
			return settings.protocol;
		else
			return -1;
	}

	public final int getProviderType(){
		if (settings != null)
			return settings.providerType;
		else
			return -1;
	}

	public final boolean isSignatureOn(){
		if (settings != null)
			return settings.signatureOn;
		else
			return false;
	}
	public final String getSignatureText(){
		if (settings != null)
			return settings.getSignatureText();
		else
			return null;
	}
	
	public final boolean isSrvLimitReached(){
		return srvLimitReached;
	}
	
	public final boolean wasInitiallyFullyLoaded(){
		return wasInitiallyFullyLoaded;
	}
	
	public final boolean isNtfSoundOn(){
		if (ntfSettings != null)
			return ntfSettings.soundOn;
		else 
			return ntfSoundDefault;
	}
	
	public final boolean isNtfVibrationOn(){
		if (ntfSettings != null)
			return ntfSettings.vibrationOn;
		else
			return ntfVibrationDefault;
	}
	
}
