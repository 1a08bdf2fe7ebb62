/**
 * Dispatches numbered UI actions: performAction maps each code to screen changes, request calls
 * and updates of static state shared through Screen, Card, MainScreen and Actions, and openUrl
 * hands a URL to the platform. Card.loadState records which list the details screen was opened
 * from, and action 9 uses it to return there. Several actions call performAction again for a
 * follow-up load, such as 13 through 16 running 26 through 29, 30 running 25 and 37 running 36.
 * Actions 8 and 30 show the help screen instead of the options screen when the options grid
 * reports options.
 */
class ActionRunner extends Thread {
    /**
     * Codes outside 1 to 47 reach the default branch and only log. Recursion is at most one level
     * deep, because the follow-up codes 25 to 29 and 36 make no further performAction calls.
     */
    public static final void performAction(int action) {
        Apps.logInfo(new StringBuffer().append("LaunchAction: [").append(action).append("]").toString());
        switch (action) {
            case 1:
                // Apps.destroyApp sets Apps.destroyed, which ends the main loop and backlight
                // threads.
                Apps.instance.destroyApp(false);
                break;
            case 2:
                Actions.resetState();
                Screen.changeScreen(Screen.SCREEN_DIALOG);
                break;
            case 3:
                Screen.changeScreen(Screen.SCREEN_DETAILS);
                break;
            case 4:
                MainScreen.highlighted = true;
                break;
            case 5:
                Screen.changeScreen(Screen.SCREEN_CATEGORIES);
                break;
            case 6:
                Screen.changeScreen(Screen.SCREEN_SUBCATEGORIES);
                Screen.screens[Screen.SCREEN_SUBCATEGORIES].listHandler.selectItem();
                break;
            case 7:
                // The category comes from the category list's current selection index, so that
                // list must hold a valid selection no larger than Screen.categories allows.
                Screen.selectedCategory = Screen.categories[Screen.screens[Screen.SCREEN_CATEGORIES].listHandler.selectedIndex];
                // Only the subcategory selection depends on GameState.canSelect; the rebuild,
                // image load and screen change run either way.
                if (GameState.canSelect(Screen.selectedCategory)) {
                    Screen.screens[Screen.SCREEN_SUBCATEGORIES].listHandler.selectItem();
                }

                Actions.rebuildCategory();
                Requests.loadSubcategoryImages();
                Screen.changeScreen(Screen.SCREEN_SUBCATEGORIES);
                break;
            case 8:
                MainScreen.highlighted = true;
                MainScreen.state = 1;
                if (Screen.screens[Screen.SCREEN_OPTIONS].gridHandler.hasOptions) {
                    Screen.changeScreen(Screen.SCREEN_HELP);
                } else {
                    Screen.changeScreen(Screen.SCREEN_OPTIONS);
                }
                // Actions 44 and 45 only write a log line and change nothing else.
                break;
            case 9:
                // Returns to the list the details screen was entered from, using the loadState set
                // by actions 10, 11, 12 and 47: 0 What's Hot, 1 category contents, 2 search
                // results, 3 options grid; any other value leaves the screen as it is.
                switch (Card.loadState) {
                    case 0:
                        Screen.changeScreen(Screen.SCREEN_WHATS_HOT);
                        Screen.screens[Screen.SCREEN_WHATS_HOT].listHandler.selectItem();
                        break;
                    case 1:
                        Screen.changeScreen(Screen.SCREEN_CATEGORY_CONTENTS);
                        Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listHandler.selectItem();
                        break;
                    case 2:
                        Screen.changeScreen(Screen.SCREEN_SEARCH_RESULTS);
                        Screen.screens[Screen.SCREEN_SEARCH_RESULTS].listHandler.selectItem();
                        break;
                    case 3:
                        Screen.changeScreen(Screen.SCREEN_OPTIONS);
                        Screen.screens[Screen.SCREEN_OPTIONS].gridHandler.keepSelectionInView();
                }
                break;
            case 10:
                Card.loadState = 0;
                Actions.resetCategory();
                Screen.changeScreen(Screen.SCREEN_DETAILS);
                break;
            case 11:
                Card.loadState = 1;
                Actions.resetCategory();
                Screen.changeScreen(Screen.SCREEN_DETAILS);
                break;
            case 12:
                Card.loadState = 2;
                Actions.resetCategory();
                Screen.changeScreen(Screen.SCREEN_DETAILS);
                break;
            case 13:
                // Each of 13 to 16 sets Card.visibleCount to the number it passes to
                // rebuildCategoryContent and loadListIcons (2 with defaultState, 3 with azState, 4
                // with rankingState, 5 with freeState); when the matching state field is 0, the
                // load action 26 to 29 runs first.
                Screen.selectedSubcategory = Screen.subcategories[Screen.screens[Screen.SCREEN_SUBCATEGORIES].listHandler.selectedIndex];
                Card.visibleCount = 2;
                if (Screen.selectedSubcategory.defaultState == 0) {
                    performAction(26);
                }

                Actions.rebuildCategoryContent(2);
                Requests.loadListIcons(2);
                Screen.changeScreen(Screen.SCREEN_CATEGORY_CONTENTS);
                break;
            case 14:
                // Actions 14 to 16 reuse the subcategory chosen by an earlier action 13, so
                // Screen.selectedSubcategory must already be set when they run.
                Card.visibleCount = 3;
                if (Screen.selectedSubcategory.azState == 0) {
                    performAction(27);
                }

                Actions.rebuildCategoryContent(3);
                Requests.loadListIcons(3);
                Screen.changeScreen(Screen.SCREEN_CATEGORY_CONTENTS);
                break;
            case 15:
                Card.visibleCount = 4;
                if (Screen.selectedSubcategory.rankingState == 0) {
                    performAction(28);
                }

                Actions.rebuildCategoryContent(4);
                Requests.loadListIcons(4);
                Screen.changeScreen(Screen.SCREEN_CATEGORY_CONTENTS);
                break;
            case 16:
                Card.visibleCount = 5;
                // With no free items nothing is requested and freeState is set to 2 directly; e.g.
                // freeCount 0 skips action 29 entirely.
                if (Screen.selectedSubcategory.freeCount > 0) {
                    if (Screen.selectedSubcategory.freeState == 0) {
                        performAction(29);
                    }
                } else {
                    Screen.selectedSubcategory.freeState = 2;
                }

                Actions.rebuildCategoryContent(5);
                Requests.loadListIcons(5);
                Screen.changeScreen(Screen.SCREEN_CATEGORY_CONTENTS);
                break;
            case 17:
                Actions.resetState();
                if (Card.isLicensed()) {
                    Screen.changeScreen(Screen.SCREEN_MAP);
                } else {
                    Screen.changeScreen(Screen.SCREEN_DIALOG);
                }
                break;
            case 18:
                // The blank screen is set before the icon request; launchSelectedStore then
                // switches to the help or options screen itself.
                Screen.changeScreen(Screen.SCREEN_NONE);
                Requests.sendIconRequest();
                CarrierInfo.launchSelectedStore();
                break;
            case 19:
                Screen.changeScreen(Screen.SCREEN_LAUNCHING);
                // The options grid's selectedIndex() picks the entry in cellIds; the same index
                // reads midletNames and optionIndex in action 20 and cellIds in action 46, so
                // these arrays must stay parallel.
                Apps.openAppStore(Screen.screens[Screen.SCREEN_OPTIONS].gridHandler.cellIds[Screen.screens[Screen.SCREEN_OPTIONS].gridHandler.selectedIndex()]);
                (new StartupDelayThread()).start();
                break;
            case 20:
                Screen.changeScreen(Screen.SCREEN_LAUNCHING);
                Network.shareItem(Screen.screens[Screen.SCREEN_OPTIONS].gridHandler.midletNames[Screen.screens[Screen.SCREEN_OPTIONS].gridHandler.selectedIndex()], Screen.screens[Screen.SCREEN_OPTIONS].gridHandler.optionIndex[Screen.screens[Screen.SCREEN_OPTIONS].gridHandler.selectedIndex()]);
                break;
            case 21:
                Requests.loadScreenshots(Card.currentCard);
                Actions.refreshScreenshots();
                Screen.changeScreen(Screen.SCREEN_SCREENSHOTS);
                break;
            case 22:
                Screen.vote = 3;
                Screen.changeScreen(Screen.SCREEN_VOTE);
                break;
            case 23:
                Screen.changeScreen(Screen.SCREEN_NONE);
                Requests.sendDataPackage();
                break;
            case 24:
                Screen.changeScreen(Screen.SCREEN_NONE);
                Requests.loadWhatsHot();
                break;
            case 25:
                // Requests category contents while Sprite.whatsHotStart is below whatsHotCount or
                // the count is 0; e.g. start 20 with count 20 requests nothing, start 0 with count
                // 0 requests.
                if (Sprite.whatsHotStart < Sprite.whatsHotCount || Sprite.whatsHotCount == 0) {
                    Requests.loadCategoryContents();
                }
                break;
            case 26:
                // Actions 26 to 29 page through the subcategory: each requests more only while its
                // offset is below the total, which is count for the first three and freeCount for
                // 29.
                if (Screen.selectedSubcategory.defaultOffset < Screen.selectedSubcategory.count) {
                    Requests.loadSearchResults();
                }
                break;
            case 27:
                if (Screen.selectedSubcategory.azOffset < Screen.selectedSubcategory.count) {
                    Requests.loadSearchResultsSorted();
                }
                break;
            case 28:
                if (Screen.selectedSubcategory.rankingOffset < Screen.selectedSubcategory.count) {
                    Requests.loadSearchResultsPriced();
                }
                break;
            case 29:
                if (Screen.selectedSubcategory.freeOffset < Screen.selectedSubcategory.freeCount) {
                    Requests.loadSearchResultsFiltered();
                }
                break;
            case 30:
                // Once setup is complete the startup requests run in this order and action 25
                // follows if GameState asks for it; if setup is not complete and a carrier code is
                // missing, a roaming check starts with pendingAlternate cleared. The help or
                // options screen is shown in every case.
                if (SetupState.isComplete()) {
                    Requests.checkForUpdate();
                    Requests.loadText();
                    Network.loadCatalog();
                    Network.loadLocal();
                    Requests.checkShortcuts();
                    Requests.loadDataPackages();
                    Requests.loadCategories();
                    if (GameState.shouldShowStartupAction()) {
                        performAction(25);
                    }
                } else if (SetupState.hasMissingCarrier()) {
                    SetupState.pendingAlternate = false;
                    Requests.checkRoaming();
                }

                if (Screen.screens[Screen.SCREEN_OPTIONS].gridHandler.hasOptions) {
                    Screen.changeScreen(Screen.SCREEN_HELP);
                } else {
                    Screen.changeScreen(Screen.SCREEN_OPTIONS);
                }
                break;
            case 31:
                MainScreen.highlighted = true;
                MainScreen.updateState();
                break;
            case 32:
                if (Apps.searchForm == null) {
                    Apps.searchForm = new SearchForm();
                }

                // The form is created once and reused; its field is refilled from the last stored
                // query each time, and SearchForm writes new text back to Card.lastMessage on its
                // search command.
                Apps.searchForm.queryField.setString(Card.lastMessage);
                Apps.showScreen(Apps.searchForm);
                break;
            case 33:
                // Query checks: null or empty shows the empty-query screen, 1 or 2 characters the
                // short-query screen, and 3 or more starts a search; e.g. "ab" stops at the length
                // check.
                if (Card.lastMessage != null && Card.lastMessage.length() != 0) {
                    if (Card.lastMessage.length() < 3) {
                        Screen.changeScreen(Screen.SCREEN_SHORT_QUERY);
                        // This break leaves the whole switch, skipping the search setup below.
                        break;
                    }

                    // Session state, finished sprites and expired cards are cleared before the
                    // search categories are rebuilt and requested.
                    GameState.resetSession();
                    Sprite.removeFinished();
                    Card.removeExpired();
                    Actions.refreshSearchCategories();
                    Requests.loadSearchCategories(Card.lastMessage);
                    Screen.changeScreen(Screen.SCREEN_SEARCH_CATEGORIES);
                } else {
                    Screen.changeScreen(Screen.SCREEN_EMPTY_QUERY);
                }
                break;
            case 34:
                Screen.changeScreen(Screen.SCREEN_CATEGORIES);
                break;
            case 35:
                Screen.changeScreen(Screen.SCREEN_SEARCH_FAILED);
                break;
            case 36:
                Requests.loadSearchResultsForApp();
                break;
            case 37:
                // As in action 13, the list's selection index must be valid for
                // Screen.searchCategories; results are requested through action 36 only when this
                // category's defaultState is 0.
                Screen.selectedSearchCategory = Screen.searchCategories[Screen.screens[Screen.SCREEN_SEARCH_CATEGORIES].listHandler.selectedIndex];
                Actions.refreshSearchContent();
                if (Screen.selectedSearchCategory.defaultState == 0) {
                    performAction(36);
                }

                Screen.changeScreen(Screen.SCREEN_SEARCH_RESULTS);
                break;
            case 38:
                Screen.changeScreen(Screen.SCREEN_SEARCH_CATEGORIES);
                break;
            case 39:
                // The download queue is opened before the request; openUrl with exitAfter true
                // destroys the app after a request that returns normally.
                DownloadTask.queueClosed = false;
                Screen.changeScreen(Screen.SCREEN_NONE);
                openUrl(ServerUrls.buildJadUrl(), true);
                // openUrl catches the failure itself, so Apps.destroyed is the only sign here of
                // whether the request went through.
                if (!Apps.destroyed) {
                    // the request failed: back to the update offer, its queue closed again if mandatory
                    DownloadTask.queueClosed = Screen.previousScreen == Screen.SCREEN_MANDATORY_UPDATE;
                    Screen.changeScreen(Screen.previousScreen);
                }
                break;
            case 40:
                DownloadTask.retryFailed();
                Screen.changeScreen(Screen.pendingScreen);
                // The highlight flag follows Screen.busy after returning to the pending screen.
                MainScreen.highlighted = Screen.busy;
                break;
            case 41:
                Actions.prepareAbout();
                Screen.changeScreen(Screen.SCREEN_TERMS);
                break;
            case 42:
                Screen.changeScreen(Screen.SCREEN_DIALOG);
                break;
            case 43:
                Screen.changeScreen(Screen.SCREEN_TELL_FRIEND);
                break;
            case 44:
                Apps.logInfo("CONFIRMED SENDING SMS");
                break;
            case 45:
                Apps.logInfo("SHOW SMS FIELD");
                break;
            case 46:
                MainScreen.highlighted = true;
                // Unlike action 39, the URL here is the selected grid cell id and the app keeps
                // running after the request.
                openUrl(Screen.screens[Screen.SCREEN_OPTIONS].gridHandler.cellIds[Screen.screens[Screen.SCREEN_OPTIONS].gridHandler.selectedIndex()], false);
                break;
            case 47:
                // launchSelectedStore also reads loadState 3 and then opens the download URL
                // instead of the jad URL.
                Card.loadState = 3;
                Actions.resetCategory();
                Screen.changeScreen(Screen.SCREEN_DETAILS);
                break;
            default:
                break;
        }

    }

    /**
     * Passes the URL to MIDlet.platformRequest; exitAfter destroys the app only when the request
     * returned normally, because destroyApp sits inside the try. Any exception is logged and
     * swallowed, so callers see failure only through Apps.destroyed staying false.
     */
    public static final void openUrl(String url, boolean exitAfter) {
        Apps.logInfo(new StringBuffer().append("openUrl: [").append(url).append("]").toString());

        try {
            Apps.instance.platformRequest(url);
            if (exitAfter) {
                Apps.instance.destroyApp(false);
            }
        } catch (Exception e) {
            Apps.logInfo(new StringBuffer().append("openUrl failed: [").append(e.toString()).append("]").toString());
        }

    }
}
