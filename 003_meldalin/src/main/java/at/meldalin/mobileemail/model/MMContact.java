package at.meldalin.mobileemail.model;

import at.meldalin.framework.debug.Debug;
import at.meldalin.mobileemail.data.rms.Serialize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Contact object.
 * All relevant fields for a contact get contained here.
 */
public class MMContact extends Serialize {

	/** ID of this contact, usage of the ID depends on how the contact got created*/
	public String id;
	
	/** composed name - displayname */ 
	public String name;
	/** first name of contact */
	public String firstname;
	/** email address of the contact */
	public String emailAd;
	/** mobile phone number of this contact for SMS*/
	public String msisdn;
	/** list of mobile phone numbers of this contact */
	public Vector msisdns = new Vector();
	/** list of mail addresses of this contact */
	public Vector emailAds = new Vector();
	
	/*
	 * information about number of sent/recipients
	 */
	/** timestamp when sent to this recipient */
	public long tsLastUsed;
	/** number of times this contact was used as recipient */
	public int nrUsed;

	/** Cache for the result of getDisplayString */
	private String cachedDisplayString;

	public final static int FIRSTNAME = 0;
	public final static int LASTNAME = 1;
	public final static int TS_LASTUSED = 2;
	public final static int NR_USED = 3;

	/**
	 * Returns the string to display for this contact: the name, else the
	 * email address, else "-".
	 * 
	 * @return the display string of this contact.
	 */
	public String getDisplayString() {
		
		// check for cached result
		if( cachedDisplayString == null) {
			// there's a name
			if( name != null && name.length() > 0) {
				// The result is cached. Changing name or emailAd directly doesn't update it; only
				// copyFrom clears the cache.
				cachedDisplayString = name;
			} else if( emailAd != null && emailAd.length() > 0) {
				cachedDisplayString = emailAd;
			} else {
				// fallback
				cachedDisplayString = "-";	
			}
		}
		
		// always return cached result
		return cachedDisplayString;
	}

	/** Checks whether the searchstring matches parameters in this contact */
	public boolean matches( String searchString) {
		// Case-insensitive substring match on name or emailAd. A null or empty search string never
		// matches.
		if( searchString != null && searchString.length() > 0
				&& ((this.name != null && this.name.toLowerCase().indexOf(searchString.toLowerCase()) >= 0)
					|| (this.emailAd != null && this.emailAd.toLowerCase().indexOf(searchString.toLowerCase()) >= 0))
		) {
			return true;
		}
		else {
			return false;
		}
	}	

	/**
	 * The id consisting of first 2 letters of names, last 2 nr of nrs
	 */
	public void createSimpleID() {
		this.id = "";
		if (this.name != null) {
			this.id = this.name.length() > 2 
						? this.name.substring(0, 2) 
						: this.name;
		}
		if (this.msisdn != null) {
			this.id += this.msisdn.length() > 1 
						? this.msisdn.substring(this.msisdn.length()-2) 
						: this.msisdn;
		}
		if (this.firstname != null) {
			this.id += this.firstname.length() > 2 
						? this.firstname.substring(0, 2) 
						: this.firstname;
		}
		if (this.emailAd != null) {
			this.id += this.emailAd.length() > 1 
						? this.emailAd.substring(this.emailAd.length()-2) 
						: this.emailAd;
		}
	}
	
	/**
	 * Overwrites this contact with the given contact
	 */
	public void copyFrom( MMContact contact, boolean keepUsageFields) {
		if( contact != null) {
			this.id = contact.id;
			this.name = contact.name;
			this.firstname = contact.firstname;
			this.emailAd = contact.emailAd;
			this.msisdn = contact.msisdn;
			// The vectors are shared with the source contact, not copied.
			this.msisdns = contact.msisdns;
			this.emailAds = contact.emailAds;
			// With keepUsageFields true, this contact keeps its own usage count and timestamp.
			if( !keepUsageFields) {
				this.nrUsed = contact.nrUsed;
				this.tsLastUsed = contact.tsLastUsed;
			}
			this.cachedDisplayString = null; // force recalculation		
		} 
	}
	
	/*
	 * Overwriting the RMS methods
	 */

	/**
	 * Creates a byte array containing important variables of the mmcontact object
	 * 
	 * @return a byte array containing important variables of the mmcontact object,
	 *         or null on error
	 */
	public final byte[] getByteArrayFromObject() {
		byte[] arrayBytes = null;

		ByteArrayOutputStream byArrOutS = new ByteArrayOutputStream();
		DataOutputStream dataOutS = new DataOutputStream(byArrOutS);

		// Only the id and the usage stats are stored; names, addresses and numbers are not. A null
		// id makes writeUTF throw, so null is returned.
		try {
			// write everything needed for indexing / preview
			dataOutS.writeUTF(this.id);
			
			// data for recipient stamp
			dataOutS.writeLong(tsLastUsed);
			dataOutS.writeInt(nrUsed);
			arrayBytes = byArrOutS.toByteArray();
		}
		 catch( Exception ex) {
			 Debug.appenderror("MMC-gBAfO Ex: "+ex);
		 }
		 finally {
			try { dataOutS.close(); } catch( Exception ex) { }
			try { byArrOutS.close(); } catch( Exception ex) { }
		}	
		return arrayBytes;
	}

	/**
	 * Sets the contact's contents from a byte array. Meaning all values will be
	 * restored. The byte array must be formatted like done in the
	 * getByteArrayFromObject() method.
	 * 
	 * @param arrayBytes
	 */
	public final void setObjectFromByteArray(byte[] arrayBytes) {
		ByteArrayInputStream byArrInS = new ByteArrayInputStream(arrayBytes);
		DataInputStream dataInS = new DataInputStream(byArrInS);

		// The read order must match getByteArrayFromObject: id, tsLastUsed, nrUsed.
		try {
			// read data for all screens
			this.id = dataInS.readUTF();
			this.tsLastUsed = dataInS.readLong();
			this.nrUsed = dataInS.readInt();
		} catch( Exception ex) {
			Debug.appenderror("MMC-sOfBA IOEx: "+ex);
		 } finally {
             try{ dataInS.close(); } catch( Exception ex ){}
             try{ byArrInS.close(); } catch( Exception ex ){}
		}
	}
}
