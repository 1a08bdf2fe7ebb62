/*
 * Holds at most capacity FLEmailID entries, oldest first, and matches entries by accID and
 * emailID. Adding an entry already held moves the new object to the end. Adding to a full array
 * drops and returns the first entry: with capacity 3 holding A, B and C, adding D returns A.
 * Otherwise null is returned, and removeFLEmailID drops the first match.
 */
package at.meldalin.mobileemail.data;

import at.meldalin.mobileemail.model.FLEmailID;

import java.util.Vector;

public class MemoryArray extends Vector
{
	private int capacity;
	
	public MemoryArray(int capacity)
	{
		super(capacity);
		this.capacity = capacity;
	}
	
	public final FLEmailID addFLEmailID(FLEmailID newmail)
	{
		if(newmail != null)
		{
			FLEmailID element;
			int i = 0;
			int j = size();
			while(i < j)
			{
				element = (FLEmailID)elementAt(i);
				if(element != null && element.accID == newmail.accID && element.emailID == newmail.emailID)
				{
					removeElementAt(i);
					addElement(newmail);
					return null;
				}
				i++;
			}
		}
		// A null entry skips the duplicate search and is still stored.
		if(size() >= capacity)
		{
			FLEmailID oldest = (FLEmailID)firstElement();
			removeElementAt(0);
			addElement(newmail);
			return oldest;
		}
		else
		{
			addElement(newmail);
		}
		return null;
	}
	
	public final void removeFLEmailID(FLEmailID remove)
	{
		if(remove != null)
		{
			FLEmailID element;
			int i = 0;
			int j = size();
			while(i < j)
			{
				element = (FLEmailID)elementAt(i);
				if(element != null && element.accID == remove.accID && element.emailID == remove.emailID)
				{
					removeElementAt(i);
					break;
				}
				i++;
			}
		}
	}
}
