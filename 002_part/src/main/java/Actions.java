/*
 * Turns the loaded data into what the screens show. Category sprites, content cards and the
 * My-apps records are filtered into arrays held in Screen's static fields, then put on a screen as
 * a new ItemListView, ScrollablePanel or GridPanel that replaces the old one while keeping its
 * layout flags and selection. The refresh*Icons methods only copy newly arrived images into lists
 * already built. resetCategory indexes the card arrays with the lists' selections, so the lists
 * must be built before it runs.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

import com.synapsy.odpj2me.lib.StringUtils;
import com.synapsy.odpj2me.strings.PackedStrings;
import com.synapsy.odpj2me.strings.Strings;

/**
 * Builds the screens' lists, panels and the My-apps grid from the loaded data, and refreshes them
 * when more data or images arrive.
 */
class Actions {

    // ------------------------------------------------------------------ category lists
    public static final void rebuildMainCategories() {
        // State 0 with parent -1 takes every top-level category, in Sprite.list order.
        Screen.categories = sprites(0, -1);
        showSprites(Screen.SCREEN_CATEGORIES, Screen.categories);
    }

    public static final void rebuildCategory() {
        if (Screen.selectedCategory != null) {
            // Takes only the chosen category's children, the sprites of state 1 whose kind is its
            // id; with no category chosen nothing changes.
            Screen.subcategories = sprites(1, Screen.selectedCategory.id);
            showSprites(Screen.SCREEN_SUBCATEGORIES, Screen.subcategories);
        }
    }

    public static final void refreshSearchCategories() {
        Screen.searchCategories = sprites(2, -1);
        showSprites(Screen.SCREEN_SEARCH_CATEGORIES, Screen.searchCategories);
    }

    public static final void refreshCategoryIcons() {
        // Copies images by position into the list already shown; the rows and their texts stay as
        // they are.
        copyIcons(Screen.SCREEN_CATEGORIES, Screen.categories);
    }

    public static final void refreshPageIcons() {
        copyIcons(Screen.SCREEN_SUBCATEGORIES, Screen.subcategories);
    }

    public static final void refreshSearchIcons() {
        copyIcons(Screen.SCREEN_SEARCH_CATEGORIES, Screen.searchCategories);
    }

    // ------------------------------------------------------------------ content lists
    /** the contents of the chosen subcategory on sort tab 2..5; pages of other tabs wait */
    public static final void rebuildCategoryContent(int tab) {
        // Only the page for the tab now visible (Card.visibleCount) rebuilds the list, and the
        // screen's header text is updated to match.
        if (tab == Card.visibleCount) {
            Screen.categoryCards = cards(tab, Screen.selectedSubcategory.id);
            // Tab 5 is counted against the subcategory's freeCount and the others against count;
            // this total decides whether a "more" row is added.
            showCards(Screen.SCREEN_CATEGORY_CONTENTS, Screen.categoryCards, tab == 5 ? Screen.selectedSubcategory.freeCount : Screen.selectedSubcategory.count, Screen.selectedSubcategory, tab);
            Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listHandler.updateHeaderText();
        }
    }

    public static final void rebuildSpecialContents() {
        // What's hot is every card of status 1 in any category, with Sprite.whatsHotCount as the
        // total.
        Screen.whatsHotCards = cards(1, -1);
        showCards(Screen.SCREEN_WHATS_HOT, Screen.whatsHotCards, Sprite.whatsHotCount, null, 1);
    }

    public static final void refreshSearchContent() {
        // Search results are the status 6 cards of the chosen search category, which must be set.
        Screen.searchCards = cards(6, Screen.selectedSearchCategory.id);
        showCards(Screen.SCREEN_SEARCH_RESULTS, Screen.searchCards, Screen.selectedSearchCategory.count, Screen.selectedSearchCategory, 6);
    }

    public static final void refreshCardIcons() {
        copyIcons(Screen.SCREEN_WHATS_HOT, Screen.whatsHotCards);
        copyIcons(Screen.SCREEN_CATEGORY_CONTENTS, Screen.categoryCards);
        copyIcons(Screen.SCREEN_SEARCH_RESULTS, Screen.searchCards);
        // My apps is rebuilt too, since its cells load their icons from the image stores.
        refreshLists();
    }

