/*
 * Opens What's hot with RIGHT, waits for the first three banners, then scrolls past the tenth row
 * and checks that the next page replaced the list.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import stubs.Emulator;

public class StoreWhatsHotTest {

	/** What's hot shows its first three with banners; past the tenth row the next ten load */
	@Test
	public void featuredListAndPaging() throws Exception {
		AppsRun.server();
		AppsRun.start("device-hot", "232", "10");
		AppsRun.key(Canvas.RIGHT);
		// Banners are loaded when the large-image states of cards 0 and 2 reach 2.
		Emulator.await("banners", () -> Screen.currentScreen == Screen.SCREEN_WHATS_HOT && GameState.hasProgress() && Screen.whatsHotCards != null && Screen.whatsHotCards[0].largeImageState == 2 && Screen.whatsHotCards[2].largeImageState == 2);
		ItemListView list = Screen.screens[Screen.SCREEN_WHATS_HOT].listHandler;
		// Ten items fill the first page of eleven entries.
		assertEquals(11, list.itemNames.length);
		assertEquals("Space Rally", list.itemNames[0]);
		// One DOWN and then ten more move past the tenth row.
		AppsRun.key(Canvas.DOWN);
		for (int i = 0; i < 10; i++) {
			AppsRun.key(Canvas.DOWN);
		}
		// The next page starts at offset 20, and the list length matches the new count.
		Emulator.await("next page", () -> Sprite.whatsHotStart == 20 && Screen.screens[Screen.SCREEN_WHATS_HOT].listHandler.itemNames.length == Sprite.whatsHotCount);
		assertEquals(Sprite.whatsHotCount, Screen.whatsHotCards.length);
	}
}
