/*
 * Paints one account row. The top line shows the account address, truncated and cached on the
 * Account object. The second line shows an unread count with its icon, then a read count with its
 * icon. A right arrow sits at the right edge, and a no-connection icon appears beside it when the
 * account is neither refreshing nor connected. Focus swaps the white background for a shared
 * gradient or fill and switches to the white icon set. Each paint first advances a small animation
 * that bobs the unread icon while unfocused with unread mail. setLoadingStatus, also called by the
 * constructor, adds or removes a LoadingAnimation that updateLayout places in the same slot as the
 * no-connection icon.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.Library.GraphicLibrary;
import at.meldalin.app.gui.data.TextComponents.TextFormater;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.model.Account;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners.LoadingStatusListener;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NGEmailAccount extends Element implements LoadingStatusListener {

    /**
     * Bold is used for the address line and for measuring the unread label; plain small is used
     * for both counts.
     */
    private Font boldFont = GUIManager.boldmedium;
    private Font plainFont = GUIManager.plainsmall;
    private int padding = 3;

    /**
     * Shared by all rows and rebuilt on every updateLayout unless low-memory mode is on. The last
     * row laid out sets its size, and paint falls back to a solid fill when it is null.
     */
    private static Image focusBackgroundImage;
    private Account account;
    private LoadingAnimation loadingAnimation = new LoadingAnimation();
    private boolean loadingStatus;
    private int animationTick;
    /**
     * Vertical shift in pixels applied to the unread icon; advanceAnimation keeps it between 0 and
     * 2 starting from 0.
     */
    private int animationOffset;

    /**
     * Height of the counts row: the larger of the old-mail icon height and the plain font height,
     * plus padding. For an icon of 16 and a font of 14 that gives 19.
     */
    private int rowHeight = Theme.imgAOldMail.getHeight() > plainFont.getHeight() ? Theme.imgAOldMail.getHeight() + padding
            : plainFont.getHeight() + padding;

    /**
     * The size and layout arguments are ignored; the Element always gets the same fixed values.
     */
    private NGEmailAccount(int width, int height, int buttons, int orientation, ActionListener currentDrawElement) {
        super(3, 0, 0, 0, currentDrawElement);
    }

	public NGEmailAccount(Account acc, ActionListener actionListener) {
        this(3, 0, 0, 0, actionListener);
        account = acc;
        // A null account counts as not refreshing, so the row starts without the loading
        // animation.
        setLoadingStatus(acc != null && acc.isRefreshing());
    }

    /**
     * Sets the offset of the new email icon based on the state of the animation.
     */
    protected final void advanceAnimation() {
        // Runs a 16-tick cycle because paint calls this before drawing. Tick 0 raises the offset
        // to 1 and tick 4 to 2, then tick 8 lowers it to 1 and tick 12 to 0. Frames therefore show
        // 1, 2, 1, 0 for four ticks each, and the speed follows the paint rate.
        if (animationTick % 16 == 0) {
            animationOffset++;
        } else if (animationTick % 16 == 4) {
            animationOffset++;
        } else if (animationTick % 16 == 8) {
            animationOffset--;
        } else if (animationTick % 16 == 12) {
            animationOffset--;
        }
        animationTick++;
    }

    protected void paint(Graphics g, int x, int y) {
        advanceAnimation();

        x += posX;
        y += posY;

        g.setColor(16777215);
        g.fillRect(x, y, width, height);

        g.setColor(12237498);
        // The separator occupies the bottom pixel row. The focus highlight is drawn from y + 1
        // with height - 3, so it leaves the separator visible.
        g.drawLine(x, y + height - 1, x + width, y + height - 1);

        if (hasFocus()) { // select-Menu
            g.setColor(16777215);
            if (focusBackgroundImage != null) {
                g.drawImage(focusBackgroundImage, x, y + 1, Graphics.TOP | Graphics.LEFT);
            } else {
                g.setColor(14985287);
                g.fillRect(x, y + 1, width, height - 3);
                g.setColor(16777215);
            }

            // The old-mail icon x is the unread label's width measured in the bold font, plus the
            // unread icon width, plus 3. The read label is placed from the same sum.
            g.drawImage(Theme.imgIWOldMail, x + boldFont.stringWidth(getEmailNew() + " " + L.LBL_HOME_NEWEMAIL[Configuration.langIdx]) + Theme.imgIWNewMail.getWidth()
                            + 3, y + boldFont.getHeight() + padding * 2,
                    Graphics.TOP | Graphics.LEFT);

            g.drawImage(Theme.imgIWNewMail, x + padding, y + boldFont.getHeight() + padding * 2 + (rowHeight - Theme.imgIWNewMail.getHeight()) / 2,
                    Graphics.TOP | Graphics.LEFT);

            g.drawImage(Theme.imgWArrowRight, x + width - padding - Theme.imgWArrowRight.getWidth(), y + (height - Theme.imgWArrowRight.getHeight()) / 2,
                    Graphics.TOP | Graphics.LEFT);
        } else {
            g.setColor(0);

            g.drawImage(Theme.imgIGOldMail,  x + boldFont.stringWidth(getEmailNew() + " " + L.LBL_HOME_NEWEMAIL[Configuration.langIdx]) + Theme.imgIWNewMail.getWidth()
                    + 3, y + boldFont.getHeight() + padding * 2,
                    Graphics.TOP | Graphics.LEFT);

            g.drawImage(Theme.imgGArrowRight, x + width - padding - Theme.imgWArrowRight.getWidth(), y + (height - Theme.imgWArrowRight.getHeight()) / 2,
                    Graphics.TOP | Graphics.LEFT);

            // Only the unfocused row with unread mail uses the bobbing icon; otherwise the static
            // grey icon is drawn without animationOffset.
            if (getEmailNew() > 0) {
                g.drawImage(Theme.imgANewMail, x + padding, y + boldFont.getHeight() + padding * 2 + animationOffset + (rowHeight - Theme.imgIWNewMail.getHeight())
                                / 2,
                        Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(Theme.imgIGNewMail, x + padding, y + boldFont.getHeight() + padding * 2 + (rowHeight - Theme.imgIWNewMail.getHeight()) / 2,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
        // While loading, this slot is left to the LoadingAnimation, which updateLayout centres at
        // width - 3 * padding - arrow width - half the icon width.
        if (!loadingStatus && !isConnected()) {
            if (hasFocus()) {
                g.drawImage(Theme.imgAWNoCon, x + width - (padding * 3) - Theme.imgWArrowRight.getWidth() - Theme.imgAWNoCon.getWidth(),
                        y + (height - Theme.imgAWNoCon.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(Theme.imgINoCon, x + width - (padding * 3) - Theme.imgGArrowRight.getWidth() - Theme.imgINoCon.getWidth(),
                        y + (height - Theme.imgINoCon.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            }
        }

        g.setFont(boldFont);
        // Truncation is computed lazily only when the account has no non-empty cached copy. The
        // budget is width - 4 * padding - arrow width - loading icon width, so for 240 - 12 - 8 -
        // 16 that is 204 px. With a null account nothing is cached, and "-" is drawn.
        if (!existsEmailAdCut() ) {
            setEmailAdCut(TextFormater.cutText(getEmailAddress(), boldFont,
                    width - (4 * padding) - Theme.imgWArrowRight.getWidth() - LoadingAnimation.iconWidth()));

        }
        g.drawString(getEmailAdCut(), x + padding, y + padding, Graphics.TOP | Graphics.LEFT);

        g.setFont(plainFont);
        // The focused row keeps the colour chosen in the focus branch; unfocused counts switch to
        // the separator grey.
        if (!hasFocus()) {
            g.setColor(12237498);
        }
        // new
        g.drawString(getEmailNew() + " " + L.LBL_HOME_NEWEMAIL[Configuration.langIdx], x + padding + Theme.imgIWNewMail.getWidth() + padding,
                y + boldFont.getHeight() + padding * 2 + (rowHeight - plainFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

        // read
        g.drawString(getEmailRead() + (account != null && account.isSrvLimitReached() ? "+" : "") + " "
                        + L.LBL_HOME_READEMAIL[Configuration.langIdx], x + padding + boldFont.stringWidth(getEmailNew() + " " + L.LBL_HOME_NEWEMAIL[Configuration.langIdx])
                        + Theme.imgIWNewMail.getWidth() + 3 + Theme.imgIWOldMail.getWidth(),
                y + boldFont.getHeight() + padding * 2 + (rowHeight - plainFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
    }

    protected final void updateLayout() {
        // Called on resize. It repositions the animation to the row's vertical centre and always
        // recuts the address, replacing any cached copy made for an older width.
        loadingAnimation.setXOffset(width - (padding * 3) - Theme.imgWArrowRight.getWidth() - LoadingAnimation.iconWidth() / 2);
        loadingAnimation.setYOffset(height / 2);

        setEmailAdCut(TextFormater.cutText(getEmailAddress(), boldFont,
                width - (4 * padding) - Theme.imgWArrowRight.getWidth() - LoadingAnimation.iconWidth()));

        if (!Configuration.lowMemory) {
            focusBackgroundImage = GraphicLibrary.getGradiantImage(14985287, 15235363, width, height - 3);
        }
    }

    public boolean keyRepeated(int key) {
        return false;
    }

    public boolean keyReleased(int key) {
        // Only key -4 is acted on: it sends event -5 to the listener if one exists. The method
        // still returns false in every case.
        if (key == -4) {
            if (actionListener != null) {
                actionListener.sendEvent(-5);
            }
        }
        return false;
    }

    public boolean keyPressed(int key) {
        return false;
    }

    public boolean doEvent(int action) {
        return false;
    }

    /**
     * These accessors fall back for a null account: an empty address, "-" for the cut address, 0
     * counts, id -1 and type 0.
     */
    public String getEmailAddress() {
        if (account != null) {
            return account.getEmailAd();
        } else {
            return "";
        }
    }

    public boolean existsEmailAdCut(){
        // A null or empty cached copy counts as missing, so paint retries truncation on every
        // frame until a non-empty one is stored.
        if(account != null && account.emailAdCut != null && account.emailAdCut.length() > 0){
            return true;
        }else{
            return false;
        }
    }

    public String getEmailAdCut() {
        if (account != null) {
            if (account.emailAdCut != null) {
                return account.emailAdCut;
            }
            return "-";
        } else {
            return "-";
        }
    }

    public void setEmailAdCut(String emailAdCut) {
        if (account != null) {
            account.emailAdCut = emailAdCut;
        }
    }

    public int getEmailNew() {
        if (account != null) {
            return account.getNrNewMails();
        } else {
            return 0;
        }
    }

    public int getEmailRead() {
        if (account != null) {
            return account.getNrOldMails();
        } else {
            return 0;
        }
    }

    public long getAccId() {
        if (account != null) {
            return account.id;
        } else {
            return -1;
        }
    }

    public int getAccType() {
        if (account != null) {
            return account.type;
        } else {
            return 0;
        }
    }

    public boolean isConnected() {
        if (account != null && account.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getSelfsetsize() {
        // Needs parent set before layout. A horizontal parent gets 0; otherwise the height is
        // padding + rowHeight + bold font height + padding, for example 3 + 19 + 16 + 3 = 41.
        if (parent.isHorizontal()) {
            return 0;
        } else {
            int height = padding + rowHeight + boldFont.getHeight() + padding;
            setSelfsetsize(height);
            return height;
        }
    }

    public void setLoadingStatus(boolean isRefreshing) {
        loadingStatus = isRefreshing;
        if (isRefreshing) {
            addAnimation(loadingAnimation);
        } else {
            // Clears every animation on the element, not only the loading one.
            removeAllAnimations();
        }
    }

}
