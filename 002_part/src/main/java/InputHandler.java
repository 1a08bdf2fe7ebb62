/*
 * Key, soft-key and pointer callbacks only append small int arrays to a shared Vector.
 * processInput later takes them off in arrival order and turns each one into a move, a soft-key
 * press or a tab change. After the queue is empty it repeats a held UP or DOWN. move sends a key
 * to the tab bar when MainScreen.highlighted is set on an overlay screen. Otherwise it routes the
 * key by screen.type: 1 goes to the panel, 2 to the list and 3 to the grid.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Turns key, soft-key and pointer events into moves on the current screen's list, panel or grid,
 * into tab changes while the tab bar has the focus, and into ActionRunner.performAction calls.
 * Events come from the UI thread and are handled on the main loop (processInput).
 */
public class InputHandler {
    /** moves repeated while the UP (DOWN) key is held; reset when it is let go */
    public static int upHoldCount = 0;
    public static int downHoldCount = 0;
    /**
     * Each entry's first int is its kind: 0 is a release, 1 a press with its game action, 2 a soft
     * key (1 for left), and 3 a pointer press with x and y.
     */
    private static Vector events = new Vector();
    /**
     * The game action of the last press. Any release sets it back to 0, even a release of a
     * different key.
     */
    private static int heldKey = 0;
    private static int heldFrames = 0;

    public static final void onGameKey(boolean pressed, int gameAction) {
        events.addElement(new int[]{pressed ? 1 : 0, gameAction});
    }

    /** soft keys act on press only */
    public static final void onSoftKey(boolean left) {
        events.addElement(new int[]{2, left ? 1 : 0});
    }

    /** a press on the tab bar opens that tab, on the soft-key bar runs that soft key, elsewhere acts as FIRE */
    public static final void onPointerPressed(int x, int y) {
        events.addElement(new int[]{3, x, y});
    }

    // dragging and letting go do nothing: a press alone acts
    public static final void onPointerDragged(int x, int y) {
    }

    public static final void onPointerReleased(int x, int y) {
    }

    public static final void processInput() {
        while (!events.isEmpty()) {
            int[] event = (int[]) events.elementAt(0);
            events.removeElementAt(0);
            // A press restarts the repeat delay from this press and moves once at once.
            if (event[0] == 1) {
                heldKey = event[1];
                heldFrames = 0;
                move(event[1]);
            } else if (event[0] == 0) {
                // Any release ends the hold and clears both repeat counts.
                heldKey = 0;
                upHoldCount = 0;
                downHoldCount = 0;
            } else if (event[0] == 2) {
                softKey(event[1] == 1);
            } else {
                Screen screen = Screen.current();
                if (screen.usesOverlay && event[2] < screen.lineHeight) {
                    // The tab comes from which third of the width was hit. For example, with a
                    // width of 240, x = 200 gives 600 / 240 = 2.
                    MainScreen.state = event[1] * 3 / GameScreen.screenWidth;
                    ActionRunner.performAction(31);
                } else if (event[2] >= GameScreen.screenHeight - screen.barHeight) {
                    // The left half of the soft-key bar acts as the left soft key. For example,
                    // with a width of 240, x = 100 < 120 is left.
                    softKey(event[1] < GameScreen.screenWidth / 2);
                } else {
                    // Clearing the tab-bar focus first makes the following FIRE go to the page's
                    // content and not to the tab bar.
                    MainScreen.highlighted = false;
                    move(Canvas.FIRE);
                }
            }
        }
        // a held UP or DOWN key repeats after 10 frames, every 3rd frame
        if ((heldKey == Canvas.UP || heldKey == Canvas.DOWN) && ++heldFrames > 10 && heldFrames % 3 == 0) {
            // heldFrames grows once per processInput call while the key is held. Repeats fire at
            // counts 12, 15, 18 and so on: the count must be above 10 and divisible by 3.
            if (heldKey == Canvas.UP) {
                upHoldCount++;
            } else {
                downHoldCount++;
            }
            move(heldKey);
        }
    }

