/*
 * Deletes emails on the server, either every email in the listener's selection table or just the
 * current email. The constructor snapshots the account, the selected email and the id table.
 * sendData writes the account id, a count and the ids. receiveData only logs the round-trip time
 * since sending. process deletes locally on success and reports the count to the listener.
 */
package at.meldalin.mobileemail.net.dto;

import at.meldalin.framework.debug.Debug;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.service.MMListeners;
import at.meldalin.netio.client.BasicRequest;
import at.meldalin.netio.common.MessageIO;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class DeleteEmailRequest extends BasicRequest implements Constants {
    private MMListeners.DeleteMailRequestListener listener = null;
    private long accountId;
    private int selectedEmailId;
    private Hashtable emailIds;
    private int deleteCount;
    private long st;

    public DeleteEmailRequest(final MMListeners.DeleteMailRequestListener listener) {
        super();
        reqtype = REQ_DELETE_EMAIL;
        this.listener = listener;
        accountId = MobileEmail.sessionManager.getSelAccID();
        // Ids are read at construction, so later selection changes do not alter what is deleted.
        selectedEmailId = MobileEmail.sessionManager.getSelEmailID();

        // With no listener, emailIds stays null and the single selected email is deleted.
        if (listener != null) emailIds = listener.getDelEmailIDs();
    }

    public void sendData(final MessageIO comdat) throws IOException {
        comdat.writeLong(accountId);

        // is multiselection active and at least one email selected?
        if (emailIds != null && emailIds.size() > 0) {
            //write selected #mails to server
            comdat.writeInt(emailIds.size());

            Enumeration enu = null;

            //send ids of mails to be deleted
            for (enu = emailIds.keys(); enu.hasMoreElements(); ) {
                // The table's keys hold the ids; each is parsed from its string form, and the ids
                // go out in enumeration order.
                comdat.writeInt(Integer.parseInt(enu.nextElement().toString()));
            }
            deleteCount = emailIds.size();
        } else {
            // Single-delete fallback: a count of 1 followed by the selected email id, the same
            // format as the multi-select branch.
            comdat.writeInt(1);
            comdat.writeInt(selectedEmailId);
            deleteCount = 1;
        }
        // Taken after writing the request so that receiveData measures only the wait for the
        // reply.
        st = System.currentTimeMillis();
    }

    public void receiveData(final MessageIO is) {
        Debug.appenddebug("SDel: " + (System.currentTimeMillis() - st) + " ms");
    }

    public void process() {
        if (respcode == RESP_OK) {
            // Both the single id and the table are passed, and the session manager applies
            // whichever form was used.
            MobileEmail.sessionManager.deleteEmail(accountId, selectedEmailId, emailIds, null);
        }
        if (listener != null) {
            // deleteCount is set only in sendData, so it stays 0 if the request was never sent.
            listener.finDeleteEmail(respcode == RESP_OK, deleteCount);
        }
    }
}
