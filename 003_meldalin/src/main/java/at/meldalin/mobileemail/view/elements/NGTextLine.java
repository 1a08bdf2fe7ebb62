/*
 * Draws one line of text in which characters from U+03F9 to U+03FB act as link markers, each shown
 * as an icon. The constructor splits the text into a parts vector of plain strings and marker
 * Characters and counts the links. paint walks those parts left to right and highlights the
 * selected link when the line has focus. keyPressed and findPointable move selectedLink, and
 * getLinkCount reports either the link total or, when focused, the one-based selected position.
 * The no-argument constructor makes an empty line that, when painted inside a LoadingList, asks
 * that list to check its page.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.PointInfo;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.LoadingList;
import at.meldalin.mobileemail.common.Theme;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * TextElement for new GUI
 * 
 */

public class NGTextLine extends Element {

	/**
	 * Used only by getText and setText; changing it does not rebuild parts.
	 */
	private String text;

	private Vector parts;

	private Font font;

	private boolean empty;

	private int linkCount;

	private int selectedLink;

	public NGTextLine() {
		// Height is the small font plus a 3-pixel top gap, matching the 3 added to y in paint.
		super(1, 3 + Theme.FNT_SMALL.getHeight(), 0, 0, null);
		parts = new Vector();
		font = Theme.FNT_SMALL;
		empty = true;

	}

	public NGTextLine(ActionListener a, String text, Font font) {
		super(1, 3 + font.getHeight(), 0, 0, a);
		parts = new Vector();
		this.text = text;
		String item = "";

		// characters in this range mark links
		for (int i = 0; i < text.length(); i++) {
			if ((text.charAt(i) >= '\u03f9')
					&& (text.charAt(i) <= '\u03fb')) {
				linkCount++;
				// Any line with a link forces focus so that its links can be selected.
				forceFocus = true;
				if (item.length() > 0) {
					parts.addElement(item);
					item = "";
				}
				// Text collected so far is flushed first, which keeps parts in reading order. For
				// example, "ab", a marker, then "cd" yields three parts and linkCount 1.
				parts.addElement(new Character(text.charAt(i)));
			} else {
				item += text.charAt(i);
			}
		}
		if (item.length() > 0) {
			parts.addElement(item);
		}
		this.font = font;

		empty = false;

	}

	protected void paint(Graphics g, int transx, int transy) {
		int nx = posX + transx;
		int ny = posY + transy;

		if (!empty) {
			g.setColor(0);
			g.setFont(font);
			int offset = 0;
			int currentLink = 0;
			for (int i = 0; i < parts.size(); i++) {
				if (parts.elementAt(i) instanceof Character) {
					Image inactive = null, active = null;
					switch (((Character) parts.elementAt(i)).charValue()) {
					case '\u03f9': // url
						inactive = Theme.imgILinkUrl;
						active = Theme.imgALinkUrl;
						break;
					case '\u03fa': // email
						inactive = Theme.imgILinkEmail;
						active = Theme.imgALinkEmail;
						break;
					case '\u03fb': // phone
						inactive = Theme.imgILinkPhone;
						active = Theme.imgALinkPhone;
						break;
					}
					// currentLink counts the markers drawn so far, so the nth marker is active
					// when selectedLink equals n-1 and the line has focus.
					g.drawImage((focused && selectedLink == currentLink) ? active
							: inactive, nx + offset, ny + 3 + font.getHeight()
							/ 2, Graphics.VCENTER | Graphics.LEFT);
					// The advance uses the inactive icon's width for both states.
					offset += inactive.getWidth();
					currentLink++;
				} else if (parts.elementAt(i) instanceof String) {
					g.drawString((String) parts.elementAt(i), nx + offset, ny
							+ 3, Graphics.TOP | Graphics.LEFT);
					offset += g.getFont().stringWidth(
							(String) parts.elementAt(i));
				}
			}
			// Every paint reports status 3 for a filled line or 4 for an empty one; only 4 reaches
			// the LoadingList.
			setLoadingstatus(3);
		} else {
			setLoadingstatus(4);
		}

	}

	public void setLoadingstatus(int nstatus) {
		if ((nstatus == 4) && (parent != null)
				&& (parent instanceof LoadingList)) {
			((LoadingList) parent).checkPage(this);
		}
	}

	public boolean keyRepeated(int keyCode) {
		return false;
	}

	public boolean keyReleased(int keyCode) {
		return false;
	}

	public boolean keyPressed(int keyCode) {
		// Key codes -2 and -1 move the selection forward and back between links. A move is
		// consumed only when there is more than one link and the selection is not already at that
		// end; otherwise false is returned.
		if (((keyCode == -2) || (keyCode == -1))
				&& (linkCount > 1)
				&& (((selectedLink < (linkCount - 1))
						&& (keyCode == -2)) || ((selectedLink > 0) && (keyCode == -1)))) {
			if (keyCode == -2) {
				selectedLink++;
			} else if (keyCode == -1) {
				selectedLink--;
			}
			return true;
		}
		return false;
	}

	public PointInfo findPointable(int x, int y, int pointx, int pointy) {
		int nx = posX + x;
		int ny = posY + y;

		// The hit test includes the element's edges.
		if ((nx <= pointx) && ((nx + width) >= pointx) && (ny <= pointy)
				&& ((ny + height) >= pointy)) {

			// Lines without links report a plain hit with no payload.
			if (linkCount <= 0) {
				return new PointInfo(this, null);
			}
			// Find out which element is meant
			Enumeration elems = parts.elements();
			boolean found = false, afterUrl = false;
			int temp = nx;
			Object curElem;
			int index = -1;

			while (elems.hasMoreElements() && !found) {
				curElem = elems.nextElement();
				if (curElem instanceof Character) {
					index++;
					afterUrl = true;
					// link
					int next = temp + Theme.imgILinkUrl.getWidth();
					if (temp <= pointx && pointx <= next) {
						found = true;
					}
					temp = next;
				} else if (curElem instanceof String) {
					int next = temp
							+ (font.stringWidth((String) curElem));
					// A text part counts as a hit only right after a link, so tapping that text
					// selects the preceding link, since index still points at it.
					if (afterUrl && temp <= pointx && pointx <= next) {
						found = true;
					}
					afterUrl = false;
					temp = next;
				}
			}
			if (found) {
				if (index != -1) {
					selectedLink = index;
				}

				return new PointInfo(this, null);
			} else {
				// A tap on text not preceded by a link returns a fixed Integer payload instead of
				// null.
				return new PointInfo(this, new Integer(233134));
			}

		} else {
			return null;
		}
	}

	public boolean doEvent(int reason) {
		return false;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getLinkCount() {
		// When focused, this reports the selected link's one-based position: with 3 links and
		// selectedLink 1, it returns 2.
		if (focused) {
			if (linkCount > 0) {
				return selectedLink + 1;
			} else {
				return 0;
			}

		} else {
			return linkCount;
		}

	}

}
