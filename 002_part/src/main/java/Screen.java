/*
 * Keeps a fixed table of screen descriptors, indexed by the SCREEN_ ids, plus static navigation
 * state that says which one is showing. initScreens fills the table once. Each descriptor holds a
 * title, two soft-key labels with action codes, behaviour flags and one content handler chosen by
 * its type: 0 none, 1 ScrollablePanel, 2 ItemListView, 3 GridPanel. draw paints tabs or a header
 * and then hands off to that handler; drawFooter and drawScrollBar are separate calls.
 * changeScreen shifts currentScreen into previousScreen, may start a TimingState timeout and
 * reorders the DownloadTask queue, and it needs initScreens to have run first.
 */
import com.synapsy.odpj2me.lib.StringUtils;
import com.synapsy.odpj2me.strings.PackedStrings;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Screen {

    /**
     * Each id is the index of its descriptor in screens, so ids run from 0 to SCREEN_COUNT - 1
     * with no gaps or repeats. SCREEN_COUNT sizes the array, so a new screen needs an id below it
     * and a larger count.
     */
    public static int SCREEN_NONE = 0;
    public static int SCREEN_ROAMING = 1;
    public static int SCREEN_CATEGORIES = 2;
    public static int SCREEN_SUBCATEGORIES = 3;
    public static int SCREEN_OPTIONS = 4;
    public static int SCREEN_HELP = 5;
    public static int SCREEN_WHATS_HOT = 6;
    public static int SCREEN_DETAILS = 7;
    public static int SCREEN_CATEGORY_CONTENTS = 8;
    public static int SCREEN_DIALOG = 9;
    public static int SCREEN_INTRO = 10;
    public static int SCREEN_SCREENSHOTS = 11;
    public static int SCREEN_VOTE = 12;
    public static int SCREEN_VOTE_SENT = 13;
    public static int SCREEN_LAUNCHING = 14;
    public static int SCREEN_MAP = 15;
    public static int SCREEN_SETTINGS = 16;
    public static int SCREEN_EXTRA = 17;
    public static int SCREEN_VOTE_FAILED = 18;
    public static int SCREEN_SEARCH_RESULTS = 19;
    public static int SCREEN_SEARCH_CATEGORIES = 20;
    public static int SCREEN_SEARCH_FAILED = 21;
    public static int SCREEN_NO_HITS = 22;
    public static int SCREEN_EMPTY_QUERY = 23;
    public static int SCREEN_SHORT_QUERY = 24;
    public static int SCREEN_NO_NETWORK = 25;
    public static int SCREEN_MANDATORY_UPDATE = 26;
    public static int SCREEN_TERMS = 27;
    public static int SCREEN_TELL_FRIEND = 28;
    public static int SCREEN_OPTIONAL_UPDATE = 29;
    public static int SCREEN_COUNT = 30;
    public static int vote = 0;
    public static Sprite[] categories = null;
    public static Card[] whatsHotCards = null;
    public static Sprite selectedCategory = null;
    public static Sprite selectedSubcategory = null;
    public static Sprite[] subcategories = null;
    public static Card[] categoryCards = null;
    public static Sprite[] searchCategories = null;
    public static Card[] searchCards = null;
    public static Sprite selectedSearchCategory = null;
    public static Screen[] screens = null;
    /**
     * Indices into screens. Both start at 0, so before any changeScreen call, current() returns
     * the SCREEN_NONE descriptor.
     */
    public static int previousScreen = 0;
    public static int currentScreen = 0;
    public static int pendingScreen = 0;
    public static boolean busy = false;
    public ScrollingText handler = null;
    public int id = 0;
    /**
     * Picks the content handler in the constructor and in draw: 1 uses viewHandler, 2 listHandler
     * and 3 gridHandler. The handler that matches the type must be non-null, or both places throw
     * NullPointerException.
     */
    public int type = 0;
    public boolean usesOverlay = false;
    public boolean hasBackground = false;
    public boolean selectable = false;
    public boolean closeable = false;
    /**
     * Read by changeScreen: while the current screen has this false, leaving it starts no timeout.
     */
    public boolean enabled = false;
    public String title = null;
    public String leftText = null;
    public String rightText = null;
    /**
     * Numeric codes for the left and right soft keys, kept beside leftText and rightText; this
     * class only stores them.
     */
    public int leftAction = 0;
    public int rightAction = 0;
    /**
     * Height of image 2 in portrait or image 56 in landscape; drawHeader centres the title
     * vertically on half of it.
     */
    public int lineHeight = 0;
    /**
     * Footer bar height: the subtitle font height plus Layout.padding above and below, so a
     * 14-pixel font with padding 3 gives 20.
     */
    public int barHeight = 0;
    /**
     * Top and visible height of the scrolling area, which drawScrollBar uses to place and size the
     * thumb; the constructor leaves both at 0.
     */
    public int scrollY = 0;
    public int scrollMax = 0;
    public boolean hidden = false;
    public ScrollablePanel viewHandler = null;
    public ItemListView listHandler = null;
    public GridPanel gridHandler = null;

    public Screen() {
    }

    /**
     * Every field, lineHeight and barHeight included, is assigned before the closing switch, so
     * the handler that attaches or lays out against this screen sees it fully filled; moving the
     * switch earlier would hand it a half-built screen. ImageCache, TextUtil.subtitleFont and
     * Layout must be ready, since the constructor measures from them.
     */
    public Screen(int id, int type, String screenTitle, boolean usesOverlay, boolean hasBackground, boolean selectable, boolean closeable, boolean enabled, String leftText, String rightText, int leftAction, int rightAction, ScrollablePanel viewHandler, ItemListView listHandler, GridPanel gridHandler, ScrollingText handler) {
        this.id = id;
        this.type = type;
        this.title = screenTitle;
        this.leftText = leftText;
        this.rightText = rightText;
        this.usesOverlay = usesOverlay;
        this.leftAction = leftAction;
        this.rightAction = rightAction;
        this.hasBackground = hasBackground;
        this.selectable = selectable;
        this.closeable = closeable;
        this.enabled = enabled;
        this.handler = handler;
        // Orientation picks the image: on a 240 by 320 display image 2 is measured, and on 320 by
        // 240 image 56 is.
        this.lineHeight = ImageCache.getImage(GameScreen.screenWidth < GameScreen.screenHeight ? 2 : 56).getHeight();
        this.barHeight = StringUtils.fontHeight(TextUtil.subtitleFont) + 2 * Layout.padding;
        this.viewHandler = viewHandler;
        this.listHandler = listHandler;
        this.gridHandler = gridHandler;

        switch (this.type) {
            case 0:
                break;
            case 1:
                this.viewHandler.attach(this);
                break;
            case 2:
                this.listHandler.layout(this);
                break;
            case 3:
                this.gridHandler.attach(this);
                break;
        }

    }

    /**
     * Builds all 30 descriptors, one for each id from 0 to 29, and replaces any earlier table, so
     * a second call discards all handler state. Every type 1 screen here gets a ScrollablePanel,
     * every type 2 an ItemListView and the single type 3 a GridPanel, and the last handler
     * argument is always null.
     */
    public static final void initScreens() {
        screens = new Screen[SCREEN_COUNT];
        // SCREEN_NONE has type 0 and enabled false, so it draws only the centred backdrop image,
        // and while it is current, changeScreen starts no timeout.
        screens[SCREEN_NONE] = new Screen(SCREEN_NONE, 0, "", false, false, false, false, false, "", "", 0, 0, null, null, null, null);
        // Arguments in order: id, type, title, usesOverlay, hasBackground, selectable, closeable,
        // enabled, left text, right text, left action, right action, then the ScrollablePanel,
        // ItemListView, GridPanel and ScrollingText handlers.
        screens[SCREEN_ROAMING] = new Screen(SCREEN_ROAMING, 1, PackedStrings.get(0), false, true, false, false, false, PackedStrings.get(1), PackedStrings.get(2), 31, 1, new ScrollablePanel("", "", null, null, null, false, false, false, false, false), null, null, null);
        // Categories, options, help and what's-hot are the four screens with usesOverlay true.
        // They take an empty title because draw paints tabs for them instead of the header.
        screens[SCREEN_CATEGORIES] = new Screen(SCREEN_CATEGORIES, 2, "", true, true, true, true, true, PackedStrings.get(6), PackedStrings.get(7), 0, 4, null, new ItemListView(null, null, null, null, null, false, false, true), null, null);
        screens[SCREEN_SUBCATEGORIES] = new Screen(SCREEN_SUBCATEGORIES, 2, "", false, true, true, true, true, PackedStrings.get(4), PackedStrings.get(5), 0, 5, null, new ItemListView(null, null, null, null, null, false, false, false), null, null);
        screens[SCREEN_OPTIONS] = new Screen(SCREEN_OPTIONS, 3, "", true, true, false, false, true, PackedStrings.get(8), PackedStrings.get(9), 0, 4, null, null, new GridPanel(null, null, null, null, null, null), null);
        screens[SCREEN_HELP] = new Screen(SCREEN_HELP, 1, "", true, true, false, false, false, "", PackedStrings.get(9), 0, 4, new ScrollablePanel(PackedStrings.get(94), "", null, null, null, false, false, false, false, false), null, null, null);
        screens[SCREEN_WHATS_HOT] = new Screen(SCREEN_WHATS_HOT, 2, "", true, true, true, true, true, PackedStrings.get(10), PackedStrings.get(11), 0, 4, null, new ItemListView(null, null, null, null, null, true, false, false), null, null);
        screens[SCREEN_DETAILS] = new Screen(SCREEN_DETAILS, 1, "", false, true, true, true, true, "", PackedStrings.get(13), 0, 9, new ScrollablePanel("", "", null, null, null, true, false, false, false, false), null, null, null);
        screens[SCREEN_CATEGORY_CONTENTS] = new Screen(SCREEN_CATEGORY_CONTENTS, 2, "", false, true, true, true, true, PackedStrings.get(16), PackedStrings.get(18), 0, 6, null, new ItemListView(null, null, null, null, null, false, true, false), null, null);
        screens[SCREEN_DIALOG] = new Screen(SCREEN_DIALOG, 1, PackedStrings.get(19), false, true, false, true, true, "", PackedStrings.get(20), 0, 3, new ScrollablePanel("", PackedStrings.get(21), null, null, null, false, true, false, true, false), null, null, null);
        screens[SCREEN_INTRO] = new Screen(SCREEN_INTRO, 1, PackedStrings.get(24), false, true, false, false, false, "", PackedStrings.get(25), 0, 1, new ScrollablePanel(PackedStrings.get(26), "", null, null, null, false, false, false, false, false), null, null, null);
        screens[SCREEN_SCREENSHOTS] = new Screen(SCREEN_SCREENSHOTS, 1, PackedStrings.get(27), false, true, true, true, true, "", PackedStrings.get(28), 0, 3, new ScrollablePanel("", PackedStrings.get(29), null, null, null, false, false, false, true, false), null, null, null);
        screens[SCREEN_VOTE] = new Screen(SCREEN_VOTE, 1, PackedStrings.get(30), false, true, false, false, true, PackedStrings.get(32), PackedStrings.get(33), 24, 3, new ScrollablePanel(PackedStrings.get(31), "", null, null, null, false, false, true, false, false), null, null, null);
        screens[SCREEN_VOTE_SENT] = new Screen(SCREEN_VOTE_SENT, 1, PackedStrings.get(34), false, true, false, false, false, PackedStrings.get(35), "", 3, 0, new ScrollablePanel(PackedStrings.get(36), PackedStrings.get(37), null, null, null, false, false, false, true, false), null, null, null);
        screens[SCREEN_LAUNCHING] = new Screen(SCREEN_LAUNCHING, 1, PackedStrings.get(38), false, true, false, false, true, "", PackedStrings.get(39), 0, 8, new ScrollablePanel(PackedStrings.get(40), "", null, null, null, false, false, false, false, false), null, null, null);
        screens[SCREEN_MAP] = new Screen(SCREEN_MAP, 1, PackedStrings.get(42), false, true, false, false, true, PackedStrings.get(43), PackedStrings.get(44), 2, 3, new ScrollablePanel(PackedStrings.get(45), "", null, null, null, false, false, false, false, false), null, null, null);
        screens[SCREEN_SETTINGS] = new Screen(SCREEN_SETTINGS, 1, PackedStrings.get(46), false, true, false, false, false, PackedStrings.get(47), "", 3, 0, new ScrollablePanel(PackedStrings.get(48), "", null, null, null, false, false, false, false, false), null, null, null);
        screens[SCREEN_EXTRA] = new Screen(SCREEN_EXTRA, 1, PackedStrings.get(49), false, true, false, false, false, PackedStrings.get(50), "", 3, 0, new ScrollablePanel(PackedStrings.get(51), "", null, null, null, false, false, false, false, false), null, null, null);
        screens[SCREEN_VOTE_FAILED] = new Screen(SCREEN_VOTE_FAILED, 1, PackedStrings.get(52), false, true, false, false, false, PackedStrings.get(53), "", 3, 0, new ScrollablePanel(PackedStrings.get(54), "", null, null, null, false, false, false, false, false), null, null, null);
        screens[SCREEN_SEARCH_RESULTS] = new Screen(SCREEN_SEARCH_RESULTS, 2, PackedStrings.get(55), false, true, true, true, true, PackedStrings.get(56), PackedStrings.get(57), 0, 38, null, new ItemListView(null, null, null, null, null, false, false, false), null, null);
        screens[SCREEN_SEARCH_CATEGORIES] = new Screen(SCREEN_SEARCH_CATEGORIES, 2, "", false, true, true, true, true, PackedStrings.get(71), PackedStrings.get(72), 0, 34, null, new ItemListView(null, null, null, null, null, false, false, false), null, null);
        screens[SCREEN_SEARCH_FAILED] = new Screen(SCREEN_SEARCH_FAILED, 1, PackedStrings.get(58), false, true, false, false, true, PackedStrings.get(59), "", 34, 0, new ScrollablePanel(PackedStrings.get(60), "", null, null, null, false, false, false, false, false), null, null, null);
        screens[SCREEN_NO_HITS] = new Screen(SCREEN_NO_HITS, 1, PackedStrings.get(64), false, true, false, false, true, PackedStrings.get(65), "", 34, 0, new ScrollablePanel(PackedStrings.get(66), "", null, null, null, false, false, false, false, false), null, null, null);
        screens[SCREEN_EMPTY_QUERY] = new Screen(SCREEN_EMPTY_QUERY, 1, PackedStrings.get(67), false, true, false, false, true, PackedStrings.get(68), "", 34, 0, new ScrollablePanel(PackedStrings.get(69), "", null, null, null, false, false, false, false, false), null, null, null);
        screens[SCREEN_SHORT_QUERY] = new Screen(SCREEN_SHORT_QUERY, 1, PackedStrings.get(73), false, true, false, false, true, PackedStrings.get(74), "", 34, 0, new ScrollablePanel(PackedStrings.get(75), "", null, null, null, false, false, false, false, false), null, null, null);
        screens[SCREEN_NO_NETWORK] = new Screen(SCREEN_NO_NETWORK, 1, PackedStrings.get(78), false, true, false, false, false, PackedStrings.get(79), PackedStrings.get(80), 40, 1, new ScrollablePanel(PackedStrings.get(81), "", null, null, null, false, false, false, false, false), null, null, null);
        screens[SCREEN_MANDATORY_UPDATE] = new Screen(SCREEN_MANDATORY_UPDATE, 1, PackedStrings.get(95), false, true, false, false, false, PackedStrings.get(96), PackedStrings.get(97), 39, 1, new ScrollablePanel(PackedStrings.get(98), "", null, null, null, false, false, false, false, false), null, null, null);
        screens[SCREEN_TERMS] = new Screen(SCREEN_TERMS, 1, PackedStrings.get(101), false, true, false, true, true, PackedStrings.get(102), "", 42, 0, new ScrollablePanel("", "", null, null, null, false, false, false, false, false), null, null, null);
        screens[SCREEN_TELL_FRIEND] = new Screen(SCREEN_TELL_FRIEND, 1, PackedStrings.get(104), false, true, false, true, true, "", PackedStrings.get(105), 0, 3, new ScrollablePanel(PackedStrings.get(106), "", null, null, null, false, false, false, false, true), null, null, null);
        screens[SCREEN_OPTIONAL_UPDATE] = new Screen(SCREEN_OPTIONAL_UPDATE, 1, PackedStrings.get(112), false, true, false, false, false, PackedStrings.get(113), PackedStrings.get(114), 39, 8, new ScrollablePanel(PackedStrings.get(115), "", null, null, null, false, false, false, false, false), null, null, null);
    }

    /**
     * With tiled set, covers the screen in copies of placeholderImage stepped by its own width and
     * height, so the last row and column may run past the edges. In both modes it then draws the
     * image for the current TimingState.phaseValue() at the screen centre.
     */
    public static final void drawBackdrop(Graphics graphics, boolean tiled) {
        if (tiled) {
            for (int y = 0; y < GameScreen.screenHeight; y += ImageCache.placeholderImage.getHeight()) {
                for (int x = 0; x < GameScreen.screenWidth; x += ImageCache.placeholderImage.getWidth()) {
                    ImageCache.drawAnchored(graphics, ImageCache.placeholderImage, x, y, 20);
                }
            }
        }

        ImageCache.drawAnchored(graphics, ImageCache.getImage(TimingState.phaseValue()), GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 4);
    }

    /**
     * Fills the whole screen with 0xCCCCCC and draws the first preloader image at the centre. It
     * reads no screen descriptor, so it works before initScreens.
     */
    public static final void drawTitle(Graphics g) {
        GameScreen.fillSolidRect(g, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight, 0x00CCCCCC);
        ImageCache.drawAnchored(g, ImageCache.getPreloader(0), GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 4);
    }

    /**
     * Resets the clip first so a clip left by an earlier paint, such as drawScrollBar's, does not
     * cut the new frame. Type 0 then adds the untiled backdrop, and neither drawFooter nor
     * drawScrollBar is called from here.
     */
    public final void draw(Graphics graphics) {
        ClipState.resetClip(graphics);
        if (this.usesOverlay) {
            MainScreen.paintTabs(graphics);
        } else {
            this.drawHeader(graphics);
        }

        switch (this.type) {
            case 0:
                drawBackdrop(graphics, false);
                break;
            case 1:
                this.viewHandler.paintAll(graphics);
                break;
            case 2:
                this.listHandler.paint(graphics);
                break;
            case 3:
                this.gridHandler.paint(graphics);
        }

    }

    public final void drawHeader(Graphics graphics) {
        // Header image 30 in portrait, 63 in landscape. It is drawn only when its width equals the
        // screen width exactly; otherwise a solid 0xA3A3A3 band of the same height takes its
        // place, so the image is never stretched or tiled.
        Image image = ImageCache.getImage(GameScreen.screenWidth < GameScreen.screenHeight ? 30 : 63);
        if (image.getWidth() == GameScreen.screenWidth) {
            ImageCache.drawAnchored(graphics, image, 0, 0, 0);
        } else {
            GameScreen.fillSolidRect(graphics, 0, 0, GameScreen.screenWidth, image.getHeight(), 10724259);
        }

        // White title at the left margin, centred vertically on lineHeight / 2, which comes from
        // image 2 or 56 rather than from the header image measured above.
        TextUtil.drawAlignedText(graphics, this.title, TextUtil.titleFont, 16777215, Layout.margin, this.lineHeight / 2, 1);
    }

    /**
     * Black bar, barHeight tall, along the bottom edge, with the labels at its vertical middle. On
     * a 320-pixel screen with barHeight 20, the bar spans 300 to 320 and the text sits at 310.
     */
    public final void drawFooter(Graphics graphics) {
        GameScreen.fillSolidRect(graphics, 0, GameScreen.screenHeight - this.barHeight, GameScreen.screenWidth, this.barHeight, 0);
        // Labels are skipped while the list handler reports it is locked; screens without a list
        // always show them.
        if (this.listHandler == null || !this.listHandler.isLocked()) {
            // While MainScreen.highlighted is set, MainScreen.title and MainScreen.subtitle
            // replace the left and right labels. The right label is anchored at the right margin.
            TextUtil.drawAlignedText(graphics, MainScreen.highlighted ? MainScreen.title : this.leftText, TextUtil.subtitleFont, 16777215, Layout.margin, GameScreen.screenHeight - this.barHeight / 2, 1);
            TextUtil.drawAlignedText(graphics, MainScreen.highlighted ? MainScreen.subtitle : this.rightText, TextUtil.subtitleFont, 16777215, GameScreen.screenWidth - Layout.margin, GameScreen.screenHeight - this.barHeight / 2, 7);
        }
    }

    /**
     * Draws only when contentHeight exceeds scrollMax and TimingState.hasCount() is true. The
     * track is scrollMax less the margin at each end, and the thumb is the track scaled by
     * scrollMax / contentHeight. Since the divisor scrollMax - contentHeight is negative,
     * scrollPos runs from 0 downward. Example: scrollMax 200, margin 5 and contentHeight 400 give
     * a 190 track and a 95 thumb; scrollPos -100 gives an offset of 95 * -100 / -200 = 47, and
     * -200 puts the thumb at the track's end.
     */
    public final void drawScrollBar(Graphics graphics, int contentHeight, int scrollPos, int margin) {
        if (contentHeight > this.scrollMax && TimingState.hasCount()) {
            int trackHeight = this.scrollMax - 2 * margin;
            int thumbHeight = trackHeight * this.scrollMax / contentHeight;
            int barX = GameScreen.screenWidth - Layout.sideMargin - Layout.scrollBarWidth;
            int thumbY = this.scrollY + margin + (trackHeight - thumbHeight) * scrollPos / (this.scrollMax - contentHeight);
            // Clips to the thumb rectangle so the last copy of the repeated image is cut at the
            // thumb's bottom. resetClip afterwards undoes it, and the clip is set and reset even
            // when getBatteryIcon returns null and nothing is drawn.
            ClipState.setClip(graphics, barX, thumbY, Layout.scrollBarWidth, thumbHeight);
            Image thumbImage = ImageCache.getBatteryIcon();
            if (thumbImage != null) {
                for (int y = thumbY; y < thumbY + thumbHeight; y += thumbImage.getHeight()) {
                    ImageCache.drawAnchored(graphics, thumbImage, barX, y, 20);
                }
            }

            ClipState.resetClip(graphics);
        }
    }

    public static final boolean isCurrent(int screenId) {
        return screenId == currentScreen;
    }

    /**
     * Indexes screens by currentScreen, so it needs initScreens first and throws if currentScreen
     * holds a value outside 0 to 29.
     */
    public static final Screen current() {
        return screens[currentScreen];
    }

    public static final Screen previous() {
        return screens[previousScreen];
    }

    /**
     * The move is recorded whatever the timeout checks decide, and sortQueue then runs with
     * currentScreen already holding the new id. screenId is not range-checked, so a bad id is
     * stored and fails only later in current(). A request for the screen already showing leaves
     * previousScreen equal to currentScreen.
     */
    public static final void changeScreen(int screenId) {
        // No timeout starts for a request to the same screen, a request while
        // MainScreen.highlighted is set, or a request from a disabled screen. The listed from/to
        // pairs and the mandatory-update, optional-update and no-network targets also start none.
        if (screenId != currentScreen && !MainScreen.highlighted && current().enabled && (currentScreen != SCREEN_DIALOG || screenId != SCREEN_NONE) && (currentScreen != SCREEN_VOTE || screenId != SCREEN_NONE) && (currentScreen != SCREEN_MAP || screenId != SCREEN_NONE) && (currentScreen != SCREEN_OPTIONS || screenId != SCREEN_ROAMING) && (currentScreen != SCREEN_SEARCH_RESULTS || screenId != SCREEN_SEARCH_FAILED) && (currentScreen != SCREEN_SEARCH_RESULTS || screenId != SCREEN_NO_HITS) && screenId != SCREEN_MANDATORY_UPDATE && screenId != SCREEN_OPTIONAL_UPDATE && screenId != SCREEN_NO_NETWORK) {
            // The listed pairs start timeout 1, and any other move that passed the first check
            // starts timeout 0. Example: going from DETAILS (7) to WHATS_HOT (6) with an enabled
            // screen and nothing highlighted passes the first check. The pair 7 to 6 is listed, so
            // timeout 1 starts, then previousScreen becomes 7 and currentScreen 6.
            if ((currentScreen != SCREEN_CATEGORY_CONTENTS || screenId != SCREEN_SUBCATEGORIES) && (currentScreen != SCREEN_SUBCATEGORIES || screenId != SCREEN_CATEGORIES) && (currentScreen != SCREEN_DETAILS || screenId != SCREEN_CATEGORY_CONTENTS) && (currentScreen != SCREEN_DETAILS || screenId != SCREEN_WHATS_HOT) && (currentScreen != SCREEN_DETAILS || screenId != SCREEN_SEARCH_RESULTS) && (currentScreen != SCREEN_DETAILS || screenId != SCREEN_OPTIONS) && (currentScreen != SCREEN_SCREENSHOTS || screenId != SCREEN_DETAILS) && (currentScreen != SCREEN_DIALOG || screenId != SCREEN_DETAILS) && (currentScreen != SCREEN_VOTE || screenId != SCREEN_DETAILS) && (currentScreen != SCREEN_SEARCH_FAILED || screenId != SCREEN_CATEGORIES) && (currentScreen != SCREEN_NO_HITS || screenId != SCREEN_CATEGORIES) && (currentScreen != SCREEN_EMPTY_QUERY || screenId != SCREEN_CATEGORIES) && (currentScreen != SCREEN_SHORT_QUERY || screenId != SCREEN_CATEGORIES) && (currentScreen != SCREEN_SEARCH_CATEGORIES || screenId != SCREEN_CATEGORIES) && (currentScreen != SCREEN_MAP || screenId != SCREEN_DETAILS) && (currentScreen != SCREEN_SEARCH_RESULTS || screenId != SCREEN_SEARCH_CATEGORIES) && (currentScreen != SCREEN_TERMS || screenId != SCREEN_DIALOG) && (currentScreen != SCREEN_TELL_FRIEND || screenId != SCREEN_DETAILS) && (currentScreen != SCREEN_LAUNCHING || screenId != SCREEN_OPTIONS)) {
                TimingState.startTimeout(0);
            } else {
                TimingState.startTimeout(1);
            }
        }

        previousScreen = currentScreen;
        currentScreen = screenId;
        DownloadTask.sortQueue();
    }
}
