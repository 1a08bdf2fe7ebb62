/*
 * Shows a loading screen with a waiting animation, a main text and a sub text that can be changed
 * later. It uses the caller's command bar, or a default bar with only Cancel on the right. Event
 * -7 forwards loadingAction(1) to the given MMActionListener. Hiding the view removes it.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.app.gui.data.Spacer;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGTextItem;
import at.meldalin.mobileemail.view.elements.NGWaiting;

public class Loading extends MMView {

	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_SENDMAIL = 1;
	public static final int TYPE_SEARCHFILES = 2;

	private MMListeners.MMActionListener actionListener;
	private NGTextItem subLoadText;

	public static final int LOADING_RIGHT = 1;
	
	/**
	 * Starts as TYPE_DEFAULT in the private constructor.
	 */
	public int type;

	/**
	 * Apart from al, the layout arguments are ignored; fixed values go to the superclass
	 * constructor.
	 */
	private Loading(int hAlign, boolean allowContentExt, boolean allowBackgroundExt,
					int backgroundColor, ActionListener al) {		
		super(1, false, true, 0, al);
		type = TYPE_DEFAULT;

	}

	public Loading(ActionListener al, String mainLoadText, String subLoadText, NGCommandBar commandBar, MMListeners.MMActionListener actionListener) {
		this(1, false, true, 0, al);
		this.actionListener = actionListener;
		ListElement le;
		(le = new ListElement(4, 70, 0, 0, 4, false, false, -1, this)).addElement(new NGWaiting(this));
		le.addElement(new Spacer(1, 30, 0, 0));
		NGTextItem te;
		(te = new NGTextItem(1, 20, 0, 0, this, false, 0)).addString(mainLoadText, GUIManager.plainmedium, 0x00FFFFFF, NGTextItem.CENTER);
		le.addElement(te);
		// A null sub text becomes empty, so the item is still created and updateSubLoadText can
		// change it later.
		if (subLoadText == null) subLoadText = "";
		le.addElement(new Spacer(1, 10, 0, 0));
		this.subLoadText = (new NGTextItem(1, 20, 0, 0, this, false, 0));
		this.subLoadText.addString(subLoadText, GUIManager.plainsmall, 0x00FFFFFF, NGTextItem.CENTER);
		le.addElement(this.subLoadText);
		list.addElement(le);
		NGCommandBar ngCommandBar;
		// A caller-supplied bar is used unchanged; otherwise only Cancel shows, on the right.
		if (commandBar != null) {	
			ngCommandBar = commandBar;
		}
		else {
			(ngCommandBar = new NGCommandBar(this)).setLeftText("");
			ngCommandBar.setMiddleText("");
			ngCommandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
		}
		super.setCommandBar(ngCommandBar);

	}
	
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Hiding removes the view, so a Loading instance is not shown again after it is hidden.
		if (!visible) removeView();
	}

	public void sendEvent(int id) {
		switch(id) {
		case -7:
			// Without a listener the event does nothing; ListFiles.loadingAction treats id 1 as
			// cancel.
			if (actionListener != null) actionListener.loadingAction(1);
			break;
		}
	}


	public void executeAction(int n, int m) {
		
	}
	
	protected final void setHeadMenuActive(boolean active) {

		
	}
	
	public void popupAction(int id) {}
	public void optionMenuAction(int id) {}
	public void loadingAction(int id) {}
	
	public void updateSubLoadText(String subLoadText) {
		
		// A null or empty string is ignored and the previous sub text stays; for example,
		// updateSubLoadText("") leaves the text as it was.
		if (this.subLoadText != null && subLoadText != null && subLoadText.length() > 0) this.subLoadText.changeString(0, subLoadText, GUIManager.plainsmall, 0x00FFFFFF, NGTextItem.CENTER);
		
	}

}
