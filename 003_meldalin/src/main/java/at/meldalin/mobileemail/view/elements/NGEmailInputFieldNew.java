/*
 * Draws a single-line text input with a coloured badge tab at the top right, a rounded border and,
 * while focused, a label for the input mode. The border colour comes from focus or from
 * setWrong/setOk/setNeutral. An optional search icon moves the text right and widens the
 * screen-width offset that TextField uses. While deactivated the text turns grey, no edit
 * background, overlay or hint is drawn, and key and event handling return false. setLoading shows
 * a loading animation at the right end of the box, placed in updateLayout.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.TextComponents.TextField;
import at.meldalin.app.gui.data.TextComponents.TextFormater;
import at.meldalin.app.gui.data.TextComponents.TextInput;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.mobileemail.common.Theme;

import javax.microedition.lcdui.Graphics;

public class NGEmailInputFieldNew extends TextField {

	private String badgeText;
	private String hintText;
	private boolean searchBarIcon;

	private int borderColor = 0x808080;

	/**
	 * Positioned in updateLayout and attached or detached by setLoading.
	 */
	private LoadingAnimation loadingAnimation = new LoadingAnimation();

	private boolean activated = true;

	public NGEmailInputFieldNew(String badgeText, String hintText) {

		// Height is a small-font badge row plus one medium-font text row plus 18 px of padding,
		// e.g. 12 + 16 + 18 = 46.
		super(1, GUIManager.plainsmall.getHeight()
				+ GUIManager.plainmedium.getHeight() + 18, 0, 0, null);
		// searchBarIcon is still false at this point, so the offset is 21; setSearchBarIcon
		// recomputes it.
		setScreenWidthOffset(21 + (searchBarIcon ? (Theme.imgSearchG.getWidth() + 3) : 0));
		this.badgeText = badgeText;
		this.hintText = hintText;

	}

	protected void paint(Graphics g, int px, int py) {
		px += posX;
		py += posY;

		// Background

		{
			g.setColor(0xffffff);
			if (focused) {
				g.setColor(0xe87923);
			} else {
				g.setColor(borderColor);
			}
			// The tab is filled over the full height; the white inner box drawn later covers its
			// lower part, so only the strip above the box stays coloured.
			g.fillRoundRect(px + width - 12
					- GUIManager.plainsmall.stringWidth(badgeText), py, GUIManager.plainsmall
					.stringWidth(badgeText)
					+ 6, height, 12, 12);
			g.drawRoundRect(px + 6, py + 6 + GUIManager.plainsmall.getHeight(), width - 12,
					GUIManager.plainmedium.getHeight() + 12, 12, 12);
			if(activated) {
				if (focused) {
					g.setFont(GUIManager.plainsmall);
					// Mode codes map as follows: 4003 shows "123", 4001 "abc", TextInput.MODE_T9
					// "T9", any other "ABC".
					g
							.drawString(getMode() == 4003 ? "123"
									: (getMode() == 4001) ? "abc"
											: (getMode() == TextInput.MODE_T9) ? "T9"
													: "ABC", px + 9, py + 6,
									Graphics.LEFT | Graphics.TOP);
				}
			}
			g.setColor(0xffffff);
			g.setFont(GUIManager.plainsmall);
			g.fillRoundRect(px + 6 + 1, py + 6 + GUIManager.plainsmall.getHeight() + 1, width
					- 12 - 1, GUIManager.plainmedium.getHeight() + 12 - 1, 12, 12);
			// Drawn after the colour is set back to white, so the badge text shows white on the
			// coloured tab.
			g.drawString(badgeText, px + width - 9
					- GUIManager.plainsmall.stringWidth(badgeText), py + 3, Graphics.LEFT
					| Graphics.TOP);
			
			if(searchBarIcon) {
				g.drawImage(Theme.imgSearchG, px + 12, py + 6+GUIManager.plainsmall.getHeight()+1+ (height-(6+GUIManager.plainsmall.getHeight()+1)-GUIManager.plainmedium.getHeight())/2, Graphics.LEFT | Graphics.TOP);
			}
		}
		g.setFont(Theme.FNT);
		g.setColor(activated ? 0 : 0xbababa);
		if(activated) {
			paintTextBackground(g, px + 12 + (searchBarIcon ? (Theme.imgSearchG.getWidth() + 3) : 0), py + 12 + GUIManager.plainsmall.getHeight());
		}
		if (focused) {

			paintEditText(g,
					px + 12 + (searchBarIcon ? (Theme.imgSearchG.getWidth() + 3) : 0),
					py + 12 + GUIManager.plainsmall.getHeight());

		} else {
			String p;
			// Unfocused password fields show one '*' per character instead of the text.
			if (getTypePassword()) {
				p = "";
				for (int i = 0; i < getText().length(); i++) {
					p += "*";
				}
			} else {
				p = getText();
			}
			// The unfocused text is cut to the usable screen width; only non-null results are
			// drawn.
			p = TextFormater.cutText(p, g.getFont(), getScreenWidth());
			if (p != null) {
				g.drawString(p, px + 12 + (searchBarIcon ? (Theme.imgSearchG.getWidth() + 3) : 0), py + 12
						+ GUIManager.plainsmall.getHeight(), Graphics.LEFT | Graphics.TOP);
			}
		}
		if(activated) {
			paintTextOverlay(g, px + 12, py + 12);
	
		}
		if(activated) {
			// The hint is shown only in place of an empty, unfocused, active field.
			if (!focused && getText().equals("")) {
				g.setColor(0x737373);
				g.drawString(hintText, px + 12 + (searchBarIcon ? (Theme.imgSearchG.getWidth() + 3) : 0), py + 12
						+ GUIManager.plainsmall.getHeight(), Graphics.LEFT | Graphics.TOP);
			}
		}

	}

	public boolean keyPressed(int keyCode) {
		// Returning false while deactivated leaves the key unconsumed, so other handlers can still
		// act on it.
		if(activated) {
			return super.keyPressed(keyCode);
		} else {
			return false;
		}
	}
	
	public boolean keyReleased(int keyCode) {
		if(activated) {
			return super.keyReleased(keyCode);
		} else {
			return false;
		}
	}
	
	public boolean keyRepeated(int keyCode) {
		if(activated) {
			return super.keyRepeated(keyCode);
		} else {
			return false;
		}
	}
	
	public boolean doEvent(int keyCode) {
		if(activated) {
			return super.doEvent(keyCode);
		} else {
			return false;
		}
	}
	
	protected final void updateLayout() {

		super.updateLayout();
		// The animation sits 6 px inside the right edge, on the text row below the badge row.
		loadingAnimation
				.setXOffset(width - LoadingAnimation.iconWidth() - 6);
		loadingAnimation.setYOffset(12
				+ GUIManager.plainsmall.getHeight()
				+ LoadingAnimation.iconHeight() / 2);

	}
	
	public void setWrong() {
		borderColor = 0xee0000;
	}

	public void setOk() {
		borderColor = 0x74b75a;
	}

	public void setNeutral() {
		borderColor = 0x808080;
	}

	/**
	 * Stopping removes every animation of the field, not just the loading one.
	 */
	public void setLoading(boolean loading) {
		if (loading) {
			addAnimation(loadingAnimation);
		} else {
			removeAllAnimations();
		}
	}

	public void setActivated(boolean value) {
		this.activated = value;
	}

	public boolean isSearchBarIcon() {
		return searchBarIcon;
	}

	/**
	 * The text offset and the usable width both depend on the icon, so the offset is recomputed
	 * and the layout redone at once.
	 */
	public void setSearchBarIcon(boolean searchBarIcon) {
		this.searchBarIcon = searchBarIcon;
		setScreenWidthOffset(21 + (searchBarIcon ? (Theme.imgSearchG.getWidth() + 3) : 0));
		updateLayout();
	}
	
}
