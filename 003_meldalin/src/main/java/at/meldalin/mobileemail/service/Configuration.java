/*
 * Holds the client's runtime settings, gathered from application (JAD) properties, system
 * properties and the persistent key/value store CommonRMS, and pushes some of them into other
 * components. The constructor fixes language, country and low-memory limits in static fields.
 * readConfiguration then probes device identity, user agent, storage folders, permissions, version
 * and earlier stored server values. updateConfiguration and updateBillingStatus overwrite these
 * with server-sent values and write several back under the same keys that readConfiguration reads.
 * A changed installation ID or application version deletes stored accounts, and update prompts are
 * remembered per version number.
 */
package at.meldalin.mobileemail.service;

import at.meldalin.app.gui.data.TextComponents.KeyEventMaps;
import at.meldalin.framework.debug.Debug;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.data.rms.AppRMS;
import at.meldalin.mobileemail.data.rms.CommonRMS;
import at.meldalin.mobileemail.view.elements.CaptureSnapshot;

/**
 * Language, country and the low-memory limits are static, so each construction overwrites them for
 * every user of the class; all other settings belong to the instance.
 */
public class Configuration implements Constants {

  public final static int MAX_RETRIES_REFRESHEMAILS_REQ_INIT = 4;
  public final static int MAX_RETRIES_REFRESHEMAILS_REQ = 1;
  public final static int MAX_UPLOADS = 10;
  public final static int MAX_STACK_SIZE = 4;

  public static String lang = "de";
  public static String country = "AT";
  public static int langIdx = 0;

  public static boolean lowMemory = false;
  /**
   * Defaults that stay unless the constructor detects low memory, which cuts these three to 2, 1
   * and 1.
   */
  public static int maxFLEmails = 10;
  public static int maxConcLoadEmailReq = 5;
  public static int maxConcLoadAttReq = 5;
  public static int maxAttachmentUpload = 10;

  /**
   * devIMEI and uAgent are filled only by readConfiguration; updateConfiguration reads uAgent to
   * pick the key map.
   */
  public String devIMEI, uAgent;
  public String instID;
  public int maxHeaders;
  public boolean stayoffline = false;

  public String authURL;

  //feature flags - true if this feature is active
  public boolean pause;
  public boolean featureCapturePhoto;
  public boolean featureCaptureVideo;
  public boolean disablePlayVideo;
  public boolean foreignCanvasCapturePhoto;
  public boolean foreignCanvasCaptureVideo;
  public boolean foreignCanvasPlayback;
  public String pictureEncodingString;
  public String videoEncodingString;
  public int angleCapturePhoto;
  public int angleCaptureVideo;

  /**
   * Fallback server address; readConfiguration replaces it when the serverURL application property
   * is non-empty.
   */
  public String serverURL = "socket://203.0.113.10:3465";
  public boolean pRegAv = true;
  public int pRegPort = 50009;

  public boolean autoConAllowed = false;
  public int maxMailAccounts = 10;
  public boolean withBilling = false;
  public int subscriberType = -1;
  public boolean hasMoreMail = false;
  public boolean hasMoreMailBusiness = false;

  public boolean builtIn = false;
  public String clienttype = "";
  public int clientsource = 0;

  public int versionMaj = 0;
  public int versionMin = 0;

  public boolean largeVersion = false;
  public boolean searchHiddenFiles = false;
  public String defaultpicdirphone;
  public String defaultviddirphone;
  public String defaulttonedirphone;
  public String defaultpicdircard;
  public String defaultviddircard;

  public int maxYoung = 10;
  public int maxOld = 50;

  public int dynETPageSize = 20;
  public int dynETPreCalc = 40;

  public int dynFOPageSize = 10;

