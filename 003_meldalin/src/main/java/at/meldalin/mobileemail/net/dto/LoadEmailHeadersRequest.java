/*
 * Syncs the header list of one account with the server. sendData sends the account id and the ids
 * of headers the client already holds. receiveData reads the new headers plus a second list of
 * ids. process gives both to the session manager and reports the outcome back to the account.
 */
package at.meldalin.mobileemail.net.dto;

import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.model.Account;
import at.meldalin.mobileemail.model.Email;
import at.meldalin.netio.client.BasicRequest;
import at.meldalin.netio.common.MessageIO;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LoadEmailHeadersRequest extends BasicRequest implements Constants {
	
	private Account account;
	private Hashtable knownHeaderIds;
	private String errorMsg;
	private Vector headers;
	private Vector idList;
	
	public LoadEmailHeadersRequest(Account account, Hashtable knownHeaderIds) {
		super();
		reqtype = REQ_LOAD_EMAIL_HEADERS;
		this.knownHeaderIds = knownHeaderIds;
		this.account = account;
	}

	public void sendData(MessageIO io) throws IOException {
		io.writeLong(account.id);
		// A null table counts as zero known ids, so only the account id and a count of 0 go out.
		int len = (knownHeaderIds != null ? knownHeaderIds.size() : 0);
		io.writeInt(len);
		if (len >0) {
			// Locked while its keys are enumerated; the keys are Integer ids, written as one int
			// each.
			synchronized (knownHeaderIds) {
				Enumeration ids = knownHeaderIds.keys();
				while (ids.hasMoreElements()) {
					io.writeInt(((Integer) ids.nextElement()).intValue());
				}
			}
		}
	}

	public void receiveData(MessageIO io) throws IOException {
		if (respcode != 3) {
			// Unlike the other requests, the error text is kept here and passed to the account in
			// process.
			errorMsg = io.readString();
			if (respcode == RESP_OK) {
				int len = io.readInt();
				if(len>0) {
					headers = new Vector(len);
					for(int i=0; i<len; i++) {
						Email email = new Email();
						email.id = io.readInt();
						email.date = io.readLong();
						// Formatted date strings (today, weekday, short and long date)
						email.fToday = io.readString();
						email.fWeekday = io.readString();
						email.fShortDate = io.readString();
						email.fLongDate = io.readString();
						// Header strings 
						email.from = io.readStringUTF8();
						email.fromEmail = io.readStringUTF8();
						email.subject = io.readStringUTF8();
						email.msgPreview = io.readStringUTF8();
						email.hasAttsFlag = io.readBoolean();
						email.setHeaderLoaded(true);
						
						headers.addElement(email);
					}
				} 
				// A second count and id list follow the headers; either list stays null when its
				// count is 0.
				len = io.readInt();
				if (len > 0) {
					idList = new Vector(len);
					for(int i=0; i<len; i++) {
						idList.addElement(new Integer(io.readInt()));
					}					
				}
			}
		} 
	}
	
	public void process() {
		if (respcode == RESP_OK) {
			MobileEmail.sessionManager.updateAccEmailHeaders(account.id, headers, idList);			
		}
		// False when no header came back, including on every non-OK reply, since headers is then
		// null.
		boolean haveHeadersOnRquest = (headers != null) && (headers.size() > 0);
		account.finLoadEmailHeaders(reqtype, 
									respcode, 
									errorMsg,
									haveHeadersOnRquest);
	}
}