    /**
     * With the tab bar focused, left hands the focus back to the page. Otherwise left runs the
     * screen's leftAction, or acts as FIRE when that is 0. Right runs rightAction only when it is
     * not 0.
     */
    private static void softKey(boolean left) {
        Screen screen = Screen.current();
        if (MainScreen.highlighted && screen.usesOverlay) {
            // the tab bar's soft keys: enter the tab's page, or leave
            if (left) {
                MainScreen.highlighted = false;
            } else {
                ActionRunner.performAction(1);
            }
        } else if (left) {
            if (screen.leftAction != 0) {
                ActionRunner.performAction(screen.leftAction);
            } else {
                move(Canvas.FIRE);
            }
        } else if (screen.rightAction != 0) {
            ActionRunner.performAction(screen.rightAction);
        }
    }

    private static void move(int key) {
        Screen screen = Screen.current();
        if (MainScreen.highlighted && screen.usesOverlay) {
            if (key == Canvas.LEFT || key == Canvas.RIGHT) {
                // Adding 2 modulo 3 steps back one tab without going negative. For example, state
                // 0 with LEFT gives 2, and state 2 with RIGHT gives 0. UP does nothing while the
                // tab bar is focused.
                MainScreen.state = (MainScreen.state + (key == Canvas.LEFT ? 2 : 1)) % 3;
                ActionRunner.performAction(31);
            } else if (key == Canvas.DOWN || key == Canvas.FIRE) {
                MainScreen.highlighted = false;
            }
            return;
        }
        switch (screen.type) {
            case 1:
                movePanel(screen, screen.viewHandler, key);
                break;
            case 2:
                moveList(screen, screen.listHandler, key);
                break;
            case 3:
                GridPanel grid = screen.gridHandler;
                // actions starts as an empty array, so FIRE runs nothing until actions is filled.
                // Its index is the selected cell, so actions must be at least as long as the cell
                // list.
                if (key == Canvas.FIRE && grid.actions.length > 0) {
                    ActionRunner.performAction(grid.actions[grid.selectedIndex()]);
                } else if (key == Canvas.UP && !grid.move(0, -1)) {
                    MainScreen.highlighted = true;
                } else if (key != Canvas.UP) {
                    // DOWN moves one row. FIRE with no actions becomes move(0, 0), which keeps the
                    // selection.
                    grid.move(key == Canvas.LEFT ? -1 : key == Canvas.RIGHT ? 1 : 0, key == Canvas.DOWN ? 1 : 0);
                }
        }
    }

    private static void movePanel(Screen screen, ScrollablePanel panel, int key) {
        if (screen.id == Screen.SCREEN_VOTE && (key == Canvas.LEFT || key == Canvas.RIGHT)) {
            // the vote, 1 to 5 stars
            Screen.vote = Math.max(1, Math.min(5, Screen.vote + (key == Canvas.LEFT ? -1 : 1)));
        } else if (panel.hasHeader && (key == Canvas.LEFT || key == Canvas.RIGHT)) {
            panel.browseFocusIndex = key == Canvas.LEFT ? 0 : 1;
            panel.updateCheckHint();
        } else if (panel.hasHeader && key == Canvas.UP && !panel.hasFocus) {
            panel.hasFocus = true;
            panel.updateCheckHint();
        } else if (panel.hasHeader && key == Canvas.DOWN && panel.hasFocus) {
            panel.hasFocus = false;
            panel.updateCheckHint();
        } else if (key == Canvas.FIRE) {
            // FIRE tries the focused header first, then the active items, then the options.
            if (panel.hasHeader && panel.hasFocus) {
                panel.playCursorFeedback();
            } else if (panel.itemsActive) {
                panel.performItemAction();
            } else if (panel.optionsActive) {
                panel.selectItem();
            }
        } else if (key == Canvas.DOWN) {
            panel.scrollUp();
        } else if (key == Canvas.UP) {
            panel.scrollDown();
        }
    }

