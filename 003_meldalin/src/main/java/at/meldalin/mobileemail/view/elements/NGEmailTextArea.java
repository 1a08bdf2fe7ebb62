/*
 * Draws a multi-line text area in the same style as the single-line input field: a coloured badge
 * tab, a rounded border filling the rest of the element, and a mode label while focused. Border
 * colour comes from focus or from setWrong/setOk/setNeutral. Drawing of the edit background, text
 * and overlay is left to the TextArea base methods, at a fixed inset.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.TextComponents.TextArea;
import at.meldalin.app.gui.data.TextComponents.TextInput;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.GUIManager;

import javax.microedition.lcdui.Graphics;

public class NGEmailTextArea extends TextArea {

	private String badgeText;

	private int borderColor = 0x808080;

	public NGEmailTextArea(int lines, String badgeText,
			ActionListener actionListener) {

		// Height holds lines medium-font rows of 3 px spacing each, a small-font badge row and 18
		// px of padding. For example, 3 lines with heights 16 and 12 give 19 * 3 + 12 + 18 = 87.
		super(1, (GUIManager.plainmedium.getHeight() + 3)
				* lines + GUIManager.plainsmall.getHeight() + 18, 0, 0, actionListener,
				lines);

		setScreenWidthOffset(21);
		this.badgeText = badgeText;

	}

	protected void paint(Graphics g, int px, int py) {
		px += posX;
		py += posY;

		if (focused) {
			g.setColor(0xe87923);
		} else {
			g.setColor(borderColor);
		}

		// Background
		g.setColor(0xffffff);
		if (focused) {
			g.setColor(0xe87923);
		} else {
			g.setColor(borderColor);
		}
		// As in the input field, the white inner box drawn after the border hides the lower part
		// of this tab.
		g.fillRoundRect(px + width - 12
				- GUIManager.plainsmall.stringWidth(badgeText), py, GUIManager.plainsmall
				.stringWidth(badgeText)
				+ 6, height, 12, 12);
		g.drawRoundRect(px + 6, py + 6 + GUIManager.plainsmall.getHeight(), width - 12,
				height - 6 - GUIManager.plainsmall.getHeight(), 12, 12);
		if (focused) {
			g.setFont(GUIManager.plainsmall);
			// Only three labels here: 4001 shows "abc", MODE_T9 "T9", any other mode "ABC".
			g.drawString(getMode() == 4001 ? "abc" : (getMode() == TextInput.MODE_T9) ? "T9" :"ABC", px + 9,
					py + 6, Graphics.LEFT | Graphics.TOP); 
		}
		g.setColor(0xffffff);
		g.setFont(GUIManager.plainsmall);
		g.fillRoundRect(px + 6 + 1, py + 6 + GUIManager.plainsmall.getHeight() + 1, width
				- 12 - 1, height - 6 - GUIManager.plainsmall.getHeight() - 1, 12, 12);
		g.drawString(badgeText, px + width - 9
				- GUIManager.plainsmall.stringWidth(badgeText), py + 3, Graphics.LEFT
				| Graphics.TOP);


		g.setFont(GUIManager.plainmedium);
		g.setColor(0);
		// Text starts 12 px in from the left and one badge row plus 12 px down, inside the border.
		paintTextBackground(g, px + 12, py + 12 + GUIManager.plainsmall.getHeight());
		
		paintEditText(g, px + 12, py + 12 + GUIManager.plainsmall.getHeight());
		paintTextOverlay(g,
				px + 12,
				py + 12 + GUIManager.plainsmall.getHeight());
	}

	protected final void updateLayout() {
		super.updateLayout();
	}

	public void setWrong() {
		borderColor = 0xe6534b;
	}

	public void setOk() {
		borderColor = 0x74b75a;
	}

	public void setNeutral() {
		borderColor = 0x808080;
	}

}
