/*
 * Asks the server whether a newer app version exists, sending the current version as one float. A
 * successful reply carries an availability flag and, if set, the new version and a download URL.
 * process shows one of three popups and registers this object as their listener. popupState
 * records which popup is open, so popupAction opens the download URL only from the update offer.
 * The Info view, if given, also gets the result.
 */
package at.meldalin.mobileemail.net.dto;

import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners;
import at.meldalin.mobileemail.view.Info;
import at.meldalin.mobileemail.view.Popup;
import at.meldalin.netio.client.BasicRequest;
import at.meldalin.netio.common.MessageIO;

import java.io.IOException;

public class Check4Update extends BasicRequest implements Constants, MMListeners.MMActionListener {
    /**
     * These fields are filled only by a successful reply and stay at their defaults otherwise.
     */
    private boolean updateAvailable;
    private float newVersion;
    private String downloadUrl;
    private String responseText;
    private int popupState = 0;

    private Info infoView = null;

    public Check4Update(final Info infoView) {
        super();
        reqtype = REQ_CHECK4UPDATE;
        this.infoView = infoView;
    }

    public void sendData(final MessageIO comdat) throws IOException {
        // The version is built as text and parsed; for example versionMaj 2 and versionMin 5 give
        // "2.5" and are sent as 2.5f.
        comdat.writeFloat(Float.valueOf(MobileEmail.configuration.versionMaj + "."
            + MobileEmail.configuration.versionMin));
    }

    public void receiveData(final MessageIO is) throws IOException {
        if (respcode == 3) return;

        responseText = is.readString();

        if (respcode == RESP_OK) {
            updateAvailable = is.readBoolean();
            if (updateAvailable) {
                newVersion = is.readFloat();
                downloadUrl = is.readString();
            }
        }
    }

    public void process() {
        if (respcode == RESP_OK) {
            if (updateAvailable) {
                // 14 marks the update offer, 23 the no-update notice and -1 the error notice;
                // popupAction acts only on the update offer here.
                popupState = 14;
                MobileEmail.viewManager.displayPopup(L.TTL_POP_NEWVERSION_CHECK[Configuration.langIdx],
                    L.LBL_POP_OPT_NEWVERSION1[Configuration.langIdx] + newVersion +
                    L.LBL_POP_OPT_NEWVERSION2[Configuration.langIdx],
                    "", L.CMD_YES[Configuration.langIdx], "", L.CMD_NO[Configuration.langIdx], null, this);
            } else {
                popupState = 23;
                MobileEmail.viewManager.displayPopup(L.TTL_POP_NEWVERSION_CHECK[Configuration.langIdx],
                    L.LBL_POP_NEWVERSION_CHECK_NAV[Configuration.langIdx],
                    "", "", L.CMD_OK[Configuration.langIdx], "", null, this);
            }
        } else {
            popupState = -1;
            MobileEmail.viewManager.displayPopup(L.TTL_POP_NEWVERSION_CHECK[Configuration.langIdx],
                L.LBL_POP_ERROR_TEMP[Configuration.langIdx],
                "", "", L.CMD_OK[Configuration.langIdx], "", null, this);
        }
        if (infoView != null) {
            infoView.finCheck4Update(respcode, responseText);
        }
    }

    public void popupAction(final int id) {
        switch (id) {
            case Popup.POPUP_LEFT:
            case Popup.POPUP_MIDDLE:
                if (popupState == 14) {
                    // Built-in installs add the query "?bi=1" to the download URL.
                    MobileEmail.sessionManager.openURL(downloadUrl + (MobileEmail.configuration.builtIn ? "?bi=1" : ""), false);
                }
                break;
            case Popup.POPUP_RIGHT:
                if (popupState == 21) {
                    MobileEmail.sessionManager.endSession();
                }
        }
        // Reset after any button so that a later popup event does not repeat the action.
        popupState = 0;
    }

    public void optionMenuAction(final int id) {
    }

    public void loadingAction(int cmd) {
    }
}
