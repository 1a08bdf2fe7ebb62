import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import stubs.Emulator;

public class StoreRoamingTest {

	/** no network codes, and the roaming check says roaming: the catalogue shows the warning; continue loads it */
	@Test
	public void roamingWarning() throws Exception {
		System.setProperty("store.roaming", "1");
		AppsRun.server();
		AppsRun.start("device-roaming", null, null);
		Emulator.await("roaming check answered", () -> SetupState.waitingReset);
		AppsRun.key(Canvas.LEFT);
		Emulator.await("warning", () -> Screen.currentScreen == Screen.SCREEN_ROAMING);
		assertEquals(31, Screen.current().leftAction);
		assertEquals(1, Screen.current().rightAction);
		Emulator.key(-6);
		Emulator.await("catalogue", () -> Screen.currentScreen == Screen.SCREEN_CATEGORIES && GameState.isReady());
	}
}
