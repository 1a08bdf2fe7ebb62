/*
 * Runs the start-up handshake with the server and reacts to its answer. sendData reports the
 * device IMEI, install id, client version, client type and source, locale and the pRegPort value.
 * receiveData decodes either an update demand or the full session state. process hands that state
 * to the session manager and shows at most one of four popups. The same object receives that
 * popup's buttons through popupAction, where popupState decides between retrying, opening the
 * download page or ending the session. Start and finish times of each phase go into static fields
 * on MobileEmail.
 */
package at.meldalin.mobileemail.net.dto;

import at.meldalin.framework.debug.Debug;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.model.Account;
import at.meldalin.mobileemail.model.Addon;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners.MMActionListener;
import at.meldalin.mobileemail.view.Intro;
import at.meldalin.mobileemail.view.Popup;
import at.meldalin.netio.client.BasicRequest;
import at.meldalin.netio.common.MessageIO;

import java.io.IOException;
import java.util.Vector;

public class InitRequest extends BasicRequest implements Constants, MMActionListener  {

	private String iid;
	private boolean updateAvailable;
	private int maxHeaders;
	private boolean pRegAv;
	private Vector accounts;
	private boolean prepAccSet;
	private int prepAccID;
	private String prepAccEmailAd;
	private float latestVersion;
	private String downloadUrl;
	/**
	 * Identifies the open popup: 0 for a required update (also the start value), 22 for an
	 * optional update, 24 for the stolen-device notice and -1 for the init-failure retry prompt;
	 * popupAction resets it to 0 after each button.
	 */
	private int popupState = 0;
	private boolean withBilling;
	private int subscriberType;
	private boolean hasMoreMail;
	private Vector avAddonsMM;
	private Vector avAddonsMMB;
	private boolean hasMoreMailBusiness;
	private boolean searchHiddenFiles;
	private String defPicDirCard;
	private String defVidDirCard;
	private boolean capPhoto;
	private boolean capVideo;
	private boolean disablePlayVideo;
	private boolean photoForeignCanvas;
	private boolean videoForeignCanvas;
	private boolean playForeignCanvas;
	private String encPic;
	private String encVideo;
	private int anglePhoto;
	private int angleVideo;
	private int maxMailAccounts;
	private long selAccID;	// -1: none selected
	
	public InitRequest() {
		super();
		reqtype = REQ_INIT;
	}

	public void sendData(MessageIO io) throws IOException {
		// Start of the network phase of init; receiveData sets the matching finish time.
		MobileEmail.stTimeINITNET = System.currentTimeMillis();
		io.writeString(MobileEmail.configuration.devIMEI);
		io.writeString(MobileEmail.configuration.instID);
		// The version goes out as a float built from the two parts, e.g. major 2 and minor 15 give
		// the string "2.15" and the float 2.15.
		io.writeFloat(Float.parseFloat(MobileEmail.configuration.versionMaj+"."+MobileEmail.configuration.versionMin));
		io.writeString(MobileEmail.configuration.clienttype);
		io.writeInt(MobileEmail.configuration.clientsource);
		io.writeString(Configuration.lang);
		io.writeString(Configuration.country);
		io.writeInt(MobileEmail.configuration.pRegPort);
	}

