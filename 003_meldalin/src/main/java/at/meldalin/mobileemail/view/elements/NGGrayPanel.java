/*
 * Draws a dark title bar with a centred title, optional breadcrumb arrows, a loading animation and
 * a no-connection icon. updateLayout does the work: it rebuilds the gradient background when the
 * width changes and cuts the title, or the menu-focus text, to fit between the arrows and the
 * status icon. paint draws only these cached results. setText, setStati and menuIconFocus each
 * call updateLayout, so a change shows at the next paint. While a head menu reports focus, the
 * text for the focused icon replaces the title.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.Library.GraphicLibrary;
import at.meldalin.app.gui.data.TextComponents.TextFormater;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.service.Configuration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NGGrayPanel extends Element implements NGHeadMenu.MenuFocusListener {

	private String title;
	private String cutTitle = "";
	private String focusText;
	private String focusIconText;

	private boolean useCutText2Flag = false;

	private LoadingAnimation loadingAnimation = new LoadingAnimation();

	private boolean loading;
	private boolean online;

	private boolean showArrows;

	/**
	 * Static, so one gradient image is shared by every panel and rebuilt whenever a panel of
	 * another width lays out.
	 */
	private static Image background;

	private String[] textArray;

	private NGGrayPanel(int alignment, int width, int height, int direction,
			ActionListener eventhandler) {
		super(1, width, 0, 0, eventhandler);
		// A new panel counts as online, so the no-connection icon stays hidden until setStati says
		// otherwise.
		online = true;
	}

	public NGGrayPanel(String title, ActionListener eventhandler) {
		this(1, Theme.FNT_LARGE.getHeight() + 2, 0, 0, eventhandler);
		this.title = title;

	}

	protected void paint(Graphics g, int px, int py) {
		px = px + posX;
		py = py + posY;
		if (background != null) {
			g.drawImage(background, px, py, Graphics.TOP | Graphics.LEFT);
		} else {
			g.setColor(0x4a4d4f);
			g.fillRect(px, py, width, height);
		}

		g.setFont(Theme.FNT_LARGE);
		// Menu-focus text has priority and is drawn white; the title is drawn orange only when
		// there is no focus text.
		if (focusText != null) {
			g.setColor(0xffffff);
			g.drawString(focusText, px
					+ (width - Theme.FNT_LARGE.stringWidth(focusText)) / 2, py + 1,
					Graphics.LEFT | Graphics.TOP);
		} else if (cutTitle != null) {
			g.setColor(0xe87923);
			g.drawString(cutTitle, px
					+ (width - Theme.FNT_LARGE.stringWidth(cutTitle)) / 2, py + 1,
					Graphics.LEFT | Graphics.TOP);
		}

		// BreadCrumb Pfeile
		if (showArrows) {
			g.drawImage(Theme.imgALeft, px + 6,
					py + (height - Theme.imgALeft.getHeight()) / 2, Graphics.LEFT
							| Graphics.TOP);
			g.drawImage(Theme.imgARight, px + width - Theme.imgARight.getWidth() - 6,
					py + (height - Theme.imgARight.getHeight()) / 2, Graphics.LEFT
							| Graphics.TOP);
		}
		// Provider ist nicht da
		if (!loading && !online) {
			// The icon sits in the same slot as the loading animation, left of the right arrow
			// area; it is drawn only when not loading and offline.
			g.drawImage(Theme.imgINoCon, px + width - 12 - Theme.imgALeft.getWidth()
					- Theme.imgINoCon.getWidth(),
					py + (height - Theme.imgINoCon.getHeight()) / 2, Graphics.LEFT
							| Graphics.TOP);
		}
	}

	protected final void updateLayout() {
		loadingAnimation.setXOffset(width - 12 - Theme.imgALeft.getWidth()
				- (LoadingAnimation.iconWidth() / 2));
		loadingAnimation.setYOffset(height / 2);

		// In low-memory mode no gradient is built and paint falls back to a solid fill.
		if (!Configuration.lowMemory && (background == null || background.getWidth() != width)) {
			background = GraphicLibrary.getGradiantImage(0x4a4d4f, 0x292f32, width, height);
		}
		if (useCutText2Flag) {
			// Usable width is the bar minus 12 px and both arrow images, minus the status slot
			// when loading or offline. For example, 240 - 12 - 10 - 10 - (24 + 16) = 168.
			cutTitle = TextFormater.cutText2(title, Theme.FNT_LARGE, width - 12
					- Theme.imgALeft.getWidth() - Theme.imgARight.getWidth()
					- ((!loading && online) ? 0 : (24 + LoadingAnimation.iconWidth())));
		} else {
			cutTitle = TextFormater.cutText(title, Theme.FNT_LARGE, width - 12
					- Theme.imgALeft.getWidth() - Theme.imgARight.getWidth()
					- ((!loading && online) ? 0 : (24 + LoadingAnimation.iconWidth())));
		}
		// Focus text is cut to the same width as the title, so both fit the same space.
		if (focusIconText != null) {
			focusText = TextFormater.cutText(focusIconText, Theme.FNT_LARGE, width
					- 12 - Theme.imgALeft.getWidth() - Theme.imgARight.getWidth()
					- ((!loading && online) ? 0 : (24 + LoadingAnimation.iconWidth())));
		}
	}

	// events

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

	public Element findNextFocusElement(int direction,
			FocusInfo oFocusInfo) {
		// Returning null means focus never moves into this panel.
		return null;
	}

	public void setText(String text) {
		this.title = text;
		updateLayout();
	}

	public void setShowArrows(boolean showArrows) {
		this.showArrows = showArrows;
	}

	public void useCutText2(boolean flag) {
		this.useCutText2Flag = flag;
	}

	public void setStati(boolean loading, boolean online) {
		// The animation is added or removed only when the state actually changes, so repeated
		// calls do not add it twice.
		if (loading) {
			if (!this.loading) {
				addAnimation(loadingAnimation);
			}
		} else {
			if (this.loading) {
				removeAllAnimations();
			}
		}
		this.loading = loading;
		this.online = online;
		// Relayout is needed because the loading and online flags change how much width the title
		// may use.
		updateLayout();
	}

	public void setTextArray(String[] texts) {
		this.textArray = texts;
	}

	public void menuIconFocus(int index) {
		if (textArray != null) {
			// The index picks the text for the focused head-menu icon from the array set by
			// setTextArray.
			this.focusIconText = textArray[index];
			updateLayout();
		}
	}

	public void removeHMFocus() {
		// Once cleared, paint falls back to the title; nothing here triggers a new layout or
		// repaint.
		this.focusText = null;
		this.focusIconText = null;
	}

}
