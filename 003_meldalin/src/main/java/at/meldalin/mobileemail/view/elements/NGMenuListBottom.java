/*
 * A horizontal menu strip of icons above a label strip, with left and right arrow images on a dark
 * background. The label shows the text of the focused NGMenuIcon: event 1000 re-reads it from the
 * GUI manager's focus element, and other events go on to the action listener. Focus moves wrap
 * from either end to the other, and each added icon can grow the strip so that icon and label both
 * fit.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.Library.GraphicLibrary;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.service.Configuration;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NGMenuListBottom extends ListElement implements ActionListener
{
	private Font font;
	private int borderRight = 13;
	private int borderBottom2 = 13;
	/**
	 * Height of the label strip at the bottom: the bold font height plus 2.
	 */
	private int headerHeight = (GUIManager.boldmedium.getHeight() + 2);
	private int offsetX;
	private int leftArrowY;
	private int rightArrowX;
	private int rightArrowY;
	private int labelX;
	private int labelY;
	private String selectedText = "";
	
	//Images
	private static Image backgroundImage;


		public NGMenuListBottom(int layoutWeight, int setsize, int x, int y, int padding, boolean hasBorder, boolean resizable, int type, ActionListener actionListener) {
		super(layoutWeight, setsize, x, y, padding, hasBorder, resizable, type, actionListener);
		
		disableClipping = true;
		
		setBorder(0, headerHeight, borderBottom2, borderRight);
		
		font = GUIManager.boldmedium;
	}
	
	public NGMenuListBottom(ActionListener actionListener) 
	{
		this(1, 0, 0, 0, 2, true, false, 0, actionListener);
	}

	protected final void paintContent(Graphics graphs, int clipX, int clipY) 
	{
		graphs.setColor(0x000000);

		// Without the prebuilt gradient, a black rounded rectangle is drawn, and a plain rectangle
		// from 10 pixels down squares off its lower corners.
		if (backgroundImage != null)
		{
			graphs.drawImage(backgroundImage, clipX, clipY, Graphics.TOP | Graphics.LEFT);		
		}
		else
		{
			graphs.fillRoundRect(clipX, clipY, width, height - headerHeight, 15, 15);			
			graphs.fillRect(clipX, clipY + 10, width, height + 15);
		}

		graphs.drawImage(Theme.imgALeft, clipX, clipY + leftArrowY, Graphics.TOP | Graphics.LEFT);
		graphs.drawImage(Theme.imgARight, clipX + rightArrowX, clipY + rightArrowY, Graphics.TOP | Graphics.LEFT);
		
		graphs.setFont(font);
		graphs.setColor(0xe87923);
		// The label starts right after the left arrow image.
		labelX = 0 + Theme.imgALeft.getWidth();
		
		graphs.drawString(selectedText, clipX + labelX, clipY + labelY, Graphics.TOP | Graphics.LEFT);

	}

	/**
	 * Empty, so the list never shows a scrollbar.
	 */
	protected final void updateScrollbarVisibility() 
	{

	}
	
	
	public Element findNextFocusElement(int direction, FocusInfo focusInfo) {
		// Direction -3 from the first element wraps to the last, and direction -4 from the last
		// wraps to the first; all other moves use the list's default.
		if (direction == -3 && getFocusindex() == 0)
		{
			return elementAt(elements.size()-1);
		}

		if (direction == -4 && getFocusindex() == elements.size() - 1)
		{
			return elementAt(0);
		}
		
		return super.findNextFocusElement(direction, focusInfo);
	}



	protected final void updateLayout()
	{
		offsetX = 0;
	
		// Both arrows are centred vertically in the area above the label strip.
		leftArrowY = (height - headerHeight - Theme.imgALeft.getHeight()) / 2;

		rightArrowX = width - Theme.imgARight.getWidth();
		rightArrowY = (height - headerHeight - Theme.imgARight.getHeight()) / 2;
		
		// Centres the label inside the strip: with a 16-pixel font the strip is 18 high, so for
		// height 60 labelY is 42 + 1 = 43.
		labelY = height - headerHeight + (headerHeight - font.getHeight()) / 2;

		// Static and shared between instances. It is built 15 pixels taller than the element,
		// passed through cutTopEdge, and rebuilt only when the size changes outside low-memory
		// mode.
		if (!Configuration.lowMemory && (backgroundImage == null || backgroundImage.getWidth() != width || backgroundImage.getHeight() != height + 15)) 
		{
			backgroundImage = GraphicLibrary.getGradiantImage(0x4a4d4f, 0x292f32, width, height + 15);				
			backgroundImage = GraphicLibrary.cutTopEdge(backgroundImage , 15, 15);			
		}
	}

	public void sendEvent(int event)
	{
		// On event 1000 the label is re-read only when the focused element is an NGMenuIcon; any
		// other focus keeps the previous text.
		if (event == 1000)
		{
			if (GUIManager.getInstance().getFocusElement() != null && GUIManager.getInstance().getFocusElement() instanceof NGMenuIcon)
			{
				selectedText = ((NGMenuIcon)GUIManager.getInstance().getFocusElement()).getText();
			}
		}
		else
		{
			if (actionListener != null)
			{
				actionListener.sendEvent(event);
			}		
		}
				
	}
	
	
	public void addElement(Element newElement)
	{
		super.addElement(newElement);
		
		// Grows the strip to icon height plus bold font height plus 6 when the new icon would not
		// fit; a 32-pixel icon with a 16-pixel font needs 54. Adding never shrinks the strip.
		if (newElement instanceof NGMenuIcon && 
			height < ((NGMenuIcon)newElement).getIconActive().getHeight() + GUIManager.boldmedium.getHeight() + 6)
		{
				setSelfsetsize(((NGMenuIcon)newElement).getIconActive().getHeight() + GUIManager.boldmedium.getHeight() + 6); 
		}

	}

}
