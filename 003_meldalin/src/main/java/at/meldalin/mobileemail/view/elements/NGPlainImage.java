/*
 * Displays an attachment's image, either at its own size or scaled by updateLayout to the
 * element's box, optionally centred on a white background with a separator line. The constructor
 * decodes the attachment bytes into originalImage; setOriginalImage and setOriginalImageBytes
 * replace it later and rerun the layout. While loading is set, paint draws only the background and
 * line, and a LoadingAnimation is registered instead. A focusable image can show an overlay while
 * unfocused and forwards key -5 to the action listener.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.Library.Calculation;
import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.model.Attachment;
import at.meldalin.mobileemail.service.MMListeners;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NGPlainImage extends Element implements MMListeners.LoadingStatusListener
{
	private Image originalImage;
	private Image scaledImage;
	private Image overlayImage;
	private boolean useOriginal;
	private boolean centered;
	private boolean loading;
	private boolean focusable;
	private LoadingAnimation loadingAnimation;
	

	public NGPlainImage(int direction, int width, int x, int y, ActionListener actionListener, Attachment anAttachmentObject) 
	{
		super(direction, width, x, y, actionListener);
		
		loadingAnimation =  new LoadingAnimation();
		
		// Missing content uses the no-attachment image. A decode failure is logged and also
		// uses the no-attachment image.
		try {
			// A null attachment also ends in the catch below, because the NullPointerException it
			// causes is an Exception.
			originalImage = anAttachmentObject.getContent() != null 
								? 
								Image.createImage(
										anAttachmentObject.getContent(), 
										0, 
										anAttachmentObject.getContent().length) 
								: 
								Theme.imgNoAtt;
		} catch (Exception e) {
			Debug.appenderror("NPI-err: " + e);
			originalImage = Theme.imgNoAtt;
		}
}

	public NGPlainImage(int direction, int width, int x, int y, ActionListener actionListener, 
						Attachment anAttachmentObject,  boolean aUseOriginal, boolean aCentered) 
	{
		this(direction, width, x, y, actionListener, anAttachmentObject);
		// Only this variant takes the loading state from the attachment; the other constructors
		// leave loading false.
		setLoadingStatus(anAttachmentObject != null ? anAttachmentObject.isRefreshing() : false);
		useOriginal = aUseOriginal;
		centered = aCentered;
	}
	
	public NGPlainImage(int direction, int width, int x, int y, ActionListener actionListener, 
			Attachment anAttachmentObject,  Image anOverlayImage, boolean aUseOriginal, boolean aCentered) 
	{
		this(direction, width, x, y, actionListener, anAttachmentObject);
		useOriginal = aUseOriginal;
		centered = aCentered;
		overlayImage = anOverlayImage;
	}


	public void paint(Graphics g, int clipX, int clipY) 
	{
		int xx = clipX + posX;
		int yy = clipY + posY;


		g.setColor(0xffffff);
		g.fillRect(xx, yy, width, height);
		drawHorizontalEntire(g, xx, yy);
		
		if (!loading)
		{
			if (focusable)
			{
				if (focused)
				{
						// scaledImage comes from updateLayout, so a layout must have run before
						// painting.
						g.drawImage(scaledImage,
								centered ? xx + (width - scaledImage.getWidth()) / 2 : xx,
								centered ? yy + (height - scaledImage.getHeight()) / 2 : yy,
								Graphics.TOP | Graphics.LEFT);
				}
				else
				{
					if (overlayImage != null)
					{
						// The overlay is placed using the scaled image's size, so it covers the
						// spot where the image would appear.
						g.drawImage(overlayImage,
								centered ? xx + (width - scaledImage.getWidth()) / 2 : xx,
								centered ? yy + (height - scaledImage.getHeight()) / 2 : yy,
								Graphics.TOP | Graphics.LEFT);
					}
					else
					{
						g.drawImage(scaledImage,
								centered ? xx + (width - scaledImage.getWidth()) / 2 : xx,
								centered ? yy + (height - scaledImage.getHeight()) / 2 : yy,
								Graphics.TOP | Graphics.LEFT);
					}
				}
			}
			else
			{
				if (scaledImage != null)
				{
				g.drawImage(scaledImage,
						centered ? xx + (width - scaledImage.getWidth()) / 2 : xx,
						centered ? yy + (height - scaledImage.getHeight()) / 2 : yy,
						Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}

	// separator line across the element, oriented by the parent's layout direction
	private void drawHorizontalEntire(Graphics g, int x, int y)
	{
		g.setColor(0xbababa);
		// Without a parent the line has length foreignsetSize at offset selfsetSize; a horizontal
		// parent swaps the two.
		int lineLength = foreignsetSize;
		int lineY = selfsetSize;
		if (parent != null)
		{
			lineLength = parent.isHorizontal() ? selfsetSize : foreignsetSize;
			lineY = parent.isHorizontal() ? foreignsetSize : selfsetSize;
		}
		g.setColor(0xbababa);
		g.drawLine(x, y + lineY, x + lineLength, y + lineY);
	}

	protected final void updateLayout()
	{
		// useOriginal keeps the decoded image unscaled; otherwise the target box is the element's
		// width and height.
		if (useOriginal)
		{
			scaledImage = originalImage;
		}
		else
		{
			int maxWidth = width;
			int maxHeight = height;

			int newWidth;
			int newHeight;

			if (originalImage.getWidth() > originalImage.getHeight())
			{
				if (maxWidth > maxHeight)
				{
					// A wide image at least as wide as a wide box is fitted to the box height:
					// 400x200 in a 240x100 box becomes 200x100.
					if (originalImage.getWidth() >= maxWidth)
					{
						newWidth = (int)(((float)maxHeight / originalImage.getHeight()) * originalImage.getWidth()) ;
						newHeight = maxHeight;
					}
					else if (originalImage.getHeight() > maxHeight)
					{
						newHeight = (int)(((float)maxWidth / originalImage.getWidth()) * originalImage.getHeight());
						newWidth = maxWidth;
					}
					else
					{
						newWidth = originalImage.getWidth();
						newHeight = originalImage.getHeight();
					}				
				}
				else
				{
					// In a tall or square box, a wide image is always fitted to the box height.
					newWidth = (int)(((float)maxHeight / originalImage.getHeight()) * originalImage.getWidth()) ;
					newHeight = maxHeight;
				}
			}
			else 
			{
				if (maxWidth > maxHeight)
				{
					// Tall or square images in a wide box are fitted to the height: 100x300 in a
					// 240x120 box becomes 40x120.
					newWidth = (int)(((float)maxHeight / originalImage.getHeight()) * originalImage.getWidth()) ;
					newHeight = maxHeight;
				}
				else
				{
					if (maxWidth > originalImage.getWidth())
					{
						newWidth = (int)(((float)maxHeight / originalImage.getHeight()) * originalImage.getWidth()) ;
						newHeight = maxHeight;					
					}
					else if (maxHeight > originalImage.getHeight())
					{
						newHeight = (int)(((float)maxWidth / originalImage.getWidth()) * originalImage.getHeight());
						newWidth = maxWidth;
					}
					else
					{
						newWidth = originalImage.getWidth();
						newHeight = originalImage.getHeight();
					}				
				}

			}
			
			scaledImage = Calculation.scale(originalImage, newWidth, newHeight);				
		}

		
		// If the result plus the one-pixel separator line is taller than the element, the element
		// grows to fit and its size is reinitialised.
		if (scaledImage.getHeight() + 1> height) {
			setSelfsetsize(scaledImage.getHeight() + 1);
			reInitSize();
		}
		
		
		// Sets the animation's offsets to 7 pixels left of and above the centre.
		loadingAnimation.setXOffset(width / 2 -7);
		loadingAnimation.setYOffset(height / 2 -7);
		
	}



	/**
	 * @return the originalImage
	 */
	public Image getOriginalImage() {
		return originalImage;
	}

	/**
	 * @param imgBytes the encoded bytes of the originalImage to set
	 */
	public void setOriginalImageBytes(byte[] imgBytes) {

		// Null bytes are ignored; a decode failure is logged and the previous image stays.
		if (imgBytes != null) 
		{
			try 
			{	
				setOriginalImage(Image.createImage(imgBytes, 0 ,imgBytes.length));
			} 
			catch (Exception e) 
			{
				Debug.appenderror(" NGPI.sOIB: " + e);
			}
		}
	}

	/**
	 * @param originalImage the originalImage to set
	 */
	public void setOriginalImage(Image originalImage) {
		this.originalImage = originalImage;
		// Lays out again at once so scaledImage matches the new image; the image must not be null.
		updateLayout();
	}

	public boolean keyRepeated(int keycode) {
		return false;
	}

	public boolean keyReleased(int keycode) {
		// Only key -5 is handled and forwarded as the event, and the action listener must be set.
		if (keycode == -5)
		{
			actionListener.sendEvent(-5);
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

	
    public Element findNextFocusElement(int direction, FocusInfo focusInfo, boolean aVisibleCheck, boolean aFocusCheck) {
    	// Returning null when the image is not focusable makes focus navigation skip it.
    	if (focusable)
    	{
    		return super.findNextFocusElement(direction, focusInfo, aVisibleCheck, aFocusCheck);
    	}
    	else
    	{
    		return null;
    	}
    }

	/**
	 * @param focusable the focusable to set
	 */
	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	public void setLoadingStatus(boolean aLoadingStatus) 
	{
		this.loading = aLoadingStatus;
		
		// The animation is added or removed together with the flag, so the animation runs exactly
		// while paint draws no image.
		if (loading)
		{
			addAnimation(loadingAnimation);
		}
		else
		{
			removeAnimation(loadingAnimation);
		}
		
	}
}