    // ------------------------------------------------------------------ details
    /** the details page (SCREEN_DETAILS) of the content chosen in the list loadState names */
    public static final void resetCategory() {
        // loadState tells which list the content was chosen in: 0 What's hot, 1 category contents,
        // 2 search results, 3 the My-apps grid. The list's selectedIndex must point into the
        // matching card array.
        switch (Card.loadState) {
            case 0:
                Card.currentCard = Screen.whatsHotCards[Screen.screens[Screen.SCREEN_WHATS_HOT].listHandler.selectedIndex];
                break;
            case 1:
                Card.currentCard = Screen.categoryCards[Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listHandler.selectedIndex];
                break;
            case 2:
                Card.currentCard = Screen.searchCards[Screen.screens[Screen.SCREEN_SEARCH_RESULTS].listHandler.selectedIndex];
                break;
            case 3:
                GridPanel grid = Screen.screens[Screen.SCREEN_OPTIONS].gridHandler;
                // The selected cell's id is parsed as a user id and looked up among the loaded
                // cards; when none matches, a card is made from the cell's label and icon.
                Card.currentCard = boughtCard(Integer.parseInt(grid.cellIds[grid.selectedIndex()]), grid.labels[grid.selectedIndex()], grid.icons[grid.selectedIndex()]);
        }
        // The four labelled items are paired by position with the four action codes, and the new
        // panel gets a scroll bar.
        showPanel(Screen.SCREEN_DETAILS, Card.currentCard.subtitle, null, new String[]{PackedStrings.get(82), PackedStrings.get(84), PackedStrings.get(85), PackedStrings.get(93)}, new int[]{17, 21, 22, 43}).createScrollBar();
    }

    /** the purchase page with its options (button, terms, data packages) */
    public static final void resetState() {
        // the parsed cards all carry tint 0; tint 1 makes the page offer the data packages
        Card.currentCard.tint = 1;
        showPanel(Screen.SCREEN_DIALOG, Card.currentCard.title, null, null, null);
    }

    public static final void prepareAbout() {
        showPanel(Screen.SCREEN_TERMS, PackedStrings.get(103), null, null, null);
    }

    public static final void refreshScreenshots() {
        // Shows the current card's frames under the title the screen already has.
        showPanel(Screen.SCREEN_SCREENSHOTS, Screen.screens[Screen.SCREEN_SCREENSHOTS].viewHandler.title, Card.currentCard.frames, null, null);
    }

