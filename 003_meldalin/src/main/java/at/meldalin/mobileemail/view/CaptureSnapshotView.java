/*
 * Lets the user take a camera photo and hand it on as an attachment for a new email. The
 * constructor builds the list and a command bar that offers only cancel, then a timer unlocks
 * capturing after two seconds. Showing the view waits for its first animation to be removed, and
 * 100 ms after that it puts a CaptureSnapshot element in attachmentList. Confirm keys first take
 * the picture. Event 3524322 then saves it into capturedContent and swaps in a preview. A second
 * confirm reports a FileObject to the listener and opens the write view, so what sits first in
 * attachmentList decides what a confirm key does.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.app.gui.data.Library.Calculation;
import at.meldalin.framework.gui.data.Animation;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.data.ContentObject;
import at.meldalin.mobileemail.data.FileObject;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners;
import at.meldalin.mobileemail.view.elements.CaptureSnapshot;
import at.meldalin.mobileemail.view.elements.LoadingAnimation;
import at.meldalin.mobileemail.view.elements.MMListElement;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGGrayPanel;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;
import at.meldalin.mobileemail.view.elements.NGPlainImageNew;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class CaptureSnapshotView extends MMView {
	private MMListeners.SelFileObjsListener selectionListener;
	private CaptureSnapshot snapshot;
	/**
	 * Starts true and is cleared only by the constructor's timer; until then the confirm, back and
	 * cancel keys in sendEvent do nothing.
	 */
	private boolean captureLocked = true;
	/**
	 * Set only when event 3524322 arrives, and read by the second confirm to build the FileObject.
	 */
	private ContentObject capturedContent;
	
	public CaptureSnapshotView(MMListeners.SelFileObjsListener listener) {
		selectionListener = listener;
		
		list.addElement(headMenu = new NGHeadMenu(3, true, this, Theme.imgsAHeadMenu, Theme.imgsIHeadMenu, Theme.H_DIST_HM, Theme.H_DIST_REL_HM));
		headMenu.setFocusable(false);
		list.addElement(new NGGrayPanel(L.TTL_ADDATTS[Configuration.langIdx], this));
		list.setBackground(true);
		list.setBackground(0);
		attachmentList = new MMListElement(4, 0, 0, 0, 2, false, false, -1, this);
		list.addElement(attachmentList);
		attachmentList.addAnimation(LoadingAnimation.getInstance());
		commandBar = new NGCommandBar(this);
		commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
		setCommandBar(commandBar);
		
		// unlock capturing after a short delay
		new Timer().schedule(new TimerTask() {
			// Runs on the Timer thread after 2000 ms, so the record label appears only once
			// capturing is allowed.
			public void run() {
				captureLocked = false;
				commandBar.setLeftText(L.CMD_CAM_RECORD[Configuration.langIdx]);
			}
		}, 2000);
	}
	
	/**
	 * Empty override, so head-menu activation changes neither a lock nor the command texts here.
	 */
	protected final void setHeadMenuActive(boolean active) {
	}
	
	/**
	 * Showing defers creating the camera until the removal callback plus 100 ms; hiding closes the
	 * player first and then removes the view.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			((Animation)getAnimations().firstElement()).setRemoveListener(new Animation.RemoveListener() {
				public void removed() {
					new Timer().schedule(new TimerTask() {
						public void run() {
							list.setBackground(false);
							// The camera element is created only here, so snapshot stays null if
							// the view is hidden earlier, and the null check in the else branch
							// covers that.
							snapshot = new CaptureSnapshot(MobileEmail.configuration.foreignCanvasCapturePhoto);
							snapshot.setActionlistener(CaptureSnapshotView.this);
							attachmentList.addElement(snapshot);
							// When the camera is not ready, a diagnostic message is sent and an
							// error popup shown; popupType -1 matches no case in popupAction, so
							// OK only resets it.
							if (snapshot.isCameraReady()) {
								snapshot.setFocus();
							} else {
								MobileEmail.netHandler.sendMessage(10, "snapshot while initializing: " + snapshot.getErrorString() + " encoding: " + CaptureSnapshot.getEncoding() + " mimeType: " + CaptureSnapshot.getMimeType() + " foreignCanvas: " + MobileEmail.configuration.foreignCanvasCapturePhoto, 10, 10);
								popupType = -1;
								MobileEmail.viewManager.displayPopup(L.TTL_POP_ERROR[Configuration.langIdx], L.LBL_POP_CAM_NOSUPPORT[Configuration.langIdx], "", "", L.CMD_OK[Configuration.langIdx], "", null, CaptureSnapshotView.this, false);
							}
							// The loading animation is removed on both the ready and the error
							// path.
							attachmentList.removeAllAnimations();
						}
					}, 100);
				}
			});
		} else {
			if (snapshot != null) {
				snapshot.forceClosePlayer();
			}
			removeView();
		}
	}
	
	public void sendEvent(int event) {
		switch (event) {
			// With a live camera element first, these keys take the picture; with the
			// NGPlainImageNew preview first, they attach the saved file.
			case -26: case -6: case -5:
				if (!captureLocked) {
					if (attachmentList.firstElement() instanceof CaptureSnapshot) {
						list.setBackground(true);
						// Clears the left label while the picture is taken; the result comes back
						// later as event 3524322.
						commandBar.setLeftText("");
						snapshot.takeSnapshot();
					} else if (attachmentList.firstElement() instanceof NGPlainImageNew) {
						if (selectionListener != null) {
							// The FileObject takes the saved content's name, path, size and
							// last-modified time, plus 0, before the write view opens as a new
							// email.
							selectionListener.fileObjSelected(new FileObject(capturedContent.getFileName(), capturedContent.getPath(), capturedContent.getSize(), capturedContent.getLastModified(), 0));
						}
						MobileEmail.viewManager.displayWriteView(false, SEND_EMAIL_TYPE_NEW, false, false);
					}
				}
				break;
			// Back and cancel slide the view out, but only once capturing is unlocked.
			case -7: case -3:
				if (!captureLocked) {
					list.setBackground(true);
					MobileEmail.viewManager.slideOut(this);
				}
				break;
			// These events remove the view whatever the lock state.
			case 1014: case 1015:
				removeView();
				break;
			case 3524322: {
				// snapshot taken: store it and show a preview
				capturedContent = new ContentObject();
				capturedContent.setRotateAngle(MobileEmail.configuration.angleCapturePhoto);
				// Keeps the caught exception so the finally block can add its message to the
				// report.
				Exception exception = null;
				try {
					capturedContent.saveContent(snapshot.getSnapShotData(), CaptureSnapshot.getMimeType());
				} catch (SecurityException secex) {
					exception = secex;
					popupType = -1;
					MobileEmail.viewManager.displayPopup(L.TTL_POP_ERROR[Configuration.langIdx], L.LBL_POP_CAM_SECURITY_ERROR[Configuration.langIdx], "", "", L.CMD_OK[Configuration.langIdx], "", null, this, false);
					// This break leaves the switch after finally runs, so on a save error the
					// camera stays open, no preview appears and the command texts stay as they
					// are.
					break;
				} catch (IOException ioex) {
					exception = ioex;
					popupType = -1;
					MobileEmail.viewManager.displayPopup(L.TTL_POP_ERROR[Configuration.langIdx], L.LBL_POP_CAM_IO_ERROR[Configuration.langIdx], "", "", L.CMD_OK[Configuration.langIdx], "", null, this, false);
					break;
				} catch (Exception ex) {
					exception = ex;
					popupType = -1;
					MobileEmail.viewManager.displayPopup(L.TTL_POP_ERROR[Configuration.langIdx], L.LBL_POP_CAM_ERROR[Configuration.langIdx], "", "", L.CMD_OK[Configuration.langIdx], "", null, this, false);
					break;
				} finally {
					// Runs on success and on failure, so every save attempt sends a diagnostic
					// report.
					MobileEmail.netHandler.sendMessage(10, "snapshot while save: filename: " + capturedContent.getFileName() + " path:" + capturedContent.getPath() + " mimeType: " + CaptureSnapshot.getMimeType() + " card: " + MobileEmail.configuration.defaultpicdircard + " phone: " + MobileEmail.configuration.defaultpicdirphone + " encoding: " + CaptureSnapshot.getEncoding() + " size: " + capturedContent.getSize() + " foreignCanvas: " + MobileEmail.configuration.foreignCanvasCapturePhoto + " errorString: " + snapshot.getErrorString() + (exception != null ? " exeption message: " + exception.getMessage() : ""), 10, 10);
				}
				if (snapshot != null) {
					snapshot.forceClosePlayer();
				}
				// The preview loaded from the saved path replaces the camera element, so the next
				// confirm takes the attach branch.
				attachmentList.replaceElement(snapshot, new NGPlainImageNew(Calculation.getImage(capturedContent.getPath()), true));
				commandBar.setLeftText(L.CMD_ATTACH[Configuration.langIdx]);
				commandBar.setRightText(L.CMD_DISCARD[Configuration.langIdx]);
				break;
			}
		}
	}
	
	public void executeAction(int actionID, int messageID) {
	}
	
	public void popupAction(int button) {
		switch (button) {
			case Popup.POPUP_LEFT:
			case Popup.POPUP_MIDDLE:
				switch (popupType) {
					// Only popupType 21 ends the session; the error popups here set -1, so their
					// buttons just close them.
					case 21:
						MobileEmail.sessionManager.endSession();
						break;
				}
				break;
		}
		// Reset after every button, including unhandled ones.
		popupType = 0;
	}
	
	public void optionMenuAction(int optionID) {
	}
	
	public void loadingAction(int messageID) {
	}
}
