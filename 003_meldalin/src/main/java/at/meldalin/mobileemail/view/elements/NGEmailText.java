/*
 * Draws a blank white list item, with an optional bottom border, that shows a centred loading
 * animation while its text provider reports loading. The loading state is read once in the
 * constructor and later set through setLoadingStatus. In a horizontal parent it asks for no size;
 * otherwise it asks for its minimum size.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.mobileemail.service.MMListeners;

import javax.microedition.lcdui.Graphics;

public class NGEmailText extends Element implements MMListeners.LoadingStatusListener {

	private boolean hasBorder = false;
	private int itemCount = 0;

	private LoadingAnimation loadingAnimation = new LoadingAnimation();

	private NGEmailText(int alignment, int width, int height, int direction,
			ActionListener eventhandler) {
		// Only the height is passed on; alignment 3, width 0 and no handler are fixed here.
		super(3, 0, height, 0, null);

	}

	public NGEmailText(MMEmailTextList.ITextProvider provider, int itemHeight) {
		this(3, 0, itemHeight, 0, null);
		if (provider != null && provider.isLoading()) {
			setLoadingStatus(true);
		} else {
			setLoadingStatus(false);
		}
	}

	public void setBorder(boolean border) {
		this.hasBorder = border;
	}

	protected void paint(Graphics g, int px, int py) {
		px += posX;
		py += posY;
		g.setColor(0xffffff);
		g.fillRect(px, py, width, height);
		if (hasBorder) {
			g.setColor(0xbababa);
			g.drawLine(px, py + height - 1, px + width, py + height - 1);
		}
	}
	
	protected final void updateLayout() {
		// Keeps the animation centred whenever the element is laid out again.
		loadingAnimation.setXOffset(width / 2);
		loadingAnimation.setYOffset(height / 2);
	}

	// events

	public boolean keyRepeated(int keyCode) {
		return false;
	}

	public boolean keyReleased(int keyCode) {
		return false;
	}

	public boolean keyPressed(int keyCode) {
		return false;
	}

	public boolean doEvent(int event) {
		return false;
	}

	public int calcSelfsetsize() {
		// In a horizontal parent the item requests no size of its own.
		if (parent.isHorizontal()) {
			return 0;
		}
		setSelfsetsize(minSize);
		return minSize;
	}

	public boolean sizechanged() {
		// Reports a size change as soon as the element has been given a width.
		if (width != 0) {
			return true;
		}
		return false;
	}

	public void setLoadingStatus(boolean loading) {
		if (loading) {
			addAnimation(loadingAnimation);
		} else {
			removeAllAnimations();
		}
	}
}
