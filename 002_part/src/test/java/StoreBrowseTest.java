import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import stubs.Emulator;

public class StoreBrowseTest {

	/** issue 4 job 1: main categories with icons, a category's subcategories, a subcategory's first page */
	@Test
	public void browseCategories() throws Exception {
		AppsRun.server();
		AppsRun.start("device-browse", "232", "10");
		AppsRun.key(Canvas.LEFT);
		Emulator.await("main categories with icons", () -> Screen.currentScreen == Screen.SCREEN_GAME && GameState.isReady() && Screen.sprites[2].timer == 2);
		assertEquals("Games", Screen.screens[Screen.SCREEN_GAME].listHandler.itemNames[0]);
		AppsRun.key(Canvas.DOWN);
		AppsRun.key(Canvas.FIRE);
		Emulator.await("subcategories", () -> Screen.currentScreen == Screen.SCREEN_PAUSE && GameState.hasFlag(Screen.firstSprite));
		assertEquals("Action", Screen.screens[Screen.SCREEN_PAUSE].listHandler.itemNames[0]);
		AppsRun.key(Canvas.FIRE);
		Emulator.await("first page", () -> Screen.currentScreen == Screen.SCREEN_LEVELS && Screen.lastSprite.frame == 2);
		ItemListView list = Screen.screens[Screen.SCREEN_LEVELS].listHandler;
		assertEquals(11, list.itemNames.length);
		assertEquals("Space Rally", list.itemNames[0]);
		assertEquals(-1, list.itemIds[10]);
	}
}
