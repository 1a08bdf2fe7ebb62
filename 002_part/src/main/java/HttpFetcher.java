import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.pki.CertificateException;

import com.synapsy.odpj2me.lib.StringUtils;

/**
 * Fetches one URL on its own thread at maximum priority. Callers poll the public fields for the
 * outcome.
 */
public class HttpFetcher extends Thread {

  private String url = null;
  public byte[] responseData = null;
  public boolean failed = false;
  public volatile boolean finished = false;

  public HttpFetcher(String url) {
    super();
    this.url = url;
    this.setPriority(MAX_PRIORITY);
  }

  public void run() {
    HttpConnection httpc = null;

    try {
      Apps.logInfo("Opening1 [" + url + "] ...");
      // Open errors are logged and swallowed. httpc stays null, and the null check below ends the
      // run.
      httpc = (HttpConnection) Connector.open(url);
    } catch (SecurityException ex1) {
      Apps.logInfo("The user denied the connection!");
    } catch (java.io.IOException ex2) {
      ex2.printStackTrace();
    } catch (Exception ex3) {
      Apps.logInfo("Exception on connecting!");
      ex3.printStackTrace();
    }

    // No connection then return
    if (httpc == null) {
      failed = true;
      responseData = null;
      finished = true;

      return;
    }

    try {
      // First we need to build up the User-Agent header.
      //
      // The User-Agent header contains the platform, the
      // Configuration and the Profiles supported by this device;
      // the requested language is sent as Content-Language.

      // first get the system properties.
      String micro_platform = System.getProperty(
              "microedition.platform");

      if (micro_platform == null) {
        micro_platform = "[unknown platform]";
      }

      String micro_profiles = System.getProperty(
              "microedition.profiles");

      if (micro_profiles == null) {
        micro_profiles = "[unknown profile]";
      }

      String micro_configuration = System.getProperty(
              "microedition.configuration");

      if (micro_configuration == null) {
        micro_configuration = "[unknown configuration]";
      }

      String micro_language = System.getProperty(
              "microedition.locale");

      if (micro_language == null) {
        micro_language = "[unknown language]";
      }

      // now build the User-Agent header and also the Content-language header.
      String useragent = micro_platform + " Profile/" + micro_profiles
              + " " + "Configuration/" + micro_configuration;

      // Headers must be set before getResponseCode, because that call sends the request and the
      // connection then accepts no more request properties.
      httpc.setRequestProperty("User-Agent", useragent);
      httpc.setRequestProperty("Content-Language",
              micro_language);

      // Now check server response-code. And just do the
      // following if the response-code is HTTP_OK.
      if (httpc.getResponseCode() == HttpConnection.HTTP_OK) {
        Apps.logInfo("The Http-Code is okay.");
        InputStream in = httpc.openInputStream();

        Apps.logInfo("OK! Response-code is [" + httpc.getResponseCode()
                + "]");

        try {
          responseData = StringUtils.readAll(
                  in);
        } finally {
          in.close();
        }
      } else {
        Apps.logInfo("The response-code was NOT ok.");
      }
    } catch (SecurityException ex1) {
      Apps.logInfo("The user denied the connection!");
    } catch (CertificateException c_ex) {
      Apps.logInfo("Certificate-Exception on connecting! [" + c_ex.getMessage()
              + "][" + c_ex.getReason() + "]");
      c_ex.printStackTrace();
    } catch (java.io.IOException ex) {
      Apps.logInfo("IO-Exception on connecting! [" + ex.getMessage()
              + "][" + ex + "]");
      ex.printStackTrace();
    } catch (Exception ex3) {
      Apps.logInfo("Exception on connecting!");
      ex3.printStackTrace();
    } finally {
      // Always close the resources, even when exceptions or errors are caught.
      try {
        // httpc is non-null here because the null case returned earlier.
        httpc.close();
      } catch (Exception e) {
        Apps.logInfo(
                "Exception on closing the resources!\n"
                + e.getMessage());
      }
    }

    failed = (responseData == null);
    // Set last, once the outcome fields are final.
    finished = true;
  }
}
