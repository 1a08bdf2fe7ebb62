package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.Library.GraphicLibrary;
import at.meldalin.app.gui.data.TextComponents.TextFormater;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.service.Configuration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A list row with text on the left and, on the right, either an arrow or a radio, check or state
 * icon reflecting ok.
 */
public class NGEmailButton extends Element {
	public static final int TYPE_NONE = 0;
	public static final int TYPE_RADIO = 1;
	public static final int TYPE_CHECK = 2;
	private int buttonType = TYPE_NONE;

	/** Display Text */
	private String text;
    private String displayText;
	private int actionID;

	private static Image focusBackgroundImage;
	private static Image attentionBackgroundImage;

	/** Set to true if the row shows an arrow */
	private boolean showArrows;

	/** Set to true if the option has been set */
	private boolean ok;

	/** Set to true if the option needs attention (draw alerts in different colors) */
	private boolean attention;

	private boolean enabled = true;
	
	private Image arrowImage;
	private Image stateImage;
	
	public boolean topline;
	/**
	 * Base constructor; the given values are ignored.
	 */
	private NGEmailButton(int layout, int height, int width, int margin, ActionListener al) {
		super(3, 0, 0, 0, al);
	}
	
	/**
	 * Option button
	 *
	 * @param actionID The ID that identifies this option 
	 * @param aDrawElement The Drawelement that is to be drawn next, when the button is pressed
	 * @param showArrows Set to true if the row shows an arrow
	 */
	public NGEmailButton(String text, boolean showArrows, int actionID, ActionListener aDrawElement) {
		this(3, 0, 0, 0, aDrawElement);
		
		this.text = text;
		
		// Settings
		this.showArrows = showArrows;
		this.actionID = actionID;
	}
	
	/**
	 * Option button with Radio selection
	 *
	 * @param actionID The ID that identifies this option 
	 * @param aDrawElement The Drawelement that is to be drawn next, when the button is pressed
	 * @param ok Set to true if the option has been set
	 * @param buttonType Sets the button type to radio or check
	 */
	public NGEmailButton(String text, boolean ok, int actionID, ActionListener aDrawElement, int buttonType) {
		// Radio and check buttons never show arrows, so they show their ok icon and send no event
		// on key release.
		this(text, false, actionID, aDrawElement);
		
		this.ok = ok;
		
		this.buttonType = buttonType;
	}
	
	/**
	 * Option button with Radio selection
	 *
	 * @param actionID The ID that identifies this option 
	 * @param aDrawElement The Drawelement that is to be drawn next, when the button is pressed
	 * @param ok Set to true if the option has been set
	 * @param buttonType Sets the button type to radio or check
	 * @param enabled Indicates if the button is enabled
	 */
	public NGEmailButton(String text, boolean ok, int actionID, ActionListener aDrawElement, int buttonType, boolean enabled) {
		this(text, false, actionID, aDrawElement);
		
		this.ok = ok;
		
		this.buttonType = buttonType;
		this.enabled = enabled;
	}
	
	protected final void updateLayout() {
		// Room for the arrow is always reserved, with 5 px on each side, even when no arrow is
		// shown.
		displayText = TextFormater.cutText(text, Theme.FNT, width - 5 - 5 - Theme.imgWArrowRight.getWidth());


        if (!Configuration.lowMemory) {
            // Both images are static, shared across buttons and rebuilt on every layout unless in
            // low-memory mode.
            focusBackgroundImage = GraphicLibrary.getGradiantImage(14985287, 15235363, width, height - 3);
            attentionBackgroundImage = GraphicLibrary.getGradiantImage(15094603, 15094603, width, height);
        }
	}
	
