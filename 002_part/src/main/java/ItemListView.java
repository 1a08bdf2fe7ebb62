/*
 * Draws a vertically scrolling list of named rows with icons on a Screen, with an optional header
 * of three sort buttons, an optional footer message box with a button, and an optional featured
 * block that shows the first three items as text rows beside a large image. After construction,
 * layout(Screen) must run to bind the screen, set its viewport, compute row offsets and content
 * height, and build the scrolling text for the selected row. paint draws from the scroll position
 * computeScrollY derives from the selection, while selectNext, selectPrevious and selectItem move
 * the selection and rebuild that text through layoutAd. Focus is shared among the list body, the
 * header (toggled, sortMode) and the footer (footerActive, footerIndex), and these flags decide
 * which part shows highlighting.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.synapsy.odpj2me.lib.StringUtils;
import com.synapsy.odpj2me.strings.PackedStrings;

public class ItemListView {
    /**
     * When true, items 0..2 go inside the featured block instead of being rows, and every later
     * row is placed below that block.
     */
    public boolean featured;
    public boolean showHeader;
    /**
     * Set while focus is on the header; sortMode then picks the focused button, 0 for the leftmost
     * up to 2 for the rightmost.
     */
    public boolean toggled;
    public int sortMode;
    public int headerHeight;
    public boolean showFooter;
    /**
     * footerActive marks focus on the footer; footerIndex 0 is the message box and 1 the button.
     */
    public boolean footerActive;
    public int footerIndex;
    public int footerHeight;
    /**
     * The scroll position, selection bar and scrolling text all follow this index into itemNames.
     */
    public int selectedIndex;
    public boolean isEmpty;
    public boolean hasDetails;
    public String[] itemNames;
    public String[] itemSubtitles;
    /**
     * Passed per row to drawRatingStars; -1 marks a row without a star column, which widens its
     * text area.
     */
    public int[] itemIds;
    public Image[] itemIcons;
    public int[] itemValues;
    /**
     * Set only by layout; every paint and selection method dereferences it.
     */
    private Screen screen;
    /**
     * Vertical centre of each row measured from the content top, filled by layout; featured rows
     * get 0.
     */
    private int[] itemOffsets;
    private int contentHeight;

    public ItemListView(String[] names, String[] subtitles, int[] ids, int[] values, Image[] icons, boolean isFeatured, boolean withHeader, boolean withFooter) {
        screen = null;
        itemOffsets = null;
        contentHeight = 0;
        itemNames = null;
        itemSubtitles = null;
        itemIds = null;
        itemIcons = null;
        itemValues = null;
        featured = false;
        showHeader = false;
        toggled = false;
        sortMode = 0;
        headerHeight = 0;
        showFooter = false;
        footerActive = false;

        footerIndex = 0;
        footerHeight = 0;
        selectedIndex = 0;
        isEmpty = false;
        hasDetails = false;
        featured = isFeatured;
        showHeader = withHeader;
        showFooter = withFooter;
        contentHeight = 0;
        selectedIndex = 0;
        toggled = false;
        headerHeight = showHeader ? Layout.HEADER_HEIGHT : 0;
        sortMode = 0;
        footerActive = false;
        // The footer height is the height of image 48, the same button image paintFooter draws,
        // plus padding.
        footerHeight = showFooter ? ImageCache.getImage(48).getHeight() + Layout.PADDING : 0;
        footerIndex = 0;
        // Null arrays become empty so lengths can be read without checks; non-empty companion
        // arrays are indexed with the same index as itemNames.
        itemNames = names == null ? new String[0] : names;
        itemSubtitles = subtitles == null ? new String[0] : subtitles;
        itemValues = values == null ? new int[0] : values;
        itemIcons = icons == null ? new Image[0] : icons;
        itemIds = ids == null ? new int[0] : ids;
        itemOffsets = new int[itemNames.length];
    }

    public void layout(Screen target) {
        screen = target;
        // scrollY is the viewport top: below the title line, header, footer and one padding.
        screen.scrollY = screen.lineHeight + headerHeight + footerHeight + Layout.PADDING;
        screen.scrollMax = GameScreen.screenHeight - screen.lineHeight - screen.barHeight - headerHeight - footerHeight - 2 * Layout.PADDING;
        isEmpty = itemNames.length == 0;
        hasDetails = itemSubtitles.length > 0;
        if(featured) {
            contentHeight += Layout.FEATURED_HEIGHT;
        }

        // E.g. three rows of height 40 with spacing 4 and no featured block give offsets 20, 64
        // and 108 and contentHeight 128, as no spacing follows the last row.
        for(int index = 0; index < itemNames.length; ++index) {
            if(featured && index < 3) {
                itemOffsets[index] = 0;
            } else {
                itemOffsets[index] = contentHeight + ImageCache.getImage(19).getHeight() / 2;
                contentHeight += ImageCache.getImage(19).getHeight();
                if(index < itemNames.length - 1) {
                    contentHeight += Layout.ITEM_SPACING;
                }
            }
        }

        // hidden marks content taller than the viewport; only then does computeScrollY move the
        // content.
        screen.hidden = contentHeight > screen.scrollMax;
        // layoutAd reads isEmpty, itemOffsets and contentHeight set above, so it runs last.
        layoutAd();
    }

    public void paint(Graphics graphics) {
        if(showHeader) {
            paintHeader(graphics);
        }

        if(showFooter) {
            paintFooter(graphics);
        }

        if(!isLocked() && !isEmpty) {
            int anchor = 0;
            ClipState.clipToLayer(graphics, screen);
            // top is where the content starts after scrolling; scrollOffset is how far the content
            // has moved, zero or negative, for the scroll bar.
            int top = computeScrollY();
            int scrollOffset = top - screen.scrollY;
            if(featured) {
                paintFeatured(graphics, top);
                // top is moved below the featured block for the selection bar and then back,
                // because computeItemYs adds the block height itself after item 2.
                top += Layout.FEATURED_HEIGHT;
            }

            paintSelectionBar(graphics, top);
            if(featured) {
                top -= Layout.FEATURED_HEIGHT;
            }

            int[] ys = computeItemYs(top);

            for(int index = 0; index < ys.length; ++index) {
                // Featured items are drawn by paintFeatured; other rows are drawn only when part
                // of them can fall inside the viewport, from one row pitch above scrollY to its
                // bottom.
                if((!featured || index >= 3) && ys[index] >= screen.scrollY - ImageCache.getImage(19).getHeight() - Layout.ITEM_SPACING && ys[index] <= screen.scrollY + screen.scrollMax) {
                    // Image 17 is drawn first as a backing under the item icon at the same spot.
                    ImageCache.drawAnchored(graphics, ImageCache.getImage(17), Layout.ICON_X, ys[index], anchor);
                    ImageCache.drawAnchored(graphics, itemIcons[index], Layout.ICON_X, ys[index], anchor);
                    // The clip is restored here and after each text draw because paintItem narrows
                    // it to the text column.
                    ClipState.clipToLayer(graphics, screen);
                    paintItem(graphics, ys[index], index);
                    paintItemExtras(graphics, ys[index], index);
                    int lineY = ys[index] + ImageCache.getImage(19).getHeight();
                    // Two lines in slightly different colours run under each row from the icon's
                    // right edge to the right margin.
                    GameScreen.drawColorLine(graphics, Layout.ICON_X + Layout.SPACING + itemIcons[index].getWidth(), lineY, GameScreen.screenWidth - 2 * Layout.SPACING - Layout.RIGHT_MARGIN, lineY, 11382189);
                    GameScreen.drawColorLine(graphics, Layout.ICON_X + Layout.SPACING + itemIcons[index].getWidth(), lineY + 1, GameScreen.screenWidth - 2 * Layout.SPACING - Layout.RIGHT_MARGIN, lineY + 1, 11645361);
                }
            }

            ClipState.resetClip(graphics);
            screen.drawScrollBar(graphics, contentHeight, scrollOffset, Layout.PADDING);
        }

    }

    public void paintHeader(Graphics graphics) {
        GameScreen.drawBorderedRect(graphics, Layout.SIDE_MARGIN, screen.lineHeight + Layout.SIDE_MARGIN, GameScreen.screenWidth - 2 * Layout.SIDE_MARGIN, Layout.HEADER_HEIGHT - 2 * Layout.SIDE_MARGIN, 11382189, 13421772);
        int buttonWidth = ImageCache.getImage(45).getWidth();
        int centerY = screen.lineHeight + Layout.HEADER_HEIGHT / 2;
        int buttonX = GameScreen.screenWidth - Layout.EDGE_MARGIN;
        // Buttons go right to left from the right edge; each uses one image when Card.visibleCount
        // equals its value (5, 4, 3), another when the header has focus with the matching sortMode
        // (2, 1, 0), and a plain one otherwise.
        ImageCache.drawAnchored(graphics, ImageCache.getImage(Card.visibleCount == 5?47:(toggled && sortMode == 2?46:45)), buttonX, centerY, 7);
        buttonX -= buttonWidth + Layout.BUTTON_GAP;
        ImageCache.drawAnchored(graphics, ImageCache.getImage(Card.visibleCount == 4?44:(toggled && sortMode == 1?43:42)), buttonX, centerY, 7);
        buttonX -= buttonWidth + Layout.BUTTON_GAP;
        ImageCache.drawAnchored(graphics, ImageCache.getImage(Card.visibleCount == 3?41:(toggled && sortMode == 0?40:39)), buttonX, centerY, 7);
        int textX = Layout.SIDE_MARGIN + Layout.TEXT_MARGIN;
        int textY = screen.lineHeight + Layout.HEADER_HEIGHT / 2;
        TextUtil.drawAlignedText(graphics, PackedStrings.getString(41), TextUtil.priceFont, 16777215, textX, textY, 1);
    }

    public void paintFeatured(Graphics graphics, int top) {
        GameScreen.drawBorderedRect(graphics, Layout.FEATURED_MARGIN, top + Layout.FEATURED_MARGIN, GameScreen.screenWidth - Layout.SPACING - Layout.RIGHT_MARGIN - 2 * Layout.FEATURED_MARGIN, Layout.FEATURED_HEIGHT - 2 * Layout.FEATURED_MARGIN, 11382189, 13421772);
        ImageCache.drawAnchored(graphics, ImageCache.getImage(18), GameScreen.screenWidth - Layout.SPACING - Layout.RIGHT_MARGIN - Layout.FEATURED_MARGIN - Layout.FEATURED_PADDING, top + Layout.FEATURED_MARGIN + Layout.FEATURED_PADDING, 6);
        // selectedIndex is clamped to 2 so Screen.whatsHotCards is only read at 0..2 when the selection
        // is below the block.
        ImageCache.drawAnchored(graphics, Screen.whatsHotCards[selectedIndex < 3?selectedIndex:2].largeImage, GameScreen.screenWidth - Layout.SPACING - Layout.RIGHT_MARGIN - Layout.FEATURED_MARGIN - Layout.FEATURED_PADDING, top + Layout.FEATURED_MARGIN + Layout.FEATURED_PADDING, 6);
        TextUtil.drawAlignedText(graphics, "Hottest", TextUtil.boldLabelFont, 16777215, Layout.FEATURED_MARGIN + Layout.FEATURED_PADDING + Layout.SPACING, top + Layout.FEATURED_MARGIN + Layout.FEATURED_PADDING, 0);
        // rowY starts below the "Hottest" label. Row pitch here is the value-font height plus two
        // row paddings plus one for the separator, matching the ++rowY in the loop.
        int rowY = top + (StringUtils.fontHeight(TextUtil.boldLabelFont) + 2 * Layout.SMALL_GAP);
        // The selected row is filled white with a gradient over its top half only when the
        // selection is inside the block and MainScreen.highlighted is off.
        if(selectedIndex < 3 && !MainScreen.highlighted) {
            GameScreen.fillSolidRect(graphics, Layout.FEATURED_MARGIN + Layout.FEATURED_PADDING, rowY + (StringUtils.fontHeight(TextUtil.valueFont) + 1 + 2 * Layout.ROW_PADDING) * selectedIndex, GameScreen.screenWidth - ImageCache.getImage(15).getWidth() - 2 * Layout.FEATURED_MARGIN - 2 * Layout.FEATURED_PADDING - 2 * Layout.SPACING - Layout.RIGHT_MARGIN + 1, StringUtils.fontHeight(TextUtil.valueFont) + 2 * Layout.ROW_PADDING, 16777215);
            GameScreen.fillGradientRect(graphics, Layout.FEATURED_MARGIN + Layout.FEATURED_PADDING, rowY + (StringUtils.fontHeight(TextUtil.valueFont) + 1 + 2 * Layout.ROW_PADDING) * selectedIndex, GameScreen.screenWidth - ImageCache.getImage(15).getWidth() - 2 * Layout.FEATURED_MARGIN - 2 * Layout.FEATURED_PADDING - 2 * Layout.SPACING - Layout.RIGHT_MARGIN, (StringUtils.fontHeight(TextUtil.valueFont) + 2 * Layout.ROW_PADDING) / 2, 14737890, 16777215);
        }

        for(int index = 0; index < itemNames.length; ++index) {
            if(index < 3) {
                // The selected row's text comes from the scrolling text built in layoutAd; other
                // rows are clipped to the text column beside the image.
                if(selectedIndex == index && !MainScreen.highlighted) {
                    screen.handler.paintText(graphics);
                    ClipState.clipToLayer(graphics, screen);
                } else {
                    ClipState.intersectClip(graphics, Layout.FEATURED_MARGIN + Layout.FEATURED_PADDING + Layout.SPACING, 0, GameScreen.screenWidth - ImageCache.getImage(15).getWidth() - 2 * Layout.FEATURED_MARGIN - 2 * Layout.FEATURED_PADDING - 4 * Layout.SPACING - Layout.RIGHT_MARGIN, GameScreen.screenHeight);
                    TextUtil.drawAlignedText(graphics, itemNames[index], TextUtil.valueFont, 16777215, Layout.FEATURED_MARGIN + Layout.FEATURED_PADDING + Layout.SPACING, rowY + (StringUtils.fontHeight(TextUtil.valueFont) + 2 * Layout.ROW_PADDING) / 2, 1);
                    ClipState.clipToLayer(graphics, screen);
                }

                rowY += 2 * Layout.ROW_PADDING + StringUtils.fontHeight(TextUtil.valueFont);
                // Separators go only between the three rows, after rows 0 and 1.
                if(index < 2) {
                    GameScreen.drawColorLine(graphics, Layout.FEATURED_MARGIN + Layout.FEATURED_PADDING, rowY, GameScreen.screenWidth - ImageCache.getImage(15).getWidth() - Layout.FEATURED_MARGIN - Layout.FEATURED_PADDING - 2 * Layout.SPACING - Layout.RIGHT_MARGIN, rowY, 11382189);
                }

                ++rowY;
            }
        }

    }

    public void paintFooter(Graphics graphics) {
        int buttonX = GameScreen.screenWidth - Layout.SPACING;
        int boxY = screen.lineHeight + Layout.PADDING;
        // The button switches to image 49 when focus is on footer index 1; the box border changes
        // colour when focus is on index 0, and the two nested rectangles give a two-pixel frame.
        ImageCache.drawAnchored(graphics, ImageCache.getImage(footerActive && footerIndex == 1?49:48), buttonX, boxY, 6);
        GameScreen.drawBorderedRect(graphics, Layout.SPACING, boxY, GameScreen.screenWidth - 3 * Layout.SPACING - ImageCache.getImage(48).getWidth(), ImageCache.getImage(48).getHeight(), footerActive && footerIndex == 0?11718766:11382189, 16777215);
        GameScreen.drawBorderedRect(graphics, Layout.SPACING + 1, boxY + 1, GameScreen.screenWidth - 3 * Layout.SPACING - ImageCache.getImage(48).getWidth() - 2, ImageCache.getImage(48).getHeight() - 2, footerActive && footerIndex == 0?11718766:11382189, 16777215);
        // The message is vertically centred in the footer area below its top padding.
        int textY = screen.lineHeight + Layout.PADDING + (footerHeight - Layout.PADDING) / 2;
        TextUtil.drawAlignedText(graphics, Card.lastMessage, TextUtil.buttonFont, 11382189, 2 * Layout.SPACING, textY, 1);
    }

    public void openSortHelp() {
        // sortMode 0, 1 and 2 run actions 14, 15 and 16; case 2 falls into default, which only
        // returns, and any other value runs nothing.
        switch(sortMode) {
            case 0:
                ActionRunner.performAction(14);
                return;
            case 1:
                ActionRunner.performAction(15);
                return;
            case 2:
                ActionRunner.performAction(16);
            default:
                return;
        }
    }

    public void openFooterHelp() {
        // footerIndex 0 and 1 run actions 32 and 33; other values run nothing.
        switch(footerIndex) {
            case 0:
                ActionRunner.performAction(32);
                return;
            case 1:
                ActionRunner.performAction(33);
                return;
            default:
                return;
        }
    }

    /**
     * Replaces screen.handler with a ScrollingText for the selected name at its current row. With
     * an empty list nothing is built and the previous handler stays.
     */
    public void layoutAd() {
        if(!isEmpty) {
            int top = computeScrollY();
            // Inside the featured block the text sits at the selected row's centre, using the same
            // pitch as paintFeatured.
            if(featured && selectedIndex < 3) {
                int textY = top + (StringUtils.fontHeight(TextUtil.boldLabelFont) + 2 * Layout.SMALL_GAP);
                screen.handler = new ScrollingText(itemNames[selectedIndex], Layout.FEATURED_MARGIN + Layout.FEATURED_PADDING + Layout.SPACING, GameScreen.screenWidth - ImageCache.getImage(15).getWidth() - 2 * Layout.FEATURED_MARGIN - 2 * Layout.FEATURED_PADDING - 4 * Layout.SPACING - Layout.RIGHT_MARGIN, textY + selectedIndex * (StringUtils.fontHeight(TextUtil.valueFont) + 1 + 2 * Layout.ROW_PADDING) + (StringUtils.fontHeight(TextUtil.valueFont) + 2 * Layout.ROW_PADDING) / 2, TextUtil.valueFont, 10271566, 1);
            }
            else 
            {
            	int textY;
                if(featured) {
                    textY = top + Layout.FEATURED_HEIGHT;
                    if(selectedIndex < 3) {
                        textY += 0;
                        textY += 0;
                    } else {
                        // Below the block rows are counted from index 3. E.g. selectedIndex 5, row
                        // 40, spacing 4 give top + FEATURED_HEIGHT + 88 + 20.
                        textY += (selectedIndex - 3) * (ImageCache.getImage(19).getHeight() + Layout.ITEM_SPACING) + ImageCache.getImage(19).getHeight() / 2;
                    }
                } else {
                    textY = top + selectedIndex * (ImageCache.getImage(19).getHeight() + Layout.ITEM_SPACING) + ImageCache.getImage(19).getHeight() / 2;
                }

                // A row with a star column loses five star-image widths of text width, matching
                // paintItem's clip.
                if(hasDetails && itemIds.length > 0 && itemIds[selectedIndex] != -1) {
                    screen.handler = new ScrollingText(itemNames[selectedIndex], ImageCache.getImage(19).getWidth() + Layout.SPACING + Layout.ICON_X, GameScreen.screenWidth - Layout.ICON_X - 4 * Layout.SPACING - ImageCache.getImage(19).getWidth() - 5 * ImageCache.getImage(33).getWidth() - Layout.RIGHT_MARGIN, textY, TextUtil.detailFont, 10271566, 1);
                } else {
                    screen.handler = new ScrollingText(itemNames[selectedIndex], ImageCache.getImage(19).getWidth() + Layout.SPACING + Layout.ICON_X, GameScreen.screenWidth - Layout.ICON_X - 3 * Layout.SPACING - ImageCache.getImage(19).getWidth() - Layout.RIGHT_MARGIN, textY, TextUtil.detailFont, 10271566, 1);
                }
            }

        }
    }

    /**
     * Coming back to the list, or to another category's list: the first row is selected again.
     */
    public void selectItem() {
        selectedIndex = 0;
        layoutAd();
    }

    /**
     * Returns whether the move should scroll the list. On the What's-hot screen the timing is set up
     * from index 3 on, but a scroll is reported only above index 3.
     */
    public boolean selectPrevious() {
        boolean scrolled = false;
        if(selectedIndex > 0) {
            --selectedIndex;
            TimingState.resetCount();
            if(Screen.isCurrent(Screen.SCREEN_WHATS_HOT)) {
                if(selectedIndex >= 3) {
                    TimingState.configure(2, 1);
                }

                if(selectedIndex > 3) {
                    scrolled = true;
                }
            } else {
                TimingState.configure(2, 1);
                scrolled = true;
            }

            layoutAd();
        }

        return scrolled;
    }

    /**
     * Returns whether the move should scroll. On the What's-hot screen only positions above 3 report a
     * scroll.
     */
    public boolean selectNext() {
        boolean scrolled = false;
        if(selectedIndex < itemNames.length - 1) {
            ++selectedIndex;
            TimingState.resetCount();
            if(!Screen.isCurrent(Screen.SCREEN_WHATS_HOT) || selectedIndex > 3) {
                TimingState.configure(2, 2);
                scrolled = true;
            }

            layoutAd();
        }

        return scrolled;
    }

    /**
     * While this holds, the list body is not drawn. On the category contents screen,
     * Card.visibleCount 2..5 picks which selectedSubcategory field must equal 2; any other
     * count never locks that screen.
     */
    public boolean isLocked() {
        // The other screens wait for GameState.isReady, the selected category's flag, hasProgress,
        // isUnlocked, or the selected search category's defaultState 2; a screen id not named here
        // is never locked.
        return screen.id == Screen.SCREEN_CATEGORIES && !GameState.isReady() || screen.id == Screen.SCREEN_SUBCATEGORIES && !GameState.hasFlag(Screen.selectedCategory) || screen.id == Screen.SCREEN_WHATS_HOT && !GameState.hasProgress() || screen.id == Screen.SCREEN_SEARCH_CATEGORIES && !GameState.isUnlocked() || screen.id == Screen.SCREEN_CATEGORY_CONTENTS && (Card.visibleCount == 2 && Screen.selectedSubcategory.defaultState != 2 || Card.visibleCount == 3 && Screen.selectedSubcategory.azState != 2 || Card.visibleCount == 4 && Screen.selectedSubcategory.rankingState != 2 || Card.visibleCount == 5 && Screen.selectedSubcategory.freeState != 2) || screen.id == Screen.SCREEN_SEARCH_RESULTS && Screen.selectedSearchCategory.defaultState != 2;
    }

    public void updateHeaderText() {
        if(toggled) {
            screen.leftText = PackedStrings.getString(17);
        } else {
            screen.leftText = PackedStrings.getString(16);
        }

    }

    public int computeScrollY() {
    	int result=0;
    	
        int offset = itemOffsets[selectedIndex];
        if(screen.hidden) {
        	
        	 // keep the selected row near the middle, clamped to the content bounds
        	 result = screen.scrollY - itemOffsets[selectedIndex] + screen.scrollMax / 2 - TimingState.scaleForLowerMode(ImageCache.getImage(19).getHeight() + Layout.ITEM_SPACING);
            // The result is never above scrollY and never lets the content's bottom rise above the
            // viewport bottom. E.g. scrollY 50, scrollMax 200, contentHeight 400, offset 300 and a
            // TimingState term of 0 give 50-300+100 = -150, which equals the lower bound
            // 50+200-400; offset 20 gives 130, clamped to 50.
            if(result > screen.scrollY) {
                result = screen.scrollY;
            } else if(result < screen.scrollY + screen.scrollMax - contentHeight) {
                result = screen.scrollY + screen.scrollMax - contentHeight;
            }
        } else {
            // Content that fits starts at the viewport top without moving.
            result = screen.scrollY;
        }

        return result;
    }

    public void paintSelectionBar(Graphics graphics, int top) {
        // The bar appears only while the list body has focus and the selection is a normal row,
        // not one in the featured block.
        if(!MainScreen.highlighted && !toggled && !footerActive && (!featured || selectedIndex >= 3)) {
            int rowHeight = ImageCache.getImage(19).getHeight();
            // The TimingState term is added here, while computeScrollY subtracts the same kind of
            // term. With a featured block, top arrives already below it, so three pitches are
            // removed to count rows from index 3.
            int barY = top + selectedIndex * (rowHeight + Layout.ITEM_SPACING) + TimingState.scaleForLowerMode(rowHeight + Layout.ITEM_SPACING);
            if(featured) {
                barY -= 3 * (rowHeight + Layout.ITEM_SPACING);
            }

            // A solid fill, then a gradient over the top quarter and another over the bottom half
            // ending in white.
            GameScreen.fillSolidRect(graphics, 0, barY, GameScreen.screenWidth, rowHeight, 16053492);
            GameScreen.fillGradientRect(graphics, 0, barY, GameScreen.screenWidth, rowHeight / 4, 14343132, 16053492);
            GameScreen.fillGradientRect(graphics, 0, barY + rowHeight - rowHeight / 2, GameScreen.screenWidth, rowHeight / 2, 16053492, 16777215);
        }

    }

    /**
     * Returns each row's top, not its centre. E.g. no featured block, top 50, row 40, spacing 4
     * give 50, 94, 138. Featured items 0..2 get positions inside the block at its text pitch, and
     * after item 2 top moves down by FEATURED_HEIGHT so item 3 starts below it.
     */
    public int[] computeItemYs(int top) {
        int[] ys = new int[itemNames.length];

        for(int index = 0; index < itemNames.length; ++index) {
            if(featured && index < 3) {
                ys[index] = top + StringUtils.fontHeight(TextUtil.boldLabelFont) + 2 * Layout.SMALL_GAP + index * (StringUtils.fontHeight(TextUtil.valueFont) + 1 + 2 * Layout.ROW_PADDING);
                if(index == 2) {
                    top += Layout.FEATURED_HEIGHT;
                }
            } else {
                ys[index] = top;
                top += ImageCache.getImage(19).getHeight() + Layout.ITEM_SPACING;
            }
        }

        return ys;
    }

    public void paintItem(Graphics graphics, int y, int index) {
        // While the list has focus the selected row is drawn by the scrolling text at this row's
        // centre, so it follows scrolling; other rows get static text in a clipped column narrowed
        // for the star column, as in layoutAd.
        if(selectedIndex == index && !MainScreen.highlighted && !toggled && !footerActive) {
            screen.handler.paintTextAt(graphics, y + ImageCache.getImage(19).getHeight() / 2);
            ClipState.clipToLayer(graphics, screen);
        } else {
            if(hasDetails && itemIds.length > 0 && itemIds[index] != -1) {
                ClipState.intersectClip(graphics, ImageCache.getImage(19).getWidth() + Layout.ICON_X + Layout.SPACING, 0, GameScreen.screenWidth - 4 * Layout.SPACING - Layout.ICON_X - ImageCache.getImage(19).getWidth() - 5 * ImageCache.getImage(33).getWidth() - Layout.RIGHT_MARGIN, GameScreen.screenHeight);
            } else {
                ClipState.intersectClip(graphics, ImageCache.getImage(19).getWidth() + Layout.ICON_X + Layout.SPACING, 0, GameScreen.screenWidth - 3 * Layout.SPACING - Layout.ICON_X - ImageCache.getImage(19).getWidth() - Layout.RIGHT_MARGIN, GameScreen.screenHeight);
            }

            TextUtil.drawAlignedText(graphics, itemNames[index], TextUtil.detailFont, 16777215, Layout.ICON_X + Layout.SPACING + ImageCache.getImage(17).getWidth(), y + ImageCache.getImage(19).getHeight() / 2, 1);
            ClipState.clipToLayer(graphics, screen);
        }

    }

    public void paintItemExtras(Graphics graphics, int y, int index) {
        // A non-empty itemSubtitles must be as long as itemNames; an empty subtitle draws neither
        // the badge nor the stars.
        if(itemSubtitles.length > 0 && itemSubtitles[index].length() > 0) {
            ImageCache.drawAnchored(graphics, ImageCache.getImage(31), GameScreen.screenWidth - Layout.SPACING * 2 - Layout.RIGHT_MARGIN, y + ImageCache.getImage(19).getHeight() - Layout.SMALL_GAP, 8);
            TextUtil.drawAlignedText(graphics, itemSubtitles[index], TextUtil.smallPlainFont, 16777215, GameScreen.screenWidth - Layout.SPACING * 2 - Layout.RIGHT_MARGIN - ImageCache.getImage(31).getWidth() / 2, y + ImageCache.getImage(19).getHeight() - Layout.SMALL_GAP - ImageCache.getImage(31).getHeight() / 2, 4);
            if(itemIds.length > 0) {
                // Stars start five image widths left of the right margin and are marked active
                // only for the selected row while the list has focus.
                GameScreen.drawRatingStars(graphics, GameScreen.screenWidth - Layout.SPACING * 2 - Layout.RIGHT_MARGIN - 5 * ImageCache.getImage(36).getWidth(), y + Layout.SMALL_GAP, itemIds[index], !MainScreen.highlighted && !toggled && !footerActive && selectedIndex == index, false);
                ClipState.clipToLayer(graphics, screen);
            }
        }

    }

    // Remaining count for the given kind, shown as at most 10
    public static String buildCountText(Sprite sprite, int type) {
        // Unknown types leave the count at 0. E.g. count 12 and defaultOffset 5 give "7" in string
        // 77; 15 gives "10" in string 76.
        int count = 0;
        // Type 1 reads Sprite's static fields, so sprite is not dereferenced for it; types 2 and 6
        // give the same count.
        switch(type) {
            case 1:
                count = Sprite.whatsHotCount - Sprite.whatsHotStart;
                break;
            case 2:
                count = sprite.count - sprite.defaultOffset;
                break;
            case 3:
                count = sprite.count - sprite.azOffset;
                break;
            case 4:
                count = sprite.count - sprite.rankingOffset;
                break;
            case 5:
                count = sprite.freeCount - sprite.freeOffset;
                break;
            case 6:
                count = sprite.count - sprite.defaultOffset;
        }

        // Counts of 10 or less, including negative ones, go unchanged into string 77.
        return count > 10?StringUtils.replace(PackedStrings.getString(76), "{count}", String.valueOf(10)):StringUtils.replace(PackedStrings.getString(77), "{count}", String.valueOf(count));
    }

    public final void updateFooterText() {
        if(footerActive) {
            // Footer indexes other than 0 and 1 leave leftText as it was.
            switch(footerIndex) {
                case 0:
                    screen.leftText = PackedStrings.getString(109);
                    break;
                case 1:
                    screen.leftText = PackedStrings.getString(110);
            }
        } else {
            screen.leftText = PackedStrings.getString(4);
        }

    }
}
