/*
 * Saves one account's settings on the server. sendData writes the account id, credentials,
 * provider type, server, protocol, signature, copy and auto-delete options in a fixed order;
 * receiveData reads a message when respcode is not 3; process stores the settings locally only on
 * an OK response and then reports the outcome to the settings view.
 */
package at.meldalin.mobileemail.net.dto;

import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.model.AccountSettings;
import at.meldalin.mobileemail.view.SettingsAccsEdit;
import at.meldalin.netio.client.BasicRequest;
import at.meldalin.netio.common.MessageIO;

import java.io.IOException;

public class UpdateAccountSettingsRequest extends BasicRequest implements Constants {
    
    private SettingsAccsEdit settingsView;
    private long accId;
    private AccountSettings settings;
    private String errorMsg;
    
    public UpdateAccountSettingsRequest(SettingsAccsEdit settingsView, long accId, AccountSettings settings) {
        reqtype = REQ_UPD_ACC_SETTINGS;
        this.settingsView = settingsView;
        this.accId = accId;
        this.settings = settings;
    }

    /**
     * The field order must match what the server reads; signature text is the only value written
     * as UTF-8 here.
     */
    public void sendData(MessageIO msgio) throws IOException {
        msgio.writeLong(accId);
        msgio.writeString(settings.getEmailAd());
        msgio.writeString(settings.getEmailPw());
        msgio.writeString(settings.getPiUser());
        msgio.writeInt(settings.providerType);
        msgio.writeString(settings.getPiServer());
        msgio.writeInt(settings.protocol);
        msgio.writeBoolean(settings.signatureOn);
        msgio.writeStringUTF8(settings.getSignatureText());
        msgio.writeBoolean(settings.ccOn);
        msgio.writeBoolean(settings.autoDelOn);
        msgio.writeInt(settings.getAutoDelDays());
    }

    public void receiveData(MessageIO msgio) throws IOException {
        // When respcode is 3 no message is read, so errorMsg stays null for the view.
        if(respcode != 3) {
            errorMsg = msgio.readString();
        }
        
    }
    
    public void process() {
        if(respcode == RESP_OK) {
            // Local copy changes only after the server accepted the settings, then views are told
            // to refresh.
            MobileEmail.sessionManager.updateAccSettings(accId, settings, true);
            MobileEmail.viewManager.informRefreshViewListeners(null, true);
        }
        if(settingsView != null) {
            // The view is informed of every outcome, errors included, if one was given.
            settingsView.finUpdateAccSettings(respcode, errorMsg);
        }
    }

}
