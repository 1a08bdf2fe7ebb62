/*
 * Persists accounts, per-account emails, email drafts and last-frequent contacts in MIDP record
 * stores, and reads them back as Vectors. Every save, load and delete opens its store with
 * creation enabled, works, and closes it again, so no handle is kept between calls. Objects carry
 * their record ID, where -1 means not yet stored: the save methods then add a record and write the
 * new ID back, otherwise they overwrite the existing record. Emails live in one store per account,
 * named by the email prefix plus the account id, and are returned newest first. Errors are logged
 * through Debug and swallowed, leaving default results.
 */
package at.meldalin.mobileemail.data.rms;

import at.meldalin.framework.debug.Debug;
import at.meldalin.mobileemail.model.Account;
import at.meldalin.mobileemail.model.Email;
import at.meldalin.mobileemail.model.MMContact;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class AppRMS {

	public final static String STORE_ACCS="ACCS";
	/**
	 * Email store names append the account id, so id 3 gives "EMS3"; every store starting with
	 * this prefix is treated as an email store by deleteAllAccs.
	 */
	public final static String STORE_PREFIX_EMAILS="EMS";
	public final static String STORE_LASTFREQ_CONTACTS="LFC";
	public final static String STORE_EMAIL_DRAFTS="DRF"; // only one not connected to an account

	//---------------------------------- ACCS Store
	
	public static final int saveAccs(Vector accs)
	{
		// Returns the number of records in the account store after the writes, not the number of
		// accounts written, or 0 if any step fails; accounts written before a failure stay stored.
		int numrecords = 0;
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(STORE_ACCS,true);		
			Account a;
			for(Enumeration e=accs.elements();e.hasMoreElements();)
			{
				a = (Account)e.nextElement();
				// An ID of -1 marks an account never stored; addRecord returns the new ID, and
				// writing it back makes the next save overwrite that record instead of adding a
				// duplicate.
				int recordid = a.getRecordID();
				byte[] b = a.getByteArrayFromObject();
				if(recordid != -1)
					rs.setRecord(recordid, b, 0, b.length);
				else
					a.setRecordID(rs.addRecord(b,0,b.length));
			}
			
			numrecords = rs.getNumRecords();
			rs.closeRecordStore();
			// Clearing the reference after a successful close keeps the finally block from closing
			// the store a second time.
			rs = null;
		}
		catch(RecordStoreFullException e)
		{
			Debug.appenderror(" sAs1 "+e.toString());
		}
		catch(Exception e)
		{			
			Debug.appenderror(" sAs2 "+e.toString());
		}
		finally
		{
			closeStore(rs);
		}
		return numrecords;
	}	

	public static final void saveAcc(Account a)
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(STORE_ACCS,true);
			byte[] b = a.getByteArrayFromObject();
			int recordid = a.getRecordID();
			if(recordid != -1)
				rs.setRecord(recordid, b, 0, b.length);
			else
				a.setRecordID(rs.addRecord(b,0,b.length));				
			rs.closeRecordStore();			
			rs = null;
		}
		catch(RecordStoreFullException e)
		{
			Debug.appenderror(" sA1 "+e.toString());
		}
		catch(Exception e)
		{			
			Debug.appenderror(" sA2 "+e.toString());
		}
		finally
		{
			closeStore(rs);
		}		
	}

	
	//-------------------------------- Email Store

	public static final int saveEmails(Vector emails,long accid)
	{
		int numrecords = 0;
		RecordStore rs = null;
		try
		{
			// Creation is enabled, so the first save for an account creates its email store.
			rs = RecordStore.openRecordStore(STORE_PREFIX_EMAILS+accid,true);
			Email e;
			for(Enumeration en = emails.elements();en.hasMoreElements();)
			{
				e = (Email)en.nextElement();
				int recordid = e.getRecordID();
				byte[] b = e.getByteArrayFromObject();
				if(recordid != -1)
					rs.setRecord(recordid, b, 0, b.length);
				else
					e.setRecordID(rs.addRecord(b,0,b.length));
			}
			
			numrecords = rs.getNumRecords();
			rs.closeRecordStore();
			rs = null;
		}
		catch(RecordStoreFullException e)
		{
			Debug.appenderror(" sEs1 "+e.toString());
		}
		catch(Exception e)
		{			
			Debug.appenderror(" sEs2 "+e.toString());
		}
		finally
		{
			closeStore(rs);
		}
		return numrecords;
	}
	
	public static final void saveEmailDraft(Email email)
	{
		RecordStore rs=null;
		try
		{
			// Drafts share one store across all accounts, so no account id is involved; the ID
			// written back refers to a record in this draft store.
			rs = RecordStore.openRecordStore(STORE_EMAIL_DRAFTS,true);
			
			byte[] b = email.getByteArrayFromObject();
			int recordid = email.getRecordID();
			if(recordid != -1)			
				rs.setRecord(recordid, b, 0, b.length);
			else
				email.setRecordID(rs.addRecord(b,0,b.length));			
			rs.closeRecordStore();
		}
		catch(RecordStoreFullException e)
		{
			Debug.appenderror(" sED1 "+e.toString());
		}
		catch(Exception e)
		{			
			Debug.appenderror(" sED2 "+e.toString());
		}
		finally
		{
			try {
			if(rs!=null) rs.closeRecordStore();
			} catch(Exception e) {}
		}		
	}
	
	public static final void saveEmail(Email e,long accid)
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(STORE_PREFIX_EMAILS+accid,true);
			byte[] b = e.getByteArrayFromObject();
			int recordid = e.getRecordID();
			if(recordid != -1)
				rs.setRecord(recordid, b, 0, b.length);
			else
				e.setRecordID(rs.addRecord(b,0,b.length));
			rs.closeRecordStore();
			rs = null;
		}
		catch(RecordStoreFullException e1)
		{
			Debug.appenderror(" sE1 "+e1.toString());
		}
		catch(Exception e1)
		{			
			Debug.appenderror(" sE2 "+e1.toString());
		}
		finally
		{
			closeStore(rs);
		}
	}
	
	//------------------------------------- MMContact

	public static final int saveLFContacts(Vector contacts)
	{
		// Same add-or-overwrite rule as saveAccs, applied to contacts; returns the store's record
		// count afterwards.
		int numrecords = 0;
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(STORE_LASTFREQ_CONTACTS,true);
			MMContact c;
			for(Enumeration e=contacts.elements();e.hasMoreElements();)
			{
				c = (MMContact)e.nextElement();
				int recordid = c.getRecordID();
				byte[] b = c.getByteArrayFromObject();
				if(recordid != -1)
					rs.setRecord(recordid, b, 0, b.length);
				else
					c.setRecordID(rs.addRecord(b,0,b.length));
			}
			
			numrecords = rs.getNumRecords();
			rs.closeRecordStore();
			rs = null;
		}
		catch(RecordStoreFullException e)
		{
			Debug.appenderror(" sLFCs1 "+e.toString());
		}
		catch(Exception e)
		{			
			Debug.appenderror(" sLFCs2 "+e.toString());
		}
		finally
		{
			closeStore(rs);
		}
		return numrecords;
	}
	
	public static final void saveLFContact(MMContact c)
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(STORE_LASTFREQ_CONTACTS,true);			
			byte[] b = c.getByteArrayFromObject();
			int recordid = c.getRecordID();
			if(recordid != -1)
				rs.setRecord(recordid, b, 0, b.length);
			else
				c.setRecordID(rs.addRecord(b,0,b.length));
			rs.closeRecordStore();			
			rs = null;
		}
		catch(RecordStoreFullException e)
		{
			Debug.appenderror(" sLFC1 "+e.toString());
		}
		catch(Exception e)
		{			
			Debug.appenderror(" sLFC2 "+e.toString());
		}
		finally
		{
			closeStore(rs);
		}
	}	
	
	//--------------------------------

	public static final Vector getAccs(boolean getemails)
	{
		// Each account is rebuilt from its record bytes and tagged with its record ID; inserting
		// at index 0 leaves the Vector in reverse enumeration order.
		Vector voret = null;
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(STORE_ACCS,true);
			voret = new Vector(rs.getNumRecords());
			RecordEnumeration e = rs.enumerateRecords(null, null, false);
			
			Account a;
			while(e.hasNextElement())
			{
				a = new Account();
				int recordid = e.nextRecordId();
				a.setObjectFromByteArray(rs.getRecord(recordid));
				a.setRecordID(recordid);
				voret.insertElementAt(a,0);
			}
			rs.closeRecordStore();
			rs = null;
		}
		catch(RecordStoreFullException e)
		{
			Debug.appenderror(" gAWE1 "+e.toString());
		}
		catch(Exception e)
		{			
			Debug.appenderror(" gAWE2 "+e.toString());
		}
		finally
		{
			closeStore(rs);
		}

		// Emails are loaded only after the account store is closed, one store per account; if the
		// account store could not be read, voret is null and this step is skipped.
		if(getemails && voret != null)
		{
			Enumeration e = voret.elements();
			while(e.hasMoreElements())
			{
				Account a = (Account)e.nextElement();
				// The account's id field, not its record ID, names its email store.
				Vector v = getEmails(a.id,true);
				a.setEmailsFromRMS(v);
			}
		}
		return voret;
	}
	
	public static final Vector getEmails(long accid,boolean sort)
	{
		Vector voret = null;
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(STORE_PREFIX_EMAILS+accid,true);
			voret = new Vector(rs.getNumRecords());
			RecordEnumeration e = rs.enumerateRecords(null, null, false);
			
			Email email;
			// Integer division by the milliseconds in a day gives whole days since the epoch, e.g.
			// 172,800,000 ms is day 2; it is computed once and passed to every email for its short
			// date.
			long actday = System.currentTimeMillis() / 86400000L; // get today
			while(e.hasNextElement())
			{
				email = new Email();
				int recordid = e.nextRecordId();
				email.setObjectFromByteArray(rs.getRecord(recordid));
				email.calcFShortDate(actday);
				email.setRecordID(recordid);
				voret.addElement(email);
			}
			rs.closeRecordStore();
			rs = null;
		}
		catch(RecordStoreFullException e)
		{
			Debug.appenderror(" gEs1 "+e.toString());
		}
		catch(RecordStoreException e)
		{			
			String s = e.toString();
			Debug.appenderror(" gEs2 "+s);					
			if(s != null)
			{			
				// A RecordStoreException whose text contains "corrupt" in any letter case closes
				// the store and deletes the account's whole email store; emails read before the
				// failure are still sorted and returned.
				if(s.toLowerCase().indexOf("corrupt")>=0)
				{
					closeStore(rs);
					rs = null;
					deleteAllEmails(accid);
				}		
			}
		}
		catch(Exception e)
		{			
			Debug.appenderror(" gEs3 "+e.toString());
		}
		finally
		{
			closeStore(rs);
		}
		
		// sortEmailsByDate maps null to null, so a store that failed to open yields null rather
		// than an empty Vector.
		voret = sortEmailsByDate(voret);
		return voret;
	}
		
	public static final Vector getEmailDrafts()
	{
		// Same corruption handling as getEmails, but drafts get no short-date calculation.
		Vector voret = null;
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(STORE_EMAIL_DRAFTS,true);
			voret = new Vector(rs.getNumRecords());
			RecordEnumeration e = rs.enumerateRecords(null, null, false);
			
			Email email;
			while(e.hasNextElement())
			{
				email = new Email();
				int recordid = e.nextRecordId();
				email.setObjectFromByteArray(rs.getRecord(recordid));
				email.setRecordID(recordid);
				voret.addElement(email);
			}
			rs.closeRecordStore();
		}
		catch(RecordStoreFullException e)
		{
			Debug.appenderror(" gEDs1 "+e.toString());
		}
		catch(RecordStoreException e)
		{			
			String s = e.toString();
			Debug.appenderror(" gEDs2 "+s);					
			if(s != null)
			{			
				if(s.toLowerCase().indexOf("corrupt")>=0)
				{
					closeStore(rs);
					rs = null;
					deleteAllEmailDrafts();
				}		
			}
		}		
		catch(Exception e)
		{			
			Debug.appenderror(" gEDs3 "+e.toString());
		}
		finally
		{
			try {
			if(rs!=null) rs.closeRecordStore();
			} catch(Exception e) {}
		}				
		voret = sortEmailsByDate(voret);
		return voret;
	}
	
	public static final Vector getLFContacts()
	{
		// Contacts come back in enumeration order, unsorted; a store reported corrupt is deleted
		// entirely, as with emails.
		Vector voret = null;		
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(STORE_LASTFREQ_CONTACTS,true);
			voret = new Vector(rs.getNumRecords());
			RecordEnumeration e = rs.enumerateRecords(null, null, false);			
			MMContact c;
			while(e.hasNextElement())
			{
				c = new MMContact();
				int recordid = e.nextRecordId();
				c.setObjectFromByteArray(rs.getRecord(recordid));
				c.setRecordID(recordid);
				voret.addElement(c);
			}
			rs.closeRecordStore();
			rs = null;
		}
		catch(RecordStoreFullException e)
		{
			Debug.appenderror(" gLFCs1 "+e.toString());
		}
		catch(RecordStoreException e)
		{			
			String s = e.toString();
			Debug.appenderror(" gLFCs2 "+s);					
			if(s != null)
			{			
				if(s.toLowerCase().indexOf("corrupt")>=0)
				{
					closeStore(rs);
					rs = null;
					deleteAllLFContacts();
				}		
			}
		}		
		catch(Exception e)
		{			
			Debug.appenderror(" gE3 "+e.toString());
		}
		finally
		{
			closeStore(rs);
		}
		return voret;
	}

	public static final int getEmailsSize(int accid)
	{
		int voret = 0;
		try
		{
			// Creation is enabled, so asking about an account with no email store creates an empty
			// one and returns 0.
			RecordStore rs = RecordStore.openRecordStore(STORE_PREFIX_EMAILS+accid,true);
			voret = rs.getNumRecords();
			rs.closeRecordStore();
		}
		catch(RecordStoreFullException e)
		{
			Debug.appenderror(" gES1 "+e.toString());
		}
		catch(Exception e)
		{			
			Debug.appenderror(" gES2 "+e.toString());
		}
		return voret;
	}

	public static final void deleteAllAccs()
	{
		try
		{
			// Removes the account store, then every store whose name begins with the email prefix,
			// which covers the emails of all accounts.
			RecordStore.deleteRecordStore(STORE_ACCS);
			String s[] = RecordStore.listRecordStores();
			if(s!=null && s.length>0)
			{
				for(int i=0;i<s.length;i++)			
					if(s[i].startsWith(AppRMS.STORE_PREFIX_EMAILS))
						RecordStore.deleteRecordStore(s[i]);
			}
		}
		catch(RecordStoreNotFoundException e) {} // is ok
		catch(Exception e)
		{			
			Debug.appenderror(" dAEs "+e.toString());
		}		
		// Called outside the try, so drafts are removed even when the steps above throw.
		AppRMS.deleteAllEmailDrafts();	
	}

	public static final void deleteAccount(Account a)
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(STORE_ACCS,true);
			// The account's record ID selects its record in the account store; its emails are then
			// dropped as a whole store keyed by the id field.
			rs.deleteRecord(a.getRecordID());
			rs.closeRecordStore();
			rs = null;
			deleteAllEmails(a.id);
		}
		catch(RecordStoreFullException e)
		{
			Debug.appenderror(" dA1 "+e.toString());
		}
		catch(RecordStoreException e)
		{			
			Debug.appenderror(" dA2 "+e.toString());
		}
		finally
		{
			closeStore(rs);
		}		
	}
	
	public static final void deleteEmail(long accid,int recordid)
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(STORE_PREFIX_EMAILS+accid,true);
			// An ID already deleted or never added raises InvalidRecordIDException, which is
			// logged together with that ID.
			rs.deleteRecord(recordid);
			rs.closeRecordStore();
			rs = null;
		}
		catch(InvalidRecordIDException e)
		{
			Debug.appenderror(" dE1 RID="+recordid+e.toString());
		}
		catch(RecordStoreFullException e)
		{
			Debug.appenderror(" dE2 "+e.toString());
		}
		catch(RecordStoreException e)
		{			
			Debug.appenderror(" dE3 "+e.toString());
		}
		finally
		{
			closeStore(rs);
		}		
	}

	public static final void deleteEmailDraft(int recordid)
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(STORE_EMAIL_DRAFTS,true);
			rs.deleteRecord(recordid);
			rs.closeRecordStore();
			rs = null;
		}
		catch(InvalidRecordIDException e)
		{
			Debug.appenderror(" dED1 RID="+recordid+e.toString());
		}
		catch(RecordStoreFullException e)
		{
			Debug.appenderror(" dED2 "+e.toString());
		}
		catch(RecordStoreException e)
		{			
			Debug.appenderror(" dED3 "+e.toString());
		}
		finally
		{
			closeStore(rs);
		}		
	}

	public static final void deleteEmails(Vector v,int accid)
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(STORE_PREFIX_EMAILS+accid,true);
			Serialize s;
			// Elements are read only through Serialize for their record IDs; a failure on one
			// record is logged and the loop continues with the rest.
			for(Enumeration e=v.elements();e.hasMoreElements();)
			{
				s = (Serialize)e.nextElement();
				try
				{
					rs.deleteRecord(s.getRecordID());
				}
				catch(Exception e1)
				{
					Debug.appenderror(" dEs1 "+e1.toString());
				}
			}				
			rs.closeRecordStore();
		}
		catch(Exception e)
		{			
			Debug.appenderror(" dEs2 "+e.toString());
		}
	}
	
	public static final void deleteAllEmails(long accid)
	{
		try
		{
			// Deleting the whole store removes every email of the account at once; a store that
			// does not exist counts as done.
			RecordStore.deleteRecordStore(STORE_PREFIX_EMAILS+accid);
		}
		catch(RecordStoreNotFoundException e) {} // is ok
		catch(Exception e)
		{			
			Debug.appenderror(" dAEs "+e.toString());
		}		
	}

	public static final void deleteAllEmailDrafts()
	{
		try
		{
			RecordStore.deleteRecordStore(STORE_EMAIL_DRAFTS);
		}
		catch(RecordStoreNotFoundException e) {} // is ok
		catch(Exception e)
		{			
			Debug.appenderror(" dAEDs "+e.toString());
		}		
	}
	
	public static final void deleteLFContact(int recordid)
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(STORE_LASTFREQ_CONTACTS,true);
			// Removes one contact by its record ID; an unknown ID is logged and ignored.
			rs.deleteRecord(recordid);
			rs.closeRecordStore();
			rs = null;
		}
		catch(InvalidRecordIDException e)
		{
			Debug.appenderror(" dLFC1 RID="+recordid+e.toString());
		}
		catch(RecordStoreFullException e)
		{
			Debug.appenderror(" dLFC2 "+e.toString());
		}
		catch(RecordStoreException e)
		{			
			Debug.appenderror(" dLFC3 "+e.toString());
		}
		finally
		{
			closeStore(rs);
		}		
	}

	public static final void deleteAllLFContacts()
	{
		try
		{
			RecordStore.deleteRecordStore(STORE_LASTFREQ_CONTACTS);
		}
		catch(RecordStoreNotFoundException e) {} // is ok
		catch(Exception e)
		{			
			Debug.appenderror(" dLFCs "+e.toString());
		}		
	}
	
	private static void closeStore(RecordStore rs)
	{
		try {
		// Accepts null and swallows errors, so finally blocks can call it whether or not the store
		// opened or was already closed.
		if(rs!=null) rs.closeRecordStore();
		} catch(Exception e) {}
	}

	// newest first
	private final static Vector sortEmailsByDate(Vector v)
	{
		// Insertion sort: each email goes before the first placed email with an older date,
		// otherwise at the end. Dates 5, 9, 7 give [5], then [9,5], then [9,7,5]. Equal dates keep
		// their input order, and the work grows with the square of the count.
		Vector voret = null;
		if(v != null)
		{
			voret = new Vector(v.size());
			Email e, e1;
			for(Enumeration en=v.elements();en.hasMoreElements();)
			{
				e = (Email)en.nextElement();
				// pos stays -1 when no placed email is older, which means append.
				int pos = -1;
				long date = e.date;
				int i = 0;
				for(Enumeration en1=voret.elements();en1.hasMoreElements();)
				{
					e1 = (Email)en1.nextElement();
					if( date > e1.date)
					{
						pos = i;
						break;
					}
					i++;
				}
				if(pos == -1)
					voret.addElement(e);						
				else
					voret.insertElementAt(e,pos);						
			}
		}
		return voret;
	}

}
