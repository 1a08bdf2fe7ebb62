package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.Library.GraphicLibrary;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.data.ListElement;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * List drawn over one shared semi-transparent background image.
 */
public class NGTransparentList extends ListElement {
	/**
	 * Hintergrundbild
	 */
	private static Image transparentImage;

	public NGTransparentList(int elementxpos, int elementypos, int elementwidth,
			int elementheight, int hAlignment, boolean nFlexible,
			ActionListener a) {
		super(elementxpos, elementypos, elementwidth, elementheight, hAlignment,
				nFlexible, true, 0, a);

	}

	/**
	 * Hintergrundbild wird gemalt
	 */
	protected final void fillBackground(Graphics g, int imgx, int imgy) {
		// Nothing is drawn before the first layout has built the image.
		if (transparentImage != null) {
			updateLayout();
			g.drawImage(transparentImage, imgx, imgy, Graphics.TOP
					| Graphics.LEFT);
		}
	}

	/**
	 * Neuberechnen des Hintergrundbildes
	 */
	protected final void updateLayout() {
		// The image is static and shared by all instances. It is rebuilt whenever the width
		// or the height differs from this list's size.
		if (transparentImage == null || transparentImage.getWidth() != width
				|| transparentImage.getHeight() != height) {
			transparentImage = GraphicLibrary.createTransparentImage(width, height);
		}
	}

}
