/*
 * A Vector of FileObject entries with marking: one entry's mark toggles by position, and
 * getMarkedFileObjs collects the marked ones, in list order, into a new Vector.
 */
package at.meldalin.mobileemail.data;

import java.util.Enumeration;
import java.util.Vector;

public class FileList extends Vector
{
	public void toogleFileObjAt(int pos)
	{
		((FileObject)elementAt(pos)).toggleMarked();
	}
	
	public Vector getMarkedFileObjs()
	{
		Vector newvec = new Vector();
		Enumeration enumeration = elements();
		FileObject fobj;
		while(enumeration.hasMoreElements())
		{
			fobj = (FileObject)enumeration.nextElement();
			if(fobj.isMarked())
			{
				newvec.addElement(fobj);
			}
		}
		return newvec;
	}
}
