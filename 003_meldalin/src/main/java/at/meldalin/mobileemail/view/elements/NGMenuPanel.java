/*
 * A non-focusable banner with a dark gradient or a flat background, an optional image centred in
 * it, and optional left and right arrows. hasToRegisterCommand registers key codes -3 and -4 with
 * the GUI manager. While the arrows are shown, keyReleased forwards every released key code to the
 * action listener.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.Library.GraphicLibrary;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.service.Configuration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NGMenuPanel extends Element
{
	private static Image gradientImage;
	private int leftArrowX;
	private int leftArrowY;
	private int rightArrowX;
	private int rightArrowY;
	private Image centerImage;
	private boolean showArrows;

	/**
	 * Returning null keeps focus navigation from ever landing on the panel.
	 */
	public Element findNextFocusElement(int direction, FocusInfo focusInfo) {
		return null;
	}

	@Override
    public void hasToRegisterCommand() {
        GUIManager.getInstance().registerKeyCode(new Integer(-3), this);
        GUIManager.getInstance().registerKeyCode(new Integer(-4), this);
    }

	public NGMenuPanel(int direction, int width, int x, int y, ActionListener actionListener, Image aCenterImage) 
	{
		super(direction, width, x, y, actionListener);
		centerImage = aCenterImage;
	}

	public NGMenuPanel(Image aCenterImage, ActionListener actionListener) 
	{
		// Height is the centre image height plus 6 on displays narrower than 360 and plus 12
		// otherwise; a null image gives just that padding.
		this(1, ((aCenterImage != null) ? aCenterImage.getHeight() : 0) + ((GUIManager.getInstance().displayWidth < 360) ? 6 : 12) , 0, 0, actionListener, aCenterImage);
	}

	protected final void updateLayout() 
	{
		// The arrows sit 33 pixels in from each side: the left one is drawn right-anchored so its
		// right edge is at x 33, and the right one starts at width - 33.
		leftArrowX = 33;
		leftArrowY = (height - Theme.imgILeft.getHeight()) / 2;
		
		rightArrowX = width - 33;
		rightArrowY = (height - Theme.imgIRight.getHeight()) / 2;
		
		// The gradient is static and shared. It is rebuilt only when the width or height differs.
		if (!Configuration.lowMemory && (gradientImage == null || gradientImage.getWidth() != width || gradientImage.getHeight() != height)) 
		{
			gradientImage = GraphicLibrary.getGradiantImage(0x4a4d4f, 0x292f32, width, height);				
		}
	}

	public void paint(Graphics graphics, int clipX, int clipY) 
	{
		clipX = clipX + posX;
		clipY = clipY + posY;
		
		if (gradientImage != null)
		
		{
			graphics.drawImage(gradientImage, clipX, clipY, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			// Flat fallback in low-memory mode, in the gradient's end colour.
			graphics.setColor(0x292f32);
			graphics.fillRect(clipX, clipY, width, height);
		}

		if (centerImage != null)
		{
			int iconX = width / 2;
			int iconY = height / 2;

			graphics.drawImage(centerImage, clipX + iconX, clipY + iconY, Graphics.VCENTER | Graphics.HCENTER);
		}

		if (isShowArrows())
		{
			graphics.drawImage(Theme.imgILeft, clipX + leftArrowX, clipY + leftArrowY, Graphics.TOP | Graphics.RIGHT);
			graphics.drawImage(Theme.imgIRight, clipX + rightArrowX, clipY + rightArrowY, Graphics.TOP | Graphics.LEFT);
		}
	}

	public boolean keyRepeated(int keycode) {
		return false;
	}

	public boolean keyReleased(int keycode) {
		// An action listener must be set whenever the arrows are shown; the raw key code is passed
		// on as the event.
		if (isShowArrows())
		{
			actionListener.sendEvent(keycode);
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean keyPressed(int keycode) {
		return false;
	}

	public boolean doEvent(int eventId) {
		return false;
	}

	public boolean isShowArrows() {
		return showArrows;
	}

	public void setShowArrows(boolean showArrows) {
		this.showArrows = showArrows;
	}
}
