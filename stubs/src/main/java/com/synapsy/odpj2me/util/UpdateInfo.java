// Stand-in for the maker's library com.synapsy.odpj2me (served by no registry): the outcome of the
// catalogue client's update check (002_part).
package com.synapsy.odpj2me.util;

public class UpdateInfo {
	/** 0 no update, 1 mandatory, 2 optional */
	public static int result = 0;
}
