/*
 * Saves one account's notification settings on the server. sendData writes the account id, on/off
 * flags, the hour window, the weekday mask, sound and vibration and the requested enabled state;
 * receiveData reads a message when respcode is not 3 and, on OK, the enabled state the server
 * settled on; process stores that result locally only on OK and always reports to the settings
 * view when one is set.
 */
package at.meldalin.mobileemail.net.dto;

import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.model.NotificationSettings;
import at.meldalin.mobileemail.view.SettingsNtfEdit;
import at.meldalin.netio.client.BasicRequest;
import at.meldalin.netio.common.MessageIO;

import java.io.IOException;

public class UpdateNtfSettingsRequest extends BasicRequest implements Constants {
    
    private SettingsNtfEdit settingsView;
    private long accId;
    private NotificationSettings settings;
    /**
     * Holds the requested state until an OK response replaces it with the server's value.
     */
    private boolean enabled;
    private String errorMsg;
    
    public UpdateNtfSettingsRequest(SettingsNtfEdit settingsView, long accId, 
            NotificationSettings settings, boolean enabled) {
        reqtype = REQ_UPD_NTF_SETTINGS;
        this.settingsView = settingsView;
        this.accId = accId;
        this.settings = settings;
        this.enabled = enabled;
    }

    public void sendData(MessageIO msgio) throws IOException {
        msgio.writeLong(accId);
        msgio.writeBoolean(settings.ntfOn);
        msgio.writeBoolean(settings.pRegOn);
        msgio.writeInt(settings.fromHour);
        msgio.writeInt(settings.tillHour);
        msgio.writeInt(settings.atmostHours);
        // Weekdays travel as one int mask built by the weekday object.
        msgio.writeInt(settings.weekdays.getWeekDayMask());
        msgio.writeBoolean(settings.soundOn);
        msgio.writeBoolean(settings.vibrationOn);
        msgio.writeBoolean(enabled);
    }

    public void receiveData(MessageIO msgio) throws IOException {
        if(respcode != 3) {
            // On a respcode of 3 neither the message nor the enabled state is read.
            errorMsg = msgio.readString();
            
            if(respcode == RESP_OK) {
                // The server's answer overrides the requested flag, so the stored state follows
                // the server.
                enabled = msgio.readBoolean();
            }
        }
    }
    
    public void process() {
        if(respcode == RESP_OK) {
            // Local settings change only after the server accepted them.
            MobileEmail.sessionManager.updateNtfSettings(enabled, accId, settings, true);
        }
        if(settingsView != null) {
            // Called for every outcome so the view can show errorMsg on failure.
            settingsView.finUpdateNtfSettings(respcode, errorMsg);
        }
    }

}
