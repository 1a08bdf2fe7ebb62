/*
 * Draws a one-pixel horizontal line across the element's width in a fixed colour. It ignores keys
 * and events, and returns no element for focus search.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.data.Element;

import javax.microedition.lcdui.Graphics;

public class LineElement extends Element {
	private int color = 0;
	
	public LineElement(int color) {
		super(1, 1, 0, 0, null );
		this.color = color;
	}

	protected void paint(Graphics g, int dx, int dy) {
		int x1 	= dx + posX;
		int y1	= dy + posY;
	
		g.setColor( this.color );
		// Starts at the element's position shifted by the paint offset and runs exactly width
		// pixels.
		g.drawLine( x1, y1, (x1) + width, y1 );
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

	public Element findNextFocusElement(int dx, FocusInfo fi) {
		return null;
	}

	public boolean doEvent(int eventCode) {
		return false;
	}
	
	public void setProperties(int color){
		this.color = color;
	}
}
