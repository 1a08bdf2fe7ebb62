/*
 * Records one use of a contact on a background thread. It creates the manager's LF list if that is
 * absent, removes the contact from it, stamps the current time and adds one to the use count. It
 * then reinserts the contact at its ordered position, most recent or most used first, saves the
 * entry to storage and refreshes the selected-contact view.
 */
package at.meldalin.mobileemail.service;

import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.data.rms.AppRMS;
import at.meldalin.mobileemail.model.MMContact;

import java.util.Vector;

class LFContactsUpdateThread extends Thread {
	private final MMContact mmC;
	private final SessionManager manager;
	
	LFContactsUpdateThread(SessionManager manager, MMContact mmC) {
		super();
		this.manager = manager;
		this.mmC = mmC;
	}

	public void run() {
		if (SessionManager.getLFContactsOf(manager) == null) SessionManager.setLFContactsOf(manager, new Vector());
		if (SessionManager.getLFContactsOf(manager).contains(mmC)) SessionManager.getLFContactsOf(manager).removeElement(mmC);
		mmC.tsLastUsed = System.currentTimeMillis();
		mmC.nrUsed = mmC.nrUsed + 1;
		// 2 sorts by last use, 3 by number of uses
		SessionManager.getLFContactsOf(manager).insertElementAt(mmC, SessionManager.findContactInsertIndexOf(manager, SessionManager.getLFContactsOf(manager), (manager.lfContactsListByLU ? 2 : 3), mmC));
		AppRMS.saveLFContact(mmC);
		MobileEmail.viewManager.updateSelContactView();
	}
}
