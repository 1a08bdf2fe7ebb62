// Stand-in for the maker's library com.synapsy.odpj2me (served by no registry): the catalogue
// client (002_part) reads its packed strings through this name too.
package com.synapsy.odpj2me.strings;

public class Strings {
	public static String get(int index) {
		return PackedStrings.strings[index];
	}
}
