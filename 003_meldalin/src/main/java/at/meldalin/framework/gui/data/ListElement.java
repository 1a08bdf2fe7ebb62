/*
 * Lays out a vector of child elements along one axis, paints them with an optional background,
 * clipping and a scrollbar, and moves keyboard focus and the scroll position for navigation keys.
 * setChildrenSize gives each child a size from its size type and a position from layoutMode, sums
 * the sizes into contentSize, and then updateScrollbarVisibility decides whether the list can
 * scroll. Key events go from keyPressed and keyRepeated into handleNavigationKey, which asks
 * findNextFocusElement for the next focusable child and otherwise scrolls to it or treats the key
 * as reaching an edge. Scrolling runs through the ScrollAnimation created in beginnScrolling: it
 * either steps scrollOffset while a key repeats or lets animateScroll use up pendingScroll. Focus
 * bookkeeping (focusIndex, focusElement) and key-repeat state are carried up the parent chain, so
 * every enclosing list knows which child leads to the focused element.
 */
package at.meldalin.framework.gui.data;

import at.meldalin.app.gui.data.TransparentScrollbar;
import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.FocusInfo;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.core.PointInfo;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * - focusIndex=Indexposition im Vector =element[focusIndex] -1=nix
 * - elements-Vector
 * <p/>
 * mit repaintBackground wird gesagt, dass der Hintergrund einmal neu gemalt werden muss, auch wenn keiner gesetzt ist.
 * <p/>
 * Tastencodes: -1 hoch, -2 runter, -3 links, -4 rechts.
 */
public class ListElement extends Element {
    /**
     * Speichert die Kindelemente.
     */
    protected Vector elements = new Vector(5,3);
    /**
     * Gibt an, ob der Hintergrund gefüllt wird.
     */
    private boolean backgroundEnabled = false;
    /**
     * When true, paint fills the background once even though backgroundEnabled is false and then
     * clears the flag; setBackground(false) sets it so the area of a background that was switched
     * off is filled one more time.
     */
    private boolean repaintBackground = false;
    /**
     * Fill colour used by fillBackground; setBackground(int) also switches the background on.
     */
    private int backgroundColor;
    /**
     * Speichert Layoutart.
     */
    protected int layoutMode = 2;
    /**
     * Speichert, ob horizontal erstellt werden soll.
     */
    protected boolean horizontal = false;
    /**
     * flag for enabling/disabling the scrollbar
     */
    protected boolean scrollbarVisible = true;
    /**
     * scrollable gibt an, ob Liste gescrollt werden kann. Scrollen ist nur möglich,
     * wenn Inhalt der Liste nicht vollständig angezeigt werden kann.
     * In diesem Fall wird scrollable auf true gesetzt.
     */
    protected boolean scrollable = false;
    /**
     * Speichert den Index des Elements, das den Fokus hat.
     */
    protected int focusIndex = -1;
    /**
     * The focused element somewhere below this list, recorded by updateFocus; findNextFocusElement
     * resumes from it when focus has already been passed and it is still in this list's tree.
     */
    protected Element focusElement = null;
    /**
     * Enthält den Offset für die Verschiebung des Inhalts der Liste.
     */
    protected int scrollOffset = 0;
    /**
     * the pending scroll defined the distance a list has to be scrolled
     */
    protected int pendingScroll;
    /**
     * Added to the scrollbar's distance from the edge in paint and used as the height of the black
     * strip under a horizontal bar; nothing in this class assigns it after initialisation, so it
     * stays 0.
     */
    private int scrollbarFadeAlpha = 0;
    /**
     * Fill colour of the horizontal scrollbar; vertical lists draw the TransparentScrollbar
     * instead.
     */
    private int scrollbarColor = 0xd2d2d2;
    /**
     * Enthält den Offset für die Verschiebung des Inhaltes einzelner Elemente.
     */
    protected int extraOffset = 0;
    /**
     * width of the scrollbar
     */
    protected int scrollbarWidth = 8;
    /**
     * this is the length of the current scrollbar in pixels
     */
    protected int scrollbarLength;
    /**
     * this is the position of the current scrollbar
     */
    protected int scrollbarPosition;
    /**
     * this defines the smallest length of a scrollbar
     */
    protected int minScrollbarLength = 10;
    /**
     * defines the minimal scrollstep
     */
    private int scrollStepMin = 10;
    /**
     * speed-reduction-rate
     */
    private int scrollStepDivisor = 5;
    /**
     * this is the initial smooth-scroll speed of the list
     */
    private int smoothScrollSpeed = 10;
    /**
     * this is the maximum smooth-scroll-speed of the List
     */
    protected int maxScrollSpeed = 70;
    /**
     * this is the current speed of the smooth-scroll-animation
     */
    protected int currentScrollSpeed;
    /**
     * this value defines, which scollDirection is set..
     * its necessary to be able to restart the scrolling animation in the case of looping scrolling
     */
    protected int scrollDirection;
    /**
     * offset direction of the pending scroll, read by animateScroll
     */
    protected int scrollAniDirection;
    /**
     * Directions for scrollAniDirection, scrollDirection and the callDirection of setScrolldiff
     * and setAniScrolling: DOWN and RIGHT raise scrollOffset toward 0, moving the view toward the
     * start, while UP and LEFT lower it, moving the view toward the end.
     */
    public static final int ANI_SCROLLDOWN = 1;
    public static final int ANI_SCROLLUP = 2;
    public static final int ANI_SCROLLRIGHT = 3;
    public static final int ANI_SCROLLLEFT = 4;
    /**
     * Enthält die gesamte Größe der angaben einzelner Elemente. Dieser wert wird benötigt um Aussagen darüber zu treffen,
     * ob ein Element gescrollt werden muss, da ein oder mehrere Elemente zu groß sind und deshalb nicht sichtbar sind. Im Zuge
     * einer Neubildung der Liste wird diese zahl neu errechnet.
     */
    protected int contentSize = 0;
    /**
     * The child element that is currently being painted.
     */
    private Element paintingElement = null;
    /**
     * Set by paint when the current clip was saved, so children can be clipped to the inner area
     * and the saved clip restored once they are painted.
     */
    private boolean clipSaved = false;
    private int savedClipX;
    private int savedClipY;
    private int savedClipWidth;
    private int savedClipHeight;
    /**
     * If set to true, all children are painted without any clipping.
     */
    public boolean disableClipping;
    /**
     * number of stretched elements in this list
     */
    private int stretchedCount;
    /**
     * Inner padding on each side; children are positioned inside it, the scroll checks measure
     * visibility against it, and setBorder seeds a packed list's size with it.
     */
    protected int borderTop;
    protected int borderBottom;
    protected int borderRight;
    protected int borderLeft;
    /**
     * True between beginnScrolling and endScrolling; paint only draws the scrollbar while this is
     * set or the bar is fading out, and applyPendingFocus waits until it is false.
     */
    private boolean scrolling = false;
    /**
     * Drawn by paint for vertical lists; beginnScrolling fades it in and endScrolling fades it
     * out.
     */
    protected TransparentScrollbar scrollbar = new TransparentScrollbar();
    /**
     * Define if scrolling is allowed over the End/Start when a List is no scrollpage.
     */
    private boolean scrollOverStart = true;
    /**
     * Counterpart of scrollOverStart for the end edge: setScrolldiff only moves focus to the last
     * element and runs the edge handling when this is set and focus handling is requested,
     * otherwise it just ends scrolling.
     */
    private boolean scrollOverEnd = true;
    /**
     * In page mode handleNavigationKey searches without takeAll once a child has focus, and when
     * nothing is found moves focus to the first or last element instead of scrolling.
     */
    private boolean scrollPage = false;
    /**
     * When set, reaching that edge lets handleScrollEdge call focusAfterScroll, which queues a
     * jump to the opposite end (bottom wraps to top, top to bottom) instead of stopping.
     */
    private boolean continousScrollTop;
    private boolean continousScrollBottom;
    /**
     * Element to focus once scrolling has stopped; set by focusAfterScroll, applied and cleared by
     * applyPendingFocus.
     */
    private Element pendingFocusElement;
    /**
     * 0 when nothing is queued, otherwise CONTINUE_TOP or CONTINUE_BOTTOM, naming the end
     * applyPendingFocus jumps scrollOffset to before focusing pendingFocusElement.
     */
    private int pendingScrollFlag;
    /**
     * Values for pendingScrollFlag; CONTINUE_TOP resets scrollOffset to 0 and CONTINUE_BOTTOM sets
     * it to show the last page of the content.
     */
    public static final int CONTINUE_TOP = 1;
    public static final int CONTINUE_BOTTOM = 2;
    /**
     * this is set, if the scrolling-process is sighted
     */
    protected boolean scrollBlocked = false;
    /**
     * this must be reseted to check for keyRepeated-events
     */
    private int repeatCount = 0;
    /**
     * True while a held key drives continuous scrolling through ScrollAnimation; keyReleased and
     * resetScrollAndFocus clear it, and while it is set ScrollAnimation steps the offset instead
     * of running animateScroll.
     */
    protected boolean scrollingActive = false;
    /**
     * If set, this list leaves scrolling to its parent list.
     */
    public boolean parentscrollme;
    /**
     * Set by resetKeyState on every press; keyReleased ignores a release while it is false, which
     * keyRepeated causes when the list leaves scrolling to its parent.
     */
    private boolean keyPressOk;
    /**
     * Empty constructor.
     */
    public ListElement() {
    }

