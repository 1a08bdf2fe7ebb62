import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import com.synapsy.odpj2me.lib.StringUtils;

class FileUtils {
	/**
	 * A missing file is turned into an IOException, so it ends in the same empty-array result as a
	 * failed read. Callers therefore cannot tell a missing file, an unreadable one and an empty
	 * one apart.
	 */
	public final static byte[] readFile(String path){
		try {
			FileConnection fc = (FileConnection) Connector.open("file:///" + path);
			if (!fc.exists()) 
			{
				fc.close();
				throw new IOException();
			}
							
			InputStream in = fc.openInputStream();
			
			byte[] body;
			try {
				body = StringUtils.readAll(in) ;
			} finally {
				try {
					in.close();
				} finally {
					fc.close();
				}
			}
			
			return body;
		} catch (IOException e) {
			return new byte[] {};
		} catch (Exception e) {
			return new byte[] {};
		}
	}
	
	/**
	 * Because prepareFile has deleted any old file, the new data is always written into a freshly
	 * created, empty file. Any failure, including a failed directory creation, is ignored without
	 * notice.
	 */
	public final static void writeFile(String path, byte[] data){
		try{
			prepareFile(path);
			
			FileConnection file = (FileConnection) Connector.open("file:///" + path);
			
			try {
				if(!file.exists()){
					file.create();
				}
				OutputStream out = file.openOutputStream();
				try {
					out.write(data);
				} finally {
					out.close();
				}
			} finally {
				file.close();
			}
		} catch (IOException e) {
		} catch (Exception e) {
		}
	}
	
	public final static void prepareFile(String path){
		try{
			FileConnection baseDir = (FileConnection)Connector.open("file:///" + CachePaths.basePath);		
			try {
				if(!baseDir.exists()){
					baseDir.mkdir();
				}
			} finally {
				baseDir.close();
			}
			
			FileConnection file = (FileConnection) Connector.open("file:///" + path);		
			try {
				if (file.exists()) {
					file.delete();
				}
			} finally {
				file.close();
			}

		} catch (Exception e) {			
		}
	}
	
	/**
	 * For example, a file last modified 3,600,001 ms ago is stale, while one exactly 3,600,000 ms
	 * old is not. Open errors also count as stale.
	 */
	public final static boolean isFileStale(String path){
		try{
			FileConnection file = (FileConnection) Connector.open("file:///" + path);
			
			// if it doesn't exist, it is obviously outdated 
			if (!file.exists()) {
				file.close();
				return true;
			}
			
			long lastModified = file.lastModified();
			file.close();
			
			// if it is older than 1 hour, return true to 
			// state that the data is possibly outdated
			if (System.currentTimeMillis() - lastModified 
					> 1000 * 60 * 60) {
				return true;
			}
		} catch (Exception e){
			return true;
		}
		
		return false;
	}
}
