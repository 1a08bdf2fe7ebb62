/*
 * Lets the user tick which kinds of files to list and then opens the file list for those kinds. A
 * static table maps each type ID to 1 (selected) or 0. The first instance fills it with defaults
 * and every later one shares it, so choices last for the rest of the run. Each of the six buttons
 * carries its type ID as action ID: the fire key flips that entry and the button's tick, and the
 * left soft key hands the whole table, with the listener, to the file list view.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners;
import at.meldalin.mobileemail.view.elements.MMListElement;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGEmailButton;
import at.meldalin.mobileemail.view.elements.NGGrayPanel;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;

import java.util.Hashtable;

public class SelFileTypes extends MMView{

	
	//	IDs for navigation to other elements
	public static final int ACT_ID_ACCOUNT = 0;
	public static final int ACT_ID_NOTIFICATION = 1;
	public static final int ACT_ID_CONTACTS = 2;
	public static final int ACT_ID_HELP = 3;
	
	//atts
	private static Hashtable typeSelection;
	
	//gui assets
	private NGEmailButton[] typeButtons;
	
	//listener
	private MMListeners.SelFileObjsListener listener;
	
	//constructor
	public SelFileTypes(MMListeners.SelFileObjsListener l)
	{
		super();
		this.listener=l;
		
		// header
		list.addElement(headMenu=new NGHeadMenu(3, true, this,
				Theme.imgsAHeadMenu, Theme.imgsIHeadMenu, Theme.H_DIST_HM,
				Theme.H_DIST_REL_HM));
		NGGrayPanel grayPanel;
		list.addElement(grayPanel=new NGGrayPanel(L.TTL_SELFILETYPES[Configuration.langIdx], this));
		grayPanel.setTextArray(Theme.getTxtHeadMenu());
		headMenu.setFocusListener(grayPanel);
		
		//attachment list
		attachmentList=new MMListElement(4,0,0,0,
				2, false, true, -1, this);
		
		//file type id -> 1 if selected, 0 if not
		if(typeSelection==null)
		{
			// Only IDs 0 and 1 start selected; all six IDs must be present, since isTypeSelected
			// and the fire key unbox the looked-up value directly.
			typeSelection=new Hashtable();
			typeSelection.put(new Integer(0),new Integer(1));
			typeSelection.put(new Integer(1),new Integer(1));
			typeSelection.put(new Integer(5),new Integer(0));
			typeSelection.put(new Integer(2),new Integer(0));
			typeSelection.put(new Integer(3),new Integer(0));
			typeSelection.put(new Integer(4),new Integer(0));
		}
		
		//add buttons to edit bits
		int idx=0;
		// Button order differs from ID order: the music button carries ID 5 and sits third, while
		// IDs 2 to 4 follow it.
		typeButtons=new NGEmailButton[6];
		attachmentList.addElement(typeButtons[idx]=new NGEmailButton(L.LBL_SELFILETYPES_IMAGES[Configuration.langIdx],
				false, 0, this, 2));
		// idx++ ticks the current button and then moves on; the last button, at index 5, needs no
		// increment.
		typeButtons[idx++].setOk(isTypeSelected(0));
		attachmentList.addElement(typeButtons[idx]=new NGEmailButton(L.LBL_SELFILETYPES_VIDEOS[Configuration.langIdx],
				false, 1, this, 2));
		typeButtons[idx++].setOk(isTypeSelected(1));
		attachmentList.addElement(typeButtons[idx]=new NGEmailButton(L.LBL_SELFILETYPES_MUSIC[Configuration.langIdx],
				false, 5, this, 2));
		typeButtons[idx++].setOk(isTypeSelected(5));
		attachmentList.addElement(typeButtons[idx]=new NGEmailButton(L.LBL_SELFILETYPES_PDFS[Configuration.langIdx],
				false, 2, this, 2));
		typeButtons[idx++].setOk(isTypeSelected(2));
		attachmentList.addElement(typeButtons[idx]=new NGEmailButton(L.LBL_SELFILETYPES_DOCS[Configuration.langIdx],
				false, 3, this, 2));
		typeButtons[idx++].setOk(isTypeSelected(3));
		attachmentList.addElement(typeButtons[idx]=new NGEmailButton(L.LBL_SELFILETYPES_OTHERS[Configuration.langIdx],
				false, 4, this, 2));
		typeButtons[idx].setOk(isTypeSelected(4));
		
		list.addElement(attachmentList);
		
		//command bar
		commandBar=new NGCommandBar(this);
		commandBar.setLeftText(L.CMD_SEARCH[Configuration.langIdx]);
		commandBar.setMiddleText(L.CMD_SELECT[Configuration.langIdx]);
		commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
		super.setCommandBar(commandBar);
		
		// Focus starts on the first type button.
		focusElement=typeButtons[0];
	}
	
	public void setVisible(boolean b)
	{
		super.setVisible(b);
	}	
	
	public void setSelFileObjsListener(MMListeners.SelFileObjsListener listener)
	{
		this.listener=listener;
	}
	
	public void sendEvent(int eventMessage)
	{
		switch(eventMessage)
		{
			case 1000: //focus changed
				if(headMenu.hasFocus())
				{
					if(!this.locked)setHeadMenuActive(true);
					return;
				}
				if(this.locked)setHeadMenuActive(false);
				// Records the newly focused element after any lock is released.
				focusElement=MobileEmail.guiManager.getFocusElement();
				break;
			case -5: //fire key: toggle status
				this.focusElement = MobileEmail.guiManager.getFocusElement();
				if (focusElement instanceof NGEmailButton)
				{
					NGEmailButton group = (NGEmailButton) focusElement;
					int type = group.getActionID();
					int saved = ((Integer) typeSelection.get(new Integer(type))).intValue();
					// Any stored value other than 1 becomes selected; example: saved 0 gives
					// selected true and stores 1, while saved 1 stores 0.
					boolean selected = (saved != 1);
					
					// The static table is written, so the change also holds for later SelFileTypes
					// views.
					typeSelection.put(new Integer(type),new Integer((selected?1:0)));
					
					group.setOk(selected);
				}
				break;
			case -6: //left soft key: list files of the selected types
				// Passes the shared selection table as it stands, with no check that any type is
				// selected.
				MobileEmail.viewManager.displayListFilesView(listener,typeSelection);
				break;
			case -7: //right soft key
				MobileEmail.viewManager.slideOut(this);
				break;
			case -4:
				break;
			case -3:
				break;
		}
	}

	public void popupAction(int selectedCommand)
	{
		switch (selectedCommand) {
			case Popup.POPUP_LEFT:
			case Popup.POPUP_MIDDLE:
				switch (popupType) {
					case 21:
						MobileEmail.sessionManager.endSession();
						break;
				}
				break;
		}
		// Reset after any button, so no popup stays pending.
		popupType=0;
	}
	
	public void optionMenuAction(int actionID)
	{			
	}	

	
	public void loadingAction(int loadingEventID)
	{
	}

	public void executeAction(int actionID, int exitStatus)
	{
	}

	private static boolean isTypeSelected(int type)
	{
		// Unboxing a missing entry throws NullPointerException, so only IDs 0 to 5 may be asked
		// for.
		if(((Integer)typeSelection.get(new Integer(type))).intValue()==1) return true;
		return false;
	}
	
	protected final void setHeadMenuActive(boolean b)
	{
		this.locked=b;
		// Locked by the head menu, the left key reads Select and the middle is blank; unlocked,
		// the labels return to those set in the constructor.
		if (this.locked)
		{
			commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
			commandBar.setMiddleText("");
			commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
		}
		else
		{
			commandBar.setLeftText(L.CMD_SEARCH[Configuration.langIdx]);
			commandBar.setMiddleText(L.CMD_SELECT[Configuration.langIdx]);
			commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
		}
	}
	
}
