/*
 * Asks the server to refresh one account's mail list and applies the answer. sendData writes the
 * account id, the configured young and old limits, the account's received-till and received-from
 * markers and its mail count. receiveData parses mails with full headers, short updates for known
 * mails, new markers and load flags. process then hands these to the session manager and reports
 * back to the account and, for an auto refresh, to the registered listener. When the account is
 * the measured one and fiTimeRE is 0, a timestamp is appended before sending and another after
 * receiving.
 */
package at.meldalin.mobileemail.net.dto;

import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.model.Account;
import at.meldalin.mobileemail.model.Email;
import at.meldalin.netio.client.BasicRequest;
import at.meldalin.netio.common.MessageIO;

import java.io.IOException;
import java.util.Vector;

public class RefreshEmailsRequest extends BasicRequest implements Constants {
    
    private Account account;
    /**
     * Filled only by an OK response with at least one full-header mail; otherwise null, which
     * process treats as no mails.
     */
    private Vector emails;
    /**
     * Mails the server only updates (id, date, new flag); null unless an OK response carries at
     * least one.
     */
    private Vector headers;
    /**
     * New range markers from the server, passed on unchanged to the session manager.
     */
    private long recTill, recFrom;
    /**
     * srvLimit stays false unless the response says nothing more is to load.
     */
    private boolean moreToLoad, srvLimit;
    private boolean autoRefresh;
    
    private String message;
    private int connStatus;
    
    public RefreshEmailsRequest(Account account, boolean autoRefresh) {
        reqtype = REQ_REFRESH_EMAILS;
        this.autoRefresh = autoRefresh;
        this.account = account;
    }
    
    public void sendData(MessageIO msgio) throws IOException {
        // Records the send time in stTimeRENET; receiveData appends the matching finish time to
        // fiTimeRENET under the same condition.
        if(account.id == MobileEmail.measuredAccID && MobileEmail.fiTimeRE == 0) {
            MobileEmail.stTimeRENET.addElement(new Long(System.currentTimeMillis()));
        }
        // The server reads these six values in this order, so reordering or dropping one breaks
        // the request.
        msgio.writeLong(account.id);
        msgio.writeInt(MobileEmail.configuration.maxYoung);
        msgio.writeLong(account.getRecTill());
        msgio.writeInt(MobileEmail.configuration.maxOld);
        msgio.writeLong(account.getRecFrom());
        msgio.writeInt(account.getNrMails());
    }

    public void receiveData(MessageIO msgio) throws IOException {
        // When respcode is 3 the body is not read at all, but the finish time below is still
        // recorded.
        if(respcode != 3) {
            message = msgio.readString();
            
            if(respcode == RESP_OK) {
                connStatus = msgio.readInt();
                
                //mails with full header data
                int nr = msgio.readInt();
                if(nr > 0) {
                    emails = new Vector(nr);
                    // Whole days since the epoch, e.g. 172800000 ms / 86400000 = 2, used by
                    // calcFShortDate to pick a date label.
                    long toDay = System.currentTimeMillis()/(24*3600*1000);
                    for (int i = 0; i < nr; i++) {
                        Email email = new Email();
                        email.id = msgio.readInt();
                        email.date = msgio.readLong();
                        email.fToday = msgio.readString();
                        email.fWeekday = msgio.readString();
                        email.fShortDate = msgio.readString();
                        email.fLongDate = msgio.readString();
                        // Must follow the four date strings, since it works from the fields just
                        // read.
                        email.calcFShortDate(toDay);
                        email.setNewEmail(msgio.readBoolean());
                        email.from = msgio.readStringUTF8();
                        email.fromEmail = msgio.readStringUTF8();
                        email.subject = msgio.readStringUTF8();
                        email.msgPreview = msgio.readStringUTF8();
                        email.hasAttsFlag = msgio.readBoolean();
                        // These mails arrive with full header data, unlike the update entries
                        // below.
                        email.setHeaderLoaded(true);
                        emails.addElement(email);
                    }
                }
                
                //updated mails
                nr = msgio.readInt();
                if(nr > 0) {
                    headers = new Vector(nr);
                    for (int i = 0; i < nr; i++) {
                        Email email = new Email();
                        // Update entries carry only id, date and new flag; they are stubs to be
                        // merged, not complete mails.
                        email.id = msgio.readInt();
                        email.date = msgio.readLong();
                        email.setNewEmail(msgio.readBoolean());
                        headers.addElement(email);
                    }
                }
                
                recTill = msgio.readLong();
                recFrom = msgio.readLong();
                moreToLoad = msgio.readBoolean();
                // The srvLimit flag is on the wire only when nothing more is to load; otherwise it
                // stays false.
                if(!moreToLoad) {
                    srvLimit = msgio.readBoolean();
                }
            }
        }
        // Runs for every respcode, so each measured send has a matching receive time.
        if(account.id == MobileEmail.measuredAccID && MobileEmail.fiTimeRE == 0) {
            MobileEmail.fiTimeRENET.addElement(new Long(System.currentTimeMillis()));
        }
    }
    
    public void process() {
        if(respcode == RESP_OK) {
            // Only an OK response changes stored mails; on other codes emails and headers are
            // still null.
            MobileEmail.sessionManager.updateAccEmails2(account.id, connStatus, 
                    emails, recTill, headers, recFrom, moreToLoad, srvLimit, true, false);
        }
        // True if either list has an entry; always false after a non-OK response, because
        // receiveData fills neither then.
        boolean hasMails = (emails != null && emails.size() > 0) || (headers != null && headers.size() > 0);
        // The account is told of every outcome, error codes and their message included.
        account.finRefreshEmails(reqtype, respcode, message, autoRefresh, hasMails);
        
        // Listener is told only for automatic refreshes and only if one is registered.
        if(autoRefresh && MobileEmail.sessionManager.getAutoRefreshListener() != null) {
            MobileEmail.sessionManager.getAutoRefreshListener().finRefresh(reqtype, 
                    account.id, respcode, message, autoRefresh, hasMails);
        }
    }

}