  public Configuration() {

    // The application property wins; the stored "lang" value is used only when the property is
    // missing or empty.
    lang = MobileEmail.mobileEmail.getAppProperty("lang");
    if (lang == null || lang.length() <= 0) {
      lang = CommonRMS.readconfig("lang");
    }
    try {
      // A locale such as "de-AT" yields "AT" from index 3; a null or too-short locale throws and
      // the default country stays.
      country = System.getProperty("microedition.locale").substring(3);
    } catch (Exception e) {

    }
    // Only "en" is recognised; any other value, including null, falls back to German with index 0,
    // and the normalised value is stored so the next start reads it.
    if (lang != null && lang.equals("en")) {
      lang = "en";
      langIdx = 1;
    } else {
      lang = "de";
      langIdx = 0;
    }

    CommonRMS.changeconfig("lang", lang);

    clienttype = MobileEmail.mobileEmail.getAppProperty("clientType");
    if (clienttype == null) {
      clienttype = "";
    }

    Debug.appenddebug("TMEM: " + Runtime.getRuntime().totalMemory());
    final String lm = MobileEmail.mobileEmail.getAppProperty("lowmem");
    // An explicit lowmem property decides; otherwise low memory is assumed only when the total
    // heap is exactly 2048 * 1024 = 2,097,152 bytes.
    if (lm != null && lm.length() > 0) {
      lowMemory = lm.equals("true");
    } else {
      lowMemory = Runtime.getRuntime().totalMemory() == 2048 * 1024;
    }

    if (lowMemory) {
      maxFLEmails = 2;
      maxConcLoadEmailReq = 1;
      maxConcLoadAttReq = 1;
    }
  }

  /**
   * Applies settings sent by the server. Max headers, registration availability and billing values
   * are persisted, while max mail accounts and the media flags live only in memory. Null or empty
   * card folders and picture encoding leave the current values untouched.
   */
  public final void updateConfiguration(final String iid, final int mx_h, final boolean prav,
      final int mmac, final boolean wb, final int st, final boolean hmm, final boolean hmmb,
      final boolean shf, final String defpicdircard, final String defviddircard,
      final boolean fcapphoto, final boolean fcapvideo, final boolean disPlayVideo,
      final boolean fcapphotoForeignCanvas, final boolean fcapvideoForeignCanvas,
      final boolean fplayForeignCanvas,
      final String encPic, final String encVideo, int anglePhoto, int angleVideo) {
    updateInstallationID(iid);

    maxHeaders = mx_h;
    CommonRMS.changeconfig("maxh", "" + mx_h);

    pRegAv = prav;
    CommonRMS.changeconfig("prav", "" + prav);

    maxMailAccounts = mmac;

    updateBillingStatus(wb, st, hmm, hmmb);

    // Map 0 is the default; two vendor substrings of the user agent select maps 1 and 2, checked
    // in that order. While uAgent is still null because readConfiguration has not run, map 0 is
    // used.
    int keymap = 0;
    if (uAgent != null) {
      if (uAgent.toLowerCase().indexOf("nokia") != -1) {
        keymap = 1;
      } else if (uAgent.toLowerCase().indexOf("ericsson") != -1) {
        keymap = 2;
      }
    }
    KeyEventMaps.setKeymap(keymap);

    searchHiddenFiles = shf;

    if (defpicdircard != null && defpicdircard.length() > 0) {
      defaultpicdircard = defpicdircard;
    }

    if (defviddircard != null && defviddircard.length() > 0) {
      defaultviddircard = defviddircard;
    }

    this.featureCapturePhoto = fcapphoto;
    this.featureCaptureVideo = fcapvideo;

    this.disablePlayVideo = disPlayVideo;

    this.foreignCanvasCapturePhoto = fcapphotoForeignCanvas;
    this.foreignCanvasCaptureVideo = fcapvideoForeignCanvas;
    this.foreignCanvasPlayback = fplayForeignCanvas;

    if (encPic != null && encPic.length() > 0) {
      CaptureSnapshot.setEncoding(encPic);
    }

    if (encVideo != null && encVideo.length() > 0) {
      // the video encoding is not applied
    }

    this.angleCapturePhoto = anglePhoto;
    this.angleCaptureVideo = angleVideo;
  }

  /**
   * Stores the four billing values in memory and under keys cwb, cst, hmm and hmmb, which
   * readConfiguration reads back at the next start; booleans become "true"/"false" and the
   * subscriber type decimal text, e.g. -1 becomes "-1".
   */
  public final void updateBillingStatus(boolean wb, int st, boolean hmm, boolean hmmb) {

    withBilling = wb;
    subscriberType = st;
    hasMoreMail = hmm;
    hasMoreMailBusiness = hmmb;


    CommonRMS.changeconfig("cwb", "" + wb);
    CommonRMS.changeconfig("cst", "" + st);
    CommonRMS.changeconfig("hmm", "" + hmm);
    CommonRMS.changeconfig("hmmb", "" + hmmb);
  }

