/*
 * Loads device contacts on a background thread through SessionManager.loadLocalContacts, checking
 * the manager's cancel flag before and after the load. Only an uncancelled load that succeeds sets
 * contactsLoaded and reports success. A SecurityException is reported as denied, other exceptions
 * as failure, and a cancelled load reports nothing. The loading flag is cleared in every case.
 */
package at.meldalin.mobileemail.service;

import at.meldalin.framework.debug.Debug;

class ContactsLoadThread extends Thread {
	private final MMListeners.ContactListener listener;
	private final SessionManager manager;
	
	ContactsLoadThread(SessionManager manager, MMListeners.ContactListener listener) {
		super();
		this.manager = manager;
		this.listener = listener;
	}
	
	public void run() {
		try {
			if (SessionManager.isContactsLoadCancelled(manager)) return;

			SessionManager.loadLocalContacts(manager);
			
			if (SessionManager.isContactsLoadCancelled(manager)) return;
			manager.contactsLoaded = true;
			if (listener != null) listener.loadContactsFinished(true);
		} catch(SecurityException sE) {
			Debug.appenderror(" lCT-SEx: " + sE.toString());
			if (listener != null) listener.loadContactsDenied();
		} catch(Exception e) {
			Debug.appenderror(" lCT-Ex: " + e.toString());
			if (listener != null) listener.loadContactsFinished(false);
		} finally {
			SessionManager.setContactsLoading(manager, false);
		}
	}
}
