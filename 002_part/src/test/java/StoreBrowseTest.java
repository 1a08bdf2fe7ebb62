/*
 * Opens the first category through AppsRun and checks the catalogue, subcategory and first-page
 * lists against the stub server's data.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import stubs.Emulator;

public class StoreBrowseTest {

	/** main categories with icons, a category's subcategories, a subcategory's first page */
	@Test
	public void browseCategories() throws Exception {
		AppsRun.server();
		AppsRun.start("device-browse", "232", "10");
		ItemListView list = AppsRun.openFirstCategory();
		// Waits until the third main category's imageState reaches 2.
		Emulator.await("main categories' icons", () -> Screen.categories[2].imageState == 2);
		assertEquals("Games", Screen.screens[Screen.SCREEN_CATEGORIES].listHandler.itemNames[0]);
		assertEquals("Action", Screen.screens[Screen.SCREEN_SUBCATEGORIES].listHandler.itemNames[0]);
		// The first page has eleven entries.
		assertEquals(11, list.itemNames.length);
		assertEquals("Space Rally", list.itemNames[0]);
		// The last entry, index 10, carries id -1, unlike a real item.
		assertEquals(-1, list.itemIds[10]);
	}
}
