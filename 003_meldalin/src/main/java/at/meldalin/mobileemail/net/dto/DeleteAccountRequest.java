/*
 * Deletes the selected account on the server. sendData captures the selected account id at send
 * time, so process deletes exactly the id that was sent. No reply body is read. The settings view
 * is then told whether the delete succeeded.
 */
package at.meldalin.mobileemail.net.dto;

import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.view.SettingsAccsEdit;
import at.meldalin.netio.client.BasicRequest;
import at.meldalin.netio.common.MessageIO;

import java.io.IOException;

public class DeleteAccountRequest extends BasicRequest implements Constants {
    private long accountId;
    private SettingsAccsEdit settingsView;

    public DeleteAccountRequest(final SettingsAccsEdit settingsView) {
        super();
        reqtype = REQ_DELETE_ACC;
        this.settingsView = settingsView;
    }

    public void sendData(final MessageIO comdat) throws IOException {
        // The id is stored because the selection may change before process runs.
        accountId = MobileEmail.sessionManager.getSelAccID();
        comdat.writeLong(accountId);
    }

    public void receiveData(final MessageIO is) {
    }

    public void process() {
        if (respcode == RESP_OK) {
            MobileEmail.sessionManager.deleteAccount(accountId);
        }
        if (settingsView != null) {
            // after del request answer arrived, so it can be deleted now
            settingsView.finDeleteAccount(respcode == RESP_OK);
        }
    }
}