	protected void paint(Graphics g, int x, int y) {
		x += posX;
		y += posY;
		
		g.setColor(16777215);
		g.fillRect(x, y, width, height);
		g.setColor(12237498);
		// Draws an extra separator above the row when it is the first in a group.
		if(topline){
			g.drawLine(x, y, x+width , y);
		}
		g.drawLine(x, y + height - 1, x+width , y + height - 1);
		
		if (hasFocus()) { // select-Menu
			if (focusBackgroundImage != null) {
				g.drawImage(focusBackgroundImage, x, y + 1, Graphics.TOP | Graphics.LEFT);
			} else {
				g.setColor(14985287);
				g.fillRect(x, y + 1, width, height - 3);
			}
			
			// The icons are chosen from the focus and attention state on each paint, for the
			// drawing further down.
			arrowImage = Theme.imgWArrowRight;
			stateImage = Theme.imgAOn;
		} else {
			if (attention) {
				if (attentionBackgroundImage != null) {
					g.drawImage(attentionBackgroundImage, x, y, Graphics.TOP | Graphics.LEFT);
				} else {
					g.setColor(15900569);
					g.fillRect(x, y, width, height);
				}
				
				arrowImage = Theme.imgWArrowRight;
			} else {
				arrowImage = Theme.imgGArrowRight;
			}
			
			stateImage = Theme.imgIOn;
		}
		
		if (displayText != null) {
            g.setFont(Theme.FNT);
			// The text is light when focused, or when the attention gradient exists and attention
			// is set. Otherwise it depends on enabled. An attention row painted with the flat fill
			// keeps the normal text colour.
			g.setColor(hasFocus() || (attentionBackgroundImage != null && attention) ? 16777215 : enabled ? 0 : 12237498);
            g.drawString(displayText, x + 5, y + ((height - Theme.FNT.getHeight()) / 2), Graphics.TOP | Graphics.LEFT);
		}
		
		if (showArrows) {
			if (arrowImage != null) {
				g.drawImage(arrowImage, x + width - arrowImage.getWidth() - 5, y + (height - arrowImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
			}
		} else {
			if (buttonType == TYPE_RADIO) {
				if (ok) {
					g.drawImage(Theme.imgOn, x + width - Theme.imgOn.getWidth() - 5, y + (height - Theme.imgOn.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawImage(Theme.imgOff, x + width - Theme.imgOff.getWidth() - 5, y + (height - Theme.imgOff.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
				}
			} else if (buttonType == TYPE_CHECK) {
				if (ok) {
					// Either check image is positioned by the size of imgIChecked.
					g.drawImage(enabled ? Theme.imgAChecked : Theme.imgIChecked, x + width - Theme.imgIChecked.getWidth() - 5,
							y + (height - Theme.imgIChecked.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawImage(Theme.imgCheck, x + width - Theme.imgCheck.getWidth() - 5, y + (height - Theme.imgCheck.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
				}
			} else if (ok) {
				g.drawImage(stateImage, x + width - stateImage.getWidth() - 5, y + (height - stateImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
	public int getSelfsetsize() {
        if (parent.isHorizontal()) {
            return 0;
        } else {
			// The font height plus 5 px above and below.
			int height = Theme.FNT.getHeight() + 10;
	       	setSelfsetsize(height);
        	return height;
        }
	}
	
	public void setShowArrows(boolean showArrows) {
		this.showArrows = showArrows;
	}
	
	/**
	 * @param ok the ok to set
	 */
	public void setOk(boolean ok) {
		this.ok = ok;
	}
	
	public boolean isOk() {
		return ok;
	}
                  /**
	 * @param attention the attention to set
	 */
	public void setAttention(boolean attention) {
		this.attention = attention;
	}
	
	public boolean keyRepeated(int key) {
		return false;
	}
	
	public boolean keyReleased(int key) {
		if (key == -4) {
			// Only rows showing an arrow forward the release of key -4.
			if (showArrows && actionListener != null) {
				actionListener.sendEvent(-5);
			}
		}
		return false;
	}

	public boolean keyPressed(int key) {
		return false;
	}

	public boolean doEvent(int action) {
		return false;
	}

	/**
	 * @return Returns the actionID.
	 */
	public int getActionID() {
		return actionID;
	}
}
