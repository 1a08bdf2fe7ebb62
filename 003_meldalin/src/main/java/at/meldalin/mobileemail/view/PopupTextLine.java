/*
 * One line of popup body text, drawn in plain medium white, centred horizontally within the
 * element's width. Every key hook returns false, and the line takes part in focus traversal only
 * when focusable is true.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;

import javax.microedition.lcdui.Graphics;

class PopupTextLine extends Element
{
	private String text;

	private boolean focusable = true;

	public PopupTextLine(String text)
	{
		// The height is the font height plus 3 px, which gives the spacing between stacked lines.
		super(1, 3 + GUIManager.plainmedium.getHeight(), 0, 0, null);
		this.text = text;
	}

	public PopupTextLine(String text, boolean focusable)
	{
		super(1, 3 + GUIManager.plainmedium.getHeight(), 0, 0, null);
		this.text = text;
		this.focusable = focusable;
	}

	@Override
	protected void paint(Graphics g, int x, int y)
	{
		int _x = x + offsetX;
		int _y = y + offsetY;

		g.setFont(GUIManager.plainmedium);
		g.setColor(16777215);

		// The left offset is (width - textWidth)/2, so a 100 px string in a 192 px line starts 46
		// px in. Text wider than the line gives a negative offset; null text draws nothing.
		if (text != null) g.drawString(text, _x + (width - GUIManager.plainmedium.stringWidth(this.text)) / 2, _y, Graphics.TOP | Graphics.LEFT);
	}

	public void setText(String text)
	{
		this.text = text;
	}

	@Override
	public boolean keyRepeated(final int keyCode)
	{
		// Returns false, reporting the key as not handled by this line.
		return false;
	}

	@Override
	public boolean keyReleased(final int keyCode)
	{
		return false;
	}

	@Override
	public boolean keyPressed(final int keyCode)
	{
		return false;
	}

	@Override
	public boolean doEvent(final int keyCode)
	{
		return false;
	}

	@Override
	public Element findNextFocusElement(final int direction, final FocusInfo reason)
	{
		// A non-focusable line returns null and so offers no focus target; the one-argument
		// constructor leaves it focusable.
		if (focusable)
		{
			return super.findNextFocusElement(direction, reason);
		}
		return null;
	}
}