    /**
     * Constructor of a Composite List where all Elements will be inside.
     */
    public ListElement(int posx, int posy, int width, int height, int layoutMode, boolean horizontal, boolean backgroundEnabled,
                       int backgroundColor, ActionListener listener) {
        super(posx, posy, width, height, listener);
        // horizontal picks the axis children are stacked along, layoutMode the alignment used in
        // setChildrenSize, and the background pair the fill drawn by paint.
        this.horizontal = horizontal;
        actionListener = listener;
        this.layoutMode = layoutMode;
        this.backgroundEnabled = backgroundEnabled;
        this.backgroundColor = backgroundColor;
    }

    /**
     * borders of the list
     * @param bt top border
     * @param bb bottom border
     * @param br right border
     * @param bl left border
     */
    public void setBorder(int bt, int bb, int br, int bl) {
        borderTop = bt;
        borderBottom = bb;
        borderRight = br;
        borderLeft = bl;
        // For a packed list (sizetype 3) the size along the axis starts as the two borders on that
        // axis, e.g. left 4 plus right 6 gives 10 for a horizontal list.
        if (sizetype == 3) {
            if (horizontal) {
                selfsetSize = borderRight + borderLeft;
            } else {
                selfsetSize = borderTop + borderBottom;
            }
        }
    }

    /**
     * Sets the active state of all components of this element.
     * @param active active
     */
    public void setActive(boolean active) {
        // Forwards the state to every direct child; this override does not call the superclass
        // version.
        int a;
        if (elements != null) {
            a =elements.size();
            for (int i = 0; i < a; i++) {
                ((Element) elements.elementAt(i)).setActive(active);
            }
        }
    }

    /**
     * A child calls this when focus moves to newElement, and each list repeats the call on its
     * parent with itself as oldElement, so every level stores the new focus element and, in
     * focusIndex, the index of the child that leads to it.
     */
    protected void updateFocus(Element oldElement, Element newElement) {
        focusElement = newElement;
        // A focusIndex of -1 means focus is entering this list from outside, so the key-repeat
        // state of this list and its parents starts fresh.
        if (focusIndex == -1) {
            resetKeyState();
        }
        focusIndex = indexOf(oldElement);
        if (parent != null) {
            parent.updateFocus(this, newElement);
        }
    }

    /**
     * Clears the focus bookkeeping of this list only; parent lists keep their focusIndex.
     */
    public void resetFocus() {
        focusElement = null;
        focusIndex = -1;
    }

    /**
     * Jumps back to the start without fading the scrollbar, unlike endScrolling.
     */
    public void resetScrolloffsetToTOP() {
        scrollOffset = 0;
        scrolling = false;
    }

    /**
     * Walks up from this list as long as each level's focusIndex still points at the child that
     * contains the element, setting it to -1; the walk stops at the first level whose focus lies
     * in another child, or at the root.
     */
    protected final void clearFocusFrom(Element elementToClearFocus) {
        ListElement parent = this;
        Element focusElementInParent = elementToClearFocus;
        int indexOfFocusedElementInParent = parent.indexOf(focusElementInParent);
        // clear the focus index in this list and in all parents that hold the focused element
        while (indexOfFocusedElementInParent == parent.focusIndex) {
            parent.focusIndex = -1;
            if (parent.parent != null) {
                Element child = parent;
                parent = parent.parent;
                focusElementInParent = child;
                indexOfFocusedElementInParent = parent.indexOf(focusElementInParent);
            } else {
                break;
            }
        }
    }

