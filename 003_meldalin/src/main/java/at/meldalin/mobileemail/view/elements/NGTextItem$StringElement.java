package at.meldalin.mobileemail.view.elements;

import javax.microedition.lcdui.Font;

/**
 * für eine Reihe im NGTextItem
 * 
 */
class NGTextItem$StringElement {
	public String text;

	public Font font;

	public int color;

	public int alignment;

	public NGTextItem$StringElement(NGTextItem ngTextItem, String nTi, Font fFont,
			int ncColor, int alignm) {
		this.text = nTi;
		this.font = fFont;
		this.color = ncColor;
		this.alignment = alignm;
	}

}
