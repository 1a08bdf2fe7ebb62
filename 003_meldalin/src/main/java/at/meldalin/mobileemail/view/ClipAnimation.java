/*
 * Clips drawing to a centred rectangle that grows from nothing to the full area over 300 ms, set
 * before each paint.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.framework.gui.data.DrawAnimation;

import javax.microedition.lcdui.Graphics;

public class ClipAnimation extends DrawAnimation {
	private double progress;
	private int lastStatus;
	
	public ClipAnimation() {
		setAnimationTimeInMs(300);
		setDrawBeforePaint(true);
		setAnimationType(2);
	}
	
	public void paint(Graphics g, int x, int y, int w, int h) {
		if (getCurrentStatus() < 40) {
			// Up to status 40, progress rises linearly to 0.7 (status 20 gives 0.35); after that
			// each frame adds its status delta divided by 300, so 40 to 100 adds 0.2, and reaching
			// 100 forces exactly 1.
			progress = getCurrentStatus() * 0.7d / 40d;
		} else {
			progress += (getCurrentStatus() - lastStatus) / 300d;
		}
		if (getCurrentStatus() == 100) {
			progress = 1d;
		}
		lastStatus = getCurrentStatus();
		
		// Width 200 at progress 0.5: x moves in by 50 and the width becomes 100.
		x = x + w / 2 - (int)(w * (progress / 2d));
		y = y + h / 2 - (int)(h * (progress / 2d));
		w = (int)(w * progress);
		h = (int)(h * progress);
		
		g.setClip(x, y, w, h);
	}
}
