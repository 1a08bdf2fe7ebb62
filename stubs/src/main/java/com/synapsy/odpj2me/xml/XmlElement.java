// Stand-in for the maker's library com.synapsy.odpj2me (served by no registry): one element of a
// document read by XmlReader (catalogue client, 002_part).
package com.synapsy.odpj2me.xml;

import java.util.Vector;

public class XmlElement {
	String name;
	StringBuffer text = new StringBuffer();
	Vector children = new Vector();

	XmlElement(String name) {
		this.name = name;
	}

	/** the first direct child of that name, or null */
	public XmlElement getChild(String childName) {
		XmlElement[] found = getChildren(childName);
		return found.length == 0 ? null : found[0];
	}

	/** the direct children of that name, in document order */
	public XmlElement[] getChildren(String childName) {
		Vector found = new Vector();
		for (int i = 0; i < children.size(); i++) {
			if (((XmlElement) children.elementAt(i)).name.equals(childName)) {
				found.addElement(children.elementAt(i));
			}
		}
		XmlElement[] result = new XmlElement[found.size()];
		found.copyInto(result);
		return result;
	}

	public String getText() {
		return text.toString();
	}
}
