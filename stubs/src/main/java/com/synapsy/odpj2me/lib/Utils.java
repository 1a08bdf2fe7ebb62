// Stand-in for the maker's library com.synapsy.odpj2me (served by no registry): the helpers the
// catalogue client (002_part) calls.
package com.synapsy.odpj2me.lib;

import javax.microedition.lcdui.Image;

public class Utils {

	/** whether the very object is in the array (a null array holds nothing) */
	public static boolean contains(Object[] values, Object value) {
		for (int i = 0; values != null && i < values.length; i++) {
			if (values[i] == value) {
				return true;
			}
		}
		return false;
	}

	public static Image createImage(byte[] data) {
		return StringUtils.createImage(data);
	}
}
