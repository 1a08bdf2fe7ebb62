/*
 * Sends an email with optional attachments in two phases. sendData writes the request id, the
 * selected account, send type, recipients, subject, body, and the name and category of each
 * attachment; receiveData takes one upload id per attachment; process then starts one
 * BigObjectUploader per attachment, whose progress and errors come back through statusChanged. A
 * static lock guards a counter giving each request its id and a pointer to the latest request.
 * recvSrvStatus builds a request that, when the server reports completion, forwards the result to
 * the latest request only if the reported id matches the counter. Results reach the Write view
 * through informFinished.
 */
package at.meldalin.mobileemail.net.dto;

import at.meldalin.framework.debug.Debug;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.data.FileObject;
import at.meldalin.mobileemail.model.Email;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.view.Write;
import at.meldalin.netio.client.BasicRequest;
import at.meldalin.netio.client.BigObjectUploader;
import at.meldalin.netio.client.BigObjectUploaderListener;
import at.meldalin.netio.common.MessageIO;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class SendEmailRequest extends BasicRequest implements Constants, BigObjectUploaderListener {
    
    /**
     * Guards reqCounter, lastRequest and the progress total updated from uploader callbacks.
     */
    private static Object lock = new Object();
    /**
     * Only the newest request receives server completion reports; older ones are replaced here by
     * the constructor.
     */
    private static SendEmailRequest lastRequest;
    private static int reqCounter = 0;
    
    private Write writeView;
    private int reqId;
    private long selAccId;
    
    private Email email;
    private Vector attachments;
    private BigObjectUploader[] uploaders;
    private int startedCount;
    private int totalKb = 0;
    private long uploadedBytes = 0;
    
    public SendEmailRequest(Write writeView, Email email, Vector attachments) {
        reqtype = REQ_SEND_EMAIL;
        
        this.writeView = writeView;
        this.email = email;
        this.attachments = attachments;
        this.startedCount = 0;
        
        // Id assignment and lastRequest update happen together, so recvSrvStatus sees a matching
        // pair.
        synchronized (lock) {
            reqCounter++;
            reqId = reqCounter;
            lastRequest = this;
        }
    }
    
    public void sendData(MessageIO msgio) throws IOException {
        // The account is taken at send time, not when the request was built.
        selAccId = MobileEmail.sessionManager.getSelAccID();
        
        msgio.writeInt(reqId);
        msgio.writeLong(selAccId);
        msgio.writeInt(email.sendType);
        // Only replies and forwards reference an original mail, so only they send its id.
        if(email.sendType == SEND_EMAIL_TYPE_ANSWER || email.sendType == SEND_EMAIL_TYPE_ANSWERALL 
                || email.sendType == SEND_EMAIL_TYPE_FORWARD) {
            msgio.writeInt(email.id);
        }
        msgio.writeStringUTF8(email.tosEmails);
        msgio.writeStringUTF8(email.ccsEmails);
        msgio.writeStringUTF8(email.subject);
        msgio.writeStringUTF8(email.msg);
  
        int nr = 0;
        if(attachments != null) {
            nr = attachments.size();
        }
        // The count is sent even when zero, so the server knows no attachment entries follow.
        msgio.writeInt(nr);
        if(nr > 0) {
            Enumeration en = attachments.elements();
            while(en.hasMoreElements()) {
                FileObject att = (FileObject) en.nextElement();
                msgio.writeStringUTF8(att.getFileName());
                msgio.writeInt(att.getCategory());
            }
        }
    }

    public void receiveData(MessageIO msgio) throws IOException {
        if(respcode != 3) {
         
            if(respcode == RESP_OK) {
                int nr = msgio.readInt();
                // Upload ids are assigned by position, so the server must return exactly one per
                // attachment in the same order.
                if(nr > 0 && attachments != null && attachments.size() == nr) {
                    for (int i = 0; i < attachments.size(); i++) {
                        FileObject fo = (FileObject) attachments.elementAt(i);
                        fo.setBoId(msgio.readInt());
                    }
                }
                else if(nr > 0) {
                    Debug.appenderror("SER_RD: nrboid != nratts!!");
                    // A count mismatch turns the response into an error, so process reports
                    // failure instead of starting uploads.
                    respcode = RESP_ERR_GENERAL;
                }
            }
        }
    }
    
    public void process() {
        // Without attachments nothing is uploaded and the view gets the response code at once.
        if(respcode == RESP_OK && attachments != null && attachments.size() > 0) {
            try {
                uploaders = new BigObjectUploader[attachments.size()];
                int tot = 0;
                for (int i = 0; i < attachments.size(); i++) {
                    FileObject fo = (FileObject) attachments.elementAt(i);
                    tot += fo.getSize();
                    uploaders[i] = new BigObjectUploader(
                            fo.getBoId(), 
                            fo.getFileAsStream(), 
                            MobileEmail.netHandler, 
                            this);
                    // Keeps the file object on its uploader.
                    uploaders[i].priv = fo;
                    uploaders[i].start();
                }
                // Sizes are summed in bytes then converted, e.g. 3000 + 2000 = 5000 bytes gives
                // 5000 / 1024 = 4 KB shown as the total.
                totalKb = tot / 1024;
                
                MobileEmail.viewManager.updateLoadingSubLoadText(
                        L.LBL_WRITE_PREPARING[Configuration.langIdx], 
                        1);
            }
            catch (Exception e) {
                // Any failure while opening or starting an uploader cancels those already started
                // and reports a general error.
                cancelUploads();
                informFinished(RESP_ERR_GENERAL);
                Debug.appenderror("SER_PROC-Ex: "+e);
            }
        }
        else {
            informFinished(respcode);
        }
    }
    
    /**
     * Called from process, from upload callbacks and from recvSrvStatus; does nothing when no view
     * was given.
     */
    public void informFinished(int respcode) {
        if(writeView != null) {
            writeView.finSendEmail(respcode);
        }
    }

    /**
     * Methods of interface BigObjectUploaderListener
     */
    
    public void statusChanged(BigObjectUploader uploader, int status) {
        // Status 0 counts an upload as started, status 4 adds progress, and any other status
        // cancels every upload and reports an error.
        if(status == 0) {
            this.startedCount++;
        }
        else if(status != 4) {
            cancelUploads();
            informFinished(RESP_ERR_GENERAL);
        }
        else {
            synchronized(lock) {
                // Running total over all uploaders, e.g. 5120 bytes sent shows as 5 of totalKb.
                uploadedBytes += uploader.getSentDataLastChunk();
                MobileEmail.viewManager.updateLoadingSubLoadText(
                    L.LBL_WRITE_UPLOADING1[Configuration.langIdx] 
                                           + ((int) (uploadedBytes/1024)) 
                                           + "/" + totalKb + L.LBL_WRITE_UPLOADING2[Configuration.langIdx], 
                                           1);
            }
        }
    }
    
    private void cancelUploads() {
        if(uploaders == null) {
            return;
        }
        
        for (int i = 0; i < uploaders.length; i++) {
            // Errors are ignored so that one failing cancel does not stop the rest.
            try { uploaders[i].cancel(); } catch (Exception e2) {}
        }
    }
    
    /**
     * Request to get inform from server about completion of email-send request.
     */
    public final static BasicRequest recvSrvStatus() {
        // Reads the request id and result code the server pushes when sending ends.
        return new BasicRequest() {
            public int sendEmailReqId, respCode;
            
            public final void receiveData(MessageIO msgio) throws IOException {
                sendEmailReqId = msgio.readInt();
                respCode = msgio.readInt();
            }
            
            public final void process() {
                synchronized (SendEmailRequest.getLock()) {
                    // Reports from an older request are ignored, since only the latest one is
                    // tracked.
                    if(sendEmailReqId == SendEmailRequest.getReqCounter()) {
                        SendEmailRequest.getLastRequest().informFinished(respCode);
                    }
                }
            }
        };
    }
    
    /**
     * Get access to private synchronize lock of send email request to get actual send request counter
     * (to compare inform of recvSrvStatus()) and also get lastRequest.
     */
    
    static Object getLock() {
        // Package-private accessors let the anonymous request reach the static state under the
        // same lock.
        return lock;
    }

    static int getReqCounter() {
        return reqCounter;
    }

    static SendEmailRequest getLastRequest() {
        return lastRequest;
    }

}
