/*
 * Asks the server for the account list and merges it into the session. The request body is empty,
 * so only the request type is sent. On success each account record is read in wire order and the
 * list goes to the session manager, and listening views are refreshed whatever the outcome.
 */
package at.meldalin.mobileemail.net.dto;

import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.model.Account;
import at.meldalin.netio.client.BasicRequest;
import at.meldalin.netio.common.MessageIO;

import java.io.IOException;
import java.util.Vector;

public class GetAccountsRequest extends BasicRequest implements Constants {
	
	private Vector accounts;
	
	public GetAccountsRequest() {
		super();
		reqtype = REQ_GET_ACCS;
	}

	public void sendData(MessageIO io) {
		
	}

	public void receiveData(MessageIO io) throws IOException {
		if (respcode != 3) {
			io.readString();	// Error message, not used
			if (respcode == RESP_OK) {
				int len = io.readInt();
				// Created even when the count is zero or negative, so process then passes an
				// empty, non-null list.
				accounts = new Vector();
				if(len>0) {
					for(int i=0; i<len; i++) {
						Account acc = new Account();
						acc.id = io.readLong();
						acc.type = io.readInt();
						acc.setAccStatus(io.readInt());
						acc.setEmailAd(io.readString());
						acc.reducedRR = io.readBoolean();
						accounts.addElement(acc);
					}
				} 
			}
		} 
	}
	
	public void process() {
		if (respcode == RESP_OK) {
			MobileEmail.sessionManager.insertUpdateAccs(accounts, -1, true,false,false,true);
		}
		MobileEmail.viewManager.informRefreshViewListeners(null, true);
	}
	
}