	public void receiveData(MessageIO io) throws IOException {
		// Under code 3 nothing is read from the stream and every field keeps its initial value,
		// selAccID included.
		if (respcode != 3) {
			io.readString();	// Error message, not used
			// Set before branching, so any reply other than 100 leaves no account selected.
			selAccID = -1;
			if (respcode == RESP_UPDATE_VERSION) {
				// Update required
				latestVersion = io.readFloat();
				downloadUrl = io.readString();
			}
			else if (respcode == RESP_OK) {
				iid = io.readString();
				updateAvailable = io.readBoolean();
				// The latest version and download link follow only when an update is flagged as
				// available; the reply then still continues with the full session data.
				if(updateAvailable) {
					latestVersion = io.readFloat();
					downloadUrl = io.readString();
				}
				maxHeaders = io.readInt();
				pRegAv = io.readBoolean();
				int len = io.readInt();
				accounts = new Vector();
				if(len>0) {
					for(int i=0; i<len; i++) {
						Account acc = new Account();
						acc.id = io.readLong();
						acc.type = io.readInt();
						acc.setAccStatus(io.readInt());
						acc.setEmailAd(io.readString());
						acc.reducedRR = io.readBoolean();
						accounts.addElement(acc);
					}
				} 
				// The prepared account's id and address follow only when the flag is set.
				this.prepAccSet = io.readBoolean();
				if (prepAccSet) {
					prepAccID = io.readInt();	
					prepAccEmailAd = io.readString();
				}
				selAccID = io.readLong();
				maxMailAccounts = io.readInt();
				this.withBilling = io.readBoolean();
				// The whole addon block, including hasMoreMailBusiness and the second list, is present
				// only when withBilling; each list stays null when its count is 0.
				if (withBilling) {
					subscriberType = io.readInt();
					hasMoreMail = io.readBoolean();
					int nAddons = io.readInt();
					if (nAddons > 0) {
						avAddonsMM = new Vector();
						// Counts from 1 to nAddons inclusive, so it reads exactly nAddons entries,
						// like the zero-based loop below.
						for(int i=1; i<=nAddons; i++) {
							Addon addon = new Addon();
							// Entries of the hasMoreMail list are tagged type 1; the second list
							// uses type 2.
							addon.type = 1;
							addon.code = io.readString();
							addon.description = io.readStringUTF8();
							addon.price = io.readStringUTF8();
							addon.bought = io.readBoolean();
							avAddonsMM.addElement(addon);
						}
					}					
					hasMoreMailBusiness = io.readBoolean();
					nAddons = io.readInt();
					if (nAddons > 0) {
						avAddonsMMB = new Vector();
						for(int i=0; i<nAddons; i++) {
							Addon addon = new Addon();
							addon.type = 2;
							addon.code = io.readString();
							addon.description = io.readStringUTF8();
							addon.price = io.readStringUTF8();
							addon.bought = io.readBoolean();
							avAddonsMMB.addElement(addon);
						}
					}
				}
				// These media and capture settings are read on every OK reply, with or without
				// billing.
				searchHiddenFiles = io.readBoolean();
				defPicDirCard = io.readString();
				defVidDirCard = io.readString();
				capPhoto = io.readBoolean();
				capVideo = io.readBoolean();
				disablePlayVideo = io.readBoolean();
				photoForeignCanvas = io.readBoolean();
				videoForeignCanvas = io.readBoolean();
				playForeignCanvas = io.readBoolean();
				encPic = io.readString();
				encVideo = io.readString();
				anglePhoto = io.readInt();
				angleVideo = io.readInt();
			}
		} 
		// Set on every path, including code 3, so the timing also covers failed exchanges.
		MobileEmail.fiTimeINITNET = System.currentTimeMillis();
	}
	
	public void process() {
		if (respcode == RESP_OK) {
			// Update infos and accounts
			MobileEmail.sessionManager.initReceived(iid, maxHeaders, pRegAv,
				maxMailAccounts,  accounts, prepAccSet, prepAccID, prepAccEmailAd, selAccID,
				withBilling, subscriberType, hasMoreMail, avAddonsMM, hasMoreMailBusiness, avAddonsMMB,
				searchHiddenFiles, defPicDirCard, defVidDirCard, capPhoto, capVideo, disablePlayVideo, photoForeignCanvas, 
				videoForeignCanvas, playForeignCanvas, encPic, encVideo, anglePhoto, angleVideo);
			
			// With exactly one account known after initReceived, that account is selected by id;
			// otherwise no selection call is made here.
			Vector accs = MobileEmail.sessionManager.getAccs();
			if (accs != null && accs.size() == 1) {
				Account a = (Account) accs.elementAt(0);
				MobileEmail.sessionManager.setSelAccByID(a.id);
			}
		}
		MobileEmail.mobileEmail.cancelDisplayTimer();
		if(respcode == RESP_UPDATE_VERSION) {
			// On the required-update and stolen-device paths the init view is not displayed; it is
			// only marked as displayed before the popup opens.
			markInitViewDisplayed();
			popupState = 0;
			MobileEmail.viewManager.displayPopup(
				L.TTL_POP_NEWVERSION[Configuration.langIdx], 
				L.LBL_POP_NEWVERSION1[Configuration.langIdx]  +
				latestVersion +	L.LBL_POP_NEWVERSION2[Configuration.langIdx], 
										"",
										L.CMD_YES[Configuration.langIdx], 
										"", 
										L.CMD_NO[Configuration.langIdx], 
										null, 
										this);
		}
		else if(respcode == RESP_DEVICE_STOLEN) {
			// User data is wiped before the popup appears, so it is gone whichever button is
			// pressed.
			MobileEmail.sessionManager.wipeUserData();
			markInitViewDisplayed();
			popupState = 24;
			MobileEmail.viewManager.displayPopup(L.TTL_POP_DEVICE_STOLEN[Configuration.langIdx], 
					L.LBL_POP_DEVICE_STOLEN[Configuration.langIdx], 
					"", 
					"",
					L.CMD_OK[Configuration.langIdx],
					"", null, this);
		}
		else {
			MobileEmail.viewManager.displayInitView(respcode==RESP_OK);
			// The popupState check keeps a second error popup from opening while one is already
			// marked as open.
			if(respcode != RESP_OK && popupState != -1) {
				// Errors occurred - re-init
				popupState = -1;
				MobileEmail.viewManager.displayPopup(L.TTL_POP_ERROR[Configuration.langIdx],
						L.LBL_POP_IFA[Configuration.langIdx], 
						"", 
						L.CMD_YES[Configuration.langIdx],
						"", L.CMD_NO[Configuration.langIdx], null, this);
			}
			else if(updateAvailable && !MobileEmail.configuration.askedAlready4Update(latestVersion)) {
				// The version is recorded before the popup opens, so later inits skip this popup
				// once askedAlready4Update reports that version as asked.
				MobileEmail.configuration.setAskedAlready4Update(latestVersion);
				popupState = 22;
				MobileEmail.viewManager.displayPopup(L.TTL_POP_NEWVERSION[Configuration.langIdx], 
						L.LBL_POP_OPT_NEWVERSION1[Configuration.langIdx] +
						latestVersion +	L.LBL_POP_OPT_NEWVERSION2[Configuration.langIdx], 
												"",
												L.CMD_YES[Configuration.langIdx], 
												"", 
												L.CMD_NO[Configuration.langIdx], 
												null, 
												this);
			}
		}
		MobileEmail.viewManager.informRefreshViewListeners(null, true);
		MobileEmail.fiTimeINIT = System.currentTimeMillis();
	}

