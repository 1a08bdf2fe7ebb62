/*
 * Holds a banner's link and image URLs and its image bytes, and turns those bytes into a cached
 * NGBanner the first time one is requested. After the banner is built the bytes are dropped, so
 * isValid then returns false.
 */
package at.meldalin.mobileemail.model;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.mobileemail.view.elements.NGBanner;

import javax.microedition.lcdui.Image;

public class Banner {
	public String targetURL;
	public String imgURL;
	
	public byte[] img;
	
	public NGBanner ngBanner;
	
	public Banner() {
	}
	
	public boolean isValid() {
		return img != null && img.length > 0;
	}
	
	
	/**
	 * Returns null if no bytes have arrived and no banner has been built yet.
	 */
	public NGBanner getNGBanner(ActionListener actionListener) {
		if (ngBanner == null && img != null) {
			ngBanner = new NGBanner(3, 
									0, 0, 0, 
									actionListener, targetURL, Image.createImage(img, 0, img.length));
			if (ngBanner != null) {
				img = null;
			}
		}
		
		return ngBanner;
	}

}
