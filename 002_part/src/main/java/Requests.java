/**
 * Queues server requests as DownloadTask objects whose URLs come from ServerUrls. Most methods
 * guard against repeats: global loads pair a GameState check with a mark call, and per-item loads
 * move a card or sprite state field from 0 to 1, in both cases before enqueue, so a second call
 * finds the flag set. The vote, data-package, search and shortcut-image requests have no such
 * guard and enqueue a new task on every call. Where there is a guard, the task is built before it
 * is checked and is simply dropped when the guard fails.
 */
class Requests {
    public static final void checkForUpdate() {
        DownloadTask download = new DownloadTask(21, 0, ServerUrls.buildUpdateCheckUrl(), 0, null, null, 0, 0);
        if (GameState.shouldCheckForUpdate()) {
            GameState.markUpdateChecked();
            download.enqueue();
        }
    }

    public static final void loadDataPackages() {
        DownloadTask download = new DownloadTask(8, 1, ServerUrls.buildDataPackagesUrl(), 0, null, null, 0, 0);
        if (GameState.shouldLoadDataPackages()) {
            GameState.markDataPackagesLoaded();
            download.enqueue();
        }
    }

    public static final void loadText() {
        DownloadTask download = new DownloadTask(9, 1, ServerUrls.buildTextUrl(), 0, null, null, 0, 0);
        if (GameState.shouldLoadText()) {
            GameState.markTextLoaded();
            download.enqueue();
        }
    }

    public static final void loadCategories() {
        DownloadTask download = new DownloadTask(0, 1, ServerUrls.buildCategoriesUrl(), 0, null, null, 0, 0);
        if (GameState.shouldLoadCategories()) {
            GameState.markCategoriesLoaded();
            download.enqueue();
        }
    }

    public static final void loadCategoryContents() {
        // Asks for a ten-item window: whatsHotStart 20 gives start=20 and end=29.
        DownloadTask download = new DownloadTask(3, 1, ServerUrls.buildWhatsHotUrl(Sprite.whatsHotStart, Sprite.whatsHotStart + 10 - 1), 0, null, null, 1, 0);
        // Unlike the should-style checks, this one proceeds only while the contents are not yet
        // marked loaded.
        if (!GameState.isCategoryContentsLoaded()) {
            GameState.markCategoryContentsLoaded();
            download.enqueue();
        }
    }

    public static final void loadCategoryImages() {
        for (int i = 0; i < Screen.categories.length; i++) {
            Sprite sprite = Screen.categories[i];
            DownloadTask download = new DownloadTask(11, 0, ServerUrls.buildCategoryImageUrl(sprite), 0, null, sprite, 0, 0);
            // imageState 0 means not requested; setting it to 1 before enqueue keeps later calls
            // from queueing the same image again.
            if (sprite.imageState == 0) {
                sprite.imageState = 1;
                download.enqueue();
            }
        }
    }

    public static final void loadCategoryBanners() {
        for (int i = 0; i < Screen.searchCategories.length; i++) {
            Sprite sprite = Screen.searchCategories[i];
            // Search-category banners use the same image URL as category images but a different
            // task type.
            DownloadTask download = new DownloadTask(17, 0, ServerUrls.buildCategoryImageUrl(sprite), 0, null, sprite, 0, 0);
            if (sprite.imageState == 0) {
                sprite.imageState = 1;
                download.enqueue();
            }
        }
    }

    /**
     * Synchronized on the class, so two callers cannot interleave the state checks and both queue
     * the same icon.
     */
    public static final synchronized void loadAppIcons() {
        for (int i = 0; i < Screen.whatsHotCards.length; i++) {
            Card card = Screen.whatsHotCards[i];
            // Only the first three entries also get a large preview image.
            if (i < 3) {
                DownloadTask bannerDownload = new DownloadTask(14, 0, NetworkConfig.bannerUrl(card), 0, card, null, 1, 0);
                // largeImageState guards the large preview separately from the thumbnail's
                // imageState.
                if (card.largeImageState == 0) {
                    card.largeImageState = 1;
                    bannerDownload.enqueue();
                }
            }
            DownloadTask thumbDownload = new DownloadTask(13, 0, ServerUrls.buildAppIconUrl(card), 0, card, null, 1, 0);
            if (card.imageState == 0) {
                card.imageState = 1;
                thumbDownload.enqueue();
            }
        }
    }

