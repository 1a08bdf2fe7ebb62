/*
 * Draws the header block of an opened email: a From row, wrapped To and Cc blocks, a separator,
 * the wrapped subject in its own font, the date, and an attachment icon when the email has real
 * attachments. calcSelfsetsize does the text layout: it cuts and wraps the strings for the current
 * width, caches the line vectors and the shortened sender, and grows the element's height. paint
 * only reads those cached results. informChanged and setFonts set needsRelayout and call
 * reInitSize, so the next size pass redoes the layout.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.TextComponents.TextFormater;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.model.Email;
import at.meldalin.mobileemail.service.Configuration;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class NGEmailHeader extends Element {

	private Email email;

	/**
	 * Null fields of the email become empty strings here, so the wrapping code never gets a null
	 * To, Cc or subject.
	 */
	private String fromText;
	private String toText;
	private String ccText;

	private String subjectText;
	private String dateText;

	/**
	 * Starts empty so paint has something to draw before the first size pass has cut the sender to
	 * fit.
	 */
	private String displayedFrom = "";

	private Vector toLines;
	private Vector ccLines;
	private Vector subjectLines;

	/**
	 * Together these limit re-wrapping to a change of width or an explicit request for a new
	 * layout.
	 */
	private boolean needsRelayout;
	private int cachedWidth;

	private Font headerFont;
	private Font subjectFont;

	public NGEmailHeader(Email email, Font headerFont, Font subjectFont) {
		// Base height with no extra lines: 21 px of padding plus one header row, one subject row
		// and one small-font date row. For example, font heights 14, 18 and 12 give 65.
		super(1, 21 + headerFont.getHeight() + subjectFont.getHeight()
				+ GUIManager.plainsmall.getHeight(), 0, 0, null);
		fromText = email != null ? email.from : "";
		toText = (email != null) ? ((email.tos != null) ? email.tos : "") : "";
		ccText = (email != null) ? ((email.ccs != null) ? email.ccs : "") : "";
		subjectText = (email != null) ? ((email.subject != null) ? email.subject
				: "")
				: "";
		dateText = email != null ? email.fLongDate : "";
		this.email = email;

		this.headerFont = headerFont;
		this.subjectFont = subjectFont;

		cachedWidth = 0;
		needsRelayout = true;

	}

	/**
	 * Empty because the layout work is done in calcSelfsetsize, which knows the final width.
	 */
	protected final void updateLayout() {

	}

	protected void paint(Graphics g, int px, int py) {
		px = px + posX;
		py = py + posY;
		g.setColor(0xffffff);
		// The two rectangles leave the top-right corner unfilled, and the rounded edge image drawn
		// next, anchored at its right edge, fills it.
		g.fillRect(px, py, width - Theme.imgEdgeRound.getWidth(), height);
		g.fillRect(px, py + Theme.imgEdgeRound.getHeight(), width, height
				- Theme.imgEdgeRound.getHeight());
		g.drawImage(Theme.imgEdgeRound, px + width, py, Graphics.TOP
				| Graphics.RIGHT);
		g.setColor(0x737373);
		g.setFont(headerFont);
		g.drawString(L.LBL_READ_FROM[Configuration.langIdx]
				+ " ", px + 6, py + 6, Graphics.LEFT | Graphics.TOP);
		if (displayedFrom != null) {
			g.setColor(0);
			g.drawString(displayedFrom, px
					+ 6
					+ headerFont.stringWidth(L.LBL_READ_FROM[Configuration.langIdx]
							+ " "), py + 6, Graphics.LEFT | Graphics.TOP);

		}
		// y collects the height of the To and Cc blocks drawn so far, using the same formula
		// calcSelfsetsize adds to the element height, so the rows below move down by the same
		// amount.
		int y = 0;
		if (toLines != null && toLines.size() > 0) {
			g.setColor(0x737373);
			g.drawString(L.LBL_WRITE_TO[Configuration.langIdx]
					+ " ", px + 6, py + 9 + headerFont.getHeight(), Graphics.LEFT
					| Graphics.TOP);
			g.setColor(0);
			for (int i = 0; i < toLines.size(); i++) {
				// Only the first line is indented past the label; later lines start at the left
				// margin. The Cc loop below indents by the From label width too.
				g.drawString(toLines.elementAt(i).toString(), px
						+ 6
						+ (i == 0 ? headerFont.stringWidth(L.LBL_READ_FROM[Configuration.langIdx]
								+ " ")
								: 0), py + i * (3 + headerFont.getHeight()) + 9
						+ headerFont.getHeight(), Graphics.LEFT | Graphics.TOP);
			}
			y = (toLines.size() - 1) * (3 + headerFont.getHeight()) + 3
					+ headerFont.getHeight();
		}

		if (ccLines != null && ccLines.size() > 0) {
			g.setColor(0x737373);
			g.drawString(L.LBL_WRITE_CC[Configuration.langIdx]
					+ " ", px + 6, py + 9 + headerFont.getHeight() + y,
					Graphics.LEFT | Graphics.TOP);
			g.setColor(0);
			for (int i = 0; i < ccLines.size(); i++) {
				g.drawString(ccLines.elementAt(i).toString(), px
						+ 6
						+ (i == 0 ? headerFont.stringWidth(L.LBL_READ_FROM[Configuration.langIdx]
								+ " ")
								: 0), py + i * (3 + headerFont.getHeight()) + 9
						+ headerFont.getHeight() + y, Graphics.LEFT
						| Graphics.TOP);
			}
			y = y + (ccLines.size() - 1) * (3 + headerFont.getHeight()) + 3
					+ headerFont.getHeight();
		}
		g.setColor(0x737373);
		// When there are no To or Cc rows (y == 0), the line stops before the rounded corner
		// image, which shares that first row.
		g.drawLine(px + 6, py + 9 + headerFont.getHeight() + y, px + width - 6
				- (y == 0 ? (Theme.imgEdgeRound.getWidth() + 6) : 0), py + 9
				+ headerFont.getHeight() + y);
		g.setColor(0);
		g.setFont(subjectFont);

		if (subjectLines != null) {
			for (int i = 0; i < subjectLines.size(); i++) {
				g.drawString(subjectLines.elementAt(i).toString(), px + 6, py
						+ i * (3 + subjectFont.getHeight()) + 12
						+ (headerFont.getHeight()) + y, Graphics.LEFT
						| Graphics.TOP);
			}
		}
		g.setFont(headerFont);

		g.setColor(0x737373);

		// The date sits directly under the last subject line, one subject row height plus 3 px per
		// line.
		g.drawString(dateText, px
				+ 6,
				py
						+ 12
						+ (headerFont.getHeight())
						+ (3 + subjectFont.getHeight()) * subjectLines.size()
						+ y, Graphics.LEFT | Graphics.TOP);
		g.drawLine(px + 6, py + height - 1, px + width - 6, py + height - 1);

		if (hasAttachment()) {
			// The icon sits 6 px right of the end of the first subject line. That space is left
			// free when the subject width is computed in calcSelfsetsize.
			g.drawImage(Theme.imgIAtt, px + 12
					+ subjectFont.stringWidth(subjectLines.elementAt(0)
							.toString()), py + 12 + (headerFont.getHeight())
					+ y, Graphics.LEFT | Graphics.TOP);
		}
	}

	public int calcSelfsetsize() {
		// Layout is skipped until the element has a width. It is redone only when the width
		// differs from the cached one or a relayout was requested.
		if (width > 0 && (width != cachedWidth || needsRelayout)) {
			int value = 0;
			needsRelayout = false;
			cachedWidth = width;
			// The sender is shortened to one line. The space left is the width minus the From
			// label, 9 px of margins and the edge image.
			displayedFrom = TextFormater
					.cutText(
							fromText,
							headerFont,
							width
									- (9
											+ headerFont.stringWidth(L.LBL_READ_FROM[Configuration.langIdx]
													+ " ") + Theme.imgEdge
											.getWidth()));

			boolean change = false;

			// The first limit is narrowed by the label drawn in front of the first line; the
			// second is width - 9. The Cc limits below leave out the edge image, because only the
			// first row shares space with the corner.
			int[] limits = { width - 9
					- headerFont.stringWidth(L.LBL_READ_FROM[Configuration.langIdx]
							+ " ") - Theme.imgEdge.getWidth(), width - 9 };
			this.toLines = TextFormater.getLinesUnlimited(toText, headerFont,
					limits);
			// A single empty line counts as no recipients. The vector is emptied so paint skips
			// the whole block, label included.
			if (this.toLines.size() > 1
					|| (this.toLines.size() == 1
							&& this.toLines.elementAt(0).toString() != null && this.toLines
							.elementAt(0).toString().length() > 0)) {
				value += (toLines.size() - 1) * (3 + headerFont.getHeight())
						+ 3 + headerFont.getHeight();
				change = true;
			} else {
				this.toLines.removeAllElements();
			}

			int[] limits2 = { width - 9
					- headerFont.stringWidth(L.LBL_READ_FROM[Configuration.langIdx]
							+ " "), width - 9 };
			this.ccLines = TextFormater.getLinesUnlimited(ccText, headerFont,
					limits2);
			if (this.ccLines.size() > 1
					|| (this.ccLines.size() == 1
							&& this.ccLines.elementAt(0).toString() != null && this.ccLines
							.elementAt(0).toString().length() > 0)) {
				value += (ccLines.size() - 1) * (3 + headerFont.getHeight())
						+ 3 + headerFont.getHeight();
				change = true;
			} else {
				this.ccLines.removeAllElements();
			}

			// Without an attachment the subject may use width - 9. With one, 15 px plus the icon
			// width are reserved, for example 240 - (15 + 16) = 209.
			this.subjectLines = TextFormater.getLines(subjectText, subjectFont,
					width
							- (3 * (hasAttachment() ? 5 : 3) + (hasAttachment() ? Theme.imgAWAtt
									.getWidth() : 0)));
			if (this.subjectLines.size() > 1) {
				value += (subjectLines.size() - 1) * (3 + subjectFont.getHeight());
				change = true;
			}

			// The height is set only if some To, Cc or extra subject line was added; otherwise
			// selfsetSize keeps its earlier value.
			if (change)
				setSelfsetsize(value + 21 + headerFont.getHeight()
						+ subjectFont.getHeight()
						+ GUIManager.plainsmall.getHeight());

		}
		return selfsetSize;

	}

	public void informChanged() {
		this.needsRelayout = true;
		// Only the recipient texts are read again from the email; the sender, subject and date
		// keep their values from construction.
		this.toText = (email != null) ? ((email.tos != null) ? email.tos : "")
				: "";
		this.ccText = (email != null) ? ((email.ccs != null) ? email.ccs : "")
				: "";
		reInitSize();
	}

	public void setFonts(Font headersmall, Font subjectsmall) {
		// Changing fonts changes every line width, so a full relayout is requested before the size
		// is recomputed.
		this.needsRelayout = true;
		this.headerFont = headersmall;
		this.subjectFont = subjectsmall;
		reInitSize();
	}

	// events

	public boolean hasAttachment() {
		if (email != null && email.hasRealAtts()) {
			return true;
		}
		return false;
	}

	public boolean keyRepeated(int keyCode) {
		return false;
	}

	public boolean keyReleased(int keyCode) {
		return false;
	}

	public boolean keyPressed(int keyCode) {
		return false;
	}

	public boolean doEvent(int event) {
		return false;
	}
}