  /**
   * A new ID that differs from the current one is persisted, and if an earlier ID was already
   * known, all accounts are deleted through the session manager. While instID is null the ID is
   * only stored; an equal ID is just reassigned.
   */
  public final void updateInstallationID(String ist) {
    if (instID == null || !instID.equals(ist)) {
      CommonRMS.changeconfig("iid", ist);
      if (instID != null) {
        MobileEmail.sessionManager.deleteAllAccs();
      }
    }
    instID = ist;
  }

  /**
   * Reads the display size from MobileEmail.guiManager, so the GUI manager must exist before this
   * call. Any exception not caught locally ends the method early and is only logged, leaving later
   * fields at their previous values.
   */
  public final void readConfiguration() {
    try {

      String tmpIMEI = null;
      // Names are tried in order and the first non-null property wins.
      String[] imeiKeywords = new String[]{
          "phone.imei", "com.nokia.mid.imei", "com.nokia.imei", "com.nokia.IMEI",
          "com.sonyericsson.imei", "com.sonyericsson.IMEI", "com.siemens.imei", "com.siemens.mp.imei",
          "IMEI"
      };
      int counter = 0;
      while (tmpIMEI == null && counter < imeiKeywords.length) {
        tmpIMEI = System.getProperty(imeiKeywords[counter]);
        counter++;
      }

      if (tmpIMEI != null) {
        // Keeps digits only, so "35-1234 56" becomes "35123456"; a value with no digits becomes
        // empty and is then replaced by "-1".
        char[] numbers = tmpIMEI.toCharArray();
        StringBuffer sB = new StringBuffer();
        for (int i = 0; i < numbers.length; i++) {
          if (numbers[i] >= '0' && numbers[i] <= '9') {
            sB.append(numbers[i]);
          }
        }
        tmpIMEI = sB.toString();
      }

      if (tmpIMEI == null || tmpIMEI.length() <= 0) {
        tmpIMEI = "-1";
      }
      devIMEI = tmpIMEI;
      String prof = System.getProperty("microedition.profiles");
      String conf = System.getProperty("microedition.configuration");
      String platform = System.getProperty("microedition.platform");

      // With no platform property the agent starts at "Profile/"; null profile or configuration
      // properties appear as the text "null".
      uAgent = ((platform != null ? platform + " " : "") + "Profile/" + prof + " Configuration/" + conf);

      defaultviddirphone = System.getProperty("fileconn.dir.videos");
      defaultpicdirphone = System.getProperty("fileconn.dir.photos");
      defaulttonedirphone = System.getProperty("fileconn.dir.tones");
      // Both card folders start at the memory card root and may be overridden below by device
      // matches, or later by updateConfiguration.
      defaultpicdircard = System.getProperty("fileconn.dir.memorycard");
      defaultviddircard = System.getProperty("fileconn.dir.memorycard");



      // Device overrides by user-agent substring: one vendor turns on hidden-file search, and two
      // model matches set fixed card folders.
      if (uAgent != null) {
        if (uAgent.toLowerCase().indexOf("samsung") != -1) {
          searchHiddenFiles = true;
        }
        if (uAgent.toLowerCase().indexOf("s8300") != -1) {
          defaultpicdircard = "file:///Graphics/";
        }
        if (uAgent.toLowerCase().indexOf("nokia") != -1 && uAgent.toLowerCase().indexOf("x6") != -1) {
          defaultpicdircard = "file:///E:/Images/";
          defaultviddircard = "file:///E:/Videos/";
        }
      }

      try {
        //Check for the permission =0 Not Allowed, =1 Allowed, =-1 unknown
        int val = 0;
        // Only a result of 1 enables automatic connection; an exception leaves autoConAllowed
        // unchanged.
        val = MobileEmail.mobileEmail.checkPermission("javax.microedition.io.Connector.socket");
        Debug.appenddebug("NET-CON Permission: " + val);
        autoConAllowed = val == 1;
      } catch (Exception e) {
        Debug.appenderror("RC-ACA Ex: " + e.toString());
      }

      // Either dimension reaching 600 pixels is enough, so a 360 x 640 screen counts as large.
      largeVersion = MobileEmail.guiManager.displayHeight >= 600
          || MobileEmail.guiManager.displayWidth >= 600;


      //read only Props
      String intv = MobileEmail.mobileEmail.getAppProperty("builtIn");
      // Only the exact value "1" sets builtIn; it is never reset to false here.
      if (intv != null && intv.length() > 0 && intv.equals("1")) {
        builtIn = true;
      }

      authURL = MobileEmail.mobileEmail.getAppProperty("authURL");

      // The JAD setting names the mail server; the constant stays the fallback.
      String srvUrl = MobileEmail.mobileEmail.getAppProperty("serverURL");
      if (srvUrl != null && srvUrl.length() > 0) {
        serverURL = srvUrl;
      }

      String clientSourceStr = MobileEmail.mobileEmail.getAppProperty("clientSource");
      if (clientSourceStr != null && clientSourceStr.length() > 0) {
        try {
          clientsource = Integer.parseInt(clientSourceStr);
        } catch (Exception e) {
          //just ignore false Number and use default
        }
      }

      String midletVersion = MobileEmail.mobileEmail.getAppProperty("MIDlet-Version");

      // The stored version is rewritten whenever it differs; versionChanged becomes true only if a
      // previous version was stored, so a first install does not delete accounts.
      String cV = CommonRMS.readconfig("cv");
      boolean versionChanged = false;
      if (cV == null || !cV.equals(midletVersion)) {
        CommonRMS.changeconfig("cv", midletVersion);
        versionChanged = cV != null;
      }
      // Major and minor come from the first two dot-separated parts: "2.5.1" gives 2 and 5, "1.12"
      // gives 1 and 12, "3" gives 3 and 0. A non-numeric part throws and is logged, and any field
      // not yet assigned keeps its previous value.
      if (midletVersion == null) {
        versionMaj = 0;
        versionMin = 0;
      } else {
        try {
          int dot = midletVersion.indexOf(".");
          if (dot == -1) {
            versionMaj = Integer.parseInt(midletVersion);
            versionMin = 0;
          } else {

            versionMaj = Integer.parseInt(midletVersion.substring(0, dot));

            int secondDotIndex = midletVersion.indexOf(".", dot + 1);
            if (secondDotIndex != -1) {
              versionMin = Integer.parseInt(midletVersion.substring(dot + 1, secondDotIndex));
            } else {
              versionMin = Integer.parseInt(midletVersion.substring(dot + 1, midletVersion.length()));
            }
          }

        } catch (Exception e) {
          Debug.appenderror(" cMMV " + midletVersion + " " + e.toString());
        }
      }

      //read&write
      instID = MobileEmail.mobileEmail.getAppProperty("iid");
      // The property ID takes precedence and the stored ID fills in only when the property is
      // empty; a property ID differing from the stored one counts as a version change, so accounts
      // are deleted below. The stored ID is not rewritten here.
      String crms_instID = CommonRMS.readconfig("iid");

      if (crms_instID != null && crms_instID.length() > 0) {
        if (instID == null || instID.length() <= 0) {
          instID = crms_instID;
        } else if (!instID.equals(crms_instID)) {
          versionChanged = true;
        }
      }

      // Each stored value is read in its own try, so a null or unparseable entry keeps that
      // field's default without affecting the others.
      try {
        maxHeaders = Integer.parseInt(CommonRMS.readconfig("maxh"));
      } catch (Exception e) {
      }

      try {
        pRegAv = CommonRMS.readconfig("prav").equals("true");
      } catch (Exception e) {
      }

      try {
        withBilling = CommonRMS.readconfig("cwb").equals("true");
      } catch (Exception e) {
      }
      try {
        subscriberType = Integer.parseInt(CommonRMS.readconfig("cst"));
      } catch (Exception e) {
      }

      try {
        hasMoreMail = CommonRMS.readconfig("hmm").equals("true");
      } catch (Exception e) {
      }

      try {
        hasMoreMailBusiness = CommonRMS.readconfig("hmmb").equals("true");
      } catch (Exception e) {
      }

      // Runs after all stored values are loaded, on either a version change or an installation ID
      // mismatch.
      if (versionChanged) {
        AppRMS.deleteAllAccs();
      }



    } catch (Exception e) {
      Debug.appenderror("C-RC: " + e);
    }
  }

  /**
   * The key is "a_ud" plus the float's text, e.g. 2.5f gives "a_ud2.5" and 2f gives "a_ud2.0", so
   * checks and marks must use the same float value. Any read error counts as not asked.
   */
  public final boolean askedAlready4Update(float nv) {
    boolean res = false;

    try {
      String ar = CommonRMS.readconfig("a_ud" + nv);
      if (ar != null && ar.equals("1")) {
        res = true;
      }
    } catch (Exception e) {
    }

    return res;
  }

  public final void setAskedAlready4Update(float nv) {
    CommonRMS.changeconfig("a_ud" + nv, "1");
  }
}
