/*
 * Describes a captured picture or video and writes its bytes to storage. saveContent sets the MIME
 * type, then a file name built from the modification time and that type, then the size. It then
 * asks getFileConnection for a connection, which tries the memory-card directory first, falls back
 * to the phone directory and records the path it used. The static helpers turn a timestamp into
 * day, month and year text with optional seconds of the day, and map file extensions to MIME
 * types. The rotation methods keep a quarter-turn count between 0 and 3, and checked failures
 * leave the class through rethrowUnchecked.
 */
package at.meldalin.mobileemail.data;

import at.meldalin.mobileemail.MobileEmail;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class ContentObject
{
	private String path;
	private String fileName;
	private String mimeType;
	private long size;
	/**
	 * Zero means unset; the date helpers then use the current time instead.
	 */
	private long lastModified;
	/**
	 * Quarter turns, kept in the range 0 to 3 by the rotate methods; setRotateAngle also accepts
	 * 90, 180 and 270 degrees.
	 */
	private int rotateAngle = 0;
	
	/**
	 * The MIME type must be set before the connection opens, since getFileConnection picks the
	 * directory from it. Null or empty data throws IOException.
	 */
	public void saveContent(byte data[],String contentType) throws IOException
    { 	
    	try
    	{
    		// Empty input goes to the IOException below, which the catch passes on unchanged.
    		if(data != null && data.length != 0)
        	{
    			// Type and name must be set in this order: the name's extension comes from the
    			// type, and getFileConnection builds its path from both.
    			setMimeType(contentType);
    			// While lastModified is still zero, the name carries the current time.
    			setFileName(generateFilename(getLastModified(),contentType));
    			setSize(data.length);
            	// The file is created on disk if needed; this method owns the connection and
            	// closes it in the outer finally.
            	FileConnection connection = getFileConnection();
            	
            	if(connection != null)
            	{
            		try
            		{
            			OutputStream outputstream = connection.openOutputStream();
            			try
            			{
            				outputstream.write(data);
            				outputstream.flush();
            			}
            			finally
            			{
            				// The stream is closed before the connection it belongs to.
            				outputstream.close();
            			}
            		}
            		finally
            		{
            			connection.close();
            		}
            	}
        	}
        	else
        	{
        		throw new IOException("data null or lenght 0");
        	}
    	}
    	catch(Throwable exception)
    	{
    		// Passes the original exception on, checked or not, without wrapping it.
    		throw rethrowUnchecked(exception);
    	}
    }

	

	 /**
	  * Returns an open read-write connection to the content's file, creating the file if absent;
	  * pictures go to the picture directory, every other type, null included, to the video
	  * directory, and the caller must close the connection.
	  */
	 public FileConnection getFileConnection()
	    {        
	        FileConnection connection=null; 
	        try 
	        { 
	        	FileConnection tempconnection = (FileConnection) Connector.open(isPicture() 
	        							? MobileEmail.configuration.defaultpicdircard+getFileName()
	        							: MobileEmail.configuration.defaultviddircard+getFileName(),Connector.READ_WRITE);
	        	connection = tempconnection;
	        	// The path is recorded only after the open succeeds, so it names the directory
	        	// actually used.
	        	setPath(isPicture() 
	        			? MobileEmail.configuration.defaultpicdircard+getFileName()
	        			: MobileEmail.configuration.defaultviddircard+getFileName());
	        	if (!connection.exists()) 
	        	{
	        		connection.create();
	        	}
	        }     
	        catch (Exception e)
	        {
	        	// Any failure on the card, including a missing card, closes what was opened and
	        	// leaves connection null so the phone directory is tried next.
	        	if (connection != null)
	        	{
	        		try { connection.close(); } catch (Exception ce) { }
	        	}
	        	connection = null;
	        } //Memory Card does not exists     

	        try
	        {
	        	if (connection == null)
	        	{
	        		FileConnection tempconnection = (FileConnection) Connector.open(isPicture() 
	        										? MobileEmail.configuration.defaultpicdirphone+getFileName()
	        										: MobileEmail.configuration.defaultviddirphone+getFileName(),Connector.READ_WRITE);
	                connection = tempconnection;
	                setPath(isPicture() 
	                		? MobileEmail.configuration.defaultpicdirphone+getFileName()
	                				: MobileEmail.configuration.defaultviddirphone+getFileName());
	                if (!connection.exists()) 
	                {
	                	connection.create();
	                }
	        	}
	            // Never returns null here: a failure on the phone directory is rethrown below.
	            return connection;      

	        } 
	        catch (Exception ex)
	        {
	        	if (connection != null)
	        	{
	        		try { connection.close(); } catch (Exception ce) { }
	        	}
	        	throw rethrowUnchecked(ex);
	        }
	    } 

    
    /**
     * Uses the lastModified time, or the current time if it is not set
     * @param separator placed between the date parts
     * @param withTime appends the seconds of the day
     * @return date as dd, mm and yyyy joined by the separator
     */
    public String getDateTime(String separator, boolean withTime)
    {
        return getDateTime(getLastModified(),separator,withTime);
    }
    
    /**
     * Pads to two digits: 7 gives "07", 12 gives "12".
     */
    private static String twoDigits (int str)
    {
        if (str < 10) return "0"+str;
        return ""+str;
    }   
        
    public static String getDateTime(long date, String separator, boolean withTime)
    {
        // A zero date stands for the current time.
        Date containerday = new Date(date == 0?System.currentTimeMillis():date);
        
        Calendar kal = Calendar.getInstance();
        kal.setTime(containerday);
        
        // Calendar months start at 0, hence the plus one. The time part is seconds since midnight,
        // not hours, minutes and seconds: 01:02:03 appends 3723 (3600 + 120 + 3).
        return twoDigits(kal.get(Calendar.DAY_OF_MONTH)) 
        		+ separator + twoDigits(kal.get(Calendar.MONTH) + 1) 
        		+ separator + kal.get(Calendar.YEAR) 
        		+ (withTime ?separator +(  kal.get(Calendar.HOUR_OF_DAY) * 60 * 60 
									      +kal.get(Calendar.MINUTE) *60 
									      +kal.get(Calendar.SECOND))						        		  
        		            :""
        		 );        
    }

    /**
     * The extension must be non-null and lower case; any unlisted extension gives null.
     */
    public static String getMimeTypeOfFileExtension(String fileExtension)
    {
        if (fileExtension.equals("jpg") || fileExtension.equals("jpeg"))
        {
            return "image/jpg";
        }
        else if(fileExtension.equals("png"))
        {
            return "image/png";
        }
        else if(fileExtension.equals("3gp") || fileExtension.equals("3gpp") || fileExtension.equals("3gpp2"))
        {
            return "video/3gpp";
        }
        else if(fileExtension.equals("mpg") || fileExtension.equals("mpeg") || fileExtension.equals("mp4"))
        {
            return "video/mpeg";
        }
        return null;
    }
    
    /**
     * Builds day_month_year_seconds from forTime, or the current time if it is zero, plus the MIME
     * subtype as extension, e.g. "image/png" with a time of 01:02:03 ends in "_3723.png".
     */
    public static String generateFilename(long forTime, String mimeType)
    {
    	if(mimeType != null)
    	{
    		int startPoint = mimeType.indexOf("/");
        	if(startPoint != -1)
        	{
        		String fileExtension = mimeType.substring(startPoint+1,mimeType.length());
        		// Subtypes that differ from the usual file extension are renamed: jpeg to jpg,
        		// h263-2000 and 3gpp to 3gp.
        		if(fileExtension.equals("jpeg"))
                {
        			fileExtension = "jpg";
                }
                else if(fileExtension.equals("h263-2000"))
                {
                	fileExtension = "3gp";
                }
                else if(fileExtension.equals("3gpp"))
                {
                	fileExtension = "3gp";
                }
                return getDateTime(forTime,"_",true)+"."+fileExtension;
        	}
    	}
        // A null type or one without a slash gives a name with no extension.
        return getDateTime(forTime,"_",true);
    }	
    
    public void rotateRight()
    {
        // Goes through setRotateAngle, so 3 steps to 4 and wraps to 0.
        setRotateAngle(getRotateAngle() + 1);
        if (getRotateAngle() > 3)
        {
            setRotateAngle(0);
        }
    }
    
    public void rotateLeft()
    {
        // 0 steps to -1 and wraps to 3.
        setRotateAngle(getRotateAngle() - 1);
        if (getRotateAngle() < 0)
        {
            setRotateAngle(3);
        }
    }
    
    /**
	 * @return Returns the path.
	 */
	public String getPath() 
	{
		return path;
	}
	/**
	 * @param path The path to set.
	 */
	public void setPath(String _path) 
	{
		this.path = _path;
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
	public void setSize(long _size) 
	{
		this.size = _size;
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
	public void setLastModified(long modified) 
	{
		this.lastModified = modified;
	}

	/**
	 * @return Returns the filename.
	 */
	public String getFileName() 
	{
		if(fileName == null)
		{
			// A missing name is made once from the current time with no extension and then kept,
			// so later calls return the same name.
			setFileName(generateFilename(0,null));
		}
		return fileName;
	}
	/**
	 * @param filename The filename to set.
	 */
	public void setFileName(String filename) 
	{
		this.fileName = filename;
	}
	/**
	 * @return Returns the rotateAngle.
	 */
	public int getRotateAngle() 
	{
		return rotateAngle;
	}
	/**
	 * @param rotateAngle The rotateAngle to set.
	 */
	public void setRotateAngle(int rotate) 
	{
		// Degree values become quarter turns; any other value is stored as given, so rotateRight
		// and rotateLeft rely on their own wrap checks.
		switch(rotate)
    	{
    		case 90:
    			rotateAngle = 1;
    			break;
    		case 180:
    			rotateAngle = 2;
    			break;
    		case 270:
    			rotateAngle = 3;
    			break;
    		default:
    			rotateAngle = rotate;
    	}
	}
	
	/**
	 * @return Returns the mimeType.
	 */
	public String getMimeType() 
	{
		return mimeType;
	}
	/**
	 * @param mimeType The mimeType to set.
	 */
	public void setMimeType(String type) 
	{
		this.mimeType = type;
	}

	/**
	 * @return Returns if the content is a video
	 */
	public boolean isVideo()
	{
		// Substring test, so any type containing "video", such as "video/3gpp", counts.
		if(mimeType != null && mimeType.indexOf("video") != -1)
		{
			return true;	
		}
		return false;
	}
	
	/**
	 * @return Returns if the content is a picture
	 */
	public boolean isPicture()
	{
		if(mimeType != null && mimeType.indexOf("image") != -1)
		{
			return true;
		}
		return false;
	}

	/**
	 * Rethrows any throwable without it having to be declared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
	{
		// Erasure makes the cast unchecked, so the original throwable propagates without a
		// ClassCastException; the method never returns, and its return type only lets callers
		// write throw so the compiler sees that path end.
		throw (T) thrown;
	}
}
