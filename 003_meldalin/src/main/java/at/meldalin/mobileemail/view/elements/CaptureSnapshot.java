/*
 * Shows a live camera viewfinder inside the GUI and takes a single still image from it. The
 * constructor opens a capture player, trying an image locator and then a video one, and binds its
 * video to a full-screen canvas or the GUIManager canvas. updateLayout fits the video into the
 * element's box and starts the player, and only then is isCameraReady true. takeSnapshot grabs the
 * picture on a background thread using the static encoding, closes the player and notifies the
 * listener with GET_SNAPSHOT. Failures are not thrown but appended to errorString for the caller
 * to read.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.Library.Calculation;
import at.meldalin.app.gui.data.Library.VideoLibrary;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.amms.control.camera.FlashControl;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public class CaptureSnapshot extends Element {

	/**
	 * Shared by all instances; null makes getSnapshot use the platform's default format.
	 */
	private static String encoding;
	private String errorString;
	private VideoControl videoControl;
	private Player player;
	private boolean cameraReady;
	private static String mimeType;
	private byte[] snapshotData;
	public static final int GET_SNAPSHOT = 3524322;
	
	static{
		// by default use first jpeg image encoding in list of jpeg encodings, if there is any
		Vector jpegEncodings = VideoLibrary.getJpegEncodings();
		if(jpegEncodings.size() > 0){
			encoding = (String) VideoLibrary.getJpegEncodings().elementAt(0);
			mimeType = VideoLibrary.getMimeTypeOfEncoding(encoding);
		}else{
			encoding = null;
			mimeType = "image/jpeg";
		}
	}
	
	public CaptureSnapshot(boolean fullScreen) {
		super(4, 0, 0, 0, null);

		// Capture is tried unless the property is exactly "false"; a missing property counts as
		// supported.
		if (!"false".equals(System.getProperty("supports.video.capture"))) {

			try {
				player = Manager.createPlayer("capture://image");
			} catch (IOException e) {
				errorString += " createPlayer with msg: " + e.getMessage();
			} catch (MediaException e) {
				errorString += " createPlayer with msg: " + e.getMessage();
			} catch (SecurityException e) {
				errorString += " createPlayer with  msg: " + e.getMessage();
			}

			// Tried only if the image locator failed.
			if (player == null) {
				try {
					player = Manager.createPlayer("capture://video");
				} catch (IOException e) {
					errorString += " createPlayer with  msg: " + e.getMessage();
				} catch (MediaException e) {
					errorString += " createPlayer with  msg: " + e.getMessage();
				} catch (SecurityException e) {
					errorString += " createPlayer with  msg: " + e.getMessage();
				}
			}

			if (player != null) {
				try {
					player.realize();
					player.prefetch();
				} catch (MediaException e) {
					errorString += "realize & prefetch: " + e.getMessage();
				}

				// Reached even when realize or prefetch failed, so videoControl may be null and
				// every later use checks it.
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
					
					// USE_DIRECT_VIDEO draws the camera image straight onto the chosen canvas,
					// which is why paint below draws nothing.
					videoControl.initDisplayMode(
							VideoControl.USE_DIRECT_VIDEO, c);
				}
			}
		}
	}
	
	 /**
	  * Affects every later snapshot of every instance; the MIME type is looked up again to match.
	  */
	 public static final void setEncoding(String newEncoding){
		encoding = newEncoding;
		mimeType = VideoLibrary.getMimeTypeOfEncoding(encoding);
	}
	
	// fits the video display into the element's area and starts the player
	protected final void updateLayout() {
		if (width > 0 && height > 0) {
			int w = width;
			int h = height;

			if (videoControl != null && player != null) {
				int vw, vh;
				// Compares aspect ratios by cross-multiplying to avoid division. Example: a
				// 240x300 box with a 640x480 source gives 115200 < 192000, so full width: 240x180,
				// placed 60 pixels down.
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

				videoControl.setVisible(true);
				videoControl.setDisplayLocation(getAbsX() + (w - vw) / 2,
						getAbsY() + (h - vh) / 2);

				try {
					videoControl.setDisplaySize(vw, vh);
				} catch (MediaException e) {
					errorString += "setDisplaySize: " + e.getMessage();
				}

				try {
					// The player is started on every layout pass that has a size.
					player.start();
					cameraReady = true;
				} catch (MediaException e) {
					errorString += "start player: " + e.getMessage();
				}
			}
		}
	}

	protected void paint(Graphics g, int dx, int dy) {
	}

	public static String getMimeType(){
		return mimeType;
	}
	
	public static String getEncoding(){
		return encoding;
	}
	
	public String getErrorString() {
		return errorString;
	}

	public boolean isCameraReady() {
		return cameraReady;
	}

	public boolean keyRepeated(int keyCode) {
		return false;
	}

	public boolean keyReleased(int keyCode) {
		boolean handled = true;
		switch (keyCode) {
			// This key code is passed to the listener unchanged as its event code.
			case -26:
				if (actionListener != null)
					actionListener.sendEvent(keyCode);
				break;
			case Canvas.KEY_POUND:
				if (Calculation.hasAMMS() && player != null) {
					FlashControl fc = (FlashControl) player
							.getControl("FlashControl");
					if (fc != null) {
						// toggle the flash mode
						if (fc.getMode() != 2) {
							fc.setMode(2);
						} else {
							fc.setMode(1);
						}
					}
				}
				break;
			default:
				handled = false;
		}
		return handled;
	}
	
	public void takeSnapshot(){
		if (videoControl != null)
			videoControl.setVisible(false);

		this.addAnimation(LoadingAnimation.getInstance());

		new Thread() {
			public void run() {
				try {
					if(videoControl != null){
						// Runs off the UI thread because getSnapshot can block.
						snapshotData = videoControl.getSnapshot(encoding);
					} 
				} catch (Exception e) {
					errorString += "snapshot: " + e.getMessage();
				} finally {
					// In finally, so the player is always closed and the listener always told,
					// even on failure. The listener must check getSnapShotData for null and read
					// getErrorString. A closed player cannot be restarted, so another picture
					// needs a new instance.
					forceClosePlayer();
					if(actionListener != null){
						actionListener.sendEvent(GET_SNAPSHOT);
					}
				}
			}
		}.start();
	}
	
	public void forceClosePlayer() {
		if (this.player != null) {
			cameraReady = false;
			this.player.close();
		}
	}
	
	public boolean keyPressed(int keyCode) {
		return false;
	}

	public byte[] getSnapShotData(){
		return snapshotData;
	}
	
	public boolean doEvent(int eventCode) {
		return false;
	}
}
