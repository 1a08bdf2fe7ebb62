/*
 * Title bar that right-aligns one line of theme-font text above a spacer, inside a list element
 * that is set inactive. The text gets a trailing space and is handed to the child NGTextItem once,
 * in the constructor. setText and getText work on the stored string only and do not touch the
 * child item.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.Spacer;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.mobileemail.common.Theme;

import javax.microedition.lcdui.Graphics;

/**
 * Titlepanel of View
 * 
 */
public class NGTitlePanel extends ListElement {

	private String text;

	private NGTextItem titleItem;

	private ActionListener actionListener;

	private NGTitlePanel(int nElementxpos, int nElementypos, int nElementwidth,
			int nElementheight, int alignment, ActionListener al) {
		// Only nElementypos and al reach the superclass; the other arguments are ignored.
		super(1, nElementypos, 0, 0, 2,
				false, true, 0, al);
		actionListener = al;
	}

	public NGTitlePanel(ActionListener a, String nElement) {
		this(1, Theme.FNT.getHeight() + 3, 0, 0, 2, a);
		text = nElement + " ";

		// Created after the delegating constructor has stored actionListener, so the child shares
		// that listener.
		titleItem = new NGTextItem(3, 0, 0, 0, actionListener, false, 0);
		titleItem.setScrollable(false);
		titleItem.addString(text, Theme.FNT, 0, NGTextItem.RIGHT);
		addElement(titleItem);
		addElement(new Spacer(3, false));
		setActive(false);

	}

	/**
	 * The empty overrides for background, layout and focus leave these steps doing nothing for the
	 * panel.
	 */
	protected final void fillBackground(Graphics g, int imgx, int imgy) {

	}

	protected final void updateLayout() {

	}

	public void setFocus() {

	}

	public void setText(String nElement) {
		text = nElement;
		
	}
	public String getText(){
		return text;
	}

}
