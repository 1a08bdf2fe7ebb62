import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import stubs.Emulator;

public class StoreMandatoryUpdateTest {

	/** a mandatory update closes the download queue and offers only update or exit */
	@Test
	public void mandatoryUpdate() throws Exception {
		System.setProperty("store.update", "1");
		AppsRun.server();
		AppsRun.start("device-mandatory", "232", "10");
		Emulator.await("update demanded", () -> Screen.currentScreen == Screen.SCREEN_MANDATORY_UPDATE);
		assertTrue(DownloadTask.queueClosed);
		assertEquals(39, Screen.current().leftAction);
		assertEquals(1, Screen.current().rightAction);
		AppsRun.key(Canvas.LEFT);
		Emulator.key(-7);
		Emulator.await("MIDlet ended", () -> Apps.destroyed);
		assertEquals(Screen.SCREEN_MANDATORY_UPDATE, Screen.currentScreen); // LEFT, handled before the exit, left it not
	}
}
