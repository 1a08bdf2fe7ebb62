/*
 * Registers a mail account on the server and applies the reply. sendData writes the address,
 * password, provider type with provider-specific fields, protocol, port and prepared-account id.
 * receiveData reads a reply whose layout depends on respcode, filling the fields that process then
 * uses. process inserts the new account into the session or reloads accounts, and always reports
 * to the AddAccount view.
 */
package at.meldalin.mobileemail.net.dto;

import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.model.Account;
import at.meldalin.mobileemail.model.AccountSettings;
import at.meldalin.mobileemail.view.AddAccount;
import at.meldalin.netio.client.BasicRequest;
import at.meldalin.netio.common.MessageIO;

import java.io.IOException;
import java.util.Vector;

public class AddAccountRequest extends BasicRequest implements Constants {
    private AccountSettings settings = null;
    private AddAccount view = null;
    private String responseText;
    private Account account;
    private int[] resultCodes;
    /**
     * -1 means no prepared account; any other value is sent to the server, and a successful reply
     * then removes the prepared account from the session.
     */
    private int prepAccountId = -1;

    public AddAccountRequest(final AddAccount view, final AccountSettings settings, final int prepAccountId) {
        super();
        reqtype = REQ_ADD_ACC;
        this.view = view;
        this.settings = settings;
        this.prepAccountId = prepAccountId;
    }

    public void sendData(final MessageIO comdat) throws IOException {
        comdat.writeString(settings.getEmailAd());
        comdat.writeString(settings.getEmailPw());

        comdat.writeInt(settings.providerType);
        // piUser goes out for INDIRECT and NODIRECT and piServer only for NODIRECT, so the server
        // must read the same conditional order.
        if (settings.providerType == PROVIDER_INDIRECT ||
            settings.providerType == PROVIDER_NODIRECT) {
            comdat.writeString(settings.getPiUser());
        }
        if (settings.providerType == PROVIDER_NODIRECT) {
            comdat.writeString(settings.getPiServer());
        }

        comdat.writeInt(settings.protocol);
        comdat.writeInt(MobileEmail.configuration.pRegPort);
        comdat.writeInt(prepAccountId);
    }

    public void receiveData(final MessageIO is) throws IOException {
        // For respcode 3 nothing is read, leaving responseText, account and resultCodes null when
        // process runs.
        if (respcode == 3) return;

        responseText = is.readString();
        if (respcode == RESP_OK) {
            account = new Account();
            account.id = is.readLong();
            account.setEmailAd(settings.getEmailAd());
            account.setSettings(this.settings);
        } else if (respcode == RESP_ADDACC_CHOOSE_PROTOCOL) {
            // A count-prefixed list of ints; a count of 0 gives an empty array, not null.
            int ecount = is.readInt();
            resultCodes = new int[ecount];
            if (ecount > 0) {
                for (int i = 0; i < ecount; i++) {
                    resultCodes[i] = is.readInt();
                }
            }
        }

        // && binds tighter than ||, so a trailing provider type is read for SERVERINFO_NEEDED,
        // PIUSER_NEEDED, or any code outside the five excluded ones, RESP_OK included. A NODIRECT
        // result marks the settings fully loaded.
        if (respcode == RESP_ADDACC_SERVERINFO_NEEDED || respcode == RESP_ADDACC_PIUSER_NEEDED ||
            respcode != RESP_ERR_GENERAL &&
            respcode != RESP_UNKNOWN_USER &&
            respcode != RESP_ERR_INVALIDEMAIL &&
            respcode != RESP_ERR_ALREADYDEFINED &&
            respcode != RESP_ADDACC_CHOOSE_PROTOCOL) {
            settings.providerType = is.readInt();
            if (settings.providerType == PROVIDER_NODIRECT) {
                settings.fullyLoaded = true;
            }
        }
    }

    public void process() {
        if (respcode == RESP_OK) {
            // remove prepared account
            if (prepAccountId != -1) {
                MobileEmail.sessionManager.remPrepAcc();
            }

            // insertUpdateAccs takes a Vector, so the single new account is wrapped in one.
            Vector acc = new Vector();
            acc.addElement(account);
            MobileEmail.sessionManager.insertUpdateAccs(acc, account.id,
                true, false, false, false);

            MobileEmail.viewManager.informRefreshViewListeners(null, true);
        } else if (respcode == RESP_ERR_ALREADYDEFINED) {
            // reload accounts if the account is not known yet
            if (MobileEmail.sessionManager.getAccByEmailAd(settings.getEmailAd()) == null) {
                // ALREADYDEFINED with no matching local account means the local list is out of
                // date, so the full account list is requested again.
                MobileEmail.netHandler.sendRequest(new GetAccountsRequest());
            }
        }

        if (view != null) {
            // The view is told about every response code; after respcode 3 it receives a null text
            // and null resultCodes.
            view.finAddAccount(respcode, responseText, settings.providerType, resultCodes);
        }
    }
}
