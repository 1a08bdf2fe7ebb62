/*
 * Buys an add-on: sendData writes its type and code, receiveData keeps the response text unless
 * respcode is 3, and process records the purchase only for response code 100 before reporting
 * every outcome to the listener.
 */
package at.meldalin.mobileemail.net.dto;

import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.model.Addon;
import at.meldalin.mobileemail.service.MMListeners;
import at.meldalin.netio.client.BasicRequest;
import at.meldalin.netio.common.MessageIO;

import java.io.IOException;

public class BuyAddonRequest extends BasicRequest implements Constants {
    private MMListeners.BuyAddonReqListener listener = null;
    private Addon addon;
    private String responseText;

    public BuyAddonRequest(final MMListeners.BuyAddonReqListener listener, final Addon addon) {
        super();
        reqtype = 29;
        this.listener = listener;
        this.addon = addon;
    }

    public void sendData(final MessageIO comdat) throws IOException {
        comdat.writeInt(addon.type);
        comdat.writeString(addon.code);
    }

    public void receiveData(final MessageIO is) throws IOException {
        if (respcode == 3) return;

        responseText = is.readString(); // response text
    }

    public void process() {
        // Only code 100 marks the add-on as bought in the session; the listener still hears about
        // every code.
        if (respcode == 100) {
            MobileEmail.sessionManager.addonBought(addon);
        }
        if (listener != null) {
            listener.finBuyAddon(respcode, responseText);
        }
    }
}
