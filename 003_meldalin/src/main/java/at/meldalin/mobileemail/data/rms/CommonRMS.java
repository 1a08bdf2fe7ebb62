/*
 * Keeps configuration entries as "name=value" text records in one record store, found by record
 * text that starts with the given name. Each call opens the store, scans its records and closes
 * it; errors are logged and swallowed.
 */
package at.meldalin.mobileemail.data.rms;

import at.meldalin.framework.debug.Debug;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

public class CommonRMS {

	private static final String recordstorecfg="CFG";
	
	public static final String readconfig(String name)
	{
		// Returns the trimmed text after the first '=' of the first record starting with name,
		// e.g. name "port" and record "port=110" give "110". A name also matches longer keys it
		// prefixes, and no match or an error gives an empty string.
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(recordstorecfg,true);				
			RecordEnumeration e = rs.enumerateRecords(null, null, false);
			while(e.hasNextElement())
			{
				String s = new String(e.nextRecord());
				if(s.startsWith(name))
				{
					e.destroy();
					rs.closeRecordStore();
					return s.substring(s.indexOf("=")+1,s.length()).trim();
				}
			}
			e.destroy();
			rs.closeRecordStore();
		}
		catch(Exception e)
		{			
			Debug.appenderror("readconfig: "+e.toString());
			closeQuietly(rs);
		}
		return "";
	}
	
	public static final void changeconfig(String name,String value)
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(recordstorecfg,true);				
			// done tracks whether any record matched; every record starting with name is
			// overwritten, and a new one is appended only when none did.
			boolean done=false;
			RecordEnumeration e = rs.enumerateRecords(null, null, false);
			while(e.hasNextElement())
			{
				int recordid = e.nextRecordId();
				String s = new String(rs.getRecord(recordid));
				if(s.startsWith(name))
				{
					done = true;
					byte[] b = (name+"="+value).getBytes();
					rs.setRecord(recordid,b, 0, b.length);																									
				}
			}
			e.destroy();
			if(!done)
			{
				byte[] b = (name+"="+value).getBytes();
				rs.addRecord(b,0,b.length);
			}
			rs.closeRecordStore();						
		}
		catch(RecordStoreFullException e)
		{
			Debug.appenderror("storefull: "+e.toString());
			closeQuietly(rs);
		}
		catch(Exception e)
		{			
			Debug.appenderror("changeconfig: "+e.toString());
			closeQuietly(rs);
		}
	}

	private static void closeQuietly(RecordStore rs)
	{
		if(rs != null)
		{
			try
			{
				rs.closeRecordStore();
			}
			catch(Exception ex)
			{
			}
		}
	}

	public static final void deleteAllConfigs()
	{
		try
		{
			// Dropping the store removes every entry; the next read or change recreates it empty.
			RecordStore.deleteRecordStore(recordstorecfg);
		}
		catch(Exception e)
		{			
			Debug.appenderror("delallconfig: "+e.toString());
		}
	}
}
