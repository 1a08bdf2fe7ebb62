/*
 * Drives the top tab bar. updateState acts on the selected tab index in state, paintTabs draws
 * three tabs with the selected one picked out, and loadLabels fills the title strings. For tabs 0
 * and 2, once SetupState reports setup complete, updateState queues a fixed series of startup
 * requests through Requests and Network and then switches screen. A missing-carrier setup only
 * triggers a roaming check before switching, and any other outcome aborts setup. Tab 1 chooses
 * between the help and options screens, and paintTabs reads state and highlighted on every
 * repaint.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainScreen {
    /**
     * In paintTabs, picks which of two images the selected tab shows: true gives one variant,
     * false the other.
     */
    public static boolean highlighted = true;
    /**
     * Selected tab index, 0 to 2; updateState does nothing for any other value, and paintTabs then
     * draws every tab unselected.
     */
    public static int state = 1;
    /**
     * This and subtitle stay empty until loadLabels fills them from the packed string table.
     */
    public static String title = "";
    public static String subtitle = "";

    public static void updateState() {
        switch (state) {
            case 0:
                // A pending reset wins over everything else: setup is aborted, no request is
                // queued and the screen stays as it is.
                if (SetupState.waitingReset) {
                    SetupState.abort();
                    return;
                }
                if (SetupState.isComplete()) {
                    Requests.checkForUpdate();
                    Requests.loadText();
                    Network.loadCatalog();
                    Network.loadLocal();
                    Requests.checkShortcuts();
                    Requests.loadDataPackages();
                    Requests.loadCategories();
                    // Here the startup action runs after categories are queued; tab 2 runs it
                    // before loadCategories, so the order differs between the two tabs.
                    if (GameState.shouldShowStartupAction()) {
                        ActionRunner.performAction(25);
                    }
                    if (GameState.needsCategoryImages()) {
                        Requests.loadCategoryImages();
                        Actions.refreshCategoryIcons();
                    }
                    Screen.changeScreen(Screen.SCREEN_CATEGORIES);
                } else if (SetupState.hasMissingCarrier()) {
                    // Without a carrier, setup is flagged for the alternate path and only a
                    // roaming check is queued, yet the same screen is still shown.
                    SetupState.pendingAlternate = true;
                    Requests.checkRoaming();
                    Screen.changeScreen(Screen.SCREEN_CATEGORIES);
                } else {
                    SetupState.abort();
                }
                break;
            case 1:
                // Tab 1 opens help when the options grid already has options, and otherwise the
                // options screen itself.
                if (Screen.screens[Screen.SCREEN_OPTIONS].gridHandler.hasOptions) {
                    Screen.changeScreen(Screen.SCREEN_HELP);
                } else {
                    Screen.changeScreen(Screen.SCREEN_OPTIONS);
                }
                break;
            case 2:
                if (SetupState.waitingReset) {
                    SetupState.abort();
                    return;
                }
                if (SetupState.isComplete()) {
                    Requests.checkForUpdate();
                    Requests.loadText();
                    Network.loadCatalog();
                    Network.loadLocal();
                    Requests.checkShortcuts();
                    Requests.loadDataPackages();
                    if (GameState.shouldShowStartupAction()) {
                        ActionRunner.performAction(25);
                    }
                    Requests.loadCategories();
                    if (GameState.needsAppIcons()) {
                        Requests.loadAppIcons();
                        Actions.refreshCardIcons();
                    }
                    Screen.changeScreen(Screen.SCREEN_WHATS_HOT);
                } else if (SetupState.hasMissingCarrier()) {
                    SetupState.pendingAlternate = true;
                    Requests.checkRoaming();
                    Screen.changeScreen(Screen.SCREEN_WHATS_HOT);
                } else {
                    SetupState.abort();
                }
                break;
            default:
                break;
        }
    }

    public static final void paintTabs(Graphics paramGraphics) {
        // Portrait and landscape layouts use separate tab image sets.
        Image base = ImageCache.getImage(GameScreen.screenWidth < GameScreen.screenHeight ? 1 : 55);
        // Fills a strip as tall as the base tab image across the full screen width before the tabs
        // are drawn over it.
        GameScreen.fillSolidRect(paramGraphics, 0, 0, GameScreen.screenWidth, base.getHeight(), 10724259);
        int pos = 0;
        // Tabs sit side by side, each offset by the base image width, so a base 80 pixels wide
        // puts them at x = 0, 80 and 160.
        for (int i3 = 0; i3 < 3; i3++) {
            Image tab = null;
            switch (i3) {
                case 0:
                    // Portrait (width less than height) and landscape use separate image sets;
                    // within a set the selected tab gets one of two images by highlighted, and an
                    // unselected tab a third.
                    tab = GameScreen.screenWidth < GameScreen.screenHeight ? ImageCache.getImage(state == 0 ? !highlighted ? 1
                                    : 2 : 0) :
                                    ImageCache.getImage(state == 0 ? !highlighted ? 55 : 56
                                            : 54);
                    break;
                case 1:
                    tab = GameScreen.screenWidth < GameScreen.screenHeight ? ImageCache.getImage(state == 1 ? !highlighted ? 4
                                    : 5 : 3) :
                                    ImageCache.getImage(state == 1 ? !highlighted ? 58 : 59
                                            : 57);
                    break;
                case 2:
                    tab = GameScreen.screenWidth < GameScreen.screenHeight ? ImageCache.getImage(state == 2 ? !highlighted ? 7
                                    : 8 : 6) :
                                    ImageCache.getImage(state == 2 ? !highlighted ? 61 : 62
                                            : 60);
                    break;
                default:
                    break;
            }
            ImageCache.drawAnchored(paramGraphics, tab, pos, 0, 0);
            pos += base.getWidth();
        }
    }

    public static final void loadLabels() {
        // Overwrites both labels from fixed entries of the packed string table on each call.
        title = com.synapsy.odpj2me.strings.PackedStrings.getString(91);
        subtitle = com.synapsy.odpj2me.strings.PackedStrings.getString(92);
    }
}
