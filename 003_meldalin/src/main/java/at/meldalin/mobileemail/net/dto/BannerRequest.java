/*
 * Fetches the start and home banners, sending the image URLs last received so the server can
 * compare them. Each banner in the reply is optional and starts with a boolean flag. process
 * stores the received image URLs as the new last-seen values and adds a valid home banner to the
 * home view; the start banner only updates its stored URL.
 */
package at.meldalin.mobileemail.net.dto;

import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.model.Banner;
import at.meldalin.netio.client.BasicRequest;
import at.meldalin.netio.common.MessageIO;

import java.io.IOException;

public class BannerRequest extends BasicRequest implements Constants {
    private Banner startBanner;
    private Banner homeBanner;

    public BannerRequest() {
        super();
        reqtype = REQ_BANNER;
    }

    public void sendData(final MessageIO comdat) throws IOException {
        comdat.writeString(MobileEmail.sessionManager.lastBannerStartImgURL);
        comdat.writeString(MobileEmail.sessionManager.lastBannerHomeImgURL);
    }

    public void receiveData(final MessageIO is) throws IOException {
        if (respcode == 3) return;

        is.readString(); // response text

        if (respcode == RESP_OK) {
            // Each present banner is read as targetURL, then imgURL, then the image bytes, so this
            // order must match the server.
            boolean hasStartData = is.readBoolean();
            if (hasStartData) {
                startBanner = new Banner();
                startBanner.targetURL = is.readString();
                startBanner.imgURL = is.readString();
                startBanner.img = is.readBytes();
            }

            boolean hasHomeData = is.readBoolean();
            if (hasHomeData) {
                homeBanner = new Banner();
                homeBanner.targetURL = is.readString();
                homeBanner.imgURL = is.readString();
                homeBanner.img = is.readBytes();
            }
        }
    }

    public void process() {
        if (respcode == RESP_OK) {
            // A missing banner or image URL stores an empty string, so the next request sends an
            // empty value for that slot.
            MobileEmail.sessionManager.lastBannerStartImgURL = startBanner != null
                && startBanner.imgURL != null ? startBanner.imgURL : "";
            MobileEmail.sessionManager.lastBannerHomeImgURL = homeBanner != null
                && homeBanner.imgURL != null ? homeBanner.imgURL : "";

            if (homeBanner != null && homeBanner.isValid()) {
                MobileEmail.viewManager.addBanner2HomeView(homeBanner);
            }
        }
    }
}
