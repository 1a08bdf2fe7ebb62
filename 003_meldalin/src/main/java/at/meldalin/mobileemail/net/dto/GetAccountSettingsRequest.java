/*
 * Fetches the stored settings of the currently selected mail account from the server. sendData
 * sends the selected account id. receiveData rebuilds an AccountSettings object from the reply in
 * a fixed field order. process stores it in the session under the id the server echoed back, then
 * tells the optional settings view whether the load worked.
 */
package at.meldalin.mobileemail.net.dto;

import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.model.AccountSettings;
import at.meldalin.mobileemail.view.SettingsAccsEdit;
import at.meldalin.netio.client.BasicRequest;
import at.meldalin.netio.common.MessageIO;

import java.io.IOException;

public class GetAccountSettingsRequest extends BasicRequest implements Constants {

	private SettingsAccsEdit settingsView;

	private long accId;
	private AccountSettings accountSettings;
	
	public GetAccountSettingsRequest(SettingsAccsEdit settingsView) {
		super();
		reqtype = REQ_GET_ACC_SETTINGS;
		this.settingsView = settingsView;
	}

	public void sendData(MessageIO io) throws IOException {
		// Taken at send time rather than when the object is built; receiveData replaces it with
		// the id the server returns.
		accId = MobileEmail.sessionManager.getSelAccID();
		io.writeLong(accId);
	}

	public void receiveData(MessageIO io) throws IOException {
		// Under any code other than 3 the error string comes first, and the reads must follow the
		// server's field order exactly or every later field shifts.
		if (respcode != 3) {
			io.readString(); // Error message, not used
			if (respcode == RESP_OK) {
				accId = io.readLong();
				accountSettings = new AccountSettings();
				accountSettings.setEmailAd(io.readString());				
				accountSettings.setEmailPw(io.readString());
				accountSettings.setPiUser(io.readString());
				accountSettings.providerType = io.readInt();
				accountSettings.setPiServer(io.readString());
				accountSettings.protocol = io.readInt();
				accountSettings.signatureOn = io.readBoolean();
				accountSettings.setSignatureText(io.readStringUTF8());
				accountSettings.ccOn = io.readBoolean();
				accountSettings.autoDelOn = io.readBoolean();
				accountSettings.autoDelDays = io.readInt();
				accountSettings.fullyLoaded = true;
			}
		} 
	}
	
	public void process() {
		if (respcode == RESP_OK) {
			MobileEmail.sessionManager.updateAccSettings(accId, accountSettings, true);
		}
		// Called on every outcome with the success flag; skipped when the request was built
		// without a view.
		if (settingsView != null) settingsView.finGetAccSettings(respcode == RESP_OK);
	}

}
