/*
 * Reacts to connection events from the net handler and holds off init processing when needed. On
 * status 103 it sends an InitRequest and resets the retry counter. On 101 it shows a no-connection
 * popup, but only after recent user activity. On 102 it starts a thread that waits with a growing
 * delay and then calls tryConnect. check4Wait blocks its caller while a pushed IM is unprocessed
 * or the user chose to stay offline. retryCount is shared between the listener and these reconnect
 * threads.
 */
package at.meldalin.mobileemail.net;

import at.meldalin.framework.debug.Debug;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.net.dto.InitRequest;
import at.meldalin.mobileemail.net.dto.SendEmailRequest;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.netio.client.BasicRequest;
import at.meldalin.netio.client.BigObjectUploader;
import at.meldalin.netio.client.NetHandler;
import at.meldalin.netio.client.NetListener;

public class NetworkListener implements NetHandler.Check4WaitNetListener, NetListener {
    /**
     * Counts reconnect attempts since the last successful connection; it is volatile because
     * reconnect threads read it, and it is changed under this object's lock.
     */
    private volatile int retryCount = 0;

    public void requestWasSent(final int reqtype) {}

    /**
     * Turns a server-initiated send-email request into the matching request object; any other type
     * returns null.
     */
    public BasicRequest procServerRequest(final int reqtype) {
        BasicRequest out = null;
        if (reqtype == Constants.SRVREQ_SEND_EMAIL) {
            // net update request from server
            out = SendEmailRequest.recvSrvStatus();
        }
        return out;
    }

    public void check4Wait() {
        // Waiting is needed only when a push activation arrived while auto-connect is off, or when
        // the user stays offline; otherwise init proceeds at once.
        if (!(MobileEmail.prManager.wasPushActivated() && !MobileEmail.configuration.autoConAllowed)
            && !MobileEmail.configuration.stayoffline)
            return;

        // wait with init processing while:
        // - IM from push not yet processed (at most 60 times)
        // or
        // - user wants to stay offline (stayoffline == true)
        for (int i = 0; i < 60 && !MobileEmail.prManager.processedIM()
            || MobileEmail.configuration.stayoffline; i++) {
            // sleep for 500 ms
            try {
                // The loop condition groups as (i < 60 && !processedIM()) || stayoffline, so the
                // IM wait ends after 60 sleeps of 500 ms (about 30 s), while stayoffline blocks
                // without limit until it is cleared.
                Thread.sleep(500);
            } catch (final Exception e) {
                Debug.appenderror("DL-SL Ex: " + e.toString());
            }
        }
    }

    public void newVersionAvailable(final int versionMaj, final int versionMin,
                                    final String info, final String errstart, final boolean reboot) {}

    public void bigobjectUploadStatusChanged(final BigObjectUploader uploader, final int status) {}

    public void getTrafficStatsFromServerResp(final long sentBytes, final long sentBytesCompressed,
                                              final long receivedBytes, final long receivedBytesCompressed) {}

    public void statusChanged(final int status) {
        // Status 103 is a successful connection; both timestamps get the same instant, and the
        // init request goes out right away.
        if (status == 103) {
            Debug.appenddebug("N-CON_OK");
            MobileEmail.stTimeINIT = MobileEmail.fiTimeNET = System.currentTimeMillis();
            // init processing
            MobileEmail.netHandler.sendRequest(new InitRequest());
            synchronized (this) {
                // Resetting makes the next connection loss retry without delay.
                retryCount = 0;
            }
        } else if (status == 101) {
            // only show NOCON if a key was pressed within the last 5 minutes

            if (System.currentTimeMillis()
                - MobileEmail.guiManager.lastKeyPress < Constants.INFORM_NOCON_WITHIN) {
                // No listener is given, so the popup just closes on OK.
                MobileEmail.viewManager.displayPopup(L.TTL_POP_NOCON[Configuration.langIdx],
                    L.LBL_POP_NOCON[Configuration.langIdx], "", "", L.CMD_OK[Configuration.langIdx], "", null, null);
            }
        }

        // A separate if rather than else-if, but it only matches 102, which neither branch above
        // handles.
        if (status == 102) {
            Debug.appenddebug("N-CON_NOK");
            // try to reconnect in a separate thread
            new Thread() {
                public void run() {
                    long sleeptime = 0;
                    // The delay grows with retryCount: the first retry waits 0 ms, the second 1000
                    // ms, and every later one 5000 ms; for example a third consecutive loss
                    // (retryCount 2) waits 5 s.
                    if (retryCount == 0) {
                        sleeptime = 0; // start reconnecting right away
                    } else if (retryCount == 1) {
                        sleeptime = 1000;
                    } else {
                        sleeptime = 1000 * 5;
                    }
                    try {
                        Thread.sleep(sleeptime);
                    } catch (final InterruptedException e) {
                    }

                    Debug.appenddebug("N-CON_ReCon: " + retryCount);
                    synchronized (NetworkListener.this) {
                        // The counter rises before every attempt and is reset only when status 103
                        // arrives.
                        retryCount++;
                    }
                    MobileEmail.netHandler.tryConnect();
                }
            }.start();
        }
    }
}
