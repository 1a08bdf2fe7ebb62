/*
 * Starts on My apps, waits for the grid's five cells and their icons, checks the labels and ids,
 * and fires a URL shortcut.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import stubs.Emulator;

public class StoreMyAppsTest {

	/** My apps shows preinstalled apps, URL shortcuts and the phone's apps with their icons; a shortcut opens its URL */
	@Test
	public void gridShowsAppsAndOpensShortcut() throws Exception {
		AppsRun.server();
		AppsRun.start("device-grid", "232", "10");
		// The icons are loaded once no cell still shows cached image 14.
		Emulator.await("grid with icons", () -> Screen.currentScreen == Screen.SCREEN_OPTIONS
				&& Screen.screens[Screen.SCREEN_OPTIONS].gridHandler.labels.length == 5
				&& !Arrays.asList(Screen.screens[Screen.SCREEN_OPTIONS].gridHandler.icons).contains(ImageCache.getImage(14)));
		GridPanel grid = Screen.screens[Screen.SCREEN_OPTIONS].gridHandler;
		assertTrue(Arrays.asList(grid.labels).containsAll(Arrays.asList("Mail Helper", "Weather", "News", "Calculator", "Camera")));
		// The cell ids mix a numeric id, the shortcut URLs and plain app names.
		assertTrue(Arrays.asList(grid.cellIds).containsAll(Arrays.asList("901", "http://weather.example/", "http://news.example/", "Calculator", "Camera")));
		// Firing a URL cell hands that URL over instead of opening a screen.
		AppsRun.fireCell("http://news.example/");
		Emulator.await("shortcut opened", () -> AppsRun.requested.size() == 1);
		assertEquals("http://news.example/", AppsRun.requested.get(0));
	}
}
