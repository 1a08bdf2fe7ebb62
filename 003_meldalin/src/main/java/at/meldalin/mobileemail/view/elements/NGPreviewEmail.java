/*
 * Renders one row of an email list: a read or new icon, the sender, the date, up to two subject
 * lines, an optional attachment icon, and either an arrow or a check box in edit mode. While the
 * header is not loaded, the row shows a loading animation and reserves a shorter height.
 * switchToHeaderView and flStatusChanged only trigger a resize, and getSelfsetsize then picks the
 * height from whether the header is loaded. updateLayout precomputes the truncated address, the
 * wrapped subject lines and the gradient images, and paint relies on these. The gradients are
 * static, so all instances share them and a row of a different size rebuilds them.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.Library.GraphicLibrary;
import at.meldalin.app.gui.data.TextComponents.TextFormater;
import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.model.Email;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NGPreviewEmail extends Element implements MMListeners.LoadingStatusListener {

	// Fonts
	private Font titleFont = GUIManager.boldmedium;
	private Font smallFont = GUIManager.plainsmall;

	// GUI - Elements
	private String displayAddress;
	private Vector subjectLines;
	private Email email;

	// spacing
	private int padding = 3;
	private int headerHeight;
	private int loadingHeight;

	// Others
	private LoadingAnimation loadingAnimation = new LoadingAnimation();
	private boolean loading;
	/**
	 * Shared across all rows; a row whose size differs from the cached image replaces it during
	 * its layout pass.
	 */
	private static Image focusGradiant;
	private static Image unreadGradiant;

	private static Image CHECKED_ICON = Theme.imgAChecked;

	private static Image UNCHECKED_ICON = Theme.imgCheck;

	private boolean editMode;

	private boolean marked;

	/**
	 * The position and size arguments are ignored; the superclass gets mode 3 and zero geometry.
	 */
	private NGPreviewEmail(int xpos, int ypos, int w, int h, ActionListener al) {
		super(3, 0, 0, 0, al);

	}

	public NGPreviewEmail(Email email, ActionListener al) {
		this(3, 0, 0, 0, al);
		this.email = email;
		// A null email counts as loading, which attaches the loading animation.
		setLoadingStatus(email == null || !email.isHeaderLoaded());
		// Header height is padding, the title line, then two small-font lines each followed by
		// padding. With padding 3, a title font 16 high and a small font 12 high: 3+16+3+(12+3)*2
		// = 52.
		headerHeight = padding + titleFont.getHeight() + padding
				+ ((smallFont.getHeight() + padding) * 2);
		// Two paddings above and two below the animation icon.
		loadingHeight = padding + padding + LoadingAnimation.iconHeight() + padding
				+ padding;

	}

	protected void paint(Graphics g, int transx, int transy) {
		int nx = posX + transx;
		int ny = posY + transy;
		// Nothing is drawn until layout has given the row a width.
		if (width != 0) {
			// background
			g.setColor(16777215);
			g.fillRect(nx, ny, width, height);
			g.setColor(12237498);
			g.drawRect(nx, ny, width, height);
			// Header content is painted only when not loading; the loading branch draws at most a
			// highlight and leaves the rest to the attached animation.
			if (!loading) {

				// The highlight starts 2 pixels down and is height-3 tall, the same size the
				// gradients are built with in updateLayout.
				if (hasFocus()) {
					if (focusGradiant != null) {
						g.drawImage(focusGradiant, nx, ny + 2,
								Graphics.TOP | Graphics.LEFT);
					} else {
						g.setColor(14985287);
						g.fillRect(nx, ny + 2, width, height - 3);

					}

				}
				// subjectLines stays null until updateLayout runs, so before that only the
				// background and highlight appear.
				if (subjectLines == null) {
					return;
				}
				Image img = null;
				Image img2 = null;
				Image img3 = null;

				// curCol is the text colour chosen by focus state; it is reused for the date and
				// subject lines.
				int curCol = 16777215;
				if (hasFocus()) {

					g.setColor(16777215);
					curCol = 16777215;
					if (isEmailRead()) {
						img = Theme.imgIWOldMail;
					} else {

						img = Theme.imgIWNewMail;

					}
					img2 = Theme.imgWArrowRight;
					img3 = Theme.imgAWAtt;
				} else {
					g.setColor(0);
					curCol = 0;
					img2 = Theme.imgGArrowRight;
					img3 = Theme.imgIAtt;
					if (isEmailRead()) {
						img = Theme.imgIGOldMail;
					} else {
						if(isVeryNew()){
							img = Theme.imgANewMail;
						}else{
							img = Theme.imgIGNewMail;
						}

					}

				}
				// The attachment icon follows the address: its x is three paddings, the address
				// width and the header icon width from the left edge.
				if (isAttachment()) {
					g.drawImage(img3, nx
							+ padding
							* 3
							+ titleFont
									.stringWidth(displayAddress != null ? displayAddress
											: "") + img.getWidth(), ny + padding,
							Graphics.TOP | Graphics.LEFT);
				}

				isVeryNew();
				// header icon
				g.drawImage(img, nx + padding, ny + padding
						+ (titleFont.getHeight() / 2), Graphics.VCENTER
						| Graphics.LEFT);
				// email address
				g.setFont(titleFont);
				// Unfocused read mails draw the sender in a separate colour; when focused, the
				// colour set above is kept.
				if (!hasFocus() && isEmailRead()) {
					g.setColor(7566195);
				}
				g.drawString((displayAddress != null ? displayAddress : ""), nx
						+ (padding * 2) + img.getWidth(), ny + padding,
						Graphics.TOP | Graphics.LEFT);
				// date
				g.setColor(hasFocus() ? curCol : 15235363);

				g.setFont(smallFont);
				g.drawString(getDate(),
						nx + width - padding - smallFont.stringWidth(getDate()), ny
								+ padding, Graphics.TOP | Graphics.LEFT);

				g.setColor(curCol);
				// draw lines
				if (subjectLines != null) {
					// At most two subject lines are drawn, matching the two small-font lines
					// reserved in headerHeight; the line step uses a fixed 3 instead of padding.
					for (int i = 0; i < subjectLines.size() && i < 2; i++) {
						g
								.drawString(

										(String) subjectLines.elementAt(i) + "",
										nx + (padding * 2) + img.getWidth(), ny

										+ (padding * 2)
										+ titleFont.getHeight()
										+ (i * (3 + g.getFont().getHeight())),
										Graphics.TOP | Graphics.LEFT);
					}
				}

				// Edit mode swaps the arrow for a check box showing the marked state.
				if (!isEditMode()) {
					g.drawImage(img2, nx + width - padding - img2.getWidth(), ny
							+ (padding * 3) + titleFont.getHeight()

							+ smallFont.getHeight(), Graphics.TOP
							| Graphics.LEFT);
				} else {
					if (marked) {
						g.drawImage(CHECKED_ICON, nx + width - padding
								- CHECKED_ICON.getWidth(), ny + padding
								+ titleFont.getHeight() + smallFont.getHeight(),
								Graphics.TOP | Graphics.LEFT);
					} else {
						g.drawImage(UNCHECKED_ICON, nx + width - padding
								- UNCHECKED_ICON.getWidth(), ny + padding
								+ titleFont.getHeight() + smallFont.getHeight(),
								Graphics.TOP | Graphics.LEFT);
					}
				}

			} else {
				if (hasFocus()) {
					if (unreadGradiant != null) {
						g.drawImage(unreadGradiant, nx, ny + 2,
								Graphics.TOP | Graphics.LEFT);
					} else {
						g.setColor(14985287);
						g.fillRect(nx, ny + 2, width, height - 3);
					}
				}

			}
		}

	}

	protected final void updateLayout() {
		// Centres the loading animation in the row.
		loadingAnimation.setXOffset(width / 2);
		loadingAnimation.setYOffset(height / 2);
		// In low-memory mode no gradients are built, and paint falls back to solid fills.
		if (!Configuration.lowMemory) {
			// focusGradiant is built only for loaded headers and unreadGradiant only for unloaded
			// ones, each rebuilt when its width or height-3 no longer matches.
			if (email != null && email.isHeaderLoaded()
					&& (focusGradiant == null
							|| focusGradiant.getWidth() != width || focusGradiant
							.getHeight() != height - 3)) {
				focusGradiant = GraphicLibrary.getGradiantImage(
						14985287,
						15235363, width, height - 3);
			}
			if (email != null && !email.isHeaderLoaded()
					&& (unreadGradiant == null || unreadGradiant.getWidth() != width
							|| unreadGradiant.getHeight() != height - 3)) {

				unreadGradiant = GraphicLibrary
						.getGradiantImage(
								14985287,
								15235363, width, height - 3);
			}

		}
		// cut texts
		if (isAttachment()) {
			displayAddress = TextFormater.cutText(getEmailAddress(),
					titleFont, width
							- ((5 * padding) + Theme.imgIWNewMail
									.getWidth()
									+ smallFont.stringWidth(getDate()) + Theme.imgAWAtt
									.getWidth()));
		} else {
			displayAddress = TextFormater.cutText(getEmailAddress(),
					titleFont, width
							- ((4 * padding) + +Theme.imgIWNewMail.getWidth() + smallFont
									.stringWidth(getDate())));
		}
		// Subject lines wrap to the width left after three paddings, the header icon and the
		// arrow.
		subjectLines = TextFormater.getLines(getSubject(), smallFont, width
				- ((3 * padding) + Theme.imgIWNewMail.getWidth() + Theme.imgWArrowRight
						.getWidth()));

	}

	/**
	 * 
	 * @return the selfsetsize depending on the layoutmode
	 */
	public int getSelfsetsize() {
		// In a horizontal parent, the row claims no self-set size.
		if (parent.isHorizontal()) {
			return 0;
		}
		int nheight = 0;

		// The chosen height is stored through setSelfsetsize as well as returned, so calling this
		// is what updates the row's size.
		if (email != null && email.isHeaderLoaded()) {
			nheight = headerHeight;
			setSelfsetsize(nheight);
		} else {
			nheight = loadingHeight;
			setSelfsetsize(nheight);
		}

		return nheight;

	}

	public void setActionlistener(ActionListener al) {
		// Clearing an existing listener is allowed but written to the debug log.
		if (actionListener != null && al == null) {
			Debug.appenddebug("NGPreviewEmail :: setActionlistener() :: al will be set to null!!");
		}
		actionListener = al;
	}

	public void switchToHeaderView() {
		setSizechanged();
		reInitSize();
	}

	public void flStatusChanged() {
		setSizechanged();
		reInitSize();
	}

	public boolean keyReleased(int keyCode) {
		// In edit mode, key code -5 toggles the mark; the key is still reported as unhandled.
		if ((keyCode == -5) && isEditMode()) {
			marked = !marked;
		}
		return false;
	}

	public boolean keyPressed(int keyCode) {
		return false;
	}

	public boolean keyRepeated(int keyCode) {
		return false;
	}

	public int getId() {
		return (email != null ? email.id : -1);
	}

	public String getEmailAddress() {
		return (email != null ? email.from : "");
	}

	public String getSubject() {
		// A missing or empty subject falls back to a localised label picked by
		// Configuration.langIdx.
		if (email != null && email.subject != null && email.subject.length() > 0) {
			return email.subject;
		} else {
			return L.LBL_READ_NOSUBJECT[Configuration.langIdx];
		}
	}

	public String getText() {
		return email != null ? email.msgPreview : "";
	}

	public String getDate() {
		return email != null ? email.getShortDate() : "";
	}

	public boolean isEmailRead() {
		// A missing email counts as read.
		return email != null ? !email.IsNewEmail() : true;

	}

	public boolean isVeryNew() {
		return email != null ? email.veryNewEmail : false;
		
	}
	public boolean isAttachment() {
		return email != null ? email.hasRealAtts() : false;
	}

	public boolean doEvent(int reason) {
		return false;
	}

	/**
	 * Switching loading off removes every animation on the element, not just the loading one.
	 */
	public void setLoadingStatus(boolean loading) {
		this.loading = loading;
		if (loading) {
			addAnimation(loadingAnimation);
		} else {
			removeAllAnimations();
		}

	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Entering or leaving edit mode always clears the mark.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		marked = false;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public boolean isMarked() {
		return marked;
	}

}