    // ------------------------------------------------------------------ My apps
    /**
     * The grid: bought contents (installed stores open through the registry, the others show their
     * details), preinstalled apps, URL shortcuts and the phone's embedded apps.
     */
    public static final void refreshLists() {
        // The records are read into five parallel arrays sized by the stored count. Each becomes a
        // cell of six values: id, name, entry, label, icon and action.
        int count = BoughtStore.countRecords();
        String[] ids = new String[count], kinds = new String[count], titles = new String[count], field4 = new String[count], field5 = new String[count];
        BoughtStore.readRecords(ids, kinds, titles, field4, field5);
        int embedded = StringArrays.nameList == null ? 0 : StringArrays.nameList.length;
        Vector cells = new Vector();
        for (int i = 0; i < count; i++) {
            boolean installed = StringUtils.contains(CarrierInfo.installedIds, ids[i]);
            // A URL shortcut takes its icon by the name in its fourth field and action 46. A
            // preinstalled app keeps that field as its name, with action 20 when installed, else
            // 47. Other bought contents take action 19 when installed, else 47, and load their
            // icon by id.
            if (kinds[i].equals("url_shortcut")) {
                cells.addElement(new Object[]{ids[i], null, new Integer(-1), titles[i], ResourceStore.loadNamedImage(field4[i]), new Integer(46)});
            } else if (kinds[i].equals("preinstalled")) {
                cells.addElement(new Object[]{ids[i], field4[i], new Integer(-1), titles[i], ResourceStore.loadImageCached(ids[i]), new Integer(installed ? 20 : 47)});
            } else {
                cells.addElement(new Object[]{ids[i], null, new Integer(-1), titles[i], ResourceStore.loadImageCached(ids[i]), new Integer(installed ? 19 : 47)});
            }
        }
        // Embedded apps follow the records, with entry set to their index i and action 20, while
        // stored records carry entry -1. sizeList and idList must be at least as long as nameList.
        for (int i = 0; i < embedded; i++) {
            cells.addElement(new Object[]{StringArrays.sizeList[i], StringArrays.sizeList[i], new Integer(i), StringArrays.nameList[i], ResourceStore.loadNamedImage(StringArrays.idList[i]), new Integer(20)});
        }
        String[] cellIds = new String[cells.size()], names = new String[cells.size()], labels = new String[cells.size()];
        int[] entries = new int[cells.size()], actions = new int[cells.size()];
        Image[] icons = new Image[cells.size()];
        // Unpacks the cells into the parallel arrays that GridPanel takes.
        for (int i = 0; i < cells.size(); i++) {
            Object[] cell = (Object[]) cells.elementAt(i);
            cellIds[i] = (String) cell[0];
            names[i] = (String) cell[1];
            entries[i] = ((Integer) cell[2]).intValue();
            labels[i] = (String) cell[3];
            icons[i] = (Image) cell[4];
            actions[i] = ((Integer) cell[5]).intValue();
        }
        Screen screen = Screen.screens[Screen.SCREEN_OPTIONS];
        GridPanel grid = new GridPanel(cellIds, names, entries, labels, icons, null);
        grid.actions = actions;
        // The previous grid's selection carries over, so rebuilding does not move the cursor.
        grid.selected = screen.gridHandler.selected;
        screen.gridHandler = grid;
        grid.attach(screen);
        // the empty page gives way to the grid once it has cells
        if (Screen.isCurrent(Screen.SCREEN_HELP) && !grid.hasOptions) {
            Screen.changeScreen(Screen.SCREEN_OPTIONS);
        }
    }

    /** closes what stands over the main canvas (the search form) */
    public static final void hideMenu() {
        if (Apps.display.getCurrent() != Apps.canvas) {
            Apps.showScreen(Apps.canvas);
        }
    }

    /** lays a screen out again for a new screen size */
    public static final void relayoutScreen(int screenId) {
        // Rebuilds the screen from its own current data so that the layout uses the new size. Type
        // 1 is a panel, 2 a list and 3 a grid, which is only attached again; other types are left
        // as they are.
        Screen screen = Screen.screens[screenId];
        switch (screen.type) {
            case 1:
                showPanel(screenId, screen.viewHandler.title, screen.viewHandler.images, screen.viewHandler.items, screen.viewHandler.itemActions);
                break;
            case 2:
                showList(screenId, screen.listHandler.itemNames, screen.listHandler.itemSubtitles, screen.listHandler.itemIds, screen.listHandler.itemIcons);
                break;
            case 3:
                screen.gridHandler.attach(screen);
        }
    }

    // ------------------------------------------------------------------ helpers
    // the sprites of one kind of list (0 main, 1 sub, 2 search categories), of one parent or any
    private static Sprite[] sprites(int state, int parent) {
        Vector found = new Vector();
        for (int i = 0; i < Sprite.list.size(); i++) {
            Sprite sprite = (Sprite) Sprite.list.elementAt(i);
            // A parent of -1 matches any kind, and the result keeps Sprite.list order.
            if (sprite.state == state && (parent == -1 || sprite.kind == parent)) {
                found.addElement(sprite);
            }
        }
        Sprite[] result = new Sprite[found.size()];
        found.copyInto(result);
        return result;
    }

    // the cards of one list (status), of one category or any
    private static Card[] cards(int status, int category) {
        Vector found = new Vector();
        for (int i = 0; i < Card.registry.size(); i++) {
            Card card = (Card) Card.registry.elementAt(i);
            // A category of -1 matches any category, and the result keeps Card.registry order.
            if (card.status == status && (category == -1 || card.categoryId == category)) {
                found.addElement(card);
            }
        }
        Card[] result = new Card[found.size()];
        found.copyInto(result);
        return result;
    }

