/*
 * Lays out and draws a vertically scrolling detail panel for the current card. It stacks optional
 * sections (description text, header, status block with item list, rating row, bottom option menu)
 * around a scrollable region of images or wrapped title lines. The constructor wraps text and
 * precomputes each section's height. attach must then be called with the owning Screen: it derives
 * where the scroll region starts and how tall it may be, and decides whether the content
 * overflows. scrollUp and scrollDown share focus state, moving it between the list or option menu
 * and the scrolling content and refreshing the screen's left soft-key hint; paintAll draws the
 * enabled sections.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.synapsy.odpj2me.lib.StringUtils;
import com.synapsy.odpj2me.strings.PackedStrings;

class ScrollablePanel {
   /**
    * Owning screen, set only by attach; nearly every other method dereferences it, so attach must
    * run first.
    */
   private Screen page = null;
   public boolean hasOptions = false;
   public boolean hasItems = false;
   public boolean hasButton = false;
   public boolean hasText = false;
   public boolean itemsActive = false;
   public boolean optionsActive = false;
   public String title = null;
   public String description = null;
   private String[] titleLines = null;
   private String[] descriptionLines = null;
   public String[] items = null;
   public int[] itemActions = null;
   public Image[] images = null;
   /**
    * Height of the description block including padding on both sides; 0 when hasText is false.
    */
   private int textHeight = 0;
   private int topGap = 0;
   /**
    * Height reserved for the status block, which appears only together with the item list.
    */
   private int totalH = 0;
   /**
    * Height of the scrollable content: all images plus spacing, or all wrapped title lines when
    * there are no images.
    */
   private int contentHeight = 0;
   private int spaceHalf = 0;
   /**
    * Height reserved for the rating row (button image plus margin); 0 without a button.
    */
   private int itemHeight = 0;
   public int listHeight = 0;
   /**
    * Vertical shift of the scrollable content, kept between scrollMax - contentHeight (a negative
    * value when content overflows) and 0.
    */
   public int scrollOffset = 0;
   public int selectedIndex = 0;
   /**
    * Focused menu row: 0 is the bottom button, 1 the text line above it, and 2 upward are product
    * rows.
    */
   public int optionIndex = 0;
   /**
    * 0 when no product is chosen, otherwise the optionIndex of the chosen product row.
    */
   public int selectedOption = 0;
   /**
    * Total height of the bottom option menu, subtracted from the space available for scrolling.
    */
   private int imageOptionsAreaStart = 0;
   public boolean hasHeader = false;
   public int headerHeight = 0;
   /**
    * Header focus: 0 is the bordered text box, 1 the button image at the right.
    */
   public int browseFocusIndex = 0;
   public boolean hasFocus = false;

   public ScrollablePanel(String title, String description, Image[] images, String[] items, int[] itemActions, boolean hasItems, boolean hasOptions, boolean hasButton, boolean hasText, boolean hasHeader) {
       this.hasItems = hasItems;
       this.hasOptions = hasOptions;
       this.hasButton = hasButton;
       this.hasText = hasText;
       this.hasHeader = hasHeader;
       this.title = title;
       // Title lines are wrapped to the scroll column width, the same width paint uses to centre
       // images.
       this.titleLines = TextUtil.wrapText(this.title, TextUtil.footerFont, GameScreen.screenWidth - Layout.marginX - 2 * Layout.gapX - Layout.scrollBarWidth);
       this.description = description;
       this.descriptionLines = TextUtil.wrapText(this.description, TextUtil.mediumPlainFont, GameScreen.screenWidth - 2 * Layout.marginX);
       this.scrollOffset = 0;
       this.selectedIndex = 0;
       this.selectedOption = 0;
       if(this.hasOptions) {
           // Menu height is bottom margin, button image and one badge-font row per text line: one
           // line unless the card's tint is nonzero (or no card is set), then one extra row per
           // product. With 3 products that gives 4 rows, and focus starts on the topmost row,
           // index 4.
           if(Card.currentCard != null && Card.currentCard.tint == 0) {
               this.optionIndex = 1;
               this.imageOptionsAreaStart = Layout.bottomMargin + ImageCache.getImage(24).getHeight() + 1 * (StringUtils.fontHeight(TextUtil.badgeFont) + Layout.optionSpacing);
           } else {
               this.optionIndex = 1 + Product.EMPTY.length;
               this.imageOptionsAreaStart = Layout.bottomMargin + ImageCache.getImage(24).getHeight() + (Product.EMPTY.length + 1) * (StringUtils.fontHeight(TextUtil.badgeFont) + Layout.optionSpacing);
           }
       } else {
           this.imageOptionsAreaStart = 0;
       }

       // Null arrays become empty ones, so later loops and length checks need no null test.
       this.items = items == null?new String[0]:items;
       this.itemActions = itemActions == null?new int[0]:itemActions;
       this.images = images == null?new Image[0]:images;
       int temp;
       if(this.images.length > 0) {
           this.contentHeight = 0;

           // Spacing is added between images but not after the last; images 40 and 30 high with
           // spacing 4 give 74.
           for(temp = 0; temp < this.images.length; ++temp) {
               this.contentHeight += this.images[temp].getHeight();
               if(temp < this.images.length - 1) {
                   this.contentHeight += Layout.imageSpacing;
               }
           }
       } else {
           // n lines take n font heights plus n - 1 line gaps.
           this.contentHeight = this.titleLines.length * StringUtils.fontHeight(TextUtil.footerFont) + (this.titleLines.length - 1) * Layout.titleLineSpacing;
       }

       if(this.hasText) {
           this.textHeight = this.descriptionLines.length * StringUtils.fontHeight(TextUtil.mediumPlainFont) + (this.descriptionLines.length - 1) * Layout.descriptionLineSpacing + 2 * Layout.descriptionPadding;
       } else {
           this.textHeight = 0;
       }

       if(this.hasItems) {
           this.topGap = 0;
           this.spaceHalf = Layout.marginY;
           this.totalH = Layout.statusHeight;
           temp = StringUtils.fontHeight(TextUtil.tinyFont) + 2 * Layout.itemPadding;
           // Each row is one tiny-font height plus padding above and below, rows are separated by
           // 1-pixel lines, and padding and margin frame the list on both sides; 3 rows of 14 give
           // 42 + 2 plus the frame.
           this.listHeight = 2 * Layout.listPadding + 2 * Layout.listMargin + this.items.length * temp + (this.items.length - 1) * 1;
       } else {
           this.topGap = Layout.marginY;
           this.spaceHalf = Layout.marginY;
           this.totalH = 0;
           this.listHeight = 0;
       }

       if(this.hasButton) {
           this.itemHeight = ImageCache.getImage(37).getHeight() + Layout.marginY;
       } else {
           this.itemHeight = 0;
       }

       if(this.hasHeader) {
           this.headerHeight = ImageCache.getImage(51).getHeight() + Layout.headerMargin;
       } else {
           this.headerHeight = 0;
       }

       this.hasFocus = false;
       this.browseFocusIndex = 0;
   }

   public void attach(Screen screen) {
       this.page = screen;
       // The scroll region starts below the top bar and every section stacked above it.
       this.page.scrollY = this.page.lineHeight + this.textHeight + this.totalH + this.itemHeight + this.topGap + this.headerHeight;
       // Available scroll height is the screen minus everything above and below the region,
       // including the bottom bar, list, option menu and gaps.
       this.page.scrollMax = GameScreen.screenHeight - this.page.lineHeight - this.page.barHeight - this.textHeight - this.totalH - this.listHeight - this.imageOptionsAreaStart - this.topGap - this.spaceHalf - this.itemHeight - this.headerHeight;
       // List or menu focus is granted at once only when the content fits; otherwise the content
       // starts in scroll mode.
       this.itemsActive = this.hasItems && this.contentHeight <= this.page.scrollMax;
       this.optionsActive = this.hasOptions && this.contentHeight <= this.page.scrollMax;
       if(this.itemsActive) {
           this.updateTitleHint();
       }

       if(this.hasOptions) {
           this.updateOptionHint();
       }

       // hidden marks overflowing content, which is what enables stepwise scrolling in scrollUp
       // and scrollDown.
       this.page.hidden = this.contentHeight > this.page.scrollMax;
       // The title handler is recreated only when the screen already has one.
       if(this.page.handler != null) {
           this.createScrollBar();
       }

   }

   public final void paint(Graphics graphics) {
       // Content is clipped to the page layer so shifted lines do not draw over neighbouring
       // sections; the clip is reset before the scroll bar is drawn.
       ClipState.clipToLayer(graphics, this.page);
       int y = this.page.scrollY + this.scrollOffset;
       if(this.images.length > 0) {
           for(int index = 0; index < this.images.length; ++index) {
               ImageCache.drawAnchored(graphics, this.images[index], Layout.marginX + (GameScreen.screenWidth - Layout.marginX - 2 * Layout.gapX - Layout.scrollBarWidth) / 2, y, 3);
               // Cached image 16 gets an extra frame, chosen by TimingState.phaseValue, drawn at
               // its vertical middle.
               if(this.images[index] == ImageCache.getImage(16)) {
                   ImageCache.drawAnchored(graphics, ImageCache.getImage(TimingState.phaseValue()), Layout.marginX + (GameScreen.screenWidth - Layout.marginX - 2 * Layout.gapX - Layout.scrollBarWidth) / 2, y + ImageCache.getImage(16).getHeight() / 2, 4);
               }

               y += this.images[index].getHeight() + Layout.imageSpacing;
           }
       } else {
           for(int index = 0; index < this.titleLines.length; ++index) {
               TextUtil.drawAlignedText(graphics, this.titleLines[index], TextUtil.footerFont, 16777215, Layout.marginX, y, 0);
               y += StringUtils.fontHeight(TextUtil.footerFont) + Layout.titleLineSpacing;
           }
       }

       ClipState.resetClip(graphics);
       this.page.drawScrollBar(graphics, this.contentHeight, this.scrollOffset, 0);
   }

   public final boolean scrollUp() {
       boolean moved = false;
       if(this.itemsActive) {
           if(this.selectedIndex < this.items.length - 1) {
               ++this.selectedIndex;
               this.updateTitleHint();
           }
       } else if(this.optionsActive) {
           if(this.optionIndex > 0) {
               --this.optionIndex;
               this.updateOptionHint();
           }
       } else if(this.page.hidden) {
           // Once the content is scrolled to its lowest offset, a further press hands focus to the
           // list, or failing that to the option menu.
           if(this.hasItems && this.scrollOffset == this.page.scrollMax - this.contentHeight) {
               this.itemsActive = true;
               this.updateTitleHint();
           } else if(this.hasOptions && this.scrollOffset == this.page.scrollMax - this.contentHeight) {
               this.optionsActive = true;
               this.updateOptionHint();
           } else {
               int baseStep = 1;
               int step;
               // Scrolling speeds up with the key hold count: below 5 one step, 5 to 9 two steps,
               // 10 or more four steps.
               if(InputHandler.upHoldCount < 5) {
                   step = 1;
               } else if(InputHandler.upHoldCount < 10) {
                   step = 2;
               } else {
                   step = 4;
               }

               if(this.images.length > 0) {
                   this.scrollOffset -= step * Layout.scrollStep;
               } else {
                   // For text the step is counted in font heights, and the line spacing is added
                   // once whatever the step.
                   this.scrollOffset -= step * StringUtils.fontHeight(TextUtil.footerFont) + Layout.titleLineSpacing;
               }

               // Clamps to the lowest offset and reports no movement then; with scrollMax 100 and
               // contentHeight 160 the floor is -60, so -50 minus 20 becomes -60 and false is
               // returned.
               if(this.scrollOffset < this.page.scrollMax - this.contentHeight) {
                   this.scrollOffset = this.page.scrollMax - this.contentHeight;
               } else {
                   moved = true;
               }

               TimingState.resetCount();
           }
       }

       return moved;
   }

   public final boolean scrollDown() {
       boolean moved = false;
       // At the top of a screen with an overlay, the press sets the global highlight instead of
       // scrolling.
       if(this.scrollOffset == 0 && this.page.usesOverlay) {
           MainScreen.highlighted = true;
       } else if(this.itemsActive) {
           if(this.selectedIndex > 0) {
               --this.selectedIndex;
               this.updateTitleHint();
           } else if(this.page.hidden) {
               this.itemsActive = false;
               this.updateTitleHint();
               TimingState.resetCount();
           }
       } else if(this.optionsActive) {
           // Upper bound is the topmost product row (product count + 1) when tint is 1, otherwise
           // row 1; this reads Card.currentCard without a null check.
           if(this.optionIndex < (Card.currentCard.tint == 1?Product.EMPTY.length + 1:1)) {
               ++this.optionIndex;
               this.updateOptionHint();
           } else if(this.contentHeight > this.page.scrollMax) {
               this.optionsActive = false;
               this.updateOptionHint();
               TimingState.resetCount();
           }
       } else if(this.page.hidden) {
           int baseStep = 1;
           int step;
           if(InputHandler.downHoldCount < 5) {
               step = 1;
           } else if(InputHandler.downHoldCount < 10) {
               step = 2;
           } else {
               step = 4;
           }

           if(this.images.length > 0) {
               this.scrollOffset += step * Layout.scrollStep;
           } else {
               this.scrollOffset += step * StringUtils.fontHeight(TextUtil.footerFont) + Layout.titleLineSpacing;
           }

           // Offset 0 is the top limit; reaching past it clamps and reports no movement.
           if(this.scrollOffset > 0) {
               this.scrollOffset = 0;
           } else {
               moved = true;
           }

           TimingState.resetCount();
       }

       return moved;
   }

   public final void paintItems(Graphics graphics) {
       // The list is anchored to the bottom, just above the page bar, and inset by listMargin on
       // every side.
       int y = GameScreen.screenHeight - this.page.barHeight - this.listHeight + Layout.listMargin;
       GameScreen.drawBorderedRect(graphics, Layout.listMargin, y, GameScreen.screenWidth - 2 * Layout.listMargin, this.listHeight - 2 * Layout.listMargin, 11382189, 13421772);
       y += Layout.listPadding;

       for(int index = 0; index < this.items.length; ++index) {
           int rowHeight = StringUtils.fontHeight(TextUtil.tinyFont) + 2 * Layout.itemPadding;
           if(this.itemsActive && index == this.selectedIndex) {
               GameScreen.fillSolidRect(graphics, Layout.listMargin + Layout.listPadding, y, GameScreen.screenWidth - 2 * Layout.listMargin - 2 * Layout.listPadding, rowHeight, 16777215);
               GameScreen.fillGradientRect(graphics, Layout.listMargin + Layout.listPadding, y, GameScreen.screenWidth - 2 * Layout.listMargin - 2 * Layout.listPadding, rowHeight, 14737890, 16777215);
           }

           y += Layout.itemPadding;
           TextUtil.drawAlignedText(graphics, this.items[index], TextUtil.tinyFont, this.itemsActive && index == this.selectedIndex?10271566:16777215, Layout.listMargin + Layout.listPadding + Layout.gapX, y, 0);
           y += StringUtils.fontHeight(TextUtil.tinyFont) + Layout.itemPadding;
           // Separators go only between rows, matching the 1 pixel per gap counted in listHeight.
           if(index < this.items.length - 1) {
               GameScreen.drawColorLine(graphics, Layout.listMargin + Layout.listPadding, y, GameScreen.screenWidth - Layout.listMargin - Layout.listPadding, y, 11382189);
               ++y;
           }
       }

   }

   public final void paintBottomMenu(Graphics graphics) {
       int itemWidth = ImageCache.getImage(24).getWidth();
       int itemHeight = ImageCache.getImage(24).getHeight();
       // The button sits at the bottom and each text row is stacked upward from it, one badge-font
       // height plus optionSpacing apart.
       int buttonY = GameScreen.screenHeight - this.page.barHeight - Layout.bottomMargin - itemHeight;
       String label = PackedStrings.get(22);
       ImageCache.drawAnchored(graphics, ImageCache.getImage(this.optionsActive && this.optionIndex == 0?24:25), Layout.marginX, buttonY, 0);
       TextUtil.drawAlignedText(graphics, label, TextUtil.tinyFont, 16777215, Layout.marginX + itemWidth / 2, buttonY + itemHeight / 2, 4);
       int lineY = buttonY - (StringUtils.fontHeight(TextUtil.badgeFont) + Layout.optionSpacing);
       TextUtil.drawAlignedText(graphics, PackedStrings.get(99), TextUtil.badgeFont, this.optionsActive && this.optionIndex == 1?10271566:16777215, Layout.marginX, lineY, 0);
       // Product at array index i is menu row i + 2; its marker uses image 29 when that row is the
       // chosen one and 28 otherwise.
       if(Card.currentCard.tint == 1) {
           for(int index = 0; index < Product.EMPTY.length; ++index) {
               lineY -= StringUtils.fontHeight(TextUtil.badgeFont) + Layout.optionSpacing;
               ImageCache.drawAnchored(graphics, ImageCache.getImage(this.selectedOption == index + 2?29:28), Layout.marginX, lineY + StringUtils.fontHeight(TextUtil.badgeFont) / 2, 1);
               TextUtil.drawAlignedText(graphics, Product.EMPTY[index].name, TextUtil.badgeFont, this.optionsActive && this.optionIndex == index + 2?10271566:16777215, Layout.marginX + ImageCache.getImage(29).getWidth() + Layout.gapX, lineY, 0);
               TextUtil.drawAlignedText(graphics, Product.EMPTY[index].price, TextUtil.badgeFont, this.optionsActive && this.optionIndex == index + 2?10271566:16777215, GameScreen.screenWidth - Layout.marginX, lineY, 6);
           }
       }

   }

   public final void updateTitleHint() {
       if(this.itemsActive) {
           this.page.leftText = PackedStrings.get(12);
       } else {
           this.page.leftText = "";
       }

   }

   public final void updateOptionHint() {
       if(this.optionsActive) {
           if(this.optionIndex == 0) {
               // The button hint depends on whether the card's price is zero.
               if(Card.currentCard.price == 0) {
                   this.page.leftText = PackedStrings.get(83);
               } else {
                   this.page.leftText = PackedStrings.get(86);
               }
           } else if(this.optionIndex == 1) {
               this.page.leftText = PackedStrings.get(100);
           } else {
               // Product rows show one of two hints depending on whether the focused row is
               // already chosen.
               this.page.leftText = this.selectedOption == this.optionIndex?PackedStrings.get(87):PackedStrings.get(88);
           }
       } else {
           this.page.leftText = "";
       }

   }

   public final void paintStatus(Graphics graphics) {
       int right = GameScreen.screenWidth - Layout.marginX;
       int y = this.page.lineHeight + Layout.marginY;
       ImageCache.drawAnchored(graphics, ImageCache.getImage(17), Layout.marginX, y, 0);
       // The card thumbnail is drawn over image 17 at the same position.
       ImageCache.drawAnchored(graphics, Card.currentCard.thumbnail, Layout.marginX, y, 0);
       ImageCache.drawAnchored(graphics, ImageCache.getImage(31), right, y, 6);
       // The price text is centred on badge image 31 at the right edge.
       TextUtil.drawAlignedText(graphics, TextUtil.formatPrice(Card.currentCard.price, PackedStrings.get(89), Card.currentCard.currency, false), TextUtil.smallPlainFont, 16777215, right - ImageCache.getImage(31).getWidth() / 2, y + ImageCache.getImage(31).getHeight() / 2, 4);
       int belowBadgeY = y + (ImageCache.getImage(31).getHeight() + Layout.badgeGap);
       if(Card.currentCard.tint == 1) {
           ;
       }

       int textX = Layout.marginX + ImageCache.getImage(14).getWidth() + Layout.gapX;
       y = this.page.lineHeight + Layout.marginY;
       // The title is drawn by the page handler that createScrollBar installs, so that handler
       // must exist before this runs.
       this.page.handler.paintText(graphics);
       ClipState.resetClip(graphics);
       y += StringUtils.fontHeight(TextUtil.boldFont) + Layout.statusLineSpacing;
       TextUtil.drawAlignedText(graphics, Card.currentCard.producer, TextUtil.smallFont, 16777215, textX, y, 0);
       y += StringUtils.fontHeight(TextUtil.smallFont) + Layout.statusLineSpacing;
       // String 14 is used only when voteCount is exactly 1, and string 15 otherwise.
       String countText = new StringBuffer().append(Card.currentCard.voteCount).append(" ").append(PackedStrings.get(Card.currentCard.voteCount == 1?14:15)).toString();
       TextUtil.drawAlignedText(graphics, countText, TextUtil.smallFont, 16777215, textX, y, 0);
       right = GameScreen.screenWidth - Layout.marginX;
       y = this.page.lineHeight + Layout.marginY + (ImageCache.getImage(31).getHeight() + Layout.badgeGap);
       // rating on a 0..10 scale
       int rating = Card.currentCard.voteCount > 0?10 * Card.currentCard.voteSum / Card.currentCard.voteCount:0;
       // Five star widths are reserved, right-aligned to the margin.
       GameScreen.drawRatingStars(graphics, right - 5 * ImageCache.getImage(35).getWidth(), y, rating, false, false);
   }

   public final void selectItem() {
       // Row 0 runs action 18 with no product chosen and action 23 otherwise; row 1 runs action
       // 41.
       if(this.optionIndex == 0) {
           if(this.selectedOption == 0) {
               ActionRunner.performAction(18);
           } else {
               ActionRunner.performAction(23);
           }
       } else if(this.optionIndex == 1) {
           ActionRunner.performAction(41);
       } else {
           // Product rows toggle: choosing the chosen row again clears the choice to 0.
           if(this.selectedOption == this.optionIndex) {
               this.selectedOption = 0;
           } else {
               this.selectedOption = this.optionIndex;
           }

           this.updateOptionHint();
       }

   }

   public final void performItemAction() {
       // itemActions is indexed in parallel with items by the list selection.
       ActionRunner.performAction(this.itemActions[this.selectedIndex]);
   }

   public final void paintDescription(Graphics graphics) {
       // Description lines start just below the top bar, after the block's padding.
       int y = this.page.lineHeight + Layout.descriptionPadding;

       for(int index = 0; index < this.descriptionLines.length; ++index) {
           TextUtil.drawAlignedText(graphics, this.descriptionLines[index], TextUtil.mediumPlainFont, 16777215, Layout.marginX, y, 0);
           y += StringUtils.fontHeight(TextUtil.mediumPlainFont) + Layout.descriptionLineSpacing;
       }

   }

   /**
    * Sections are drawn in a fixed order, with the scrollable region last.
    */
   public final void paintAll(Graphics graphics) {
       if(this.hasText) {
           this.paintDescription(graphics);
       }

       if(this.hasHeader) {
           this.paintHeader(graphics);
       }

       if(this.hasItems) {
           this.paintStatus(graphics);
           this.paintItems(graphics);
       }

       if(this.hasButton) {
           this.paintProgress(graphics);
       }

       if(this.hasOptions) {
           this.paintBottomMenu(graphics);
       }

       this.paint(graphics);
   }

   public final void paintProgress(Graphics graphics) {
       // Screen.vote is scaled by 10 to the same scale paintStatus uses, and the five stars are
       // centred.
       GameScreen.drawRatingStars(graphics, (GameScreen.screenWidth - 5 * ImageCache.getImage(38).getWidth()) / 2, this.page.lineHeight + Layout.marginY, Screen.vote * 10, false, true);
   }

   public final void paintHeader(Graphics graphics) {
       int right = GameScreen.screenWidth - Layout.gapX;
       int y = this.page.lineHeight + Layout.headerMargin;
       // Image 52 replaces 51 while the header button (focus index 1) has focus.
       ImageCache.drawAnchored(graphics, ImageCache.getImage(this.hasFocus && this.browseFocusIndex == 1?52:51), right, y, 6);
       // Two nested bordered rectangles form a double frame that takes the focus colour when the
       // text box (index 0) is focused.
       GameScreen.drawBorderedRect(graphics, Layout.gapX, y, GameScreen.screenWidth - 3 * Layout.gapX - ImageCache.getImage(51).getWidth(), ImageCache.getImage(51).getHeight(), this.hasFocus && this.browseFocusIndex == 0?11718766:11382189, 16777215);
       GameScreen.drawBorderedRect(graphics, Layout.gapX + 1, y + 1, GameScreen.screenWidth - 3 * Layout.gapX - ImageCache.getImage(51).getWidth() - 2, ImageCache.getImage(51).getHeight() - 2, this.hasFocus && this.browseFocusIndex == 0?11718766:11382189, 16777215);
       // The text is centred vertically within the header image height.
       int textY = this.page.lineHeight + Layout.headerMargin + (this.headerHeight - Layout.headerMargin) / 2;
       TextUtil.drawAlignedText(graphics, Card.lastError, TextUtil.menuFont, 11382189, 2 * Layout.gapX, textY, 1);
   }

   public final void playCursorFeedback() {
       // Focus index 0 runs action 45 and index 1 runs action 44; other values do nothing.
       switch(this.browseFocusIndex) {
       case 0:
           ActionRunner.performAction(45);
           break;
       case 1:
           ActionRunner.performAction(44);
       }

   }

   public final void updateCheckHint() {
       // The hint follows the focused header element and is cleared when the header has no focus.
       if(this.hasFocus) {
           switch(this.browseFocusIndex) {
           case 0:
               this.page.leftText = PackedStrings.get(107);
               break;
           case 1:
               this.page.leftText = PackedStrings.get(108);
           }
       } else {
           this.page.leftText = "";
       }

   }

   public final void createScrollBar() {
       // A scrolling label for the card title, placed right of image 19 on the status row and
       // narrowed to leave room for the price badge on the right.
       this.page.handler = new ScrollingText(Card.currentCard.title, Layout.marginX + ImageCache.getImage(19).getWidth() + Layout.gapX, GameScreen.screenWidth - 2 * Layout.marginX - 2 * Layout.gapX - ImageCache.getImage(19).getWidth() - ImageCache.getImage(31).getWidth(), this.page.lineHeight + Layout.marginY, TextUtil.boldFont, 16777215, 0);
   }
}
