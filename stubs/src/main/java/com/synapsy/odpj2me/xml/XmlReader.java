// Stand-in for the maker's library com.synapsy.odpj2me (served by no registry): reads a whole
// document from a pull parser (kxml2) into XmlElements (catalogue client, 002_part).
package com.synapsy.odpj2me.xml;

import java.io.IOException;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlReader {

	/** a root without a name whose child is the document element; trim trims each element's text */
	public XmlElement parse(XmlPullParser parser, boolean trim) throws IOException, XmlPullParserException {
		Stack open = new Stack();
		open.push(new XmlElement(""));
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			XmlElement current = (XmlElement) open.peek();
			if (event == XmlPullParser.START_TAG) {
				XmlElement child = new XmlElement(parser.getName());
				current.children.addElement(child);
				open.push(child);
			} else if (event == XmlPullParser.TEXT) {
				current.text.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				if (trim) {
					String text = current.getText().trim();
					current.text.setLength(0);
					current.text.append(text);
				}
				open.pop();
			}
		}
		return (XmlElement) open.firstElement();
	}
}
