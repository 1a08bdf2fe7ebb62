package at.meldalin.mobileemail.model;

import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.data.FileObject;
import at.meldalin.mobileemail.data.rms.AppRMS;
import at.meldalin.mobileemail.data.rms.Serialize;
import at.meldalin.mobileemail.net.dto.LoadEmailRequest;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners;
import at.meldalin.mobileemail.service.MMListeners.LinkListener;
import at.meldalin.mobileemail.service.MMListeners.LoadingStatusListener;
import at.meldalin.mobileemail.service.MMListeners.RequestListener;
import at.meldalin.mobileemail.service.MMListeners.RequestListener2;
import at.meldalin.mobileemail.view.elements.MMEmailTextList;
import at.meldalin.mobileemail.view.elements.MMEmailTextList.ITextProvider;
import at.meldalin.mobileemail.view.elements.NGEmailHeader;
import at.meldalin.mobileemail.view.elements.NGPreviewEmail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * This class represents an email.
 */
public class Email extends Serialize implements Constants, MMListeners,
		ITextProvider {

	public int id;
	public int selIdx;

	public int sendType;

	// date
	public long date;
	private String cachedShortDate;

	public String fToday;
	public String fWeekday;
	public String fShortDate;
	public String fLongDate;

	private boolean newEmail;
	public boolean veryNewEmail;

	public String from;
	public String fromEmail;
	public String toEmail;
	public String tos;
	public String tosEmails;
	public String ccs;
	public String ccsEmails;
	public String subject;
	public String msgPreview;
	public String msg;

	private boolean hasAnswerAll = false;
	private String answerAllToEmails;
	private String answerAllCcEmails;

	public boolean hasAttsFlag;

	public boolean fullyLoaded;

	/**
	 * Flag whether this email has been confirmed by the server (at least once,
	 * meaning it exists on the server)
	 */
	public boolean serverConfirmed;

	// flag, telling whether at least one of the atts is not of category 7
	private int realAttsState = -1; // -1=unknown;0=false;1=true

	private boolean headerLoaded;

	public Attachment[] atts;
	private Attachment selAtt;

	/**
	 * The pending load request, null if none.
	 */
	private LoadEmailRequest loadRequest;
	/**
	 * Listener class waiting for a results.
	 */
	private RequestListener requestListener;

	/**
	 * A view representing a preview of the email.
	 */
	private NGPreviewEmail previewView;
	/**
	 * A view representing the header of an email.
	 */
	private NGEmailHeader headerView;

	/**
	 * A view showing the text of the email.
	 */
	private MMEmailTextList textListView;

	/** draft email was created in MobileEmail -> it's a draft email */
	public boolean isDraft = false;

	/** the id of the account, from which the mail will be sent */
	public long draftSelAccID = -1L;

	/** the attachments, that have to be sent */
	public Vector draftAttFileObjs; // FileObjects!

	/**
	 * Whether the load of this email(text) has been requested (and not
	 * answered or cancelled yet).
	 * 
	 * @return true when loading is requested or in progress.
	 */
	public final boolean isRefreshing() {
		if (loadRequest != null) {
			return true;
		}
		return false;
	}

	/**
	 * Sends a request to load the content of the email. One can provide a
	 * listener to know when the email has been loaded.
	 * 
	 * @param aListener
	 *            to be notified, if the email has been loaded. Null is ok.
	 */
	public final void sendLoadEmail(RequestListener aListener) {
		
		// ensure that the textlist has been created
		getNGEmailTextList ( MobileEmail.viewManager.getReadView(),
				MobileEmail.viewManager.getReadView());
		
		// is no request sent/prepared, yet
		if (! isRefreshing()) {
			// set new listener
			requestListener = aListener;

			// if not loaded, send request
			if (! isFullyLoaded()) {
				// Assigned before setTextListLoading so that isRefreshing reports true and the
				// list shows loading.
				loadRequest = new LoadEmailRequest(this);
				setTextListLoading(isRefreshing());
				MobileEmail.netHandler.sendRequest(loadRequest);
			}

			// it is loaded
			else {
				// tell the listener it is there
				if (aListener != null) {
					// Reports the same completion that finLoadEmail delivers: status 25, 100
					// percent, not canceled, finished.
					aListener.finRefresh(25, this.id,
							100, "" /* params not set */, false,
							true);
				}
			}
		}

		// a request is pending and another listener is given: replace it
		else if (aListener != null) {
			// Only one listener is kept, and the replaced one is never notified.
			if (requestListener == null || !requestListener.equals(aListener)) {
				requestListener = aListener;
			}
		}
	}

	/**
	 * Sends a request to load the selected attachment. One can provide a
	 * listener to know when the att has been loaded.
	 * 
	 * @param aListener
	 *            to be notified, if the att has been loaded. Null is ok.
	 */
	public final void sendLoadAtt(RequestListener2 aListener) {
		// Without a selected attachment nothing is sent and the listener is never called.
		if (selAtt != null) {
			selAtt.sendLoadAtt(this.id, aListener);
		}
	}

	/**
	 * Cancel the refreshing of the Email. This will reset the request for this
	 * email.
	 */
	public final void cancelledLoadEmail() {
		if (isRefreshing()) {
			// The listener is dropped without a callback.
			loadRequest = null;
			setTextListLoading(isRefreshing());
			requestListener = null;
		}
	}

	/**
	 * Finished loading the email. Notifies and clears the waiting listener.
	 * 
	 * @param status
	 *            status of the request.
	 * @param percent
	 *            progress in percent.
	 * @param params
	 *            result parameters.
	 * @param canceled
	 *            whether the request was canceled.
	 * @param finished
	 *            whether the request is finished.
	 */
	public final void finLoadEmail(int status, int percent, String params,
			boolean canceled, boolean finished) {
		// Only status 25 ends the request. Any other status leaves loadRequest and the listener in
		// place, so a later call can still complete it.
		if (status == 25) {
			loadRequest = null;
			setTextListLoading(isRefreshing());
			if (requestListener != null) {
				requestListener.finRefresh(status, this.id, percent, params,
						canceled, finished);
				requestListener = null;
			}
		}
	}

	/**
	 * Sets the currently selected attachment using the ID.
	 */
	public final Attachment setSelAttByID(int attID) {
		if (hasAtts(true)) {
			selAtt = getAttByID(attID);
		} else {
			selAtt = null;
		}
		return selAtt;
	}

	/**
	 * Sets the currently selected attachment using the index. An index beyond
	 * either end wraps around to the other end.
	 * 
	 * @param selAttIdx
	 *            the index of the att
	 */
	public final void setSelAttByIdx(int selAttIdx) {
		if (hasAtts(true)) {
			int tempIdx = selAttIdx;
			// circular behaviour on beyond edges
			if (tempIdx < 0) {
				// Any negative index selects the last attachment, and any index at or past the end
				// selects the first. With 3 attachments, -1 gives 2 and 3 gives 0.
				tempIdx = atts.length - 1;
			} else if (tempIdx >= atts.length) {
				tempIdx = 0;
			}
			selAtt = atts[tempIdx];
			// The index is stored on the attachment itself, and setSelAttPrev and setSelAttNext
			// step from it.
			selAtt.selIdx = tempIdx;
		} else {
			if (selAtt != null) {
				selAtt = null;
			}
		}
	}

	/**
	 * Set the previous attachment as the selected attachment.
	 */
	public final void setSelAttPrev() {
		if (selAtt != null && hasAtts(true)) {
			setSelAttByIdx(selAtt.selIdx - 1);
		} else {
			if (selAtt != null) {
				selAtt = null;
			}
		}
	}

	/**
	 * Set the next attachment as the selected attachment
	 */
	public final void setSelAttNext() {
		if (selAtt != null && hasAtts(true)) {
			setSelAttByIdx(selAtt.selIdx + 1);
		} else {
			if (selAtt != null) {
				selAtt = null;
			}
		}
	}

	/**
	 * Get an attachment by its id or null if not found.
	 * 
	 * @param attID
	 *            id of the attachment.
	 * @return the attachment, or null if not found.
	 */
	public final Attachment getAttByID(int attID) {
		Attachment att = null;
		if (hasAtts(true)) {
			for (int i = 0; i < atts.length; i++) {
				if (atts[i].id == attID) {
					att = atts[i];
					// Records the position so that prev/next navigation works after selecting by
					// ID.
					atts[i].selIdx = i;
					break;
				}
			}
		}
		return att;
	}

	/**
	 * Get the attachment (name) currently selected. If there are no
	 * attachements, return empty String (never null).
	 */
	public final String getSelAttName() {
		if (selAtt != null && selAtt.name != null) {
			return selAtt.name;
		}
		return "";
	}

	/**
	 * Returns the {@link NGPreviewEmail}-view of this email, creating it if
	 * not already done.
	 * @param aCallCrowdViewListener the listener given to a newly created view.
	 * @return The preview view of this email.
	 */
	public final NGPreviewEmail getNGEmail(
			ActionListener aCallCrowdViewListener) {
		if (previewView == null) {
			previewView = new NGPreviewEmail(this, aCallCrowdViewListener);
		}
		return previewView;
	}

	/**
	 * Returns the {@link NGEmailHeader}-view of this email, creating it if
	 * not already done, and sets its fonts.
	 * 
	 * @return The header view of this email.
	 */
	public final NGEmailHeader getNGEmailHeader(Font fMinorTxt, Font fMajorTxt) {
		if (headerView == null) {
			headerView = new NGEmailHeader(this, fMinorTxt, fMajorTxt);
		}
		// Fonts are applied on every call, including to an existing header.
		headerView.setFonts(fMinorTxt, fMajorTxt);
		return headerView;
	}

	/**
	 * If not already set, creates and sets the email for the given
	 * {@link MMEmailTextList}-textlist.
	 * 
	 * @param aSelectionListener
	 *            to listen for selections of items within the list.
	 * @param aLinkListener
	 *            to listen for link selections within the list.
	 * @return a {@link MMEmailTextList} representing this email.
	 */
	public final MMEmailTextList getNGEmailTextList(
			ActionListener aSelectionListener, LinkListener aLinkListener) {
		if (textListView == null) {
			textListView = new MMEmailTextList(
					3,
					0,
					130,
					0,
					2,
					false,
					true,
					-1,
					aSelectionListener, this, aLinkListener,
					120);
			// no scrollbar for EmailTextList
			textListView.showScrollbar(false);
			// scrolling sequence: receive scrolling first from dynamiclist, do
			// this processing then send scrolling to parent!
			textListView.parentscrollme = true;

			// A list created while a load is pending starts in the loading state.
			setTextListLoading(isRefreshing());
		}
		return textListView;
	}

	/**
	 * Get the short date of the email as calculated before.
	 * <p>
	 * Do only use String if calc was done before (calcFShortDate) - so beware
	 * of date-changes in the meantime!
	 * 
	 * @return the date in the short format
	 */
	public final String getShortDate() {
		if (cachedShortDate == null) {
			// Empty until calcFShortDate has run.
			cachedShortDate = "";
		}
		return cachedShortDate;
	}

	/**
	 * Calculates the cachedShortDate
	 * @param todaysDayNr given as DayNr -- so no recalculation is needed for each email
	 *        -> but BEWARE of switchovers at midnight at the moment!!
	 */
	public final void calcFShortDate( long todaysDayNr) {
		try {
			// Whole days since the epoch, counted in UTC by integer division at 86400000 ms per
			// day. Example: date 172800000 is day 2, and with todaysDayNr 3 the difference is 1,
			// which gives the yesterday label. A difference of 8 or more, or a negative one for a
			// future date, falls through to fShortDate.
			long difference = todaysDayNr - (date / 86400000L);
			if( difference == 0) { // it's same day
				cachedShortDate = fToday;
			} else if (difference == 1) { // it's yesterday
				cachedShortDate = L.DATE_YEST[Configuration.langIdx];
			} else if( difference > 1 && difference < 8) { // it's within this week
				cachedShortDate = fWeekday;
			} else {
				cachedShortDate = fShortDate;
			}
		} catch (Exception ex) {
			// On failure, such as an out-of-range language index, cachedShortDate keeps its
			// previous value.
			Debug.appenderror("eCSD: " + ex);
		}
		return;
	}

	/**
	 * Returns whether this email has got an "An all"-option - e.g. email has
	 * more than one recipient.
	 * 
	 * @return true if has "answer all"-option, which differs from "answer"
	 */
	public final boolean hasAnswerAllOption(String senderEmail) {
		// creates the flag implicitly
		getAnswerAllToEmails(senderEmail);
		// Both getters must run, since either one can set hasAnswerAll. Their results are cached
		// on the first call, so a later senderEmail is ignored.
		getAnswerAllCcEmails(senderEmail);
		return hasAnswerAll;
	}

	/**
	 * Returns the emails of the recipients the email will have, when using
	 * answerAll: the sender followed by the other recipients.
	 * <p>
	 * All emails are separated by a '; '.
	 * 
	 * @return the recipients for answer all
	 */
	public final String getAnswerAllToEmails(String senderEmail) {
		if (answerAllToEmails == null) {
			// init
			answerAllToEmails = fromEmail;
			String tmpFromAll = removeEmailFromList(tosEmails, senderEmail);
			if (tmpFromAll != null && tmpFromAll.length() > 0) {
				answerAllToEmails += "; " + tmpFromAll;
				hasAnswerAll = true;
			}
		}
		return (answerAllToEmails);
	}

	/**
	 * Returns the emails of the recipients the email will have in its CC-list.
	 * <p>
	 * All emails are separated by a '; '.
	 * 
	 * @return Returns the emails of the recipients the email will have in its
	 *         CC-list.
	 */
	public final String getAnswerAllCcEmails(String senderEmail) {
		if (answerAllCcEmails == null) {
			// init
			answerAllCcEmails = removeEmailFromList(ccsEmails, senderEmail);
			if (answerAllCcEmails != null && answerAllCcEmails.length() > 0) {
				hasAnswerAll = true;
			}
		}
		return answerAllCcEmails;
	}

	/**
	 * Creates a byte array containing important variables of the email object
	 * 
	 * @return a byte array containing important variables of the email object, or null when a
	 *         field is too long to be written (the save that asked for it then fails)
	 */
	public final byte[] getByteArrayFromObject() {
		byte[] arrayBytes = null;

		ByteArrayOutputStream byArrOutS = new ByteArrayOutputStream();
		DataOutputStream dataOutS = new DataOutputStream(byArrOutS);

		// The field order here must match setObjectFromByteArray exactly, and the isDraft boolean
		// decides which branch the reader takes.
		try {
			// write everything needed for indexing / preview
			dataOutS.writeInt(id);
			dataOutS.writeUTF(subject != null ? subject : "");
			dataOutS.writeBoolean(isDraft);

			// this is a draft email
			if (isDraft) {
				dataOutS.writeInt(sendType);
				dataOutS.writeLong(draftSelAccID);
				dataOutS.writeUTF(tosEmails != null ? tosEmails : "");
				dataOutS.writeUTF(ccsEmails != null ? ccsEmails : "");
				dataOutS.writeUTF(msg != null ? msg : "");

				int nrAtts = draftAttFileObjs != null ? draftAttFileObjs.size()
						: 0;
				dataOutS.writeInt(nrAtts);
				if (nrAtts > 0) {
					Enumeration attEnum = draftAttFileObjs.elements();
					FileObject tempFO;
					while (attEnum.hasMoreElements()) {
						tempFO = (FileObject) attEnum.nextElement();
						dataOutS.writeUTF(tempFO.getFileName());
						dataOutS.writeUTF(tempFO.getPath());
						dataOutS.writeLong(tempFO.getSize());
						dataOutS.writeLong(tempFO.getLastModified());
						dataOutS.writeInt(tempFO.getCategory());
					}
				}

			}
			// this is a regular email
			else {

				dataOutS.writeLong(date);
				dataOutS.writeUTF(fToday != null ? fToday : "");
				dataOutS.writeUTF(fWeekday != null ? fWeekday : "");
				dataOutS.writeUTF(fShortDate != null ? fShortDate : "");
				dataOutS.writeUTF(fLongDate != null ? fLongDate : "");
				dataOutS.writeBoolean(newEmail);
				dataOutS.writeUTF(from != null ? from : "");
				dataOutS.writeUTF(fromEmail != null ? fromEmail : "");
				dataOutS.writeUTF(msgPreview != null ? msgPreview : "");
				// hasAtts(false) keeps a stored flag for emails whose attachments are not loaded
				// yet.
				dataOutS.writeBoolean(hasAtts(false));
				dataOutS.writeBoolean(fullyLoaded);
				// Recipients, body and attachments are written only for fully loaded emails. The
				// reader checks the same flag before reading them.
				if (fullyLoaded) {
					dataOutS.writeUTF(tos != null ? tos : "");
					dataOutS.writeUTF(tosEmails != null ? tosEmails : "");
					dataOutS.writeUTF(ccs != null ? ccs : "");
					dataOutS.writeUTF(ccsEmails != null ? ccsEmails : "");
					dataOutS.writeUTF(msg != null ? msg : "");
					int nrAtts = atts != null ? atts.length : 0;
					dataOutS.writeInt(nrAtts);
					for (int i = 0; i < nrAtts; i++) {
						dataOutS.writeInt(atts[i].id);
						dataOutS.writeUTF(atts[i].name != null ? atts[i].name
								: "");
						dataOutS.writeInt(atts[i].cat);
						dataOutS.writeUTF(atts[i].sizeString != null ? atts[i].sizeString
								: "");
						dataOutS.writeUTF(atts[i].maxPSizeString != null ? atts[i].maxPSizeString
								: "");
						dataOutS.writeUTF(atts[i].url != null ? atts[i].url
								: "");
					}
				}
			}

		} catch (Exception ex) {
			// writeUTF throws on a string longer than 65535 encoded bytes, for example a long msg.
			// No bytes are returned then, so the stored record stays as it was.
			Debug.appenderror(" Em.gBAFO: " + ex.toString());
			return null;
		} finally {
			try {
				dataOutS.close();
			} catch (Exception ex) {
			}
			try {
				byArrOutS.close();
			} catch (Exception ex) {
			}
		}
		// Closing a ByteArrayOutputStream leaves its buffer intact, so toByteArray after close
		// still returns the data.
		arrayBytes = byArrOutS.toByteArray();
		return arrayBytes;
	}

	/**
	 * Sets the email contents from a byte array. Meaning all values will be
	 * restored. The byte array must be formatted like done in the
	 * getByteArrayFromObject() method.
	 * 
	 * @param arrayBytes
	 */
	public final void setObjectFromByteArray(byte[] arrayBytes) {
		ByteArrayInputStream byArrInS = new ByteArrayInputStream(arrayBytes);
		DataInputStream dataInS = new DataInputStream(byArrInS);

		try {
			// read data for all screens
			id = dataInS.readInt();
			subject = dataInS.readUTF();
			isDraft = dataInS.readBoolean();

			// this is a draft email
			if (isDraft) {
				sendType = dataInS.readInt();
				draftSelAccID = dataInS.readLong();
				tosEmails = dataInS.readUTF();
				ccsEmails = dataInS.readUTF();
				msg = dataInS.readUTF();

				int nrAtts = dataInS.readInt();
				if (nrAtts > 0) {
					Vector tmpAttFileObjs = new Vector();
					for (int i = 0; i < nrAtts; i++) {
						tmpAttFileObjs.addElement(new FileObject(dataInS
								.readUTF(), // name
								dataInS.readUTF(), // path
								dataInS.readLong(), // size
								dataInS.readLong(), // lastMod
								dataInS.readInt() // type cat
								));
					}
					// With zero attachments the previous draftAttFileObjs is kept, not cleared.
					draftAttFileObjs = tmpAttFileObjs;
				}
			}
			// this is a regular email
			else {
				date = dataInS.readLong();
				fToday = dataInS.readUTF();
				fWeekday = dataInS.readUTF();
				fShortDate = dataInS.readUTF();
				fLongDate = dataInS.readUTF();
				newEmail = dataInS.readBoolean();
				from = dataInS.readUTF();
				fromEmail = dataInS.readUTF();
				msgPreview = dataInS.readUTF();
				hasAttsFlag = dataInS.readBoolean();
				fullyLoaded = dataInS.readBoolean();
				if (fullyLoaded) {
					tos = dataInS.readUTF();
					tosEmails = dataInS.readUTF();
					ccs = dataInS.readUTF();
					ccsEmails = dataInS.readUTF();
					msg = dataInS.readUTF();
					Attachment attTemp;
					// The array length comes from the stream. atts is replaced only after every
					// entry is read, so a read error keeps the old array.
					Attachment[] tmpAtts = new Attachment[dataInS.readInt()];
					for (int i = 0; i < tmpAtts.length; i++) {
						attTemp = new Attachment();
						attTemp.id = dataInS.readInt();
						attTemp.name = dataInS.readUTF();
						attTemp.cat = dataInS.readInt();
						attTemp.sizeString = dataInS.readUTF();
						attTemp.maxPSizeString = dataInS.readUTF();
						attTemp.url = dataInS.readUTF();
						tmpAtts[i] = attTemp;
					}
					atts = tmpAtts;
				}
			}

			// header has loaded
			setHeaderLoaded(true);
			setPreviewLoading(!isHeaderLoaded());

		} catch (Exception ex) {
			Debug.appenderror(" Em.sOFBA: " + ex.toString());
		} finally {
			try {
				dataInS.close();
			} catch (Exception ex) {
			}
			try {
				byArrInS.close();
			} catch (Exception ex) {
			}
		}
	}

	/*
	 * 
	 * Implementation of ITextProvider
	 */

	/**
	 * @see ITextProvider#getText().
	 */
	public String getText() {
		return msg;
	}

	/**
	 * @see ITextProvider#getTextPreview().
	 */
	public String getTextPreview() {
		return msgPreview;
	}

	/**
	 * @see MMEmailTextList.ITextProvider#isLoading()
	 */
	public boolean isLoading() {
		return isRefreshing();
	}

	/**
	 * Is this email loaded - meaning are ALL parameters there.
	 * 
	 * @return
	 */
	public final boolean isFullyLoaded() {
		return this.fullyLoaded;
	}

	/**
	 * Called when the header gets set to status header loaded.
	 * 
	 * @param aHeaderLoaded
	 *            flag whether the header is loaded.
	 */
	public final void setHeaderLoaded(boolean aHeaderLoaded) {
		// eventually header loads now -> inform previewView!
		boolean justLoadedFlag = (!this.headerLoaded && aHeaderLoaded) ? true
				: false;

		// justLoadedFlag is true only on a false-to-true change, so switchToHeaderView runs once
		// per load, not on repeated calls.
		this.headerLoaded = aHeaderLoaded;
		// update previewview loadingstatus
		setPreviewLoading(!isHeaderLoaded());

		// if header just switches to loaded - set current view to header view
		if (previewView != null && justLoadedFlag) {
			previewView.switchToHeaderView();
		}
	}

	public String getFToday() {
		return fToday;
	}

	/**
	 * Sets the flag whether this email is fully loaded.
	 * @param aFullyLoaded to be set.
	 */
	public final void setFullyLoaded(boolean aFullyLoaded, long aTimeout) {
		this.fullyLoaded = aFullyLoaded;

		// reset the answer-all flag and lists
		hasAnswerAll = false;
		answerAllToEmails = null;
		answerAllCcEmails = null;

		// update fulltext
		if (fullyLoaded) {
			if (textListView != null) {
				textListView.switchToDynamicList();
			}
			
			// something in the header may have changed
			if (headerView != null) {
				headerView.informChanged();
			}
		} else {
			// fullytext - not loaded -> set to default textlist
			if (textListView != null) {
				textListView.switchToDefaultList();
			}
		}

		// inform preview
		if (previewView != null) {
			previewView.flStatusChanged();
		}
		
	}

	/**
	 * Sets the flag telling that this email has got read or new.
	 * @param aRead
	 */
	public final void setRead( boolean aRead, Account aAccount) {
		// set read flags
		if( aAccount != null && ((aRead && (veryNewEmail || newEmail)) || ((!aRead && !newEmail)))) {
			// Reached only for a real change: marking read an email that is new or very new, or
			// marking unread one that is not new. Repeated calls therefore don't change the
			// account's counts or save again, and a null account changes nothing.
			veryNewEmail = false;
			newEmail = !aRead;
			aAccount.oneEmailMarked( aRead);
			AppRMS.saveEmail(this, aAccount.id);
		}
	}

	/**
	 * Informs the current preview view about loading status change. It has to
	 * be loading as long as at least the header has not finished loading.
	 * 
	 * @param isLoading
	 *            telling whether the email gets loaded.
	 */
	private void setPreviewLoading(boolean isLoading) {
		// inform previewview about loadingstatus
		if (previewView != null && previewView instanceof LoadingStatusListener) {
			previewView.setLoadingStatus(isLoading);
		}
	}

	/**
	 * Informs the current email textlist view about loading status change.
	 * 
	 * @param isLoading
	 *            telling whether the full text get's loaded.
	 */
	private void setTextListLoading(boolean isLoading) {
		// inform listener about loadingstatus change
		if (textListView != null
				&& textListView instanceof LoadingStatusListener) {
			textListView.setLoadingStatus(isLoading);
		}
	}

	/**
	 * Removes 'removeEmail' from a '; '-separated list - returns the trimmed
	 * list without it
	 * 
	 * @param emailList
	 * @param removeEmail
	 * @return
	 */
	private static String removeEmailFromList(String emailList,
			String removeEmail) {
		String listItem;
		int stPos;

		// check params
		if (emailList != null && emailList.length() > 0 && removeEmail != null
				&& removeEmail.length() > 0) {

			// strip emails from their whitespaces
			emailList = emailList.trim(); // remove tailing and leading
											// whitespaces!!
			removeEmail = removeEmail.trim();
			// Examples with the list a; b; c: removing a gives b; c and removing b gives a; c
			// here. Removing c misses this branch and the next one gives a; b.
			listItem = removeEmail + "; ";
			if ((stPos = emailList.startsWith(listItem) ? 0
					: emailList.indexOf("; " + listItem)) >= 0) {
				// if email is is list - remove it
				emailList = emailList.substring(0, stPos)
						+ emailList.substring(stPos + listItem.length());
			}
			// if the email is last email in list and preceded by a '; ' - then
			// remove last part
			else if (emailList.endsWith("; " + removeEmail)) {
				emailList = emailList.substring(0,
						emailList.lastIndexOf("; " + removeEmail));
			}
			// also test for single email (e.g. just sender)
			else if (emailList.equals(removeEmail)) {
				// Reached when the list is just this one address, and the result is empty.
				emailList = "";
			}
		}
		// Null or empty arguments return emailList as given, untrimmed and possibly null.
		return emailList;
	}

	/**
	 * Returns true if this email has at least one attachment of a category
	 * other than 7. If the email is not fully loaded - returns false!
	 * 
	 * @return true, if this email has at least one attachment of a category
	 *         other than 7.
	 */
	public final boolean hasRealAtts() {
		// Computed once after full load and then kept, since realAttsState is set nowhere else.
		// Before full load this returns false without caching.
		if (this.realAttsState == -1 && isFullyLoaded()) {
			realAttsState = 0; // at first set it to false
			if (hasAtts(true)) {
				for (int i = 0; i < atts.length; i++) {
					if (atts[i].cat != 7) {
						realAttsState = 1;
						break;
					}
				}
			}
		}
		boolean hasRealAtts = realAttsState == 1 ? true : false;
		return hasRealAtts;
	}

	/**
	 * Has this email got attachments loaded or not (might be available even if
	 * full email is not loaded yet)
	 * <p>
	 * If no valid check is needed and the email is not fully loaded, the flag
	 * is kept if set; otherwise it is set from the attachments array.
	 * 
	 * @param aIsValidCheckNeeded
	 *            Flag to require the check of the attachments array.
	 * @return {@code true} if this email has got attachments loaded - else
	 *         {@code false}
	 */
	public final boolean hasAtts(boolean aIsValidCheckNeeded) {
		// Recomputes and overwrites hasAttsFlag on every call. With aIsValidCheckNeeded false and
		// the email not fully loaded, a stored true flag survives. Otherwise only the array
		// counts, so hasAtts(true) on a partly loaded email with atts null resets a stored true
		// flag to false.
		hasAttsFlag = (!aIsValidCheckNeeded && !isFullyLoaded() && hasAttsFlag)
				|| (atts != null && atts.length > 0);
		return hasAttsFlag;
	}

	/**
	 * Returns the total number of atts. It therefore calls {@link Email#hasAtts(boolean)} in
	 * any case - to prevent failure on unloaded emails.
	 * 
	 * @return attSize
	 */
	public final int getAttsSize() {
		// hasAtts(true) guards against atts being null.
		return hasAtts(true) ? atts.length : 0;
	}

	/**
	 * @return true if the email is marked new
	 */
	public final boolean IsNewEmail() {
		return this.newEmail;
	}

	/**
	 * Sets the new and the very-new flag together.
	 */
	public final void setNewEmail(boolean isNewEmail) {
		this.newEmail = isNewEmail;
		this.veryNewEmail = isNewEmail;
	}

	/**
	 * Get the selected attachement.
	 * 
	 * @return the selected attachement or null if not available.
	 */
	public final Attachment getSelAtt() {
		return selAtt;
	}

	/**
	 * @return True if the header of this {@link Email} has been loaded.
	 */
	public final boolean isHeaderLoaded() {
		return headerLoaded;
	}

	/**
	 * Returns whether this mail has ccs emails or not
	 * @return {@code true} if there is at least one ccs email
	 */
	public final boolean hasCcsEmails() {
		return (ccsEmails != null && ccsEmails.length() > 0) ? true : false;
	}
}
