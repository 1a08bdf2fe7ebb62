/*
 * Makes a startup HTTP GET and uses its status code and custom response headers to decide whether
 * the app connects its network handler, asks the user about roaming, or ends the session.
 * getHeader opens a read connection with timeouts and sends plain-text request headers. It reports
 * success to the init view and copies the server URL and installation ID headers into the shared
 * configuration. It then chooses a path: connect directly, show a roaming popup whose buttons all
 * lead to connectNetHandler, or show an error popup whose OK ends the session. readBody drains the
 * response when the ID or URL header is missing, and getHeader closes the connection in finally on
 * every path.
 */
package at.meldalin.mobileemail.net;

import at.meldalin.framework.debug.Debug;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HTTPNetworkUtils {
	public static final String MIMETYPE_TEXT_PLAIN = "text/plain";
	public static final String MIMETYPE_TEXT_XML = "text/xml";
	public static final String MIMETYPE_APP_XML = "application/xml";
	public static final String MIMETYPE_IMAGE_PNG = "image/png";

	static {
		// Java ME defines these system properties as the device profile and configuration; they
		// are joined below into a "Profile/... Configuration/..." string.
		String profile = System.getProperty("microedition.profiles");
		String configuration = System
				.getProperty("microedition.configuration");
		StringBuffer logBuf = new StringBuffer();
		logBuf.append("Profile/");
		logBuf.append(profile);
		logBuf.append(" Configuration/");
		logBuf.append(configuration);
	}

	public static final void getHeader(String url) {
		HttpConnection conn = null;
		boolean netOK = false;

		try {
			// The third argument asks Connector for timeout exceptions, so a dead network ends in
			// the catch block instead of hanging.
			conn = (HttpConnection) Connector.open(url, Connector.READ, true);
			conn.setRequestMethod(HttpConnection.GET);
			conn.setRequestProperty("Accept", MIMETYPE_TEXT_PLAIN);
			conn.setRequestProperty("User-Agent",
					MobileEmail.configuration.uAgent);
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Cache-Control", "no-transform");
			// Announces an empty request body; only the response status and headers matter here.
			conn.setRequestProperty("Content-Length", String.valueOf("0"));

			// getResponseCode sends the request and blocks for the reply; only status 200 counts
			// as a working network.
			int respCode = conn.getResponseCode();
			netOK = respCode == 200;

			// The init view learns the outcome before any header is read, so it is updated even
			// when the header checks below fail.
			MobileEmail.viewManager.displayInitView(netOK);

			String url_surl = conn.getHeaderField("mm_j2me_conurl");
			if (url_surl != null) {
				// Only a present header overwrites serverURL, so an absent one keeps the stored
				// value; an empty one still overwrites it, but the check below then treats it as
				// invalid.
				MobileEmail.configuration.serverURL = url_surl;
			}

			String iid = conn.getHeaderField("mm_j2me_iid");
			if (iid != null) {
				MobileEmail.configuration.updateInstallationID(iid);
			}

			String roam = conn.getHeaderField("mm_j2me_roaming");

			if (netOK) {
				if (url_surl != null && url_surl.length() > 0 && iid != null
						&& iid.length() > 0) {
					// Only the exact value "true" means roaming; an absent header or any other
					// value connects at once.
					if (roam == null || !roam.equals("true")) {
						MobileEmail.mobileEmail.connectNetHandler();
					} else {
						// roaming popup (display option: connect or stay
						// offline)
						MobileEmail.viewManager
								.displayPopup(
										L.TTL_POP_ROAMING[Configuration.langIdx],
										L.LBL_POP_ROAMING[Configuration.langIdx],
										"",
										L.CMD_CONNECT[Configuration.langIdx],
										"",
										L.CMD_OFFLINE[Configuration.langIdx],
										null, new MMListeners.MMActionListener() {
											public final void popupAction(
													final int id) {
												// Ids 1 and 2 connect normally, while id 3 sets
												// stayoffline before connecting, which makes
												// NetworkListener.check4Wait hold init processing
												// until stayoffline is cleared.
												switch (id) {
												case 1:
												case 2:
													MobileEmail.mobileEmail
															.connectNetHandler();
													break;

												case 3:
													MobileEmail.configuration.stayoffline = true;
													MobileEmail.mobileEmail
															.connectNetHandler();
													break;
												}
											}

											public final void optionMenuAction(
													final int id) {
											}

											public final void loadingAction(
													int cmd) {
											}
										});
					}
				} else {
					// invalid iid/url
					readBody(conn);
					// Any press on this OK-only popup ends the session.
					MobileEmail.viewManager.displayPopup(
							L.TTL_POP_NID[Configuration.langIdx],
							L.LBL_POP_NID[Configuration.langIdx], "", "",
							L.CMD_OK[Configuration.langIdx], "", null,
							new MMListeners.MMActionListener() {
								public final void popupAction(final int id) {
									MobileEmail.sessionManager.endSession();
								}

								public final void optionMenuAction(final int id) {
								}

								public final void loadingAction(int cmd) {
								}
							});
				}
			} else {
				// response code other than 200; 403 shows the error text
				MobileEmail.viewManager
						.displayPopup(
								L.TTL_POP_NID[Configuration.langIdx],
								(respCode == 403 ? L.LBL_POP_NIDERR[Configuration.langIdx]
										: L.LBL_POP_NID[Configuration.langIdx]),
								"", "", L.CMD_OK[Configuration.langIdx], "",
								null, new MMListeners.MMActionListener() {
									public final void popupAction(final int id) {
										MobileEmail.sessionManager.endSession();
									}

									public final void optionMenuAction(
											final int id) {
									}

									public final void loadingAction(int cmd) {
									}
								});
			}
		} catch (Exception e) {
			// Failures in opening the connection, reading the response or showing a popup all end
			// up here and show the same error popup.
			Debug.appenderror(" HTTP " + e.getMessage());

			MobileEmail.viewManager.displayInitView(false);
			MobileEmail.viewManager.displayPopup(
					L.TTL_POP_NIDERR[Configuration.langIdx],
					L.LBL_POP_NIDERR[Configuration.langIdx], "", "",
					L.CMD_OK[Configuration.langIdx], "", null,
					new MMListeners.MMActionListener() {
						public final void popupAction(final int id) {
							MobileEmail.sessionManager.endSession();
						}

						public final void optionMenuAction(final int id) {
						}

						public final void loadingAction(int cmd) {
						}
					});

		} finally {
			if (null != conn) {
				try {
					// Close errors are swallowed so that they cannot mask the popup already shown.
					conn.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Consumes the response body and discards it, returning false on every path, including errors.
	 * A known Content-Length gives one buffer of that size; a length of -1 makes the loop read
	 * byte by byte until end of stream.
	 */
	private static final boolean readBody(final HttpConnection con) {
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		try {
			is = con.openInputStream();
			int len = (int) con.getLength();
			if (len != -1) {
				// Read Content-Length bytes
				byte[] data = new byte[len];
				is.read(data);
				new String(data);
			} else {
				// Read until the connection is closed.
				baos = new ByteArrayOutputStream();
				int ch;
				while ((ch = is.read()) != -1) {
					baos.write(ch);
				}
				new String(baos.toByteArray());
				baos.close();
			}

		} catch (Exception e) {
			// Read errors are only logged, and both streams are still closed in finally.
			Debug.appenderror("HNU-hSCI: " + e);
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
			try {
				if (baos != null)
					baos.close();
			} catch (Exception e) {
			}
		}
		return false;
	}
}