    public static final void loadSubcategoryImages() {
        // With no subcategories set, nothing is queued.
        if (Screen.subcategories == null) {
            return;
        }
        for (int i = 0; i < Screen.subcategories.length; i++) {
            Sprite sprite = Screen.subcategories[i];
            DownloadTask download = new DownloadTask(10, 0, ServerUrls.buildCategoryImageUrl(sprite), 0, null, sprite, 0, 0);
            if (sprite.imageState == 0) {
                sprite.imageState = 1;
                download.enqueue();
            }
        }
    }

    public static final void loadListIcons(int listType) {
        for (int i = 0; i < Screen.categoryCards.length; i++) {
            Card card = Screen.categoryCards[i];
            // listType is passed through to the task unchanged.
            DownloadTask download = new DownloadTask(12, 0, ServerUrls.buildAppIconUrl(card), 0, card, null, listType, 0);
            if (card.imageState == 0) {
                card.imageState = 1;
                download.enqueue();
            }
        }
    }

    public static final void loadCategory(Sprite sprite) {
        if (GameState.shouldLoadCategory(sprite)) {
            // Marked per sprite, so each category is requested once while GameState keeps the
            // mark.
            DownloadTask download = new DownloadTask(1, 1, ServerUrls.buildCategoryUrl(sprite), 0, null, sprite, 0, 0);
            GameState.markCategoryLoaded(sprite);
            download.enqueue();
        }
    }

    public static final void loadScreenshots(Card card) {
        // The loop bound, URL and per-frame state all come from Card.currentCard, while the task
        // carries the card argument and its status; frameStates needs at least imageCount entries.
        for (int i = 0; i < Card.currentCard.imageCount; i++) {
            DownloadTask download = new DownloadTask(15, 0, ServerUrls.buildScreenUrl(Card.currentCard, i), i, card, null, card.status, 0);
            if (Card.currentCard.frameStates[i] == 0) {
                Card.currentCard.frameStates[i] = 1;
                download.enqueue();
            }
        }
    }

    public static final void loadWhatsHot() {
        // Sends the current card's vote from Screen.vote; with no guard, each call queues another
        // request.
        new DownloadTask(6, 4, ServerUrls.buildAddVoteUrl(Card.currentCard, Screen.vote), 0, null, null, 0, 0).enqueue();
    }

    public static final void sendDataPackage() {
        // Dialog option indices are offset by two: selectedOption 2 picks Product.EMPTY[0], and 3
        // picks [1].
        new DownloadTask(7, 3, ServerUrls.buildAddDataPackageUrl(Product.EMPTY[(Screen.screens[Screen.SCREEN_DIALOG].viewHandler.selectedOption - 2)].id), 0, null, null, 0, 0).enqueue();
    }

    public static final void loadSearchResults() {
        // The state field is set to 1 before the request, and the offset gives a ten-item window,
        // e.g. defaultOffset 10 asks for items 10 to 19.
        Screen.selectedSubcategory.defaultState = 1;
        int i = Screen.selectedSubcategory.defaultOffset;
        String content = ServerUrls.buildCategoryContentsUrl(Screen.selectedSubcategory, i, i + 10 - 1, 0, -1);
        new DownloadTask(2, 1, content, 0, null, Screen.selectedSubcategory, 2, 0).enqueue();
    }

