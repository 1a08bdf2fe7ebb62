/*
 * Loads the full body of one email: recipients, copies, message text and attachment metadata. As
 * with attachment loads, requests share a static queue that cancels the oldest pending ones beyond
 * Configuration.maxConcLoadEmailReq, and each request leaves the queue on reply. process stores
 * the loaded email in the session, or deletes the email locally when the server says it was
 * already deleted. On every outcome it calls back the Email that was requested.
 */
package at.meldalin.mobileemail.net.dto;

import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.model.Attachment;
import at.meldalin.mobileemail.model.Email;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.netio.client.BasicRequest;
import at.meldalin.netio.common.MessageIO;

import java.io.IOException;
import java.util.Vector;

public class LoadEmailRequest extends BasicRequest implements Constants {

	private static Vector pendingRequests = new Vector(Configuration.maxConcLoadEmailReq);
	
	private Email loadedEmail;
	private long accId;
	private Email email;

	public LoadEmailRequest(Email email) {
		super();
		reqtype = REQ_LOAD_EMAIL;
		this.email = email;

		// Handle Queue of Load Email Requests
		synchronized(pendingRequests) {
			// Evicted requests are cancelled at the network handler and their Email is told
			// through cancelledLoadEmail; an exception during one eviction is caught and the loop
			// continues.
			while ((pendingRequests.size() > 0) && (pendingRequests.size() >= Configuration.maxConcLoadEmailReq)) {
				try {
					LoadEmailRequest lr = (LoadEmailRequest) pendingRequests.elementAt(0);
					MobileEmail.netHandler.cancelRequest(lr);
					pendingRequests.removeElementAt(0);
					if(lr.getEmail() != null) {
						lr.getEmail().cancelledLoadEmail();
					}
				} 
				catch(Exception e) { }
			}
			pendingRequests.addElement(this);
		}
	}

	public void sendData(MessageIO io) throws IOException {
		// The account id is taken when sending and reused in process, so a local deletion targets
		// the account the request went to.
		accId = MobileEmail.sessionManager.getSelAccID();
		io.writeLong(accId);
		io.writeInt(email.id);
	}

	public void receiveData(MessageIO io) throws IOException {
		// Remove from queue (if still in queue/finished by regular or by cancel)
		synchronized(pendingRequests) {
			pendingRequests.removeElement(this);
		}
		// Parse data
		if (respcode != 3) {
			if (respcode == RESP_OK) {
				loadedEmail = new Email();
				loadedEmail.id = io.readInt();
				// Recipients, copies and body use the long UTF-8 string form.
				loadedEmail.tos = io.readLongStringUTF8();
				loadedEmail.tosEmails = io.readLongStringUTF8();
				loadedEmail.ccs = io.readLongStringUTF8();
				loadedEmail.ccsEmails = io.readLongStringUTF8();
				loadedEmail.msg = io.readLongStringUTF8();
				int len = io.readInt();
				// A count of 0 yields an empty array rather than null.
				Attachment[] atts = new Attachment[len];
				for (int i=0; i<atts.length; i++) {
					Attachment att = new Attachment();
					att.id = io.readInt();
					att.name = io.readStringUTF8();
					att.cat = io.readInt();
					att.sizeString = io.readString();	
					att.maxPSizeString = io.readString();
					att.url = io.readString(); 
					atts[i] = att; 
				}
				loadedEmail.atts = atts;	
			}
		} 
	}
	
	public void process() {
		if (respcode == RESP_OK) {
			MobileEmail.sessionManager.updateEmailFL(accId, loadedEmail);
		}
		else if(respcode == RESP_ERR_ALREADYDELETED) {
			// Delete the email locally
			MobileEmail.sessionManager.deleteEmail(accId, email.id, null, null);
		}
		email.finLoadEmail(reqtype, 
						   respcode, 
						   null,
						   false, true);
	}

	public Email getEmail() {
		return email;
	}
	
}
