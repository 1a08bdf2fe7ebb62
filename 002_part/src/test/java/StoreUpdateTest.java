import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import stubs.Emulator;

public class StoreUpdateTest {

	/** an optional update offers its screen (update, or on to My apps) and leaves the queue open */
	@Test
	public void optionalUpdate() throws Exception {
		System.setProperty("store.update", "2");
		AppsRun.server();
		AppsRun.start("device-update", "232", "10");
		Emulator.await("update offered", () -> Screen.currentScreen == Screen.SCREEN_OPTIONAL_UPDATE);
		assertEquals(39, Screen.current().leftAction);
		assertFalse(DownloadTask.queueClosed);
		Emulator.key(-7);
		Emulator.await("My apps", () -> Screen.current().usesOverlay && MainScreen.state == 1);
	}
}
