/*
 * A menu entry that draws one of two images centred in its box: the active image while it has
 * focus, the normal one otherwise. It holds a label that NGMenuListBottom reads and shows while
 * the icon is focused. Releasing key -5 or -6 reports the entry's actionId to a separately set
 * MIPActionListener.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.mobileemail.service.MMListeners;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NGMenuIcon extends Element implements MMListeners
{
	/**
	 * Action ids passed to menuIconPressedAction; all values are distinct, and
	 * ICON_OPTANSWERALL_PRESSED is numbered after the zoom ids.
	 */
	public static final int ICON_HOME_PRESSED = 12890;
	public static final int ICON_INBOX_PRESSED = 12891;
	public static final int ICON_CONTACT_PRESSED = 12892;
	public static final int ICON_WRITE_PRESSED = 12893;
	public static final int ICON_SETTINGS_PRESSED = 12894;
	public static final int ICON_HELP_PRESSED = 12895;
	public static final int ICON_EXIT_PRESSED = 12896;	

	public static final int ICON_OPTANSWER_PRESSED = 12897;
	public static final int ICON_OPTANSWERALL_PRESSED = 12908;
	public static final int ICON_OPTFORWARD_PRESSED = 12898;
	public static final int ICON_OPTDELETE_PRESSED = 12899;

	public static final int ICON_OPTNEXTMAIL_PRESSED = 12900;
	public static final int ICON_OPTPREVMAIL_PRESSED = 12901;
	public static final int ICON_OPTINBOX_PRESSED = 12902;
	public static final int ICON_OPTATT_PRESSED = 12903;
	public static final int ICON_OPTMARKUNREAD_PRESSED = 12904;
	public static final int ICON_OPTMARKREAD_PRESSED = 12905;
	
	public static final int ICON_OPTZOOMIN_PRESSED = 12906;
	public static final int ICON_OPTZOOMOUT_PRESSED = 12907;
	
	/**
	 * Separate from the ActionListener handed to the superclass; keyReleased notifies only this
	 * one.
	 */
	private MIPActionListener actionListener;
	private Image iconActive;
	private Image iconNormal;
	private String text;
	private int actionId;
	
	public NGMenuIcon(int direction, int width, int x, int y, ActionListener actionListener) {
		super(direction, width, x, y, actionListener);
  }

  public NGMenuIcon(Image iconActive, Image iconNormal, String text, int actionId, ActionListener actionListener)
	{
		// Width is the active icon width plus 6, which leaves 3 pixels on each side once centred;
		// iconActive must not be null.
		this(1,
				(iconActive.getWidth() + 6),
				0,
				0, actionListener);

		this.iconActive = iconActive;
		this.iconNormal = iconNormal;
		this.text = text;
		this.actionId = actionId;
	}

	public NGMenuIcon(Image iconActive, Image iconNormal, String text, int actionId, ActionListener actionListener,
			MIPActionListener aCustomActionListener) {
		// This variant uses a fixed size of 25 instead of the icon width.
		this(1, 25, 0, 0, actionListener);

		this.iconActive = iconActive;
		this.iconNormal = iconNormal;
		this.text = text;
		this.actionId = actionId;
		this.actionListener = aCustomActionListener;
	}

	public void paint(Graphics display, int clipX, int clipY) {
		clipX = clipX + posX;
		clipY = clipY + posY;
		
if (hasFocus())
		{
			display.drawImage(getIconActive(),
							clipX + (width - getIconActive().getWidth()) / 2, 
							clipY + (height - getIconActive().getHeight()) / 2, 
							Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			display.drawImage(iconNormal,
							clipX + (width - iconNormal.getWidth()) / 2, 
							clipY + (height - iconNormal.getHeight()) / 2, 
							Graphics.TOP | Graphics.LEFT);		
		}
	}

	public boolean keyRepeated(int keycode) {
		return false;
	}

	public boolean keyReleased(int keycode) {
		// The key counts as handled even when no listener is set, so the release goes no further.
		if (keycode == -5 || keycode == -6) {
			if (actionListener != null) {
				actionListener.menuIconPressedAction(actionId);
			}
			return true;
		} else
			return false;
	}

	public boolean keyPressed(int keycode) {
		return false;
	}

	public boolean doEvent(int eventId) {
		return false;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Always 25, whatever the icon size.
	 */
	public int getForeignsetsize() {
		return 25;
	}

	public void setMIPActionListener(MIPActionListener aActionListener) {
		actionListener = aActionListener;
	}

	public Image getIconActive() {
		return iconActive;
	}
}
