import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.synapsy.odpj2me.strings.Strings;

import stubs.Emulator;

public class StoreSortTest {

	/** past the tenth row the next page loads; the sort tabs order A-Z, by ranking, or keep the free ones */
	@Test
	public void pagesAndSortTabs() throws Exception {
		AppsRun.server();
		AppsRun.start("device-sort", "232", "10");
		AppsRun.openFirstCategory();
		for (int i = 0; i < 10; i++) {
			AppsRun.key(Canvas.DOWN);
		}
		Emulator.await("second page", () -> Screen.selectedSubcategory.defaultOffset == 20 && list().itemNames.length == 13);
		for (int i = 0; i < 11; i++) {
			AppsRun.key(Canvas.UP);
		}
		AppsRun.key(Canvas.FIRE);
		Emulator.await("A-Z", () -> Card.visibleCount == 3 && Screen.selectedSubcategory.azState == 2 && list().itemNames.length == 11);
		for (int i = 1; i < 10; i++) {
			assertTrue(list().itemNames[i - 1].compareTo(list().itemNames[i]) <= 0);
		}
		AppsRun.key(Canvas.RIGHT);
		AppsRun.key(Canvas.FIRE);
		Emulator.await("ranking", () -> Card.visibleCount == 4 && Screen.selectedSubcategory.rankingState == 2 && list().itemNames.length == 11);
		for (int i = 1; i < 10; i++) {
			assertTrue(list().itemIds[i - 1] >= list().itemIds[i]);
		}
		AppsRun.key(Canvas.RIGHT);
		AppsRun.key(Canvas.FIRE);
		// the free page's items: the list is rebuilt after the page is marked loaded
		Emulator.await("free", () -> Card.visibleCount == 5 && Screen.selectedSubcategory.freeState == 2 && list().itemNames.length == Screen.selectedSubcategory.freeCount);
		for (int i = 0; i < list().itemNames.length; i++) {
			assertEquals(Strings.get(90), list().itemSubtitles[i]);
		}
	}

	private static ItemListView list() {
		return Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listHandler;
	}
}
