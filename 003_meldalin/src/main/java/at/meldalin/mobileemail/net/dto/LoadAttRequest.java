/*
 * Downloads one attachment's content for an email of the selected account. A static queue caps
 * concurrent downloads: each new request cancels and evicts the oldest pending ones until it fits,
 * and a request leaves the queue when its reply arrives. process hands the bytes and content type
 * to the attachment, and deletes the email locally if the server reports it as already deleted.
 */
package at.meldalin.mobileemail.net.dto;

import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.model.Attachment;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.netio.client.BasicRequest;
import at.meldalin.netio.common.MessageIO;

import java.io.IOException;
import java.util.Vector;

public class LoadAttRequest extends BasicRequest implements Constants {

	/**
	 * Shared by all instances and guarded by synchronizing on itself; the constructor argument is
	 * only the initial capacity, and the constructor enforces the limit.
	 */
	private static Vector pendingRequests = new Vector(Configuration.maxConcLoadAttReq);
	
	private long accId;
	private int emailId;
	private Attachment attachment;
	private byte[] content;
	private String contentType;
	
	public LoadAttRequest(int emailId, Attachment attachment) {
		super();
		reqtype = REQ_LOAD_ATT;
		this.attachment = attachment;
		this.emailId = emailId;
		
		// Handle Queue of Load Att Requests
		synchronized(pendingRequests) {
			// E.g. with a limit of 2 and two pending, the oldest is cancelled and removed, leaving
			// one, and this request makes two; with a limit of 0 or less the queue is emptied
			// before this one is added.
			while ((pendingRequests.size() > 0) && (pendingRequests.size() >= Configuration.maxConcLoadAttReq)) {
				try {
					LoadAttRequest lr = (LoadAttRequest) pendingRequests.elementAt(0);
					MobileEmail.netHandler.cancelRequest(lr);
					pendingRequests.removeElementAt(0);
					if(lr.getAttachment() != null) {
						lr.getAttachment().cancelledLoadAtt();
					}
				} 
				catch(Exception e) {}
			}
			pendingRequests.addElement(this);
		}
	}

	public void sendData(MessageIO io) throws IOException {
		accId = MobileEmail.sessionManager.getSelAccID();
		io.writeLong(accId);
		io.writeInt(emailId);
		io.writeInt(attachment.id);
	}

	public void receiveData(MessageIO io) throws IOException {
		// Remove from queue (if still in queue/finished by regular or by cancel)
		synchronized(pendingRequests) {
			pendingRequests.removeElement(this);
		}
		// Parse data
		if (respcode != 3) {
			if (respcode == RESP_OK) {
				content = io.readBytes();
				contentType = io.readString();	
			}
		} 
		// No error msg for attachments
	}
	
	public void process() {
		if(respcode == RESP_ERR_ALREADYDELETED) {
			// Delete the email locally
			MobileEmail.sessionManager.deleteEmail(accId, emailId, null, null);
		}
		if (attachment != null) {
			// On any non-OK reply content and contentType are still null and are passed on as
			// such.
			attachment.setContent(content, contentType);
			attachment.finLoadAtt(reqtype, respcode, null,
					false, true);
		}
	}

	public Attachment getAttachment() {
		return attachment;
	}
	
}
