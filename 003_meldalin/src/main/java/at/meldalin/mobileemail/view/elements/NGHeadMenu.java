/*
 * Paints a horizontal row of menu icons that wraps around like a ring, and lets the user scroll it
 * one icon at a time with keys or touch while it has focus. A key release starts a Caller thread
 * that calls advanceIndex or retreatIndex once per pixel of iconSpacing over 300 ms. Those methods
 * shift scrollOffset until a whole slot is crossed, then move centerIndex and report the new index
 * to the MenuFocusListener. paint places each icon through iconOffset and draws wrapped copies and
 * edge fades so the ring looks continuous. updateLayout must run before painting, to build the
 * gradient images and reset the centre.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.Library.GraphicLibrary;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.core.PointInfo;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.view.Intro;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NGHeadMenu extends Element {

    public static interface MenuListener {
        void hmMenuIconPressed(int index, boolean intro);

        void hmCancelled();
    }

    public static interface MenuFocusListener {
        void menuIconFocus(int index);

        void removeHMFocus();
    }

    public static interface CallFunction {
        void call();
    }

    /**
     * The small-mode images are static, so every instance not marked large shares them; paint
     * copies them into the instance fields below.
     */
    private static Image smallBackground;
    private static Image smallFocusBackground;
    private static Image smallCutoutBackground;
    private static Image smallRightFade;
    private static Image smallLeftFade;
    private Image normalBackground;
    private Image focusBackground;
    private Image rightFade;
    private Image leftFade;
    private Image cutoutBackground;

    private int iconSpacing;

    private int centerIndex;
    private int defaultIndex;
    /**
     * Pixels of a scroll step still in progress. It goes negative while advancing and positive
     * while retreating, and returns to 0 when a slot has been crossed.
     */
    private int scrollOffset;

    private Image[] iconImages;
    private Image[] selectedIconImages;
    private Image leftArrow;
    private Image rightArrow;

    /**
     * Width multipliers for each slot: a slot is iconSpacing times its weight pixels wide. They
     * are indexed by screen position, not by icon, and need at least as many entries as
     * iconImages.
     */
    private int[] iconWeights;

    private boolean focusable;
    private boolean scrolling;
    /**
     * Set when focus is lost during an animation, so the Caller stops early and resets the centre
     * itself.
     */
    private boolean hideRequested;
    private MenuListener menuListener;
    private MenuFocusListener focusListener;
    private Intro introView;
    public boolean large;

    public NGHeadMenu(int defIndex, boolean focusable,
                      MenuListener listener, Image[] icons, Image[] selectedIcons, int[] iconWidths, int iconSpacing) {
        // The height is the height of the first icon plus 12 pixels of padding on displays at
        // least 360 wide, otherwise plus 6; icons must not be empty.
        super(1, icons[0].getHeight() + (GUIManager.getInstance().displayWidth >= 360 ? 12 : 6), 0, 0, null);
        this.defaultIndex = defIndex;
        this.centerIndex = defIndex;
        this.menuListener = listener;
        this.focusable = focusable;
        this.iconImages = icons;
        this.selectedIconImages = selectedIcons;
        this.iconWeights = iconWidths;
        // Spacing is rounded up to an even number (15 becomes 16), so iconSpacing times any weight
        // halves exactly in paint.
        this.iconSpacing = iconSpacing % 2 != 0 ? iconSpacing + 1 : iconSpacing;

        if (GUIManager.getInstance().displayWidth < 360) {
            this.leftArrow = Theme.imgALeft;
            this.rightArrow = Theme.imgARight;
        } else {
            this.leftArrow = Theme.imgILeft;
            this.rightArrow = Theme.imgIRight;
        }
        large = false;
    }

    protected void paint(Graphics g, int prevX, int prevY) {
        int xPos = prevX + posX;
        int yPos = prevY + posY;

        // A menu that is not large draws with the shared static images; a large one keeps the
        // instance images that updateLayout built.
        if (!large) {
            normalBackground = smallBackground;
            focusBackground = smallFocusBackground;
            rightFade = smallRightFade;
            leftFade = smallLeftFade;
            cutoutBackground = smallCutoutBackground;
        }


        // The orange gradient replaces the dark one only when the menu is both focused and
        // focusable; without images, the same colours are filled flat.
        if (focused && focusable) {
            if (focusBackground != null)
                g.drawImage(focusBackground, xPos, yPos, Graphics.LEFT | Graphics.TOP);
            else {
                g.setColor(0x00e4a847);
                g.fillRect(xPos, yPos, width, height);
            }
        } else {
            if (normalBackground != null)
                g.drawImage(normalBackground, xPos, yPos, Graphics.LEFT | Graphics.TOP);
            else {
                g.setColor(0x00292f32);
                g.fillRect(xPos, yPos, width, height);
            }
        }

        if (focused && focusable) {
            g.setColor(0);
            // The cutout is centred and spans the centre slot plus both arrows: with spacing 20,
            // centre weight 2 and 8-pixel arrows it is 56 wide and starts 28 left of the middle.
            // Its arc of 12 matches cutEdges in updateLayout.
            if (cutoutBackground != null) {
                g.drawImage(cutoutBackground, xPos + width / 2 - iconSpacing * iconWeights[iconWeights.length / 2] / 2 - leftArrow.getWidth(), yPos, Graphics.LEFT | Graphics.TOP);
            } else {
                g.fillRoundRect(xPos + width / 2 - iconSpacing * iconWeights[iconWeights.length / 2] / 2 - leftArrow.getWidth(), yPos, iconSpacing * iconWeights[iconWeights.length / 2] + leftArrow.getWidth() * 2, height, 12, 12);
            }

            // Each arrow sits 3 pixels inside its edge of the cutout, and the right arrow is
            // anchored by its right side. Both offsets use the width of the left arrow.
            g.drawImage(leftArrow, xPos + width / 2 - (iconSpacing * iconWeights[iconWeights.length / 2]) / 2 - leftArrow.getWidth() + 3, yPos + (height - leftArrow.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
            g.drawImage(rightArrow, xPos + width / 2 + (iconSpacing * iconWeights[iconWeights.length / 2]) / 2 + leftArrow.getWidth() - 3, yPos + (height - rightArrow.getHeight()) / 2, Graphics.RIGHT | Graphics.TOP);
        }
        for (int a = 0; a < iconImages.length; a++) {
            // The centre icon gets its normal image only when the row is at rest. During a scroll,
            // and in every other slot, the alternate image is drawn, and only while focused, so an
            // unfocused menu at rest shows just the centre icon.
            if (a == centerIndex && !scrolling) {
                g.drawImage(iconImages[a], xPos + iconOffset(a) + width / 2, yPos + height / 2, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                if (focused)
                    g.drawImage(selectedIconImages[a], xPos + iconOffset(a) + width / 2, yPos + height / 2, Graphics.HCENTER | Graphics.VCENTER);
            }

            if (iconImages.length > 1 && focused) {
                // An icon that reaches past either end of the strip (more than half of totalWidth
                // from the middle) is drawn a second time, one strip width to the other side, so
                // the row reads as a ring while it scrolls.
                if (iconOffset(a) - selectedIconImages[a].getWidth() / 2 < -totalWidth() / 2) {
                    g.drawImage(selectedIconImages[a], xPos + iconOffset(a) + width / 2 + totalWidth(), yPos + height / 2, Graphics.HCENTER | Graphics.VCENTER);
                } else if (iconOffset(a) + selectedIconImages[a].getWidth() / 2 > totalWidth() / 2) {
                    g.drawImage(selectedIconImages[a], xPos + iconOffset(a) + width / 2 - totalWidth(), yPos + height / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }

        if (!focused)
            return;


        if (!focusable)
            return;
        // The fades cover the ends of the strip when it is narrower than the element; otherwise
        // they cover the element's own edges.
        if (leftFade != null && rightFade != null) {
            if (totalWidth() < width) {
                g.drawImage(leftFade, xPos + width / 2 - totalWidth() / 2, yPos, Graphics.LEFT | Graphics.TOP);
                g.drawImage(rightFade, xPos + width / 2 + totalWidth() / 2, yPos, Graphics.RIGHT | Graphics.TOP);
            } else {
                g.drawImage(leftFade, xPos, yPos, Graphics.LEFT | Graphics.TOP);
                g.drawImage(rightFade, xPos + width, yPos, Graphics.RIGHT | Graphics.TOP);
            }
        }
    }

    /**
     * The strip width is the sum of spacing times weight; spacing 20 with weights {1,2,1} gives
     * 80.
     */
    private int totalWidth() {
        int totalWidth = 0;
        for (int a = 0; a < iconWeights.length; a++) {
            totalWidth += iconSpacing * iconWeights[a];
        }
        return totalWidth;
    }

    private int wrapIndex(int center, int index) {
        // Java's % keeps the sign of the dividend, so negative results are shifted up. With 5
        // icons, center 2 and index -4, the remainder is -2 and the result is 3.
        int wrapIndex = (center + index) % iconImages.length;
        if (wrapIndex < 0)
            wrapIndex += iconImages.length;
        return wrapIndex;
    }

    /**
     * Returns the horizontal distance of an icon's centre from the middle of the element. It wraps
     * to find the icon's signed slot distance from the centre, then sums the widths of the slots
     * in between. With 3 icons, weights {1,2,1}, spacing 20 and centerIndex 0, icon 1 lands at +40
     * (the width of the centre slot) and icon 2 at -20.
     */
    private final int iconOffset(int index) {
        int centerMenu = iconImages.length / 2;
        int[] weightDistance = new int[iconImages.length];
        for (int a = 0; a < iconImages.length; a++)
            weightDistance[a] = a - centerMenu;

        int scrollPos = 0;

        int weightDif = weightDistance[wrapIndex(centerMenu, index - centerIndex)];

        if (weightDif < 0)
            for (int a = 1; a <= -weightDif; a++) {
                scrollPos -= iconSpacing * iconWeights[wrapIndex(centerMenu, -a)];
            }
        else {
            for (int a = 1; a <= weightDif; a++) {
                scrollPos += iconSpacing * iconWeights[wrapIndex(centerMenu - 1, a)];
            }
        }

        // The partial scroll is scaled by the weight of one slot: the icon's own slot when
        // retreating or at rest, and the slot to its left when advancing. So an icon whose chosen
        // slot has weight 2 moves two pixels per step.
        scrollPos += scrollOffset * iconWeights[wrapIndex(centerMenu - (scrollOffset < 0 ? 1 : 0), index - centerIndex)];

        return scrollPos;
    }

    private void resetCenter() {
        centerIndex = defaultIndex;
        scrollOffset = 0;
    }

    /**
     * Moves one pixel toward bringing the right-hand icon to the centre. For a positive weight the
     * weight cancels out of the test, so after iconSpacing steps the offset clears and centerIndex
     * moves on, wrapping from the last index to 0. Needs at least 2 icons, because for one icon
     * the weight index length/2 - 1 would be -1; the key handler ensures this.
     */
    private synchronized void advanceIndex() {
        scrollOffset--;

        if (scrollOffset * iconWeights[iconImages.length / 2 - 1] <= -iconSpacing * iconWeights[iconImages.length / 2 - 1]) {
            scrollOffset = 0;
            centerIndex = ++centerIndex % iconImages.length;

            if (focusListener != null)
                focusListener.menuIconFocus(centerIndex);
        }
    }

    /**
     * Mirror of advanceIndex: positive steps bring the left-hand icon to the centre, and a
     * centerIndex below 0 wraps to the last index.
     */
    private synchronized void retreatIndex() {
        scrollOffset++;

        if (scrollOffset * iconWeights[iconImages.length / 2] >= iconSpacing * iconWeights[iconImages.length / 2]) {
            scrollOffset = 0;
            centerIndex = --centerIndex < 0 ? centerIndex + iconImages.length : centerIndex;

            if (focusListener != null)
                focusListener.menuIconFocus(centerIndex);
        }
    }

    /**
     * Rebuilds only the images whose size no longer matches, each in the cache of its own mode.
     * Fades are one iconSpacing wide. The cutout spans the centre slot plus both arrows.
     */
    protected final void updateLayout() {
        if (!Configuration.lowMemory) {
            if (large) {
                if (normalBackground == null || normalBackground.getWidth() != width)
                    normalBackground = GraphicLibrary.getGradiantImage(0x004a4d4f, 0x00292f32, width, height);
                if (focusBackground == null || focusBackground.getWidth() != width)
                    focusBackground = GraphicLibrary.getGradiantImage(0x00e4a847, 0x00e87923, width, height);
                if (rightFade == null || rightFade.getWidth() != iconSpacing)
                    rightFade = makeRightFade(GraphicLibrary.getGradiantImage(0x00e4a847, 0x00e87923, iconSpacing, height));
                if (leftFade == null || leftFade.getWidth() != iconSpacing)
                    leftFade = makeLeftFade(GraphicLibrary.getGradiantImage(0x00e4a847, 0x00e87923, iconSpacing, height));
                if (!Configuration.lowMemory && (cutoutBackground == null || cutoutBackground.getWidth() != iconSpacing * iconWeights[iconWeights.length / 2] + leftArrow.getWidth() * 2)) {
                    cutoutBackground = GraphicLibrary.getGradiantImage(0x004a4d4f, 0x00292f32, iconSpacing * iconWeights[iconWeights.length / 2] + leftArrow.getWidth() * 2, height);
                    cutoutBackground = GraphicLibrary.cutEdges(cutoutBackground, 12, 12);
                }
            } else {
                if (smallBackground == null || smallBackground.getWidth() != width)
                    smallBackground = GraphicLibrary.getGradiantImage(0x004a4d4f, 0x00292f32, width, height);
                if (smallFocusBackground == null || smallFocusBackground.getWidth() != width)
                    smallFocusBackground = GraphicLibrary.getGradiantImage(0x00e4a847, 0x00e87923, width, height);
                if (smallRightFade == null || smallRightFade.getWidth() != iconSpacing)
                    smallRightFade = makeRightFade(smallRightFade = GraphicLibrary.getGradiantImage(0x00e4a847, 0x00e87923, iconSpacing, height));
                if (smallLeftFade == null || smallLeftFade.getWidth() != iconSpacing)
                    smallLeftFade = makeLeftFade(smallLeftFade = GraphicLibrary.getGradiantImage(0x00e4a847, 0x00e87923, iconSpacing, height));
                if (!Configuration.lowMemory && (smallCutoutBackground == null || smallCutoutBackground.getWidth() != iconSpacing * iconWeights[iconWeights.length / 2] + leftArrow.getWidth() * 2)) {
                    smallCutoutBackground = GraphicLibrary.getGradiantImage(0x004a4d4f, 0x00292f32, iconSpacing * iconWeights[iconWeights.length / 2] + leftArrow.getWidth() * 2, height);
                    smallCutoutBackground = GraphicLibrary.cutEdges(smallCutoutBackground, 12, 12);
                }
            }
        }
        // The centre is reset even in low-memory mode, so any relayout returns the menu to its
        // default icon and drops a partial scroll.
        resetCenter();
    }

    /**
     * Adds a ramp to the alpha byte of every pixel, column by column. The step is 255/width in
     * integer division: for width 20, column 0 gets 15 and column 19 gets 243, rising toward the
     * right edge. Above 255 pixels wide the step is 0 and every column gets 255.
     */
    private static Image makeRightFade(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] rgb = new int[width * height];
        image.getRGB(rgb, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rgb[y * width + x] += (255 - 255 / width * (width - x)) << 24;
            }
        }
        return Image.createRGBImage(rgb, width, height, true);
    }

    /**
     * The ramp falls toward the right instead: for width 20, column 0 gets 255 and column 19 gets
     * 27.
     */
    private static Image makeLeftFade(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] rgb = new int[width * height];
        image.getRGB(rgb, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rgb[y * width + x] += (255 - 255 / width * x) << 24;
            }
        }
        return Image.createRGBImage(rgb, width, height, true);
    }

    public boolean keyRepeated(int keyCode) {
        // Repeats are handled like releases, so holding a key keeps triggering it; the scrolling
        // flag drops scroll repeats while an animation runs.
        return keyReleased(keyCode);
    }

    /**
     * Returns true for every listed code even when focusable is false or nothing happens, so those
     * keys are never passed on.
     */
    public synchronized boolean keyReleased(int keyCode) {
        boolean used = true;
        switch (keyCode) {
            case -7:
                if (focusable) {

                    // When an intro view is attached, this key goes to it instead of cancelling
                    // the menu.
                    if (introView != null) {
                        introView.sendEvent(keyCode);

                    } else if (menuListener != null) {
                        menuListener.hmCancelled();
                        if (focusListener != null)
                            focusListener.removeHMFocus();
                    }

                }
                break;
            case -6:
            case -5:
                if (focusable && menuListener != null) {
                    // The second argument tells the listener whether an intro view is attached.
                    menuListener.hmMenuIconPressed(centerIndex, introView != null);
                }
                break;
            case -4:
                if (focusable && iconImages.length > 1 && !scrolling) {
                    // One animation covers exactly one slot: iconSpacing steps of advanceIndex
                    // over 300 ms, for example 20 steps for spacing 20.
                    Caller caller = new Caller(this, iconSpacing, 300, new CallFunction() {
                        public void call() {
                            advanceIndex();
                        }
                    });
                    // The flag is set here as well as in Caller.run, so a second key that arrives
                    // before the thread starts is rejected.
                    scrolling = true;
                    caller.start();
                }
                break;
            case -3:
                // -3 is the code findPointable gives to touches left of the centre icon, and
                // retreatIndex brings the left neighbour to the centre.
                if (focusable && iconImages.length > 1 && !scrolling) {
                    Caller caller = new Caller(this, iconSpacing, 300, new CallFunction() {
                        public void call() {
                            retreatIndex();
                        }
                    });
                    scrolling = true;
                    caller.start();
                }
                break;
            case 1014:
            case 1015:
                resetCenter();
                break;
            default:
                used = false;
        }
        return used;
    }

    protected final void onFocusGained(Element laf) {
        // Clearing the flag lets an animation that is still running after a brief loss of focus
        // finish normally; the listener then learns the current centre.
        super.onFocusGained(laf);
        hideRequested = false;
        if (focusListener != null)
            focusListener.menuIconFocus(centerIndex);
    }

    protected final void onFocusLost() {
        // A running Caller would keep changing centerIndex and scrollOffset, so the reset is
        // handed to it through hideRequested instead of being done here.
        if (scrolling) {
            hideRequested = true;
        } else {
            resetCenter();
        }
        if (focusListener != null)
            focusListener.removeHMFocus();

        super.onFocusLost();

    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public Element findNextFocusElement(int pos, FocusInfo fi) {
        // Only a focusable menu can receive focus.
        if (focusable)
            return super.findNextFocusElement(pos, fi);
        return null;
    }

    public boolean keyPressed(int keyCode) {
        // Presses of the two scroll keys are consumed; the scroll itself starts on release.
        if (keyCode == -3 || keyCode == -4)
            return true;
        return false;
    }

    public boolean doEvent(int flags) {
        return false;
    }

    public void setMenuListener(MenuListener ml) {
        this.menuListener = ml;
    }

    public void setFocusListener(MenuFocusListener mfl) {
        this.focusListener = mfl;
    }

    public void setCenterIndex(int index) {
        this.centerIndex = index;
    }

    public void setIntroView(Intro introView) {
        this.introView = introView;
    }

    public PointInfo findPointable(int prevX, int prevY, int pX, int pY) {
        int xPos = prevX + posX;
        int yPos = prevY + posY;
        // The hit test includes the border pixels.
        if (xPos <= pX && xPos + width >= pX && yPos <= pY
                && yPos + height >= pY) {
            // the touched area is mapped to an event code
            Integer val = null;
            if (!focused) {
                // Any touch on an unfocused menu gives 1597.
                val = new Integer(1597);
            } else {
                // For xPos 0, width 240, spacing 20 and a centre icon 32 wide: 40<pX<104 gives -3,
                // 136<pX<200 gives -4, 0<pX<40 gives 456 and 200<pX<240 gives 654. The centre icon
                // and the exact boundary pixels leave the value null.
                if (pX < xPos + width / 2 - iconImages[centerIndex].getWidth() / 2 && pX > xPos + 2 * iconSpacing) {
                    val = new Integer(-3);
                }
                if (pX > xPos + width / 2 + iconImages[centerIndex].getWidth() / 2 && pX < xPos + width - 2 * iconSpacing) {
                    val = new Integer(-4);
                }
                if (pX > xPos && pX < xPos + 2 * iconSpacing) {
                    val = new Integer(456);
                }
                if (pX > xPos + width - 2 * iconSpacing && pX < xPos + width) {
                    val = new Integer(654);
                }
            }
            return new PointInfo(this, val);
        }
        return null;

    }

    /**
     * Thread that spreads totalSteps callback calls evenly over durationMillis, timed from when it
     * is constructed. When hideRequested is set it stops early and skips the remaining steps. It
     * clears scrolling when done.
     */
    private static class Caller extends Thread {

        private final NGHeadMenu menu;
        private int totalSteps;
        private int durationMillis;
        private long startTime;
        private int stepsDone;
        private CallFunction callback;

        public Caller(NGHeadMenu menu, int totalSteps, int durationMillis, CallFunction callback) {
            this.menu = menu;
            startTime = System.currentTimeMillis();
            this.totalSteps = totalSteps;
            this.durationMillis = durationMillis;
            this.callback = callback;
        }

        public void run() {
            menu.scrolling = true;

            while (System.currentTimeMillis() - startTime < durationMillis && !menu.hideRequested) {
                // Steps due so far, truncated, minus those already done: with 20 steps over 300
                // ms, 45 ms elapsed makes 3 due. Calls fire only once at least two are pending, so
                // single steps build up into batches.
                int newSteps = (int) (((float) (System.currentTimeMillis() - startTime) / durationMillis) * totalSteps) - stepsDone;

                if (newSteps > 1)
                    for (int a = 0; a < newSteps; a++) {
                        callback.call();
                        stepsDone++;
                    }

                try {
                    sleep(10);
                } catch (InterruptedException ie) {
                }
            }
            // Steps still owed when time runs out fire at once, so unless hideRequested is set the
            // calls total exactly totalSteps.
            if (totalSteps - stepsDone > 0 && !menu.hideRequested) {
                for (int a = 0; a < totalSteps - stepsDone; a++)
                    callback.call();
            }
            menu.scrolling = false;

            // The reset happens here, after scrolling is cleared, because onFocusLost handed it to
            // this thread.
            if (menu.hideRequested)
                menu.resetCenter();
        }
    }
}
