/*
 * Paints a selectable row button with a text on the left and an optional icon on the right, both
 * kept inside a horizontal inset. The inset is 6 for the gradient style and 12 otherwise. When
 * focused, the inner area is drawn from one of four static background caches, square or with
 * rounded corners. If the cache for the chosen style is missing, a solid fill is drawn instead.
 * When not focused, the area is drawn white with a grey outline. updateLayout rebuilds only the
 * cache pair matching this button's style, and only when its size no longer fits.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.Library.GraphicLibrary;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.mobileemail.service.Configuration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Button which is used as action change item
 */
public class NGEmailButtonNew extends Element {
	
	/** Display Text */
	private String text;
	/**
	 * Drawn when focused; its dimensions also position inactiveIcon, which is drawn otherwise.
	 */
	private Image icon;
	private Image inactiveIcon;
	/**
	 * The four caches are static, so every button of one style shares one pair. Buttons of that
	 * style with differing widths overwrite each other's images on layout.
	 */
	private static Image plainBackgroundImage;
	private static Image gradientBackgroundImage;
	private static Image plainRoundBackgroundImage;
	private static Image gradientRoundBackgroundImage;
	private boolean rounded;
	private int inset;
	private boolean gradient;
	
	private int actionID;
	public boolean selected;
	
	public NGEmailButtonNew(String text, Image img, Image inactiveIcon, boolean rounded, boolean gradient, int actionID) {
        // Passes the medium font height plus 12 to the Element constructor.
        super(1, GUIManager.plainmedium.getHeight() + 6 + 6, 0, 0, null);
		
		this.text = text;
		this.icon = img;
		this.inactiveIcon  = inactiveIcon;
		this.rounded = rounded;
		this.actionID = actionID;
		this.gradient = gradient;
		
		if (gradient) {
			inset = 6;
		} else {
			inset = 12;
		}
	}
	
	protected void paint(Graphics g, int x, int y) {
		x += posX;
		y += posY;
		
		if (focused) {
			// Falls back to a solid fill when the cache for this button's style is null, for
			// example in low-memory mode, where updateLayout never builds it. The rounded fill
			// uses 12 px arcs, matching the corners cutEdges removes from the cached images.
			if ((!gradient || gradientBackgroundImage == null) && (gradient || plainBackgroundImage == null)) {
				g.setColor(14985287);
				if (rounded) {
					g.fillRoundRect(x + inset, y, width - (inset * 2), height, 12, 12);
				} else {
					g.fillRect(x + inset, y, width - (inset * 2), height);
				}
			} else {
				Image image;
				
				if (gradient) {
					if (rounded) {
						image = gradientRoundBackgroundImage;
					} else {
						image = gradientBackgroundImage;
					}
				} else {
					if (rounded) {
						image = plainRoundBackgroundImage;
					} else {
						image = plainBackgroundImage;
					}
				}
				// The image spans width - 2 * inset, so starting at x + inset it ends inset pixels
				// before the right edge.
				g.drawImage(image, x + inset, y, Graphics.TOP | Graphics.LEFT);
			}
		} else {
			if (rounded) {
				g.setColor(16777215);
				g.fillRoundRect(x + inset, y, width - (inset * 2), height, 12, 12);
				g.setColor(13421772);
				g.drawRoundRect(x + inset, y, width - (inset * 2), height, 12, 12);
			} else {
				g.setColor(16777215);
				g.fillRect(x + inset, y, width - (inset * 2), height);
				g.setColor(13421772);
				g.drawRect(x + inset, y, width - (inset * 2), height);
			}
		}
		g.setColor(focused ? 16777215 : 0);
		g.setFont(GUIManager.plainmedium);
		// The text starts at twice the inset, so for a plain button that is 24 px from the left
		// edge and 12 px inside the drawn area.
		g.drawString(text, x + (inset * 2), y + (height - GUIManager.plainmedium.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		
		if (icon != null) {
			// The icon's right edge sits at width - 2 * inset, mirroring the text's left margin.
			g.drawImage(focused ? icon : inactiveIcon, x + width - (inset * 2) - icon.getWidth(), y + (height - icon.getHeight()) / 2, Graphics.TOP
					| Graphics.LEFT);
		}
	}
	
	protected final void updateLayout() {
		if (!Configuration.lowMemory) {
			// Skips zero sizes and rebuilds only when the cache for this style is missing, or its
			// height differs, or its width differs from width - 2 * inset. For width 240 that is
			// 228 for gradient and 216 for plain. Both styles use the same gradient call and
			// differ only in that width.
			if (width > 0 && height > 0 && (gradient
					&& (gradientBackgroundImage == null || gradientBackgroundImage.getHeight() != height || gradientBackgroundImage.getWidth() != width
					- (inset * 2))
					|| !gradient
					&& (plainBackgroundImage == null || plainBackgroundImage.getHeight() != height || plainBackgroundImage.getWidth() != width
					- (inset * 2)))) {
				
				if (gradient) {
					gradientBackgroundImage = GraphicLibrary.getGradiantImage(14985287, 15235363, width
							- (inset * 2), height);
					// The rounded variant is cut from the freshly built square image, so the two
					// always match in size.
					gradientRoundBackgroundImage = GraphicLibrary.cutEdges(gradientBackgroundImage, 12, 12);
				} else {
					plainBackgroundImage = GraphicLibrary.getGradiantImage(14985287, 15235363, width
							- (inset * 2), height);
					plainRoundBackgroundImage = GraphicLibrary.cutEdges(plainBackgroundImage, 12, 12);
				}
			}
		}
	}
	
	public boolean keyRepeated(int key) {
		return false;
	}
	
	public boolean keyReleased(int key) {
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
	
	public String getText() {
		return text;
	}
}
