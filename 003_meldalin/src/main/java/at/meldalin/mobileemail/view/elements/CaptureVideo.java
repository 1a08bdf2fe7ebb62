/*
 * Shows a live camera preview and records video from it into a file. The constructor opens a
 * capture player, trying audio+video and then video only, with the optional static encoding suffix
 * on the locator. It also gets the video and record controls and records the recorder's MIME type
 * statically. The caller must pass a target file to setRecordStream before startRecord. Layout
 * starts the player, stopRecord pauses, and finishRecord commits on a background thread, closes
 * the stream, file and player, and sends GET_VIDEO. Errors are collected in errorText instead of
 * being thrown.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;

public class CaptureVideo extends Element{

	private String errorText;
	private Player player;
	private VideoControl videoControl;
	private RecordControl recordControl;
	private OutputStream recordStream;
	private FileConnection recordFile;
	private long videoSize;
	private boolean cameraReady;
	// encoding parameters appended to the capture locator, prefixed with '?'
	private static String encodingSuffix;
	/**
	 * Static, so the latest instance to find a record control sets it for all.
	 */
	private static String mimeType;
	
	public static final int GET_VIDEO = 10062;
	
	public CaptureVideo(boolean fullScreen){
		super(4,0,0,0,null);

		if (!"false".equals(System.getProperty("supports.video.capture"))) {

			try {
				// Without a suffix, the bare locator is used.
				player = Manager.createPlayer("capture://audio_video"+(encodingSuffix != null ? encodingSuffix : ""));
			} catch (SecurityException e) {
				errorText += " createPlayer with  msg: " + e.getMessage();
			} catch (IOException e) {
				errorText += " createPlayer with " + encodingSuffix + " msg: " + e.getMessage();
			} catch (MediaException e) {
				errorText += " createPlayer with " + encodingSuffix + " msg: " + e.getMessage();
			} 

			if (player == null) {
				try {
					player = Manager.createPlayer("capture://video"+(encodingSuffix != null ? encodingSuffix : ""));
				} catch (SecurityException e) {
					errorText += " createPlayer with  msg: " + e.getMessage();
				} catch (IOException e) {
					errorText += " createPlayer with " + encodingSuffix + " msg: " + e.getMessage();
				} catch (MediaException e) {
					errorText += " createPlayer with " + encodingSuffix + " msg: " + e.getMessage();
				} 
			}

			if (player != null) {
				try {
					player.realize();
					player.prefetch();
				} catch (MediaException e) {
					errorText += "realize & prefetch: " + e.getMessage();
				}

				videoControl = (VideoControl) player.getControl("VideoControl");
				if (videoControl != null) {
					Canvas c;
					if(fullScreen){
						c = new Canvas() {
							protected void paint(Graphics g) {}
						};

						c.setFullScreenMode(true);
					}else
						c = GUIManager.getInstance();

					videoControl.initDisplayMode(
							VideoControl.USE_DIRECT_VIDEO, c);
					// Looked up only when a video control exists, so audio-only players never
					// record here.
					recordControl = (RecordControl) player.getControl("RecordControl");
					
					if(recordControl != null){
						mimeType = recordControl.getContentType();
						try{
							// Asks for no practical size limit; on failure the platform's default
							// limit stays.
							recordControl.setRecordSizeLimit(Integer.MAX_VALUE);
						}catch(MediaException e) {
							errorText += "recordSizeLimit not supported: " + e.getMessage();
						}
					}else
						errorText += "record control = null";
				}
			}
		}
	}
	
	/**
	 * Requires that the constructor found both controls. The stream is owned here and closed by
	 * finishRecord or forceClosePlayer.
	 */
	public void setRecordStream(FileConnection fc) throws IOException {
		this.recordFile = fc;
		recordStream = recordFile.openOutputStream();
		recordControl.setRecordStream(recordStream);
		// The preview is made visible here, not in updateLayout.
		videoControl.setVisible(true);
	}
	
	// fits the video display into the element's area and starts the player
	protected final void updateLayout() {
		if (width > 0 && height > 0) {
			int w = width;
			int h = height;

			if (videoControl != null && player != null) {
				int vw, vh;
				// Fits the video by aspect ratio, the same way as CaptureSnapshot: the smaller
				// side ratio decides whether width or height is filled, and the rest is centred.
				if (w * videoControl.getSourceHeight() < videoControl
						.getSourceWidth()
						* h) {
					// full width
					vw = w;
					vh = (w * videoControl.getSourceHeight()) / videoControl.getSourceWidth();
				} else {
					// full height
					vh = h;
					vw = (h * videoControl.getSourceWidth()) / videoControl.getSourceHeight();
				}

				videoControl.setDisplayLocation(getAbsX() + (w - vw) / 2,
						getAbsY() + (h - vh) / 2);

				
				try {
					videoControl.setDisplaySize(vw, vh);
				} catch (MediaException e) {
					errorText += "setDisplaySize: " + e.getMessage();
				}

				try {
					player.start();
					// Ready means recording is possible, not just that the preview runs.
					if(recordControl != null)
						cameraReady = true;
				} catch (MediaException e) {
					errorText += "start player: " + e.getMessage();
				}
			}
		}
	}

	public void forceClosePlayer() {
		// Close failures are ignored so the player below is still released.
		if(recordStream != null){
			try {
				recordStream.close();
			} catch (IOException e) {}
		}
		if(recordFile != null){
			try {
				recordFile.close();
			} catch (IOException e) {}
		}
		if (this.player != null) {
			cameraReady = false;
			this.player.close();
		}
	}

	protected void paint(Graphics g,int dx, int dy){
		
	}
	
	public boolean keyRepeated(int keyCode) {
		return false;
	}

	public boolean keyReleased(int keyCode) {
		return false;
	}

	public boolean keyPressed(int keyCode) {
		return false;
	}

	public boolean doEvent(int eventCode) {
		return false;
	}
	
	
	public void startRecord(){
		if(recordControl != null){
			recordControl.startRecord();
		}
	}
	
	public void stopRecord(){
		if(recordControl != null){
			recordControl.stopRecord();
		}
	}
	
	public void finishRecord(){
		if(videoControl != null){
			videoControl.setVisible(false);
		}
		this.addAnimation(LoadingAnimation.getInstance());

		new Thread() {
			public void run() {
				if(recordControl != null){
					try {
						// commit writes out the recorded data; it must come before the stream is
						// flushed and closed.
						recordControl.commit();
					} catch (IOException e) {
						errorText += "record commit: " + e.getMessage();
					}
				
					try {
						recordStream.flush();
						recordStream.close();
						// Read only after closing, so the size includes all written data; it stays
						// 0 if commit or flush fails.
						videoSize = recordFile.fileSize();
					} catch (IOException e) {
						errorText += "record stream flush & close: " + e.getMessage();
					}
				}
				// Runs whether or not commit succeeded, so the listener always gets GET_VIDEO and
				// must check getVideoSize and getErrorString. The stream is closed a second time
				// there, and that error is swallowed.
				forceClosePlayer();
				if(actionListener != null){
					actionListener.sendEvent(GET_VIDEO);
				}
			}
		}.start();
	}
	
	public static final void setEncoding(String videoEncoding){
		// Null or empty input keeps the previous suffix; otherwise a value v becomes "?v".
		if(videoEncoding != null && !videoEncoding.equals("")){
			encodingSuffix = "?"+videoEncoding;
		}
	}
	
	public static final String getEncoding(){
		return encodingSuffix;
	}

	public String getErrorString() {

		return errorText;
	}

	public boolean isCameraReady() {
		return cameraReady;
	}

	public static String getMimeType(){
		return mimeType;
	}
	
	public long getVideoSize(){
		return videoSize;
	}
}
