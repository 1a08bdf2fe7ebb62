/*
 * Produces a horizontal-only offset for a 500 ms position animation, treating getCurrentStatus as
 * a percentage of the width.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.framework.gui.data.PositionAnimation;

/**
 * Slides a view horizontally in or out over 500 ms.
 */
public class ViewSlide extends PositionAnimation {
	private boolean reverse;
	private boolean entering;

	public ViewSlide(boolean reverse, boolean entering) {
		super();
		this.setAnimationTimeInMs(500);
		this.setAnimationType(2);
		this.reverse = reverse;
		this.entering = entering;
	}

	/**
	 * Entering views move from plus or minus width to 0, and leaving views move from 0 outwards.
	 * With width 240 at 50 percent, an entering view without reverse gives -120.
	 */
	public int getAnimationXOffset(int width, int height) {
		if (entering) {
			if (reverse) {
				return width - ((width * getCurrentStatus()) / 100);
			} else {
				return -width + ((width * getCurrentStatus()) / 100);
			}
		} else {
			if (reverse) {
				return -((width * getCurrentStatus()) / 100);
			} else {
				return ((width * getCurrentStatus()) / 100);
			}
		}
	}

	public int getAnimationYOffset(int width, int height) {
		return 0;
	}
}
