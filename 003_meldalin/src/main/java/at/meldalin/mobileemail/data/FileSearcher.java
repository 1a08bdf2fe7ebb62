/*
 * Scans the configured phone and memory-card directories and their subdirectories, classifies each
 * file by extension into a category number, and appends the files the category filter allows to a
 * shared FileList as FileObject entries. initList starts run on a new thread and then sets
 * searching. After all scans, run waits for that flag, hands the first page of NGImage elements
 * and the total count to the ContentListener, and tells the file listener the search has finished.
 * requestPage later builds further pages from the same list, and only one FileConnection is held
 * at a time, in currentConnection.
 */
package at.meldalin.mobileemail.data;

import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.ContentListener;
import at.meldalin.framework.gui.core.ReloadListener;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.service.MMListeners;
import at.meldalin.mobileemail.view.elements.NGImage;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class FileSearcher implements ReloadListener, Runnable
{
    private ContentListener listener;
    /**
     * The caller's list, filled during the scan, so the caller sees files as they are found.
     */
    private Vector files;
    private boolean running;
    /**
     * Set by initList right after the thread starts; run polls it, so the first page is sent only
     * once both the scan and the start call are done.
     */
    private boolean searching = false;
    private MMListeners.FileListener fileListener;
    private Hashtable categoryFilter;
    private FileConnection currentConnection = null;
    
    public FileSearcher(ContentListener listener, FileList list, MMListeners.FileListener fileListener, Hashtable filter)
    {
        this.listener = listener;
        files = list;
        this.fileListener = fileListener;
        categoryFilter = filter;
    } 
    
    public final void stop()
	{
		running = false;
	}
    
    public final void run()
    {       
        try
        {
            scanDirectory(MobileEmail.configuration.defaultpicdirphone,MobileEmail.configuration.searchHiddenFiles);
	        scanDirectory(MobileEmail.configuration.defaultviddirphone,MobileEmail.configuration.searchHiddenFiles);
	        scanDirectory(MobileEmail.configuration.defaulttonedirphone,MobileEmail.configuration.searchHiddenFiles);
	        
	        scanDirectory(MobileEmail.configuration.defaultpicdircard,MobileEmail.configuration.searchHiddenFiles);
	        // both card folders are the card's root unless the server names them: scanned once then
	        if (!("" + MobileEmail.configuration.defaultpicdircard).equals(MobileEmail.configuration.defaultviddircard))
	        	scanDirectory(MobileEmail.configuration.defaultviddircard,MobileEmail.configuration.searchHiddenFiles);
        }
        catch(SecurityException se)
		{  
			// Reached only when a directory is refused before any file was found; notAuthorized is
			// sent and finSearchFiles is not.
			Debug.appenderror("S-Ex: "+ se);
			
			if (fileListener != null)
			{
			    fileListener.notAuthorized();
			}
			
			return;
		}
        catch(Exception exception)
        {
        	Debug.appenderror(" FT "+exception.toString());
        }
        
        // stop ends this wait early; the scans above do not check running.
        while (running)
        { 
            if(searching)
            {
            	// The first page holds at most dynFOPageSize entries: 25 files with a page size of
            	// 10 give 10 elements, 4 files give 4.
            	Element elements[] = new Element[(files.size()<MobileEmail.configuration.dynFOPageSize)?files.size():MobileEmail.configuration.dynFOPageSize];
            	FileObject fileObj;
                
                for(int i = 0; running && elements.length > i;i++)
                {
                	fileObj = (FileObject)files.elementAt(i);
                	elements[i] = new NGImage(i,fileObj,null);
                }                	
                listener.setListInfo(MobileEmail.configuration.dynFOPageSize,files.size(),elements,new NGImage());
                searching = false;
                // One page is sent per search, then the loop ends.
                break;
            }
            else
            {
                try{Thread.sleep(50);}catch (InterruptedException ie) {}
            }
        }
        
        if(fileListener != null)
        {
            fileListener.finSearchFiles();
        }
    }
   
    /**
     * Lists every entry of fullpath and recurses into subdirectories; fullpath must end in a
     * slash, since entry names are appended to it directly.
     */
    private final void scanDirectory(String fullpath, boolean hiddenfiles) 
    { 
    	if(fullpath == null || fullpath.length() == 0) return;
    	try 
        { 
    		currentConnection = (FileConnection) Connector.open(fullpath,Connector.READ); 
    		Enumeration enumeration = currentConnection.list("*",hiddenfiles);
            String filename;
            String rawfilename;
            String filepath;
            int filetype;
            FileObject newfileobj;
            while(enumeration.hasMoreElements()) 
            {
            	filetype = -1;
                rawfilename = (String)enumeration.nextElement();
                filename = rawfilename.toLowerCase();
                filepath = ""+fullpath+rawfilename;
                
                // Directory entries end with a slash; the open connection is closed before
                // recursing because the nested call reuses currentConnection.
                if(rawfilename.endsWith("/"))
                {
                	closeConnection();
                	scanDirectory(filepath,hiddenfiles);
                	continue;
                }
                else if(filename.endsWith(".jpg") || filename.endsWith(".png") 
                        || filename.endsWith(".jpeg") || filename.endsWith(".gif") 
                        || filename.endsWith(".tiff") || filename.endsWith(".wbmp"))
                {
                	// Categories: 0 pictures, 1 videos, 5 mp3 and wav, 2 pdf, 3 doc, docx and txt,
                	// 4 everything else.
                	filetype = 0;
                }
                else if(filename.endsWith(".3gp") || filename.endsWith(".mpg") 
                        || filename.endsWith(".mpeg") || filename.endsWith(".3gpp")
                        || filename.endsWith(".mp4"))
                {
                    filetype = 1;
                }
                else if(filename.endsWith(".mp3") || filename.endsWith(".wav"))
                {
                    filetype = 5;
                }
                else if(filename.endsWith(".pdf"))
                {
                    filetype = 2;
                }
                else if(filename.endsWith(".doc")||filename.endsWith(".docx")||filename.endsWith(".txt"))
                {
                	filetype = 3;
                }
                else
                {
                    filetype = 4;
                }
                
                // With a filter, a file is kept only when its category maps to the value 1, so the
                // filter needs an entry for every category that occurs.
                if(filetype == -1 || (categoryFilter != null && ((Integer)categoryFilter.get(new Integer(filetype))).intValue() !=1))
                {
                	closeConnection();
                	continue;
                }
                
                closeConnection();
                
                // Each kept file gets its own connection to read name, URL, size and modification
                // time; it stays open until the next entry or the finally closes it.
                currentConnection=(FileConnection) Connector.open(""+fullpath+rawfilename,Connector.READ); 
                // The file's URL, not the directory path, becomes the FileObject's path.
                newfileobj = new FileObject(currentConnection.getName(),currentConnection.getURL(),currentConnection.fileSize(),currentConnection.lastModified(),filetype);
                
                if(newfileobj.getPath() != null)
                {
                	files.addElement(newfileobj);
                	if(fileListener != null)
                	{
                		fileListener.curFoundFiles(files.size());
                	}
                }
            }  
        } 
    	catch(SecurityException se)
    	{
    		// A refused directory is skipped once something has been found; otherwise the
    		// exception reaches run, which reports notAuthorized.
    		if(files.size() > 0)
    		{
    			Debug.appenddebug("FS-iD: ignoring: "+fullpath);
    			return;
    		}
    	    throw se;
    	}		
        catch (Exception ex) 
        { 
        	Debug.appenderror(" findFiles "+ex.toString()); 
        }
        finally
        {
        	// Closes whichever connection is current, including after a recursion.
        	closeConnection();
        }
    } 

    /**
     * Errors on close are only logged, so a failed close does not end the scan.
     */
    private final void closeConnection()
    {
    	try
        {
        	if (currentConnection != null)
        	{
        		currentConnection.close();
        	}
        	
        } 
    	catch (Exception ex) 
        { 
    		Debug.appenderror(" findFiles2 "+ex.toString()); 
    	}
    }

    /**
     * Starts the search thread, which delivers the first page once the scan is done.
     */
    public void initList()
    {
        running= true;
        new Thread(this).start();
        searching = true;
    }

    public void requestPage(int page)
    {
        // Page 2 with a page size of 10 and 25 files starts at index 20 and builds 5 elements, 20
        // to 24; page times page size must not exceed the file count, or the array length turns
        // negative.
        int fileLogIndex = page * MobileEmail.configuration.dynFOPageSize;
        Element pageElements[] = new Element[(files.size()-fileLogIndex < MobileEmail.configuration.dynFOPageSize)?files.size()-fileLogIndex:MobileEmail.configuration.dynFOPageSize];
        FileObject fileObj;
        int count = 0;
        int index = fileLogIndex;
        
        while(pageElements.length > count)
        {
        	
        	fileObj = (FileObject)files.elementAt(index);
            // Elements carry their index in the whole list, not within the page.
            pageElements[count] = new NGImage(index,fileObj,null);
            count++;
            index++;
        }
        listener.setPage(page,pageElements);
    }
}
