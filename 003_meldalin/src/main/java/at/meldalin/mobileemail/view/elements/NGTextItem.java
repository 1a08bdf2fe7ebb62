/*
 * Holds a list of styled text rows and draws them stacked top to bottom, each aligned left, right
 * or centred. addString and changeString store rows in items, and updateLayout turns them into
 * visibleElements. In a vertical parent each row is wrapped to the width; in a horizontal one
 * whole rows are taken until the height is filled. paint draws only visibleElements. When sizetype
 * is 3, the computed content size becomes the element's self-set size, so the item resizes to fit
 * its text.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.TextComponents.TextFormater;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.data.Element;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class NGTextItem extends Element {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int CENTER = 2;
	/**
	 * items keeps the rows as added; visibleElements is rebuilt from them on every layout pass.
	 */
	private Vector items, visibleElements;
	private int contentHeight;
	private boolean hasBackground;
	private int backgroundColor;
	/**
	 * A scratch reference reused by the loops; it carries no state between calls.
	 */
	private StringElement currentElement;

	/**
	 * Es wird ein NGTextItem erzeugt, optional mit Hintergrund
	 * 
	 * @param nElementxpos
	 * @param nElementypos
	 * @param nElementwidth
	 * @param nElementheight
	 * @param al
	 * @param hasBackground
	 *            hat Hintergrund
	 * @param backgroundColor
	 *            Hintergrundfarbe
	 */
	public NGTextItem(int nElementxpos, int nElementypos, int nElementwidth,
			int nElementheight, ActionListener al, boolean hasBackground,
			int backgroundColor) {
		super(nElementxpos, nElementypos, nElementwidth, nElementheight, al);
		items = new Vector(2);
		visibleElements = new Vector();
		this.hasBackground = hasBackground;
		this.backgroundColor = backgroundColor;
	}

	protected void paint(Graphics g, int transx, int transy) {
		int nx = posX + transx;
		int ny = posY + transy;
		int temp_y = ny;
		if (hasBackground) {
			g.setColor(backgroundColor);
			g.fillRect(nx, ny, width, height);
		}

		for (int i = 0; i < visibleElements.size(); i++) {
			StringElement element = (StringElement) visibleElements.elementAt(i);
			g.setFont(element.font);
			g.setColor(element.color);
			int tempX = nx;
			// PAINT depending on position
			switch (element.alignment) {
			case LEFT:
				// Left-aligned rows are inset by 7 pixels, the same margin subtracted from the
				// wrap width in updateLayout.
				tempX = nx + 7;
				break;
			// Right-aligned rows end flush at the right edge with no margin.
			case RIGHT:
				tempX = nx + (width - (element.font
						.stringWidth(element.text)));
				break;
			default:
				// Centred: with width 100 and text 40 wide, the x offset is (100-40)/2 = 30.
				tempX = nx + (((width - (element.font
						.stringWidth(element.text))) / 2));
				break;

			}
			g.drawString(element.text, tempX, temp_y,
					Graphics.TOP | Graphics.LEFT);

			// Each row advances by its own font height, so rows in mixed fonts stack without
			// overlap.
			temp_y += element.font.getHeight();
		}

	}

	/**
	 * The colour goes to both stored and visible rows, because the next layout pass copies colours
	 * from items.
	 */
	public void setColor(int color) {
		for (int i = 0; i < items.size(); i++) {
			currentElement = (StringElement) items.elementAt(i);
			currentElement.color = color;
		}

		for (int i = 0; i < visibleElements.size(); i++) {
			currentElement = (StringElement) visibleElements.elementAt(i);
			currentElement.color = color;
		}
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

	public boolean doEvent(int reason) {

		return false;
	}

	/**
	 * Hinzufügen einer Reihe mit Formatierungsinformation
	 * 
	 * @param text
	 * @param font
	 * @param color
	 * @param alignment
	 */
	public void addString(String text, Font font, int color, int alignment) {
		items.addElement(new StringElement(this, text, font, color, alignment));
		reInitSize();

	}

	/**
	 * Änderung einer Reihe mit Formatierungsinformation
	 * 
	 * @param index
	 * @param text
	 * @param font
	 * @param color
	 * @param alignment
	 */
	public void changeString(int index, String text, Font font, int color,
			int alignment) {
		// setElementAt replaces and does not append, so an index outside 0..size-1 throws.
		items.setElementAt(
				new StringElement(this, text, font, color, alignment), index);
		reInitSize();
		// Unlike addString, this also re-runs the layout directly.
		updateLayout();
	}

	/**
	 * Anordnen der Elemente (unabhängig von Alignment), abhängig von der Breite

	 */
	protected final void updateLayout() {
		// Starts from empty on each pass, so rows from earlier passes do not pile up.
		visibleElements = new Vector();
		contentHeight = 0;

		// LAYOUT depending on length

		if (parent.isHorizontal()) {
			// The first row's height is counted up front, so items must not be empty here. A row
			// is taken while the running height including it stays below the element height: with
			// height 40 and rows 16 high, 16<40 takes row 1, 32<40 takes row 2, and 48 stops the
			// loop.
			int ncurrenth = ((StringElement) items.elementAt(0)).font
					.getHeight();
			for (int i = 0; i < items.size() && ncurrenth < height; i++) {
				currentElement = (StringElement) items.elementAt(i);
				// In this branch contentHeight records the widest row's text width rather than a
				// summed height.
				if (contentHeight < currentElement.font
						.stringWidth(currentElement.text)) {
					contentHeight = currentElement.font
							.stringWidth(currentElement.text);
				}
				visibleElements.addElement(currentElement);
				if ((i + 1) < items.size()) {
					ncurrenth += ((StringElement) items.elementAt(i + 1)).font
							.getHeight();
				}

			}
		} else {
			for (int i = 0; i < items.size(); i++) {
				currentElement = (StringElement) items.elementAt(i);
				// The wrap width leaves out the 7-pixel left inset. Each wrapped line becomes its
				// own row with the original font, colour and alignment, and adds one font height.
				Vector lines = TextFormater.getLines(currentElement.text,
						currentElement.font, width - 7);
				for (int j = 0; j < lines.size(); j++) {
					visibleElements.addElement(new StringElement(this,
							(String) lines.elementAt(j), currentElement.font,
							currentElement.color, currentElement.alignment));
					contentHeight += currentElement.font.getHeight();
				}
			}
		}
		// Comparing first avoids calling reInitSize when the size has not changed.
		if ((sizetype == 3) && (selfsetSize != contentHeight)) {
			setSelfsetsize(contentHeight);
			reInitSize();
		}
	}

	/**
	 * Text items are never focus targets.
	 */
	public Element findNextFocusElement(int nmode, FocusInfo feinfo) {
		return null;
	}

	/**
	 * für eine Reihe im NGTextItem
	 * 
	 */
	static class StringElement {
		public String text;

		public Font font;

		public int color;

		public int alignment;

		public StringElement(NGTextItem ngTextItem, String text, Font font,
				int color, int alignment) {
			this.text = text;
			this.font = font;
			this.color = color;
			this.alignment = alignment;
		}

	}

}
