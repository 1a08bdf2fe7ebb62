/*
 * Loads thumbnails for queued file paths on a background thread and also opens files for reading.
 * getThumbnail appends a request under a lock shared by all instances. run takes the oldest
 * request, hands the image and its path to the request's listener, and removes the request whether
 * or not loading failed. The thread is started by the constructor or later by
 * change2ExecuteThreaded, and it ends itself once the queue stays empty for a few checks.
 */
package at.meldalin.mobileemail.data;

import at.meldalin.app.gui.data.Library.Calculation;
import at.meldalin.framework.debug.Debug;
import at.meldalin.mobileemail.service.MMListeners;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class FileReader implements Runnable
{
	private Vector requests = new Vector();
	private boolean executeThreaded;
	private boolean running = true;
	private FileRequests currentRequest;
	private static final Object lock = new Object();
	
	public FileReader(boolean executeThreaded)
	{
		this.executeThreaded = executeThreaded;

		if(executeThreaded)
		{
			new Thread(this).start();
		}
	}
	
	/**
	 * Returns a stream over the file, or null if the file does not exist or opening fails.
	 */
	public final InputStream getFileAsStream(String fileName)
    {
    	FileConnection fileConnect = null;
    	try
    	{
	    	fileConnect = (FileConnection) Connector.open(fileName, Connector.READ);
	    	if(!fileConnect.exists()) return null;    	
	        return fileConnect.openInputStream();
    	}
    	catch(Exception exception)
    	{
    		Debug.appenderror(" FR-gFAS-Ex: "+exception.toString());
    		return null;
    	}
    	finally
    	{
    		// An open stream keeps the connection held until the stream itself is closed.
    		if(fileConnect != null)
    		{
    			try{fileConnect.close();}catch (Exception e) {}
    		}
    	}
    }
	
	public final void getThumbnail(MMListeners.FileListener fl, String path)
	{
		synchronized (lock) 
		{
			requests.addElement(new FileRequests(this,path,fl));
		}
	}
	
	public final void change2ExecuteThreaded()
	{
		if(!executeThreaded)
		{
			new Thread(this).start();
			executeThreaded = true;
		}
	}
	
	public final void cancelALL()
	{
		synchronized (lock) 
		{
			requests.removeAllElements();
		}
	}
	
	public final void run()
	{
		// Counts consecutive empty checks: after three 100 ms sleeps with nothing queued, the
		// fourth empty check stops the loop, and nothing here sets running back to true.
		int count = 0;
		while(running)
		{
			try
			{
				if(requests.isEmpty())
				{
					if(++count > 3)
					{
						stop();
						continue;
					}
					try{Thread.sleep(100);}catch (InterruptedException ie) {}
				}		
				else
				{
					count = 0;
					try 
			        {
						// The request stays queued while it loads; the removal in finally goes by
						// identity, so it does no harm if cancelALL has already cleared the queue.
						currentRequest = (FileRequests)requests.firstElement();
						currentRequest.filelistener.setThumbnail(Calculation.getImage(currentRequest.path),currentRequest.path);
					}
			        catch (Exception e)
			        {
			        	Debug.appenderror(" TR-run1 "+e.toString());
			        }
			        finally
			        {
						synchronized (lock) 
						{
		             		requests.removeElement(currentRequest);
						}
			        }	 
				}
			}
			catch (Exception e) 
	        {
	        	Debug.appenderror(" TR-run2 "+e.toString());

	        } 
		}
	}

	public void stop()
	{
		running = false;
	}
	
	public boolean isStopped()
	{
		if(!running)
		{
			return true;
		}
		return false;
	}

	/**
	 * @return Returns the executeThreaded.
	 */
	public boolean isExecuteThreaded() 
	{
		return executeThreaded;
	}		
}
