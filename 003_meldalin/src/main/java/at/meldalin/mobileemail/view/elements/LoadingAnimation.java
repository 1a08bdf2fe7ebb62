/*
 * Draws an endlessly repeating spinner by picking one themed image from the current animation
 * progress. A shared centred instance serves callers such as the capture elements. Other instances
 * draw at fixed offsets set with setXOffset and setYOffset.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.framework.gui.data.DrawAnimation;
import at.meldalin.mobileemail.common.Theme;

import javax.microedition.lcdui.Graphics;

public class LoadingAnimation extends DrawAnimation {
	private static LoadingAnimation instance = new LoadingAnimation(true);
	
	private int xOffset, yOffset;
	
	private boolean centered = false;
	
	public LoadingAnimation(boolean centered){
		this();
		this.centered = centered;
	}
	
	public LoadingAnimation() {
		super();
		this.setInfinit(true);
		// One full pass through all frames takes one second.
		this.setAnimationTimeInMs(1000);
	}

	public void paint(Graphics g, int x, int y, int w, int h) {
		if(centered){
			// The frame index scales progress to the image count. With 8 images and progress 50,
			// it picks image 4. The image's centre is placed at the middle of the box.
			g.drawImage(Theme.imgL[(getCurrentStatus() * Theme.imgL.length) / 100], x + (w / 2) , y + (h / 2) , Graphics.HCENTER | Graphics.VCENTER);
		}else{
			// Here the offsets position the image centre relative to the box's corner, so they
			// must be set before the first paint.
			g.drawImage(Theme.imgL[(getCurrentStatus() * Theme.imgL.length) / 100], x + xOffset, y + yOffset, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
	
	public static int iconWidth(){
		// Measured from the first frame; every frame is assumed to be the same size.
		return Theme.imgL[0].getWidth();
	}
	
	public static int iconHeight(){
		return Theme.imgL[0].getHeight();
	}
	
	public void setXOffset(int xOffset) {
		this.xOffset = xOffset;
	}

	public void setYOffset(int yOffset) {
		this.yOffset = yOffset;
	}
	
	public static LoadingAnimation getInstance(){
		return instance;
	}
}
