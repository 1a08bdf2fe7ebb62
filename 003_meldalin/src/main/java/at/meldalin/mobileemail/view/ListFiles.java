/*
 * Lets the user pick files to attach. searchFiles opens a loading dialog, keeps a copy of the
 * search parameters when they differ from the last ones, and dispatches ACT_TYPE_SEARCHFILES,
 * which runs createFileObjList. That method either builds a new LoadingList, FileList and
 * FileSearcher (with this as listener) or reuses the previous results and clears their marks.
 * Event -5 toggles the mark on a focused image, and -6 hands the marked files to
 * selFileObjsListener before returning to the write view. A loading cancel and notAuthorized share
 * lock and finished, so whichever comes first closes the view and the other does not close it
 * again.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.framework.gui.data.LoadingList;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.data.FileList;
import at.meldalin.mobileemail.data.FileSearcher;
import at.meldalin.mobileemail.form.BasicForm;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners;
import at.meldalin.mobileemail.view.elements.MMListElement;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGGrayPanel;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;
import at.meldalin.mobileemail.view.elements.NGImage;
import at.meldalin.mobileemail.view.elements.StringElement;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class ListFiles extends MMView implements MMListeners.FileListener {
	
	public static final int ACT_TYPE_SEARCHFILES = 0;
	/**
	 * 1 while an NGImage has focus, 0 otherwise; setHeadMenuActive reads it to choose the labels.
	 */
	private int mode;
	private NGGrayPanel headerPanel;
	private LoadingList loadingList;
	private FileSearcher fileSearcher;
	private FileList foundFiles;
	/**
	 * Guards finished, so the cancel path and notAuthorized close the view at most once between
	 * them.
	 */
	private Object lock = new Object();
	private MMListeners.SelFileObjsListener selFileObjsListener;
	/**
	 * A private copy of the last search parameters, compared on the next search to decide whether
	 * to rebuild; cleared by stopFileSearcher.
	 */
	private Hashtable searchParams;
	/**
	 * finished is reset by each searchFiles and set by the first cancel or notAuthorized.
	 * searchParamsChanged tells createFileObjList whether to rebuild.
	 */
	private boolean finished, searchParamsChanged;	

	public ListFiles() {
		
		popupType = 0;
		list.addElement(headMenu = new NGHeadMenu(3, true, this,
						Theme.imgsAHeadMenu, Theme.imgsIHeadMenu, Theme.H_DIST_HM, Theme.H_DIST_REL_HM));
		headerPanel = new NGGrayPanel(MobileEmail.sessionManager.getSelAccSubHeader(), this);
		headerPanel.setTextArray(Theme.getTxtHeadMenu());
		headerPanel.setText(L.TTL_ADDATTS[Configuration.langIdx]);
		headMenu.setFocusListener(headerPanel);
		list.addElement(headerPanel);
		attachmentList = new MMListElement(4, 0, 0, 0,
								2, false, true, -1, this); 
		list.addElement(attachmentList);
		attachmentList.showScrollbar(false);		
		commandBar = new NGCommandBar(this);
		commandBar.setLeftText("");
		commandBar.setMiddleText("");
		commandBar.setRightText(L.CMD_BACK[Configuration.langIdx]);
		mode = 0;
		focusElement = attachmentList;
		setCommandBar(commandBar);		
		
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}
	
	public void setSelFileObjsListener(MMListeners.SelFileObjsListener selFileObjsListener) {
		
		this.selFileObjsListener = selFileObjsListener;
		
	}
	
	public void stopFileSearcher() {
		
		// Clears the stored parameters, stops the searcher if one exists, and stops the session
		// manager's file reader.
		searchParams = null;
		if (fileSearcher != null) fileSearcher.stop();
		MobileEmail.sessionManager.stopFileReader();
		
	}

	public void sendEvent(int id) {
			

			switch(id) {
			
			case -6:
				// The marked files go to the listener and control falls through to -7, so both
				// confirm and back return to the write view.
				if (selFileObjsListener != null) selFileObjsListener.fileObjsSelected(foundFiles.getMarkedFileObjs());
				// falls through
			case -7:
				MobileEmail.viewManager.displayWriteView(false, SEND_EMAIL_TYPE_NEW, false, false);
				removeView();
				return;
			// Events -4 and -3 are consumed with no action.
			case -4:
				return;
			case -3:
				return;
			case -5:
				focusElement = MobileEmail.guiManager.getFocusElement();
				if (focusElement instanceof NGImage) {
					NGImage img = (NGImage)focusElement;
					// Toggling both the image and the FileList entry at the image's index keeps
					// the visible mark and the selection in step. Refreshing the labels then flips
					// Mark and Unmark.
					img.toggleMarked();
					foundFiles.toogleFileObjAt(img.getIndex());
					setHeadMenuActive(false);
					return;
				}
				break;
			case 1000:
				if (headMenu.hasFocus()) {
					if (!locked) setHeadMenuActive(true);
					return;	
				}
				focusElement = MobileEmail.guiManager.getFocusElement();
				if (focusElement instanceof NGImage) {
					mode = 1;
					setHeadMenuActive(false);
					return;
				}
				else {
					// For non-image focus, the labels are rewritten only when the view is locked
					// or leaving mode 1.
					if (locked || mode != 0) {
						mode = 0;
					   	setHeadMenuActive(false);
				   	}
				}
				break;
			}
			
	}
	
	public void popupAction(int id) {
		switch(id) {
		case Popup.POPUP_LEFT:
		case Popup.POPUP_MIDDLE:
			switch(popupType) {
				case 21:
					MobileEmail.sessionManager.endSession();
					break;
			}
			break;
		}
		popupType = 0;
		
	}

	public void optionMenuAction(int id) {
		

	}

	public void loadingAction(int id) {
		
		switch(id) {
		// Id 1 is what Loading sends when its cancel event -7 arrives.
		case 1:
			synchronized(lock) {
				// The exit runs only if notAuthorized has not already finished this search.
				if (!finished) {
					finished = true;
					stopFileSearcher();
					MobileEmail.viewManager.removeLoading(false);
					MobileEmail.viewManager.displayWriteView(false, SEND_EMAIL_TYPE_NEW, false, false);
					removeView();
				}
			}
			break;
		}
			
	}

	public void executeAction(int n, int m) {
		// Only ACT_TYPE_SEARCHFILES is handled; other action ids are ignored.
		if (n == ACT_TYPE_SEARCHFILES) createFileObjList();
	}
	
	protected final void setHeadMenuActive(boolean active) {
		
		locked = active;
		if (locked) {
			commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
			commandBar.setMiddleText("");
			commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
		}
		else {
			// In mode 1 the labels read Attach, Mark or Unmark, and Cancel. In mode 0 only Back
			// shows, on the right.
			commandBar.setLeftText(((mode == 1) ? L.CMD_ATTACH[Configuration.langIdx] : ""));
			// The cast holds because mode becomes 1 only when focus is an NGImage. A marked image
			// offers Unmark and an unmarked one offers Mark.
			commandBar.setMiddleText(((mode == 1) ? ((((NGImage)MobileEmail.guiManager.getFocusElement()).isMark()) ? L.CMD_UNMARK[Configuration.langIdx]
											 				: L.CMD_MARK[Configuration.langIdx]) : ""));
			commandBar.setRightText(((mode == 1) ? L.CMD_CANCEL[Configuration.langIdx] : L.CMD_BACK[Configuration.langIdx]));
		}
	}
	
	public void finSearchFiles() {
		
		// Needs loadingList, which createFileObjList creates on the first search.
		loadingList.setFocusToFirstElement();
		MobileEmail.viewManager.removeLoading(false);
		
	}
	
	public void notAuthorized() {
		
		synchronized(lock) {
			if (!finished) {
				finished = true;
				searchParams = null;
				finSearchFiles();
				MobileEmail.viewManager.displayWriteView(false, SEND_EMAIL_TYPE_NEW, false, false);
				removeView();
			}
			// The listener is told on every call, even when finished was already set.
			if (selFileObjsListener != null) selFileObjsListener.notAuthorized();
		}
		
	}
	
	public void curFoundFiles(int amount) {
		
		// The count follows the label after a space; for example, amount 7 appends " 7".
		MobileEmail.viewManager.updateLoadingSubLoadText(L.LBL_ADDATTS_LOADING_FOUND[Configuration.langIdx] + " " + amount, 2);
	
	}
	
	public void searchFiles(Hashtable searchParams) {
		
		MobileEmail.viewManager.displayLoading(this, L.LBL_ADDATTS_LOADING[Configuration.langIdx], null, null, this, false, 2);
		// The comparison runs before the copy, so it checks the new table against the one kept
		// from the previous search.
		searchParamsChanged = !BasicForm.compareHTIntKeyIntVal(this.searchParams, searchParams);
		if (searchParamsChanged) {
			if (searchParams != null) {
				// Entries are copied into a new table, so adding or removing keys in the caller's
				// table later does not change the stored set.
				this.searchParams = new Hashtable();
				Enumeration enumeration = searchParams.keys();
				while(enumeration.hasMoreElements()) {
					Object key = enumeration.nextElement();
					this.searchParams.put(key, searchParams.get(key));
				}
			}
			else this.searchParams = null;
		}
		finished = false;
		executeActionThreaded(ACT_TYPE_SEARCHFILES, -1);
		
	}
	
	public void setThumbnail(Image img, String filename) {
		
		
		
	}
	
	public void createFileObjList() {
		
		// A new list is built on the first search or when the parameters differ from the stored
		// copy.
		if (loadingList == null || searchParamsChanged) {
			focusElement = attachmentList;
			LoadingList loadingList;
			(loadingList = new LoadingList(4, this)).setScrollOverArea(false, false);
			loadingList.setEmptyElement(new StringElement(L.LBL_ADDATTS_NOFILES[Configuration.langIdx],
							 			5723991, Theme.FNT_SMALL, true, true));
			foundFiles = new FileList();
			fileSearcher = new FileSearcher(loadingList, foundFiles, this, searchParams);
			// An existing list is replaced in place; on the first run the new list is appended.
			if (this.loadingList != null) attachmentList.replaceElement(this.loadingList, loadingList);
			else attachmentList.addElement(loadingList);
			this.loadingList = loadingList;
			// The searcher is registered as the list's reload listener.
			loadingList.addReloadListener(fileSearcher);
		}
		else {
			int amount;
			// A single element that is not an NGImage is taken to be the empty placeholder, so the
			// count is 0. Otherwise every element is cast to NGImage.
			if (loadingList.size() == 1 && !(loadingList.elementAt(0) instanceof NGImage)) amount = 0;
			else {
				amount = loadingList.size();
				for(int i = 0;i < loadingList.size();i++) {
					NGImage img = (NGImage)loadingList.elementAt(i);
					// Earlier marks are cleared in both the image and the FileList, so repeating a
					// search with the same parameters starts with nothing selected.
					if (img.isMark()) {
						img.toggleMarked();
						foundFiles.toogleFileObjAt(img.getIndex());
					}
				}
			}
			MobileEmail.viewManager.updateLoadingSubLoadText(L.LBL_ADDATTS_LOADING_FOUND[Configuration.langIdx] + " " + amount, 2);
			// Ends the same way as a fresh search: focus moves to the first element and the
			// loading dialog closes.
			finSearchFiles();		
		}
		
	}

}
