/*
 * Runs four queries through a helper that opens the search form, types the text, runs the command
 * labelled by packed string 62 and returns to the canvas. Each query lands on its own screen:
 * empty, short, no hits, or a category list. Only the last one stays there, so FIRE can open its
 * first category's hits.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.synapsy.odpj2me.strings.PackedStrings;

import stubs.Emulator;

public class StoreSearchTest {

	/** empty, short and hitless queries get their screens; a query shows its categories, then its hits in one */
	@Test
	public void search() throws Exception {
		AppsRun.server();
		AppsRun.start("device-search", "232", "10");
		// LEFT and FIRE here first wait for the main categories to be ready.
		AppsRun.key(Canvas.LEFT);
		Emulator.await("main categories", () -> Screen.currentScreen == Screen.SCREEN_CATEGORIES && GameState.isReady());
		AppsRun.key(Canvas.DOWN);
		AppsRun.key(Canvas.UP);
		search("", Screen.SCREEN_EMPTY_QUERY);
		search("ab", Screen.SCREEN_SHORT_QUERY);
		search("zzzz", Screen.SCREEN_NO_HITS);
		search("ball", Screen.SCREEN_SEARCH_CATEGORIES);
		// FIRE waits until the categories with hits are unlocked.
		Emulator.await("categories with hits", () -> GameState.isUnlocked());
		AppsRun.key(Canvas.FIRE);
		// The hits are ready once the chosen category's default state is 2 and searchCards holds
		// cards.
		Emulator.await("hits", () -> Screen.currentScreen == Screen.SCREEN_SEARCH_RESULTS && Screen.selectedSearchCategory.defaultState == 2 && Screen.searchCards.length > 0);
		assertTrue(Screen.searchCards[0].title.toLowerCase().contains("ball"));
	}

	// types the query into the search form, then runs the search button
	private static void search(String query, int screen) throws Exception {
		AppsRun.key(Canvas.LEFT);
		AppsRun.key(Canvas.FIRE);
		// FIRE from the canvas opens the search form, which becomes the current displayable.
		Emulator.await("search form", () -> Emulator.current() == Apps.searchForm);
		Apps.searchForm.queryField.setString(query);
		// The command is found by its label text.
		Emulator.command(PackedStrings.get(62));
		// Keys are sent only once the canvas is shown again and no longer hidden.
		Emulator.await("back on the canvas", () -> Emulator.current() == Apps.canvas && !GameScreen.isHidden);
		AppsRun.key(Canvas.RIGHT);
		AppsRun.key(Canvas.FIRE);
		Emulator.await("screen " + screen, () -> Screen.currentScreen == screen);
		// Every result screen except the category list is left with -6, so the next search starts
		// from the catalogue.
		if (screen != Screen.SCREEN_SEARCH_CATEGORIES) {
			Emulator.key(-6);
			Emulator.await("catalogue", () -> Screen.currentScreen == Screen.SCREEN_CATEGORIES);
		}
	}
}
