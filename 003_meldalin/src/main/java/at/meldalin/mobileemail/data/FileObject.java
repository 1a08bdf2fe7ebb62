package at.meldalin.mobileemail.data;

import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.service.SessionManager;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * One file found by FileSearcher, which fills name and path from the file connection and sets the
 * category code.
 */
public class FileObject
{
	private int boId;
	private String fileName;
	private String path;	
	private long size;
	private long lastModified;
	/**
	 * Codes from FileSearcher: 0 picture, 1 video, 2 pdf, 3 doc or txt, 4 other, 5 mp3 or wav.
	 */
	private int category;
	private boolean marked;
	
	/**
	 * @param filename
	 * @param path
	 * @param size
	 */
	public FileObject(String filename, String path, long size, long lastModified, int category)
	{
		this.fileName = filename;
		this.path = path;
		this.size = size;
		this.lastModified = lastModified;
		this.category = category;
	}
	
	public void toggleMarked()
	{
		marked = !marked;
	}
	
	/**
     * Uses the lastModified Date
     * @param separator placed between the date and time parts
     * @param withTime appends hh, mm and ss
     * @return date as dd, mm and yyyy joined by the separator
     */
    public String getDateTime(String separator, boolean withTime)
    {
        // A lastModified of 0 stays the epoch here, not the current time as in ContentObject; the
        // time is hh, mm, ss.
        Date containerday = new Date(lastModified);
        
        Calendar kal = Calendar.getInstance();
        kal.setTime(containerday);
        
        return SessionManager.twoDigits(kal.get(Calendar.DAY_OF_MONTH)) 
        		+ separator + SessionManager.twoDigits(kal.get(Calendar.MONTH) + 1) 
        		+ separator + kal.get(Calendar.YEAR) 
        		+ (withTime ?separator +SessionManager.twoDigits(kal.get(Calendar.HOUR_OF_DAY))
			        		  +separator+SessionManager.twoDigits(kal.get(Calendar.MINUTE))
			        		  +separator+SessionManager.twoDigits(kal.get(Calendar.SECOND))
        		            :""
        		 );    
    }
    
    public InputStream getFileAsStream()
    {
    	// Passes the raw field, so a null path is not replaced by "" as in getPath.
    	return MobileEmail.sessionManager.getFileAsStream(path);
    }
    
    public String getSizeKB()
    {
    	// Rounds down: 1500 bytes give "1", anything under 1024 gives "0".
    	return ""+(size/1024);
    }
	/**
	 * @return Returns the boId.
	 */
	public int getBoId() 
	{
		return boId;
	}
	/**
	 * @param boId The boId to set.
	 */
	public void setBoId(int boId) 
	{
		this.boId = boId;
	}

	/**
	 * @return Returns the fileName.
	 */
	public String getFileName() 
	{
		// Never returns null; a missing name becomes "".
		if(fileName != null)
		{
			return fileName;
		}
		return "";
	}

	/**
	 * @param fileName The fileName to set.
	 */
	public void setFileName(String fileName) 
	{
		this.fileName = fileName;
	}

	/**
	 * @return Returns the path.
	 */
	public String getPath() 
	{
		if(path != null)
		{
			return path;
		}
		return "";
	}

	/**
	 * @param path The path to set.
	 */
	public void setPath(String path) 
	{
		this.path = path;
	}

	/**
	 * @return Returns the size.
	 */
	public long getSize() 
	{
		return size;
	}

	/**
	 * @param size The size to set.
	 */
	public void setSize(long size) 
	{
		this.size = size;
	}

	/**
	 * @return Returns the fileType.
	 */
	public int getCategory() 
	{
		return category;
	}

	/**
	 * @param fileType The fileType to set.
	 */
	public void setCategory(int filetype) 
	{
		this.category = filetype;
	}

	/**
	 * @return Returns the lastModified.
	 */
	public long getLastModified() 
	{
		return lastModified;
	}

	/**
	 * @param lastModified The lastModified to set.
	 */
	public void setLastModified(long lastModified) 
	{
		this.lastModified = lastModified;
	}

	/**
	 * @return Returns the marked.
	 */
	public boolean isMarked() 
	{
		return marked;
	}
}