	/**
	 * Shared by the two popup paths that bypass displayInitView; the intro view may be absent, and
	 * the manager flag is set either way.
	 */
	private static void markInitViewDisplayed() {
		Intro init = MobileEmail.viewManager.getIntroView();	
		if(init != null) {
			init.setPopupDisplayed(true);
		}
		MobileEmail.viewManager.initViewAlreadyDisplayed = true;
	}
	
	/**
	 * Button handler for every popup this request opens: left and middle act as accept, right as
	 * decline, and popupState chooses the action.
	 */
	public void popupAction(int exit) {
		switch(exit) {
			case Popup.POPUP_LEFT:
			case Popup.POPUP_MIDDLE:
				if(popupState == -1) {
					// Try to restart
					MobileEmail.sessionManager.wait4Reinit = false;
					MobileEmail.viewManager.informRefreshViewListeners(null, true);
					MobileEmail.netHandler.sendRequest(this);
				}
				else if ((popupState == 22) || (popupState == 0)) {
					// 22: optional update, 0: required update
					// Load New Version URL
					String urlString = downloadUrl + (MobileEmail.configuration.builtIn ? "?bi=1" : "");
					MobileEmail.sessionManager.openURL(urlString, false);
				}
				else if(popupState == 24) {
					// Device stolen
					MobileEmail.sessionManager.endSession();
				}
				break;
			case Popup.POPUP_RIGHT:
				if(popupState == -1) {
					// Keep wait4reinit=true, but resend init request automatically after 30s
					MobileEmail.sessionManager.wait4Reinit = true;
					MobileEmail.viewManager.informRefreshViewListeners(null, true);
					// The retry runs on its own thread so the popup handler returns at once; an
					// interrupt only shortens the 30 s wait, and the request is resent either way.
					new Thread() {
						public void run() {
							try {
								Thread.sleep(30000);
							} catch (InterruptedException e) { }
							MobileEmail.sessionManager.wait4Reinit = true;
							MobileEmail.viewManager.informRefreshViewListeners(null, true);
							MobileEmail.netHandler.sendRequest(InitRequest.this);
							Debug.appenddebug("Resent InitReq");
						}
					}.start();
				}
				else if((popupState == 0) || (popupState == 24)) {
					// Required update declined or device stolen
					MobileEmail.sessionManager.endSession();
				}
				break;
		}
		// Reset after every button, so the next process call sees 0, which also lets the error
		// popup guarded by popupState != -1 open again.
		popupState = 0;
	}
	
	/**
	 * Required by MMActionListener; this request opens no option menu or loading view, so both
	 * handlers are empty.
	 */
	public void optionMenuAction(int exit) {

	}
	
	public void loadingAction(int exit) {

	}	
	
}
