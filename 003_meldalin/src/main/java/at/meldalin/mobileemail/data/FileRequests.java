/*
 * Pairs a file path with the listener that receives its thumbnail; the FileReader passed to the
 * constructor is not kept.
 */
package at.meldalin.mobileemail.data;

import at.meldalin.mobileemail.service.MMListeners;

class FileRequests
{
	public String path;
	public MMListeners.FileListener filelistener;
	
	/**
	 * @param path
	 * @param filelistener
	 */
	FileRequests(FileReader instance, String path, MMListeners.FileListener filelistener) 
	{
		this.path = path;
		this.filelistener = filelistener;
	}
}
