// Stand-in for the maker's library com.synapsy.odpj2me (served by no registry): the table of the
// strings the catalogue client (002_part) unpacks from its resource file (Apps.loadPackedStrings).
package com.synapsy.odpj2me.strings;

public class PackedStrings {
	public static String resourcePath = null;
	public static String[] strings = null;

	public static String get(int index) {
		return strings[index];
	}

	public static String getString(int index) {
		return strings[index];
	}
}
