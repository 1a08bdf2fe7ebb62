/*
 * Loads the notification settings of the selected account. The account id is sent at send time,
 * and the reply is decoded field by field into a NotificationSettings object. process stores that
 * object in the session under the id the server returned, then tells the optional edit view
 * whether the load succeeded.
 */
package at.meldalin.mobileemail.net.dto;

import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.model.NotificationSettings;
import at.meldalin.mobileemail.model.WeekDays;
import at.meldalin.mobileemail.view.SettingsNtfEdit;
import at.meldalin.netio.client.BasicRequest;
import at.meldalin.netio.common.MessageIO;

import java.io.IOException;

public class GetNtfSettingsRequest extends BasicRequest implements Constants {

	private SettingsNtfEdit settingsView;

	private long accId;
	private NotificationSettings ntfSettings;
	
	public GetNtfSettingsRequest(SettingsNtfEdit settingsView) {
		super();
		reqtype = REQ_GET_NTF_SETTINGS;
		this.settingsView = settingsView;
	}

	public void sendData(MessageIO io) throws IOException {
		// Read at send time, so the request targets whichever account is selected when it actually
		// goes out; the reply's id replaces it.
		accId = MobileEmail.sessionManager.getSelAccID();
		io.writeLong(accId);
	}

	public void receiveData(MessageIO io) throws IOException {
		if (respcode != 3) {
			io.readString();	// Error message, not used
			if (respcode == RESP_OK) {
				accId = io.readLong();
				ntfSettings = new NotificationSettings();
				ntfSettings.ntfOn = io.readBoolean();
				ntfSettings.pRegOn = io.readBoolean();
				ntfSettings.fromHour = io.readInt();
				ntfSettings.tillHour = io.readInt();
				ntfSettings.atmostHours = io.readInt();
				// The weekdays arrive packed in a single int and are turned into a WeekDays object
				// by its constructor.
				ntfSettings.weekdays = new WeekDays(io.readInt());
				ntfSettings.soundOn = io.readBoolean();
				ntfSettings.vibrationOn = io.readBoolean();
			}
		} 
	}
	
	public void process() {
		if (respcode == RESP_OK) {
			MobileEmail.sessionManager.updateNtfSettings(false, accId, ntfSettings, true);
		}
		// Called on every outcome with the success flag; skipped when no view was given.
		if (settingsView != null) settingsView.finGetNtfSettings(respcode == RESP_OK);
	}

}