    public static final void loadSearchResultsSorted() {
        // Same as loadSearchResults but with sort 1 and its own azState and azOffset, so each
        // ordering keeps separate paging.
        Screen.selectedSubcategory.azState = 1;
        int i = Screen.selectedSubcategory.azOffset;
        String content = ServerUrls.buildCategoryContentsUrl(Screen.selectedSubcategory, i, i + 10 - 1, 1, -1);
        new DownloadTask(2, 1, content, 0, null, Screen.selectedSubcategory, 3, 0).enqueue();
    }

    public static final void loadSearchResultsPriced() {
        // Sort 2, paging through rankingState and rankingOffset.
        Screen.selectedSubcategory.rankingState = 1;
        int i = Screen.selectedSubcategory.rankingOffset;
        String content = ServerUrls.buildCategoryContentsUrl(Screen.selectedSubcategory, i, i + 10 - 1, 2, -1);
        new DownloadTask(2, 1, content, 0, null, Screen.selectedSubcategory, 4, 0).enqueue();
    }

    public static final void loadSearchResultsFiltered() {
        // No sort but price 0, paging through freeState and freeOffset.
        Screen.selectedSubcategory.freeState = 1;
        int i = Screen.selectedSubcategory.freeOffset;
        String content = ServerUrls.buildCategoryContentsUrl(Screen.selectedSubcategory, i, i + 10 - 1, -1, 0);
        new DownloadTask(2, 1, content, 0, null, Screen.selectedSubcategory, 5, 0).enqueue();
    }

    public static final void loadSearchCategories(String query) {
        // The query is URL-encoded inside ServerUrls; with no guard, repeated searches each queue
        // a task.
        String content = ServerUrls.buildSearchCategoriesUrl(query);
        new DownloadTask(18, 5, content, 0, null, null, 0, 0).enqueue();
    }

    public static final void loadAppImages() {
        for (int i = 0; i < Screen.searchCards.length; i++) {
            Card card = Screen.searchCards[i];
            DownloadTask download = new DownloadTask(16, 0, ServerUrls.buildAppIconUrl(card), 0, card, null, 6, 0);
            if (card.imageState == 0) {
                card.imageState = 1;
                download.enqueue();
            }
        }
    }

    public static final void loadSearchResultsForApp() {
        Screen.selectedSearchCategory.defaultState = 1;
        int i = Screen.selectedSearchCategory.defaultOffset;
        // Card.lastMessage is used as the search text within the selected search category.
        String content = ServerUrls.buildSearchUrl(Screen.selectedSearchCategory, Card.lastMessage, i, i + 10 - 1);
        new DownloadTask(19, 1, content, 0, null, Screen.selectedSearchCategory, 6, 0).enqueue();
    }

    public static final void sendIconRequest() {
        // Unlike the guarded icon loads, this always queues the current card's icon, with its own
        // task type.
        String content = ServerUrls.buildAppIconUrl(Card.currentCard);
        new DownloadTask(20, 2, content, 0, Card.currentCard, null, 0, 0).enqueue();
    }

    public static final void checkShortcuts() {
        DownloadTask download = new DownloadTask(25, 0, ServerUrls.buildShortcutsUrl(), 0, null, null, 0, 0);
        if (GameState.shouldCheckShortcuts()) {
            GameState.markShortcutsChecked();
            download.enqueue();
        }
    }

    public static final void loadShortcutImage(String fileName) {
        String content = ServerUrls.buildShortcutImageUrl(fileName);
        // Shortcut and embedded images share task type 26 and differ only in the URL path.
        new DownloadTask(26, 0, content, 0, null, null, 0, 0).enqueue();
    }

    public static final void loadEmbeddedImage(String fileName) {
        String content = ServerUrls.buildEmbeddedImageUrl(fileName);
        new DownloadTask(26, 0, content, 0, null, null, 0, 0).enqueue();
    }

    public static final void checkRoaming() {
        DownloadTask download = new DownloadTask(27, 1, ServerUrls.buildRoamingCheckUrl(), 0, null, null, 0, 0);
        if (GameState.shouldCheckRoaming()) {
            GameState.markRoamingChecked();
            download.enqueue();
        }
    }
}