    /**
     * draw the elements background
     */
    protected void fillBackground(Graphics g, int absoluteX, int absoluteY) {
        // Width and height come from the size pair: in a horizontal parent selfsetSize is the
        // width and foreignsetSize the height, otherwise the other way round; without a parent
        // foreignsetSize is taken as the width.
        int Gnew;
        g.setColor(backgroundColor);
        Gnew = foreignsetSize;
        int Hnew = selfsetSize;
        if (parent != null) {
            Gnew = (parent.horizontal) ? selfsetSize : foreignsetSize;
            Hnew = (parent.horizontal) ? foreignsetSize : selfsetSize;
        }
        g.fillRect(absoluteX, absoluteY, Gnew, Hnew);
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void paint(Graphics g, int ofsx, int ofsy) {
        // Only the axis the list scrolls along receives the scroll offset.
        int scrollOffsX = 0, scrollOffsY = 0;
        if (horizontal) {
            scrollOffsX = scrollOffset;
        } else {
            scrollOffsY = scrollOffset;
        }
        // absolutX and absolutY include the scroll offset and are the origin passed to children;
        // subEWidth and subEHeight hold the unscrolled top-left corner of the inner area (position
        // plus left and top border), used as the clip origin.
        int absolutX = ofsx + posX + scrollOffsX;
        int absolutY = ofsy + posY + scrollOffsY;
        int subEWidth = absolutX + borderLeft - scrollOffsX;
        int subEHeight = absolutY + borderTop - scrollOffsY;
        // Inner clip size: width minus both side borders, height minus top and bottom borders plus
        // one pixel, e.g. height 100 with borders 5 and 5 gives 91.
        int absoluteW = width - borderLeft - borderRight;
        int Gnew = absoluteW;
        int absoluteH = height + 1 - borderTop - borderBottom;
        int Hnew = absoluteH;
        //we have to calculate the drawable clip...
        int clipx;
        // The current clip is shifted when the list origin lies off the display: a negative x
        // moves the clip start by that amount and widens it by the same, e.g. absolutX -20 with
        // clip x 0 and width 240 gives clipx -20 and clipwidth 260.
        if (absolutX < 0) {
            clipx = g.getClipX() + absolutX;
        } else if (absolutX > GUIManager.getInstance().displayWidth) {
            clipx = g.getClipX() - absolutX;
        } else {
            clipx = g.getClipX();
        }
        int clipy;
        if (absolutY < 0) {
            clipy = g.getClipY() + absolutY;
        } else if (absolutY > GUIManager.getInstance().displayHeight) {
            clipy = g.getClipY() - absolutY;
        } else {
            clipy = g.getClipY();
        }
        int clipwidth;
        if (absolutX < 0) {
            clipwidth = g.getClipWidth() - absolutX;
        } else {
            clipwidth = g.getClipWidth();
        }
        int clipheight;
        if (absolutY < 0) {
            clipheight = g.getClipHeight() - absolutY;
        } else {
            clipheight = g.getClipHeight();
        }
        // Don't clip if not neccesary !!!
        if ((absolutX - scrollOffsX < clipx) || (absolutY - scrollOffsY < clipy) ||
                (absolutX - scrollOffsX > clipx + clipwidth) ||
                (absolutY - scrollOffsY > clipy + clipheight)) {
            clipSaved = false;
        } else {
            clipSaved = true;
            savedClipX = g.getClipX();
            savedClipY = g.getClipY();
            savedClipWidth = g.getClipWidth();
            savedClipHeight = g.getClipHeight();
        }
        // Animations of the list itself are only advanced when it is a Layer; a finished one
        // (status 100) is removed and stallPaint is set, and the last DrawAnimation found is drawn
        // before or after the children as getDrawBeforePaint says.
        DrawAnimation da = null;
        if (animations != null) {
            Animation temp;
            int a;
            if (this instanceof Layer) {
                for (a = 0; a < animations.size(); a++) {
                    temp = ((Animation) animations.elementAt(a));
                    temp.animate(GUIManager.getInstance().lastPaintCall);
                    if (temp instanceof DrawAnimation) {
                        da = (DrawAnimation) temp;
                    }
                    if (temp.getCurrentStatus() == 100) {
                        animations.removeElement(temp);
                        GUIManager.getInstance().stallPaint = true;
                    }
                }
            }
        }
        if (backgroundEnabled || repaintBackground) {
            // Hintergrund der Liste malen
            fillBackground(g, (absolutX - scrollOffsX + offsetX), (absolutY - scrollOffsY + offsetY));
            // Hintergrund einmal reicht
            repaintBackground = false;
        }
        
        // Hook for subclasses to draw their own content between the background and the children,
        // at the unscrolled origin plus the list's offset.
        paintContent(g, absolutX - scrollOffsX + offsetX, absolutY - scrollOffsY + offsetY);
        
        if(da!=null && da.getDrawBeforePaint()) {
            da.paint(g, posX + absolutX + offsetX, posY + absolutY + offsetY, width, height);
        }
        
        // Each paintable child is clipped to the inner area, skipped when entirely off the
        // display, has its animations advanced and is painted at the scrolled origin plus its own
        // offset and the list's offset.
        int a = elements.size();
        for (int b = 0; b < a; b++) {
	    int ex;
	    int ey;
	    int ew;
	    int eh;
            paintingElement = (Element) elements.elementAt(b);
            if (paintingElement.paintable) {
                // The clip is set again for every child, so whatever clip the previous child left
                // behind is replaced.
                if (clipSaved && !disableClipping) {
                    g.setClip(subEWidth, subEHeight, Gnew, Hnew);
                }
                ex = absolutX + paintingElement.getX();
                ey = absolutY + paintingElement.getY();
                ew = ex + paintingElement.width;
                eh = ey + paintingElement.height;
                //Don't render if not neccesary !!!
                if ((ex < 0 && ew < 0) || (ex > GUIManager.getInstance().displayWidth && ew > GUIManager.getInstance().displayWidth)
                        || (ey < 0 && eh < 0)
                        || (ey > GUIManager.getInstance().displayHeight && eh > GUIManager.getInstance().displayHeight)) {
                    continue;
                }
                DrawAnimation das = null;
                if (paintingElement.animations != null) {
                    Animation temp;
                    int c;
                    for (c = 0; c < paintingElement.animations.size(); c++) {
                        temp = ((Animation) paintingElement.animations.elementAt(c));
                        temp.animate(GUIManager.getInstance().lastPaintCall);
                        if (temp instanceof DrawAnimation) {
                            das = (DrawAnimation) temp;
                        }
                        if (temp.getCurrentStatus() == 100) {
                            paintingElement.animations.removeElement(temp);
                            GUIManager.getInstance().stallPaint = true;
                        }
                    }
                }
                // A DrawAnimation on the child is painted at the child's position inside the list
                // with the child's size, either before or after the child itself.
                if(das!=null && das.getDrawBeforePaint()) {
                    das.paint(g, paintingElement.posX + absolutX + paintingElement.offsetX + offsetX, paintingElement.posY + absolutY + paintingElement.offsetY + offsetY, paintingElement.width, paintingElement.height);
                }
                paintingElement.paint(g, absolutX + paintingElement.offsetX + offsetX, absolutY + paintingElement.offsetY + offsetY);
                if(das!=null && !das.getDrawBeforePaint()) {
                    das.paint(g, paintingElement.posX + absolutX + paintingElement.offsetX + offsetX, paintingElement.posY + absolutY + paintingElement.offsetY + offsetY, paintingElement.width, paintingElement.height);
                }
            }
        }
        if(da!=null && !da.getDrawBeforePaint()) {
            da.paint(g, posX + absolutX + offsetX, posY + absolutY + offsetY, width, height);
        }
        //scrollbar
        if (scrollable && scrollbarVisible) {
            updateScrollbarSize();
            int absoluteY = absolutY - scrollOffsY;
            int absoluteX = absolutX - scrollOffsX;
            if (isScrolling() || scrollbar.isFadeOut()) {
                if (horizontal) {
                    // set background color to black
                    g.setColor(0x0);
                    // Horizontal lists draw a black strip scrollbarFadeAlpha pixels high at the
                    // bottom border and then a rounded bar scrollbarLength long at
                    // scrollbarPosition.
                    g.fillRect(absoluteX + borderLeft, absoluteY + foreignsetSize - borderBottom, selfsetSize - borderLeft - borderRight, scrollbarFadeAlpha);
                    g.setColor(scrollbarColor);
                    // Use RoundRect for the Scrollbar when horizontal
                    g.fillRoundRect(absoluteX + scrollbarPosition + borderLeft, absoluteY + foreignsetSize - borderBottom - (scrollbarFadeAlpha + scrollbarWidth / 2), scrollbarLength, scrollbarWidth, 15, 15);
                } else {
                    // Vertical lists place the TransparentScrollbar inside the right border; the
                    // list's width is selfsetSize when its parent's orientation differs, otherwise
                    // foreignsetSize. parent is dereferenced here, so this branch needs a parent.
                    int length = (parent.horizontal != horizontal) ? selfsetSize : foreignsetSize;
                    scrollbar.paint(g, (absoluteX + length - borderRight - (scrollbarFadeAlpha + scrollbarWidth) - 2), (absoluteY + scrollbarPosition + borderTop + 1), 20);
                }
            }
        }
        // The saved clip is restored so the parent continues painting siblings with the clip it
        // had before this list.
        paintingElement = null;
        if (clipSaved) {
            g.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
        }
    }

    /**
     * Empty in this class; see paint for when it is called.
     */
    protected  void paintContent(Graphics g, int x, int y) {
    }

    /**
     * The list handles no events of its own and always reports them as unhandled.
     */
    public boolean doEvent(int eventType) {
        return false;
    }

    /**
     * Passes the request on to every direct child.
     */
    public void hasToRegisterCommand() {
        int a = elements.size();
        for (int b = 0; b < a; b++) {
            ((Element) elements.elementAt(b)).hasToRegisterCommand();
        }
    }

    public boolean hasBackground() {
        return backgroundEnabled;
    }

    public void setBackground(int color) {
        backgroundColor = color;
        backgroundEnabled = true;
    }

    /**
     * Schaltet den Hintergrund der Liste ein oder aus.
     */
    public void setBackground(boolean useMoti) {
        //Wenn gesagt wird, dass kein Hintergrund genutzt werden soll, dann muss auf jeden Fall einmal der Hintergund neu gezeichnet werden
        if (!useMoti && backgroundEnabled) {
            repaintBackground = true;
        }
        backgroundEnabled = useMoti;
    }

    /**
     * Offsets add up down the tree: this list adds its position and scroll offset to the incoming
     * offset and asks its children in order, returning the first non-null hit; any exception is
     * printed and yields null.
     */
    public PointInfo findPointable(int offsetPosX, int offsetPosY, int pointerPosX, int pointerPosY) {
        try {
            int tmpOffset = 0, tmpPaneOffset = 0;
            int scrollOffsX = 0;
            int scrollOffsY = 0;
            if (horizontal) {
                scrollOffsX = scrollOffset;
            } else {
                scrollOffsY = scrollOffset;
            }
            tmpOffset += posX + scrollOffsX;
            tmpPaneOffset += posY + scrollOffsY;
            offsetPosX += tmpOffset;
            offsetPosY += tmpPaneOffset;
            PointInfo sp = null;
            Element ce;
            for (int a = 0, b = elements.size(); a < b && sp == null; a++) {
                ce = (Element) elements.elementAt(a);
                sp = ce.findPointable(offsetPosX, offsetPosY, pointerPosX, pointerPosY);
            }
            return sp;
        } catch (Exception f) {
            f.printStackTrace();
        }
        return null;
    }

    public void setScrollPage(boolean scrollPage) {
        this.scrollPage = scrollPage;
    }

    /**
     * Enables wrap-around at the top or the bottom edge; see handleScrollEdge and
     * focusAfterScroll.
     */
    public void setContinousScrolling(boolean conTop, boolean conEnd) {
        continousScrollTop = conTop;
        continousScrollBottom = conEnd;
    }

    /**
     * Decides whether reaching the start or end during setScrolldiff with focus handling moves
     * focus to the first or last element and runs the edge handling.
     */
    public void setScrollOverArea(boolean scrollStart, boolean scrollEnd) {
        scrollOverStart = scrollStart;
        scrollOverEnd = scrollEnd;
    }

    /**
     * minSpeed is the step resetKeyState restores on each key press; ScrollAnimation accelerates
     * from it in steps of 4 up to maxSpeed.
     */
    public void setSmoothScrollSpeed(int minSpeed, int maxSpeed) {
        smoothScrollSpeed = minSpeed;
        maxScrollSpeed = maxSpeed;
    }

    /**
     * Moves scrollOffset by scrolldiff toward the start (DOWN/RIGHT) or the end (UP/LEFT) when the
     * step stays inside the content. A step that would cross the edge is not taken: with focus
     * handling and scrolling over that edge allowed, focus moves to that end and the edge is
     * handled, otherwise scrolling ends; either way the remaining distance to that edge is
     * returned. After a normal step the result is 1 if the offset lies past either edge and -1
     * otherwise, and a list that cannot scroll also returns -1.
     */
    public int setScrolldiff(int scrolldiff, int callDirection, boolean withfocushandling) {
        if (scrollable == true) {
            switch (callDirection) {
                case ANI_SCROLLDOWN:
                case ANI_SCROLLRIGHT:
                    // Example: offset -30 and step 20 give -10, still below 0, so the step is
                    // taken; a step of 40 would give +10 and goes to the edge handling instead.
                    if (scrollOffset < 0 && (scrollOffset + scrolldiff < 0)) {
                        //only scroll if we still have some space to scroll
                        if (scrollOffset < height / 2) {
                            scrollOffset += scrolldiff;
                        }
                        break;
                    }
                    if (scrollOverStart && withfocushandling) {
                        setFocusToFirstElement();
                        handleScrollEdge(-1);
                        scrollBlocked = scrollAllChildren(-1, scrollingActive);
                    } else {
                        endScrolling();
                    }
                    return  -scrollOffset;
                case ANI_SCROLLUP:
                case ANI_SCROLLLEFT:
                    // The visible end is -scrollOffset + height; with content 500, height 200 and
                    // offset -250, a step of 40 reaches 490 < 500 so the offset becomes -290,
                    // while a step of 60 would reach 510 and goes to the edge handling.
                    if (-scrollOffset + height < contentSize && (-(scrollOffset - scrolldiff) + height) < contentSize) {
                        if (-scrollOffset + height / 2 < contentSize) {
                            scrollOffset -= scrolldiff;
                        }
                        break;
                    }
                    if (scrollOverEnd && withfocushandling) {
                        setFocusToLastElement();
                        handleScrollEdge(-2);
                        scrollBlocked = scrollAllChildren(-2, scrollingActive);
                    } else {
                        endScrolling();
                    }
                    return  -scrollOffset + height - contentSize;
            }
            // Define the Direction of the Scrolling.
            if (scrollOffset > 0) {
                return 1;
            }
            if ((-scrollOffset + height) > contentSize) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Sets pendingScroll for animateScroll, clamped so the animation stops exactly at the edge:
     * DOWN with offset -30 and diff 50 gives -30 + 50 >= 0, so pendingScroll is 30; UP with
     * content 500, offset -250, height 200 and diff 80 gives 500 - 250 - 200 = 50.
     */
    public void setAniScrolling(int diff, int callDirection) {
        if (scrollable == true) {
            switch (callDirection) {
                case ANI_SCROLLDOWN:
                case ANI_SCROLLRIGHT:
                    if (scrollOffset + diff >= 0) {
                        pendingScroll =  - scrollOffset;
                    } else {
                        pendingScroll = diff;
                    }
                    break;
                case ANI_SCROLLUP:
                case ANI_SCROLLLEFT:
                    if ((-(scrollOffset - diff) + height) >= contentSize) {
                        pendingScroll = contentSize + (scrollOffset - height);
                    } else {
                        pendingScroll = diff;
                    }
                    break;
            }
            scrollAniDirection = callDirection;
        }
    }

    /**
     * Direction -1 is the start edge (up key), -2 the end edge (down key). Blocks further
     * scrolling, stops a running continuous scroll and moves focus to a visible element, then
     * either queues a wrap-around through focusAfterScroll when continuous scrolling is enabled
     * for that edge or ends scrolling; only the wrap-around case returns true.
     */
    protected boolean handleScrollEdge(int direction) {
        scrollBlocked = true;
        boolean keyEventHandled = false;
        if (scrollingActive) {
            resetScrollAndFocus(direction);
        }
        if (continousScrollBottom && (direction == -2)) {
            focusAfterScroll(-2);
            keyEventHandled = true;
        } else if (continousScrollTop && (direction == -1)) {
            focusAfterScroll(-1);
            keyEventHandled = true;
        } else {
            endScrolling();
        }
        return keyEventHandled;
    }

    public void beginnScrolling() {
        // Does nothing while already scrolling; the ScrollAnimation is created and added only on
        // first use and reused afterwards.
        if (!scrolling) {
            scrolling = true;
            scrollbar.fadeIn();
            if (scrollAnimation == null) {
                scrollAnimation = new ScrollAnimation(this);
                addAnimation(scrollAnimation);
            }
        }
    }
    /**
     * Created once by beginnScrolling and kept for the lifetime of the list; null until the first
     * scroll.
     */
    private ScrollAnimation scrollAnimation;

    /**
     * Restores the step defaults that animateScroll may have changed for a bounce, sends event
     * 1002 to the element that GUIManager reports as focused, fades the scrollbar out and clears
     * the scrolling flag.
     */
    public void endScrolling() {
        //reset the scrolling attributes
        scrollStepDivisor = 5;
        scrollStepMin = 10;
        if ((GUIManager.getInstance().getFocusElement()) != null) {
            GUIManager.getInstance().getFocusElement().doEvent(1002);
        }
        scrollbar.fadeOut();
        scrolling = false;
    }

    /**
     * Stops any pending target scroll and continuous scrolling, then gives focus to the first
     * focusable element found from the edge matching the key.
     */
    private void resetScrollAndFocus(int keyType) {
        //stop the eventual pending-scroll running...
        pendingScroll = 0;
        scrollingActive = false;
        moveFocusToVisible(keyType);
    }

    /**
     * Returns the deepest list under the pointer that scrolls on its own: child lists are asked
     * first, and a list with parentscrollme returns null (also for a hit among its children), so
     * the search falls back to an enclosing list. Unlike findPointable, the scroll offset is not
     * added here.
     */
    public ListElement findScrollList(int offsetPosX, int offsetPosY, int pointerPosX, int pointerPosY) {
        ListElement sp = null;
        int tmpOffset = 0, tmpPaneOffset = 0;
        tmpOffset += posX;
        tmpPaneOffset += posY;
        offsetPosX += tmpOffset;
        offsetPosY += tmpPaneOffset;
        for (int a = 0, b = elements.size(); a < b && sp == null; a++) {
            if (elements.elementAt(a) instanceof ListElement) {
                sp = ((ListElement) elements.elementAt(a)).findScrollList(offsetPosX, offsetPosY, pointerPosX, pointerPosY);
            }
        }
        if (parentscrollme) {
            return null;
        }
        if (sp == null) {
            // Bounds are inclusive on both sides, e.g. a list at x 10 with width 100 matches
            // pointer x 10 through 110.
            if (offsetPosX <= pointerPosX && offsetPosX + width >= pointerPosX && offsetPosY <= pointerPosY && offsetPosY + height >= pointerPosY) {
                sp = this;
            }
        }
        return sp;
    }

    /**
     * While the child is attached and sized it is marked unpaintable, so paint skips it; finally
     * makes it paintable again even when sizing throws. A child inherits this list's listener only
     * when it has none.
     */
    public void addElement(Element e) {
        if (e == null) {
            return;
        }
        try {
            e.paintable = false;
            e.setParent(this);
            if (e.actionListener == null) {
                e.setActionlistener(actionListener);
            }
            // Add Element to the Element Vector
            elements.addElement(e);
            // Reinitalise ListSize new
            reInitSize();
        } catch (Exception e0) {
            Debug.appenderror(" addE " + e0.toString());
        } finally {
            e.paintable = true;
        }
    }

    public void insertElementAt(Element e, int index) {
        if (e == null) {
            return;
        }
        try {
            e.paintable = false;
            // Parent and listener are set before insertion, so an index beyond size, which makes
            // Vector throw, leaves the child pointing at this list; the exception is only logged.
            e.setParent(this);
            if (e.actionListener == null) {
                e.setActionlistener(actionListener);
            }
            elements.insertElementAt(e, index);
            // focusIndex is resynchronised from focusElement because insertion shifts the indexes
            // of later children.
            int i = elements.indexOf(focusElement);
            if (i != -1) {
                focusIndex = i;
            }
            // When the focused child now sits after the inserted one, focus is searched again with
            // key -1 (walking from the last child); when nothing had focus, the first focusable
            // element receives it.
            if (focusIndex > index) {
                // find new Focus element
                Element focusE = findNextFocusElement(-1, new FocusInfo(), true, false);
                if (focusE != null) {
                    focusE.setFocus();
                }
            } else if (focusIndex == -1) {
                setFocusToFirstElement();
            }
            // reInitalise the ListSize new!!!
            reInitSize();
        } catch (Exception e0) {
            Debug.appenderror(" inEA " + e0.toString());
        } finally {
            e.paintable = true;
        }
    }

    public void setChildrenSize() {
        int aktalign = 0;
        Element ce = null;
        int spaceMain = 0;
        int spaceOther = 0;
        int a = 0;
        int b = 0;
        // spaceMain is the list's length along its own axis and spaceOther the length across it;
        // the pair is swapped when the list's orientation differs from its parent's, or when a
        // root list is horizontal.
        spaceMain = selfsetSize;
        spaceOther = foreignsetSize;
        if (((parent != null) && (parent.horizontal != horizontal)) ||
                ((parent == null) && horizontal)) {
            spaceMain = foreignsetSize;
            spaceOther = selfsetSize;
        }

        try {
            int stretched = 0;
            int fixedSize = 0;
            int i = elements.size();
            // First pass counts stretched children and sums the fixed sizes of packed, pixel and
            // percent children; a percent child gets spaceMain * percentage / 100, e.g. 25 % of
            // 240 is 60.
            for (int c = 0; c < i; c++) {
                ce = (Element) elements.elementAt(c);
                switch (ce.getSizetype()) {
                    case 4:
                        // stretched
                        stretched++;
                        break;
                    case 3:
                        // pack
                        fixedSize += ce.calcSelfsetsize();
                        break;
                    case 1:
                        // pixel size
                        fixedSize += ce.getSelfsetsize();
                        break;
                    case 2:
                        // percent size
                        ce.setSelfsetsize((spaceMain * ce.getPercentage()) / 100);
                        fixedSize += ce.getSelfsetsize();
                        break;
                }
            }
            // Remaining space is split evenly with integer division, e.g. 240 main, 150 fixed and
            // 2 stretched children give 45 each; when the fixed sizes exceed spaceMain the share
            // is negative.
            if (stretched > 0) {
                int stretchedSize = (spaceMain - fixedSize) / stretched;
                i = elements.size();
                for (int c = 0; c < i; c++) {
                    ce = (Element) elements.elementAt(c);
                    if (ce.getSizetype() == 4) {
                        ce.setSelfsetsize(stretchedSize);
                    }
                }
            }
            // contentSize becomes the sum of all main-axis sizes and drives the scroll decisions;
            // every child also gets the full cross size minus the bottom border.
            contentSize = 0;
            i = elements.size();
            for (int c = 0; c < i; c++) {
                ce = (Element) elements.elementAt(c);
                ce.setForeignsetsize(spaceOther - borderBottom);
                contentSize += ce.getSelfsetsize();
            }
            i = elements.size();
            int locV = 0, locH = 0;
            // Modes 1 and 2 stack children from the top-left border, mode 3 stacks them against
            // the far end and mode 4 centres the whole run; in vertical lists modes 3 and 4 also
            // centre each child across the list, and any other mode leaves the child where it was.
            for (int c = 0; c < i; c++) {
                ce = (Element) elements.elementAt(c);
                locV = ce.getX();
                locH = ce.getY();
                aktalign = layoutMode;
                switch (aktalign) {
                    case 1:
                    case 2:
                        if (horizontal) {
                            locV = borderLeft;
                            locH = borderTop;
                            // Position along the axis is the border plus the sizes of all earlier
                            // children, e.g. border 2 with earlier sizes 30 and 40 puts the third
                            // child at 72.
                            for (a = 0, b = elements.size(); a < b && a < c; a++) {
                                locV += ((Element) elements.elementAt(a)).getSelfsetsize();
                            }
                        } else {
                            locV = borderLeft;
                            locH = borderTop;
                            int temp = 0;
                            for (a = 0, b = elements.size(); a < b && a < c; a++) {
                                temp = ((Element) elements.elementAt(a)).getSelfsetsize();
                                locH += temp;
                            }
                        }
                        break;
                    case 3:
                        if (horizontal) {
                            locV = foreignsetSize + borderLeft;
                            locH = borderTop;
                            // From the far end the sizes of this and all later children are
                            // subtracted, e.g. length 200, border 0 and sizes 30 (this) and 40
                            // (later) put this child at 130.
                            for (a = elements.size() - 1; a >= 0 && a >= c; a--) {
                                locV -= ((Element) elements.elementAt(a)).getSelfsetsize();
                            }
                        } else {
                            // Zentrierung auf die Breite der Liste
                            locV = (foreignsetSize - borderRight - borderLeft) / 2 - ce.getForeignsetsize() / 2;
                            locV += borderLeft;
                            locH = selfsetSize + borderTop;
                            for (a = elements.size() - 1; a >= 0 && a >= c; a--) {
                                locH -= ((Element) elements.elementAt(a)).getSelfsetsize();
                            }
                        }
                        break;
                    case 4:
                        if (horizontal) {
                            locV = (foreignsetSize - borderRight - borderLeft) / 2 - contentSize / 2 + borderLeft;
                            locH = borderTop;
                            for (a = 0, b = elements.size(); a < b && a < c; a++) {
                                locV += ((Element) elements.elementAt(a)).getSelfsetsize();
                            }
                        } else {
                            locV = (foreignsetSize - borderRight - borderLeft) / 2 - ce.getForeignsetsize() / 2;
                            locV += borderLeft;
                            // When the content is longer than the list the run starts at the top
                            // border instead of being centred, so nothing is placed above it.
                            if (selfsetSize > contentSize) {
                                locH = selfsetSize / 2 - contentSize / 2 + borderTop;
                            } else {
                                locH = borderTop;
                            }
                            for (a = 0, b = elements.size(); a < b && a < c; a++) {
                                locH += ((Element) elements.elementAt(a)).getSelfsetsize();
                            }
                        }
                        break;
                }
                ce.setLocation(locV, locH);
                // updateSize runs when the child reports a size change, already has a positive
                // width and height, or packs itself.
                if ((ce.sizechanged()) || ((ce.width > 0) && (ce.height > 0)) || ((ce.sizetype == 3))) {
                    ce.updateSize();
                }
            }
            // Children lay out their own children only after all siblings have sizes and
            // positions; then this list decides whether it scrolls.
            i = elements.size();
            for (int c = 0; c < i; c++) {
                ce = (Element) elements.elementAt(c);
                ce.setChildrenSize();
            }
            updateScrollbarVisibility();
        } catch (Exception e) {
            // Exceptions are printed and logged, leaving the layout as far as it got.
            e.printStackTrace();
            Debug.appenderror(" sChS" + e.toString());
        }
    }

    public Element elementAt(int index) {
        // Negative indexes give null; an index past the end is logged and also gives null.
        if (index < 0) {
            return null;
        }
        Element val = null;
        try {
            val = (Element) elements.elementAt(index);
        } catch (Exception e) {
            Debug.appenderror(" elAt " + e.toString());
        }
        return val;
    }

    public int indexOf(Element e) {
        return elements.indexOf(e);
    }

    public void removeAllElements() {
        // Resets focus, stretched count and scroll offset together with the children; sizes and
        // scrollbar are not recomputed here.
        elements.removeAllElements();
        focusIndex = -1;
        focusElement = null;
        stretchedCount = 0;
        scrollOffset = 0;
    }

    public int size() {
        return elements.size();
    }

    public Element lastElement() {
        // Vector throws NoSuchElementException when the list is empty; the same holds for
        // firstElement.
        return (Element) elements.lastElement();
    }

    public Element firstElement() {
        return (Element) elements.firstElement();
    }

    public Enumeration getElements() {
        // The enumeration runs over the live vector, so changes during iteration affect it.
        return elements.elements();
    }

    /**
     * Only acts when oldElement is a direct child: keeps stretchedCount in step, attaches and
     * sizes the replacement at the same index, and passes focus on if the old element had it.
     */
    public void replaceElement(Element oldElement, Element newElement) {
        int index_element;
        index_element = elements.indexOf(oldElement);
        if (index_element != -1) {
            if (oldElement.getSizetype() == 4) {
                stretchedCount--;
            }
            if (newElement.getSizetype() == 4) {
                stretchedCount++;
            }
            newElement.setParent(this);
            elements.setElementAt(newElement, index_element);
            newElement.reInitSize();
            if (oldElement.hasFocus()) {
                newElement.setFocus();
            }
        }
    }

    public void setElementAt(int index, Element newElement) {
        // Index -1 and indexes at or past size are ignored. When the old child had no focus,
        // checkNewLastFocusElement swaps it for the new one in every remembered focusElement up
        // the parent chain.
        if (index != -1 && index < size()) {
            Element oldElement = (Element) elements.elementAt(index);
            if (oldElement.getSizetype() == 4) {
                stretchedCount--;
            }
            if (newElement.getSizetype() == 4) {
                stretchedCount++;
            }
            newElement.setParent(this);
            elements.setElementAt(newElement, index);
            newElement.reInitSize();
            if (oldElement.hasFocus()) {
                newElement.setFocus();
            } else {
                checkNewLastFocusElement(oldElement, newElement);
            }
        }
    }

    public final boolean contains(Element e) {
        return elements.contains(e);
    }

    public void checkNewLastFocusElement(Element oldElement, Element newElement) {
        // Only the remembered focus element is replaced here; focusIndex is kept, because the new
        // element takes the same index.
        if ((focusElement != null) && focusElement.equals(oldElement)) {
            focusElement = newElement;
        }
        if (parent != null) {
            parent.checkNewLastFocusElement(oldElement, newElement);
        }
    }

    /**
     * Returns the index the element had, or -1 when e is null or not a direct child; sizes are
     * recomputed only after an actual removal.
     */
    public int removeElement(Element e) {
        if (e == null) {
            return -1;
        }
        int index_element = -1;
        index_element = elements.indexOf(e);
        if (index_element != -1) {
            elements.removeElementAt(index_element);
            reInitSize();
        }
        return index_element;
    }

    /**
     * scrolls so much that element is visible and returns false if it was not yet visible
     * @param e the element to show
     * @param diff adjustment subtracted from a positive pending scroll
     * @param xLocation x offset of the element
     * @param yLocation y offset of the element
     * @return true if the element is already visible
     */
    protected final boolean scrollToShowElement(Element e, int diff, int xLocation, int yLocation) {
        /*
        we have to check the height, the width and the position of the
        element and the scrolloffset of this list to find out, if the element
        is visible, if not,adjust this list, if even this list is not
        visible, adjust the parentlist and so on until every list around this element
        is positioned right so the element is visible
      */
        int scrollOffsX = 0;
        int scrollOffsY = 0;
        // Each pass measures e against currentList's visible range and sets its pendingScroll and
        // direction; if a scroll is needed it starts scrolling and returns false, otherwise it
        // climbs one level with the location carried up, until a level has no ListElement parent.
        ListElement currentList = this;
        do{
                scrollOffsX = 0;
                scrollOffsY = 0;
                if (currentList.horizontal) {
                    scrollOffsX = currentList.scrollOffset;
                } else {
                    scrollOffsY = currentList.scrollOffset;
                }
                // heightParent is the visible length along the list's axis, chosen from the size
                // pair as in setChildrenSize; a zero length means the list has not been laid out
                // yet, so this throws.
                int heightParent = currentList.selfsetSize;
                if (currentList.parent != null && currentList.parent.horizontal != currentList.horizontal || currentList.parent == null && currentList.horizontal) {
                heightParent = currentList.foreignsetSize;
                }
                if (heightParent == 0) {
                    throw new IllegalArgumentException("List has to be in a Layer to have a size, before setting the focus!");
                }
                // Element size along currentList's axis: its selfsetSize when its own parent has
                // the same orientation, otherwise its foreignsetSize.
                int sizeElement = e.getSelfsetsize();
                if (e.getParent().horizontal != currentList.horizontal) {
                    sizeElement = e.getForeignsetsize();
                }
                // Cleared first, so a level that needs no scroll ends with pendingScroll 0 and the
                // loop moves up.
                currentList.pendingScroll = 0;
                if (currentList.horizontal) {
                    if (e.getX() + xLocation + scrollOffsX < currentList.borderLeft) {
                        // move to the left
                        currentList.pendingScroll =  - (e.getX() + xLocation + scrollOffsX - currentList.borderLeft);
                        currentList.scrollAniDirection = ANI_SCROLLRIGHT;
                    } else if (e.getX() + sizeElement + xLocation + scrollOffsX > heightParent - currentList.borderRight) {
                        // move to the right
                        currentList.pendingScroll = e.getX() + sizeElement + xLocation + scrollOffsX - (heightParent - currentList.borderRight);
                        currentList.scrollAniDirection = ANI_SCROLLLEFT;
                    }
                } else {
                    // Example: borderTop 0, element at y 300 with size 40, offset -100 and visible
                    // length 200 give 300 + 40 - 100 = 240 > 200, so pendingScroll is 40 with
                    // ANI_SCROLLUP, which lowers scrollOffset to -140.
                    if (e.getY() + yLocation + scrollOffsY < currentList.borderTop) {
                        // move to the top
                        currentList.pendingScroll = (currentList.borderTop - (e.getY() + yLocation + scrollOffsY));
                        currentList.scrollAniDirection = ANI_SCROLLDOWN;
                    } else if (e.getY() + sizeElement + yLocation + scrollOffsY > heightParent - currentList.borderBottom) {
                        // move to the bottom
                        currentList.pendingScroll = e.getY() + sizeElement + yLocation + scrollOffsY - (heightParent - currentList.borderBottom);
                        currentList.scrollAniDirection = ANI_SCROLLUP;
                    }
                }
                // Only the caller's diff can be non-zero here: when the loop moves up it passes
                // currentList.pendingScroll, which is 0 on that branch.
                if (currentList.pendingScroll > 0) {
                    currentList.pendingScroll -= diff;
                }
                // if no pending scroll, the element is already insight
                if (currentList.pendingScroll != 0) {
                    currentList.beginnScrolling();
                    return false;
                } else { /* work our way up and check where to
                bring this list into the viewport.... */
                    if (currentList.parent instanceof ListElement) {
                        // For an element that delegates focus to its parent, the list itself
                        // becomes the element to show at the next level; otherwise the element
                        // stays and its location grows by this list's position and scroll offset.
                        if (e.parentAsFocus()) {
                            e = currentList;
                            currentList = currentList.parent;
                            xLocation = yLocation = diff = 0;
                        } else {
                            // continue in the parent tree
                            xLocation = currentList.posX + scrollOffsX + xLocation;
                            yLocation = currentList.posY + scrollOffsY + yLocation;
                            diff = currentList.pendingScroll;
                            currentList = currentList.parent;
                        }
                    } else {
                        // no pendingscroll
                        return true;
                    }
                }
            } while (true);
    }

    /**
     * Same measurement as scrollToShowElement without changing any state: a positive result means
     * the element lies before the visible range, a negative one after it, 0 that it is visible
     * here; in that case the parent's result for the carried location is added.
     */
    private int computeScrollOffset(Element elementToScroll, int adjust, int xLocation, int yLocation) {
        // very similar to the method above (scrollToShowElement()
        int scrollOffsX = 0;
        int scrollOffsY = 0;
        if (horizontal) {
          scrollOffsX = scrollOffset;
        } else {
          scrollOffsY = scrollOffset;
        }
        int heightParent = selfsetSize;
        if (parent != null && parent.horizontal != horizontal || parent == null && horizontal) {
          heightParent = foreignsetSize;
        }
        int sizeElement = elementToScroll.getSelfsetsize();
        if (elementToScroll.getParent().horizontal != horizontal) {
          sizeElement = elementToScroll.getForeignsetsize();
        }
        int computedOffset = 0;
        if (horizontal) {
          if (elementToScroll.getX() + xLocation + scrollOffsX < borderLeft) {
            // move to the left
            computedOffset = -(elementToScroll.getX() + xLocation + scrollOffsX - borderLeft);
          } else if (elementToScroll.getX() + sizeElement + xLocation + scrollOffsX > heightParent - borderRight) {
            // move to the right
            computedOffset = -(elementToScroll.getX() + sizeElement + xLocation + scrollOffsX - (heightParent - borderRight));
          }
        } else {
          if (elementToScroll.getY() + yLocation + scrollOffsY < borderTop) {
            // move to the top
            computedOffset = (borderTop - (elementToScroll.getY() + yLocation + scrollOffsY));
          } else if (elementToScroll.getY() + sizeElement + yLocation + scrollOffsY > heightParent - borderBottom) {
            // move to the bottom
            computedOffset = -(elementToScroll.getY() + sizeElement + yLocation + scrollOffsY - (heightParent - borderBottom));
          }
        }
        if (computedOffset > 0) {
          computedOffset -= adjust;
        }
        if (computedOffset == 0 && parent instanceof ListElement) {
          // computedOffset is 0 on this path, so the parent receives an adjust of 0.
          computedOffset += parent.computeScrollOffset(elementToScroll, computedOffset, posX + scrollOffsX + xLocation, posY + scrollOffsY + yLocation);
        }
        return computedOffset;
    }

    /**
     * Returns the live child vector, not a copy; changes made through it bypass reInitSize.
     */
    public Vector getElementlist() {
        return elements;
    }

    public int getFocusindex() {
        return focusIndex;
    }

    public int calcSelfsetsize() {
        // Only packed lists (sizetype 3) compute a size; every other type returns the stored
        // value. parent is dereferenced, so the list needs one.
        int sizetype = getSizetype();
        if (sizetype != 3) {
            return getSelfsetsize();
        }
        int getto = 0;
        int i = 0;
        // Along the parent's axis the size is the sum of the children's packed sizes; across it
        // the largest running total of their cross sizes is taken. minSize is a lower bound, e.g.
        // children 20 + 30 with minSize 80 give 80.
        if (parent.horizontal == horizontal) {
            selfsetSize = 0;
            i = elements.size();
            for (int c = 0; c < i; c++) {
                selfsetSize += ((Element) elements.elementAt(c)).calcSelfsetsize();
            }
        } else {
            getto = 0;
            int hilf = 0;
            i = elements.size();
            for (int c = 0; c < i; c++) {
                hilf += ((Element) elements.elementAt(c)).calcForeignsetsize();
                if (hilf > getto) {
                    getto = hilf;
                }
            }
            selfsetSize = getto;
        }
        if ((minSize > 0) && (selfsetSize < minSize)) {
            selfsetSize = minSize;
        }
        return selfsetSize;
    }

    public int calcForeignsetsize() {
        int getto = 0;
        int i = 0;
        // Mirror of calcSelfsetsize for the cross axis, for every size type and without a minSize
        // bound; it also needs a parent.
        if (parent.horizontal != horizontal) {
            foreignsetSize = 0;
            i = elements.size();
            for (int c = 0; c < i; c++) {
                foreignsetSize += ((Element) elements.elementAt(c)).calcSelfsetsize();
            }
        } else {
            getto = 0;
            int hilf = 0;
            i = elements.size();
            for (int c = 0; c < i; c++) {
                hilf += ((Element) elements.elementAt(c)).calcForeignsetsize();
                if (hilf > getto) {
                    getto = hilf;
                }
            }
            foreignsetSize = getto;
        }
        return foreignsetSize;
    }

    protected final void setLocation(int x, int y) {
        super.setLocation(x, y);
    }

    public void showScrollbar(boolean show) {
        // Turning the bar on recomputes scrollability before the flag is set, so that call skips
        // the length update; paint recomputes the length before drawing.
        if (!scrollbarVisible && show) {
            updateScrollbarVisibility();
        }
        scrollbarVisible = show;
    }

    protected void updateScrollbarVisibility() {
        // The local height is the visible length along the list's axis. Example: 500 content in a
        // 200 list with borders 5 and 5 is scrollable; when the content fits, scrollOffset returns
        // to 0.
        int height = selfsetSize;
        if (parent != null) {
            height = (parent.horizontal == horizontal) ? selfsetSize : foreignsetSize;
        }
        if (horizontal) {
            if (contentSize > height - (borderRight + borderLeft)) {
                scrollable = true;
            } else {
                scrollable = false;
                scrollOffset = 0;
            }
        } else {
            if (contentSize > height - (borderTop + borderBottom)) {
                scrollable = true;
            } else {
                scrollable = false;
                scrollOffset = 0;
            }
        }
        if (scrollable && scrollbarVisible) {
        	updateScrollbarSize();
        }
    }
    /**
     * Bar length is visible² / contentSize, e.g. visible 200 and content 500 give 200 / 100 * (100
     * / 500 * 200) = 80; vertical bars are clamped between minScrollbarLength and selfsetSize and
     * the TransparentScrollbar is resized only when the length changes.
     */
    protected void updateScrollbarSize() {
        if (horizontal) {
            // set sizes of the scrollbars
            scrollbarLength =
               (int) ((selfsetSize - (borderRight + borderLeft)) /
               (double) 100 * ((double) 100 / contentSize * (double) (selfsetSize - (borderRight + borderLeft))));
        } else {
            // set sizes of the scrollbars
            int oldLength = scrollbarLength;
            scrollbarLength =
                (int) ((selfsetSize - (borderTop + borderBottom)) /
                (double) 100 * ((double) 100 / contentSize * (double) (selfsetSize - (borderTop + borderBottom))));
            if (scrollbarLength < minScrollbarLength) {
                scrollbarLength = minScrollbarLength;
            }
            if (scrollbarLength > selfsetSize) {
                scrollbarLength = selfsetSize;
            }
            if (scrollbarLength != oldLength) {
                scrollbar.setSize(scrollbarWidth, scrollbarLength);
            }
        }
        // Position is -scrollOffset scaled by visible / contentSize, e.g. offset -250 gives 250 *
        // 200 / 500 = 100; a vertical bar at its minimum length uses visible minus that minimum
        // (95 here). It is only updated while a child has focus.
        if (focusIndex != -1) {
            if (horizontal) {
                scrollbarPosition = (int) (-scrollOffset * ((double) (selfsetSize - (borderLeft + borderRight)) / (double) contentSize));
            } else {
                scrollbarPosition = (int) (-scrollOffset * ((double) (selfsetSize - (borderTop + borderBottom) - (scrollbarLength == minScrollbarLength ? minScrollbarLength : 0)) / (double) contentSize));
            }
        }
    }
    public boolean keyRepeated(int keyType) {
        // Only repeats of the keys along the list's axis count; any other key is handled like a
        // single press.
        if ((!horizontal && (keyType == -2 || keyType == -1)) ||
                (horizontal && (keyType == -3 || keyType == -4))) {
            repeatCount++;
            // A list that leaves scrolling to its parent drops its focus element, marks the press
            // as not ok so the release is ignored, and declines the key.
            if (parentscrollme) {
                focusElement = null;
                keyPressOk = false;
                return false;
            } else if (repeatCount > 2 && scrollable) {
                // A blocked edge stops the repeat unless continuous scrolling is enabled at either
                // end.
                if (scrollBlocked && !continousScrollBottom && !continousScrollTop) {
                    return false;
                }
                if (keyType == -3 || keyType == -1) {
                    scrollDirection = ANI_SCROLLUP;
                }
                if (keyType == -4 || keyType == -2) {
                    scrollDirection = ANI_SCROLLDOWN;
                }
                if (!scrollingActive) {
                    scrollingActive = true;
                    beginnScrolling();
                }
                return true;
            }
        }
        return handleNavigationKey(keyType);
    }

    public boolean keyPressed(int keyType) {
        // Every fresh press resets repeat count, block and speed of this list and all its parents
        // before navigating.
        resetKeyState();
        return handleNavigationKey(keyType);
    }

    /**
     * resets the key-repeat state of this list and all of its parent lists
     */
    protected void resetKeyState() {
        ListElement topListElement = this;
        do {
            topListElement.repeatCount = 0;
            topListElement.keyPressOk = true;
            topListElement.scrollBlocked = false;
            // Speed restarts at smoothScrollSpeed, so every held key accelerates from the
            // beginning.
            topListElement.currentScrollSpeed = topListElement.smoothScrollSpeed;
            if (topListElement.parent != null) {
                topListElement = topListElement.parent;
            } else {
                break;
            }
        } while (true);
    }

    public boolean keyReleased(int keyType) {
        boolean keyEventHandled = false;
        // Ignored while the press was declined by keyRepeated.
        if (!keyPressOk) {
            return false;
        }
        // Releasing a key that drove continuous scrolling stops it, moves focus to a visible
        // element from the edge matching the key and fades the scrollbar; a plain press and
        // release returns false.
        if (scrollingActive) {
            resetScrollAndFocus(keyType);
            endScrolling();
            keyEventHandled = true;
        }
        return keyEventHandled;
    }
    /**
     * sets the focus to the first focusable element found by probing points along the list,
     * starting at the edge given by the key
     */
    protected final void moveFocusToVisible(int keyType) {
        int startPoint = 0;
        int endPoint = 0;
        int increment = 0;
        boolean done = false;
        // A list probes every 5 px along its axis, from its start for up and left keys and from
        // its end for down and right keys. The first focusable child found gets the focus; the
        // loop ends there or once past the far edge.
        if (keyType == -3 || keyType == -1) {
            startPoint = horizontal ? posX : posY;
            increment = 5;
            endPoint = horizontal ? posX + width : posY + height;
        }
        if (keyType == -4 || keyType == -2) {
            startPoint = horizontal ? posX + width : posY + height;
            increment = - 5;
            endPoint = horizontal ? posX : posY;
        }
        int i = startPoint;
        while (!done) {
            PointInfo pointInfo = null;
            if (horizontal) {
                // Probe points lie on the middle line across the list; each hit is asked for a
                // focusable element, and the first one found takes the focus.
                pointInfo = findPointable(0, 0, i, height / 2);
            } else {
                pointInfo = findPointable(0, 0, width / 2, i);
            }
            if (pointInfo != null && pointInfo.pointableElement != null) {
                pointInfo.pointableElement = pointInfo.pointableElement.findNextFocusElement(0, null, true, false);
                if (pointInfo.pointableElement != null) {
                    pointInfo.pointableElement.setFocus();
                    done = true;
                }
            }
            i += increment;
            if (increment > 0) {
                if (i > endPoint) {
                    done = true;
                }
            } else {
                if (i < endPoint) {
                    done = true;
                }
            }
        }
    }

    /**
     * moves the focus or scrolls the list for a navigation key
     * @param keyType key code
     * @return true if the key was handled
     */
    private final boolean handleNavigationKey(int keyType) {
        Element gotFocusElement;
        Element fallbackFocus;
        boolean keyEventHandled = false;
        boolean focusOnYUp = true;
        // In page mode, once a child has focus, only candidates that qualify without takeAll are
        // accepted, i.e. elements that force focus or scrollable ones lying outside the visible
        // range in the walk direction.
        if (scrollPage && focusIndex >= 0) {
            focusOnYUp = false;
        }
        // First choice is the next focus element in the key's direction, which simply takes the
        // focus.
        if ((gotFocusElement = findNextFocusElement(keyType, new FocusInfo(), focusOnYUp, false)) != null) {
            gotFocusElement.setFocus();
            keyEventHandled = true;
        } else {
            // Scroll page
            if (scrollPage) {
                if ((horizontal && keyType == -4) || (!horizontal && keyType == -2)) {
                    keyEventHandled = setFocusToLastElement();
                } else if ((horizontal && keyType == -3) || (!horizontal && keyType == -1)) {
                    keyEventHandled = setFocusToFirstElement();
                }
                return keyEventHandled;
            }
            // A second search with takeAll off: if an element is found, only the list scrolls to
            // show it and focus stays where it is.
            if ((fallbackFocus = findNextFocusElement(keyType, new FocusInfo(), false, false)) != null) {
                // scroll that the element is visible
                scrollToShowElement(fallbackFocus, 0, 0, 0);
                keyEventHandled = true;
            } else {
                // Scroll over the end
				if ((horizontal && keyType == -4) || (!horizontal && keyType == -2)) {
                    keyEventHandled = handleScrollEdge(-2);
                } else if ((horizontal && keyType == -3) || (!horizontal && keyType == -1)) {
                    keyEventHandled = handleScrollEdge(-1);
                }
            }
        }
        return keyEventHandled;
    }

    private final void focusAfterScroll(int key) {
        // Searches from the end the list will jump to (down key walks from the first child) with
        // focusElement cleared and focus marked as passed, so the first focusable element in that
        // walk is found.
        if ((key == -2 || key == -1) ||
            (pendingScrollFlag == 0)) {
            focusElement = null;
            FocusInfo fi = new FocusInfo();
            fi.setFocusPassed();
            Element nextElement = findNextFocusElement(key, fi, true, false);
            // A scrollable list queues the element and the jump so applyPendingFocus performs both
            // after scrolling stops; a list that cannot scroll focuses the element at once.
            if (scrollable) {
                if (key == -2) {
                    pendingScrollFlag = CONTINUE_TOP;
                } else if (key == -1) {
                    pendingScrollFlag = CONTINUE_BOTTOM;
                }
                pendingFocusElement = nextElement;
            } else {
                if (nextElement != null) {
                    nextElement.setFocus();
                }
            }
        }
    }

    public final boolean isScrolling() {
        return scrolling;
    }

    /**
     * Ermöglich das Setzen des ersten List-Fokusses was relevant
     * ist wenn nicht die erste Liste oder Elements den Fokus kriegen können
     * @return true if the focus was set
     */
    public final boolean setFocusToFirstElement() {
        // Needs at least one child and a non-zero visible length; clearing focusElement and
        // marking focus as passed makes findNextFocusElement return the first focusable element
        // walking from the start (key -2, findFirst). Returns false when that element already had
        // focus.
        int sizeParent = selfsetSize;
        if (parent != null && parent.horizontal != horizontal || parent == null && horizontal) {
            sizeParent = foreignsetSize;
        }
        if (elements.size() > 0 && sizeParent > 0) {
            FocusInfo fi = new FocusInfo();
            fi.setFocusPassed();
            focusElement = null;
            Element e = findNextFocusElement(-2, fi, true, true);
            if (e != null && !e.hasFocus()) {
                /*
                 * Wenn das Element bereits den Fokus hat, machen wir
                 * nichts, im anderen fall setzen wir den Fokus auf dieses
                 */
                e.setFocus();
                return true;
            }
        }
        return false;
    }

    /**
     * Ermöglich das Setzen des letzten List-Fokusses was relevant
     * ist wenn nicht die erste Liste oder Elements den Fokus kriegen
     * können, umgekehrt zum ersten
     * @return true if the focus was set
     */
    public final boolean setFocusToLastElement() {
        // Mirror of setFocusToFirstElement walking from the last child with key -1.
        int sizeParent = selfsetSize;
        if (parent != null && parent.horizontal != horizontal || parent == null && horizontal) {
            sizeParent = foreignsetSize;
        }
        if (elements.size() > 0 && sizeParent > 0) {
            FocusInfo fi = new FocusInfo();
            fi.setFocusPassed();
            focusElement = null;
            Element e = findNextFocusElement(-1, fi, true, true);
            if (e != null && !e.hasFocus()) {
                /*
                 * Wenn das Element bereits den Fokus hat, machen wir
                 * nichts, im anderen fall setzen wir den Fokus auf dieses
                 */
                e.setFocus();
                return true;
            }
        }
        return false;
    }
    
    /**
     * Walks the children in the key's direction (up/left from the last, down/right from the first)
     * and asks each one recursively. Until focus has been passed, a child returning the focused
     * element marks the pass; after it, a candidate is returned when takeAll is set, when it
     * forces focus, or when it is scrollable and lies outside the visible range in the walk
     * direction. Other keys return null.
     */
    public Element findNextFocusElement(int key, FocusInfo fi, boolean takeAll, boolean findFirst) {
        Element e = null;
        Element newFocusElement = null;
        int size = elements.size();
        int i;
        int increment;
        if (key == -3 || key == -1) {
            i = size - 1;
            increment = -1;
        } else if (key == -4 || key == -2) {
            i = 0;
            increment = 1;
        } else {
            return null;
        }
        // When an enclosing call has already passed focus and this list still remembers a focus
        // element in its tree, the search resumes at it, unless findFirst asks for the first
        // element.
        if (fi.isFocusPassed() && focusElement != null && !findFirst && containsInTree(focusElement)) {
            return focusElement;
        }
        int scrollOffsetElement = 0;
        while (i >= 0 && i < size) {
            e = (Element) elements.elementAt(i);
            if ((newFocusElement = e.findNextFocusElement(key, fi, takeAll, findFirst)) != null) {
                if (fi.isFocusPassed()) {
                    if (takeAll || newFocusElement.isForceFocus()) {
                        return newFocusElement;
                    }
                    if (increment == 1 && computeScrollOffset(newFocusElement, 0, 0, 0) < 0 && newFocusElement.isScrollable()) {
                        return newFocusElement;
                    }
                    if (increment == -1 && computeScrollOffset(newFocusElement, 0, 0, 0) > 0 && newFocusElement.isScrollable()) {
                        return newFocusElement;
                    }
                } else if (newFocusElement.hasFocus()) {
                    fi.setFocusPassed();
                    // The focused element itself is returned again when it lies before the visible
                    // range and the key is up or down.
                    if ((scrollOffsetElement = computeScrollOffset(newFocusElement, 0, 0, 0)) > 0 && (key == -1 || key == -2)) {
                        return newFocusElement;
                    }
                }
            }
            // After the pass a list stops walking when the key runs across its axis (up/down in a
            // horizontal list, left/right in a vertical one) and it has a focused child, so such
            // keys do not pick a later sibling.
            if (fi.isFocusPassed() && (((horizontal) ? (key == -1 || key == -2) && (focusIndex != -1) :
                (key == -4 || key == -3) && focusIndex != -1))) {
                    break;
            }
            i += increment;
        }
        return null;
    }
    
    
    /**
     * Checks whether the element is contained in this list or one of its child lists.
     * @param e element to look for
     * @return true if the element was found
     */
    private final boolean containsInTree(Element e) {
        // Depth-first: direct children first, then each child list's subtree, stopping at the
        // first hit.
        boolean contains = false;
        if (elements.contains(e)) {
            return true;
        }
        for (int i = 0; i < elements.size(); i++) {
            Element child = (Element) elements.elementAt(i);
            if (child instanceof ListElement) {
                contains = ((ListElement) child).containsInTree(e);
                if (contains) {
                    break;
                }
            }
        }
        return contains;
    }
    
    /**
     * passes the call on to all child lists; returns false if one of them returns false
     */
    protected boolean scrollAllChildren(int key, boolean scrollingactive) {
        // This implementation only recurses, so with it at every level the result is true; false
        // only comes from an override in a child list.
        boolean allChildsScrolled = true;
        int size = elements.size();
        Element e;
        for (int i = 0; i < size; i++) {
            if ((e = (Element) elements.elementAt(i)) instanceof ListElement) {
                if (!((ListElement) e).scrollAllChildren(key, scrollingactive)) {
                    allChildsScrolled = false;
                }
            }
        }
        return allChildsScrolled;
    }


    /**
     * This method will animate the current scroll. the animate-method should only called
     * if a pending-scroll is active, so check for pendingScroll != 0
     */
    protected final void animateScroll() {
        // Each call moves scrollOffset by pendingScroll / scrollStepDivisor, at least
        // scrollStepMin and at most what remains, so steps shrink and the last one lands exactly:
        // 120 pending gives steps 24, 19, 15, 12, 10, 10, 10, 10, 10.
        if (pendingScroll > 0) {
            int divisable = pendingScroll / scrollStepDivisor;
            divisable = (divisable < scrollStepMin) ? scrollStepMin : divisable;
            switch (scrollAniDirection) {
                case ANI_SCROLLDOWN:
                case ANI_SCROLLRIGHT:
                    scrollOffset += (pendingScroll < divisable) ? pendingScroll : divisable;
                    break;
                case ANI_SCROLLUP:
                case ANI_SCROLLLEFT:
                    scrollOffset -= (pendingScroll < divisable) ? pendingScroll : divisable;
                    break;
            }
            if (pendingScroll > 0) {
                pendingScroll -= (pendingScroll < divisable) ? pendingScroll : divisable;
                // When the scroll finishes, endScrolling first restores the default step values;
                // if the offset has gone past either edge a bounce back is then queued with
                // divisor twice and minimum half the overshoot, e.g. overshoot 20 gives divisor
                // 40, minimum 10 and steps of 10.
                if (pendingScroll == 0) {
                    endScrolling();
                    if (scrollOffset > 0) {
                        pendingScroll = scrollOffset;
                        scrollStepDivisor = pendingScroll << 1;
                        scrollStepMin = pendingScroll / 2;
                        scrollAniDirection = ANI_SCROLLUP;
                    }
                    if ((-scrollOffset + height) > contentSize) {
                        pendingScroll = (-scrollOffset + height - contentSize);
                        scrollStepDivisor = pendingScroll << 1;
                        scrollStepMin = pendingScroll / 2;
                        scrollAniDirection = ANI_SCROLLDOWN;
                    }
                }
            }
        }
        // Pending focus is checked on every call, including calls with nothing left to scroll.
        applyPendingFocus();
    }

    /**
     * set focus at the end of scrolling
     */
    private void applyPendingFocus() {
        // Waits until no pending scroll is left and scrolling has ended, then jumps scrollOffset
        // to the start (CONTINUE_TOP) or to the last page (CONTINUE_BOTTOM, e.g. content 500 and
        // size 200 give -300), focuses the queued element and clears the queue.
        if (pendingScrollFlag != 0 && pendingScroll == 0 && !scrolling) {
            if (pendingScrollFlag == CONTINUE_TOP) {
                scrollOffset = 0;
            } else if (pendingScrollFlag == CONTINUE_BOTTOM) {
                scrollOffset = -(contentSize - selfsetSize);
            }
            if (pendingFocusElement != null) {
                pendingFocusElement.setFocus();
            }
            pendingFocusElement = null;
            pendingScrollFlag = 0;
        }
    }

    public void themeChanged() {
        // Forwards the theme change to every direct child.
        Enumeration children = elements.elements();
        while (children.hasMoreElements()) {
            Element e = (Element) children.nextElement();
            e.themeChanged();
        }
    }

    /**
     * Static bridge so ScrollAnimation can trigger the private applyPendingFocus.
     */
    static void applyPendingFocusOf(ListElement ce) {
        ce.applyPendingFocus();
    }
}