    // the card of a bought content: the loaded one, else one made from its record
    private static Card boughtCard(int id, String title, Image icon) {
        // Linear search by userId, where the first loaded card with that id wins. The fallback
        // card has only the id, title and icon; the rest is zero or empty.
        for (int i = 0; i < Card.registry.size(); i++) {
            if (((Card) Card.registry.elementAt(i)).userId == id) {
                return (Card) Card.registry.elementAt(i);
            }
        }
        Card card = new Card(0, 0, id, title, 0, "", 0, 0, 0, "", 0, 0, 0, "", null, null);
        card.thumbnail = icon;
        return card;
    }

    private static void showSprites(int screenId, Sprite[] sprites) {
        String[] names = new String[sprites.length];
        Image[] icons = new Image[sprites.length];
        for (int i = 0; i < sprites.length; i++) {
            names[i] = sprites[i].text;
            icons[i] = sprites[i].image;
        }
        showList(screenId, names, null, null, icons);
    }

    // rows of cards with price and rating; while the server has more than are loaded, a last row
    // tells how many more the next page brings
    private static void showCards(int screenId, Card[] cards, int total, Sprite sprite, int type) {
        // Adds one extra row when fewer cards are loaded than the total. For example, 20 cards of
        // 45 give 21 rows, the last holding the count text, rating -1 and image 14.
        int rows = cards.length + (cards.length < total ? 1 : 0);
        String[] names = new String[rows], prices = new String[rows];
        int[] ratings = new int[rows];
        Image[] icons = new Image[rows];
        for (int i = 0; i < cards.length; i++) {
            names[i] = cards[i].title;
            prices[i] = TextUtil.formatPrice(cards[i].price, Strings.get(89), cards[i].currency, false);
            // The rating is ten times the average vote in integer arithmetic, e.g. a sum of 37
            // over 10 votes gives 37; with no votes it is 0 and no division happens.
            ratings[i] = cards[i].voteCount > 0 ? 10 * cards[i].voteSum / cards[i].voteCount : 0;
            icons[i] = cards[i].thumbnail;
        }
        if (rows > cards.length) {
            names[cards.length] = ItemListView.buildCountText(sprite, type);
            prices[cards.length] = "";
            ratings[cards.length] = -1;
            icons[cards.length] = ImageCache.getImage(14);
        }
        showList(screenId, names, prices, ratings, icons);
    }

    // a new list in place of the screen's one, keeping its kind, focus and selection
    private static void showList(int screenId, String[] names, String[] subtitles, int[] ids, Image[] icons) {
        Screen screen = Screen.screens[screenId];
        ItemListView old = screen.listHandler;
        // The new list copies the old one's display flags, toggle, sort mode and footer state.
        ItemListView list = new ItemListView(names, subtitles, ids, null, icons, old.featured, old.showHeader, old.showFooter);
        list.toggled = old.toggled;
        list.sortMode = old.sortMode;
        list.footerActive = old.footerActive;
        list.footerIndex = old.footerIndex;
        // The old selection is clamped to the new rows, e.g. 7 with 3 names gives 2; an empty list
        // gives 0, not -1.
        list.selectedIndex = Math.max(0, Math.min(old.selectedIndex, names.length - 1));
        screen.listHandler = list;
        list.layout(screen);
    }

    private static void copyIcons(int screenId, Object[] source) {
        ItemListView list = Screen.screens[screenId].listHandler;
        // source may be null, longer or shorter than the list; only the positions both have are
        // copied. Each element must be a Sprite or a Card.
        for (int i = 0; source != null && i < source.length && i < list.itemIcons.length; i++) {
            list.itemIcons[i] = source[i] instanceof Sprite ? ((Sprite) source[i]).image : ((Card) source[i]).thumbnail;
        }
    }

    // a new panel in place of the screen's one, of the same kind
    private static ScrollablePanel showPanel(int screenId, String title, Image[] images, String[] items, int[] actions) {
        Screen screen = Screen.screens[screenId];
        ScrollablePanel old = screen.viewHandler;
        // The new panel keeps the old one's description and layout flags. It is returned so the
        // caller can finish it, as resetCategory does with createScrollBar.
        ScrollablePanel panel = new ScrollablePanel(title, old.description, images, items, actions, old.hasItems, old.hasOptions, old.hasButton, old.hasText, old.hasHeader);
        screen.viewHandler = panel;
        panel.attach(screen);
        return panel;
    }
}
