/*
 * Shows one image, optionally shrunk to fit the element's box while keeping its aspect ratio, with
 * a highlight behind it when it has focus. updateLayout derives scaledImage from originalImage
 * and, for focusable elements outside low-memory mode, builds a gradient the size of the element.
 * paint only draws what updateLayout prepared, so the image is not drawn before a layout pass.
 * setOriginalImage re-runs the layout at once, while setFocusable and setScale only take effect on
 * the next pass. Releasing key code -5 forwards that code to the action listener.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.Library.Calculation;
import at.meldalin.app.gui.data.Library.GraphicLibrary;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.mobileemail.service.Configuration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NGPlainImageNew extends at.meldalin.framework.gui.data.Element {

	/**
	 * scaledImage is what paint draws; gradiantImage is the focus background and stays null until
	 * a layout pass creates it.
	 */
	private Image originalImage, scaledImage, gradiantImage;
	private boolean focusable, scaleEnabled;

	public NGPlainImageNew(int nMode, int nElementxpos, int nElementypos,
			int nElementwidth, Image img,
			boolean scaleEnabled) {
		super(nMode, nElementxpos, nElementypos, nElementwidth,
				null);
		originalImage = img;
		this.scaleEnabled = scaleEnabled;
	}

	public NGPlainImageNew(Image img, boolean scaleEnabled) {
		// Delegates with mode 4, zero position and zero width, so placement is left to later
		// layout.
		this(4, 0, 0, 0, img, scaleEnabled);
	}

	public void paint(Graphics g, int ntranslatex, int ntranslatey) {
		// background
		int nx = posX + ntranslatex;
		int ny = posY + ntranslatey;

		// The highlight needs both focus and focusability; with no gradient (low-memory mode or
		// before layout) a solid rectangle of the element's size is filled instead.
		if (focused && focusable) {
			// paint gradient
			if (gradiantImage != null) {
				g.drawImage(gradiantImage, nx, ny, Graphics.TOP | Graphics.LEFT);

			}

			else {
				g.setColor(14985287);
				g.fillRect(nx, ny, width, height);
			}

		}
		// image
		if (scaledImage != null) {
			// Anchored at the centre, so an image left smaller than the box by aspect-preserving
			// scaling sits in the middle with equal margins.
			g.drawImage(scaledImage, nx + (width / 2), ny + (height / 2),
					Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	protected final void updateLayout() {
		if (originalImage != null && width > 0 && height > 0 && scaleEnabled) {
			int nw = width, nh = height;
			// Compares aspect ratios by cross-multiplying, which avoids integer division. When the
			// box is relatively taller than the image, width limits: box 100x100 with image
			// 200x100 gives 10000 < 20000, so nw=100 and nh=100*100/200=50.
			if (width * originalImage.getHeight() < originalImage.getWidth() * height) {
				// scale according to normal width
				nw = width;
				nh = (width * originalImage.getHeight()) / originalImage.getWidth();
			} else {
				// scale according to maximal width
				nw = (height * originalImage.getWidth()) / originalImage.getHeight();
				nh = height;
			}
			scaledImage = Calculation.scale(originalImage, nw, nh);
		} else {
			// Scaling off, a zero-sized box or no image all draw the original as it is, which may
			// be null.
			scaledImage = originalImage;
		}
		if (focusable && !Configuration.lowMemory) {
			// Only the width is compared, so a change in height alone keeps the old gradient.
			if (gradiantImage == null || gradiantImage.getWidth() != width) {
				gradiantImage = GraphicLibrary.getGradiantImage(
						14985287, 15235363,
						width, height);
			}

		}
	}

	public Image getOriginalImage() {
		return originalImage;
	}

	public void setOriginalImage(Image img) {
		originalImage = img;
		updateLayout();
	}

	public boolean keyRepeated(int keyCode) {
		return false;
	}

	public boolean keyReleased(int keyCode) {
		// Only key code -5 is consumed and reported to the listener; other keys are returned as
		// unhandled.
		if (keyCode == -5) {
			actionListener.sendEvent(-5);
			return true;

		}
		return false;
	}

	public boolean keyPressed(int keyCode) {
		return false;
	}

	public boolean doEvent(int reason) {
		return false;
	}

	public Element findNextFocusElement(int nmode, FocusInfo feinfo) {
		// Non-focusable images drop out of focus traversal by returning null.
		if (focusable) {
			return super.findNextFocusElement(nmode, feinfo);
		} else {
			return null;
		}
	}

	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	public void setScale(boolean scale) {
		this.scaleEnabled = scale;
	}

}