    private static void moveList(Screen screen, ItemListView list, int key) {
        if (key == Canvas.FIRE) {
            if (list.toggled) {
                list.openSortHelp();
            } else if (list.footerActive) {
                list.openFooterHelp();
            } else if (!list.isEmpty && !list.isLocked()) {
                ActionRunner.performAction(isMoreRow(list) ? pageAction(screen.id) : rowAction(screen.id));
            }
        } else if (key == Canvas.LEFT || key == Canvas.RIGHT) {
            int step = key == Canvas.LEFT ? -1 : 1;
            if (list.toggled) {
                // The sort mode is clamped to 0..2 and the footer index to 0..1, so pressing past
                // either end changes nothing.
                list.sortMode = Math.max(0, Math.min(2, list.sortMode + step));
            } else if (list.footerActive) {
                list.footerIndex = Math.max(0, Math.min(1, list.footerIndex + step));
                list.updateFooterText();
            }
        } else if (key == Canvas.UP) {
            // UP leaves the list for the tab bar when the list is empty, when the header or footer
            // is already focused, or when row 0 has neither a header nor a footer. This happens
            // only on overlay screens.
            if (list.toggled || list.footerActive || list.isEmpty || list.selectedIndex == 0 && !list.showHeader && !list.showFooter) {
                if (screen.usesOverlay) {
                    MainScreen.highlighted = true;
                }
            } else if (list.selectedIndex == 0) {
                // UP on row 0 focuses the header and the footer, whichever are shown. Both flags
                // can be set together.
                list.toggled = list.showHeader;
                list.footerActive = list.showFooter;
                updateHints(list);
            } else {
                list.selectPrevious();
            }
        } else if (key == Canvas.DOWN) {
            // The old row shows whether selectNext moved. On the last row it does not move, so no
            // page load is triggered again.
            int before = list.selectedIndex;
            if (list.toggled || list.footerActive) {
                list.toggled = false;
                list.footerActive = false;
                updateHints(list);
            } else if (!list.isEmpty) {
                list.selectNext();
                // reaching the last row, which stands for the next page, loads that page
                if (list.selectedIndex != before && isMoreRow(list)) {
                    ActionRunner.performAction(pageAction(screen.id));
                }
            }
        }
    }

    private static void updateHints(ItemListView list) {
        if (list.showHeader) {
            list.updateHeaderText();
        }
        if (list.showFooter) {
            list.updateFooterText();
        }
    }

    private static boolean isMoreRow(ItemListView list) {
        // An id of -1 marks the row that loads the next page. The length check keeps an empty list
        // from being indexed.
        return list.itemIds.length > 0 && list.itemIds[list.selectedIndex] == -1;
    }

    // what FIRE on a row opens
    private static int rowAction(int screenId) {
        // Categories give 7, subcategories 13, What's hot 10, category contents 11 and search
        // results 12; any other screen gives 37.
        return screenId == Screen.SCREEN_CATEGORIES ? 7 : screenId == Screen.SCREEN_SUBCATEGORIES ? 13 : screenId == Screen.SCREEN_WHATS_HOT ? 10 : screenId == Screen.SCREEN_CATEGORY_CONTENTS ? 11 : screenId == Screen.SCREEN_SEARCH_RESULTS ? 12 : 37;
    }

    // the next page of a content list
    private static int pageAction(int screenId) {
        // What's hot gives 25 and search results 36. Any other screen gives 24 plus
        // Card.visibleCount, so a visibleCount of 2 gives 26.
        return screenId == Screen.SCREEN_WHATS_HOT ? 25 : screenId == Screen.SCREEN_SEARCH_RESULTS ? 36 : 24 + Card.visibleCount;
    }
}
