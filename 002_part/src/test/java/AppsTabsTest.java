/*
 * Drives the store app through the emulator stubs with raw key codes and waits on its static state
 * after each key. The tabs cycle What's hot (state 2), catalogue (0) and My apps (1), and LEFT
 * steps back. The soft key codes -6 and -7 move the focus between page and tabs. A height-only
 * resize must reach GameScreen, and a last -7 on the tabs ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import stubs.Emulator;

public class AppsTabsTest {

	/** LEFT/RIGHT move between the three tabs; the soft keys run their screens' actions */
	@Test
	public void keysMoveBetweenTabs() throws Exception {
		AppsRun.server();
		AppsRun.start("device-tabs", "232", "10");
		// Codes come from the canvas's own game-action mapping, so the test follows whatever keys
		// it assigns.
		int right = Apps.canvas.getKeyCode(Canvas.RIGHT), left = Apps.canvas.getKeyCode(Canvas.LEFT);
		Emulator.key(right);
		Emulator.await("What's hot", () -> MainScreen.state == 2 && Screen.currentScreen == Screen.SCREEN_WHATS_HOT);
		Emulator.key(right);
		Emulator.await("catalogue", () -> MainScreen.state == 0 && Screen.currentScreen == Screen.SCREEN_CATEGORIES);
		Emulator.key(right);
		// My apps may open on either of two screens.
		Emulator.await("My apps", () -> MainScreen.state == 1 && (Screen.currentScreen == Screen.SCREEN_HELP || Screen.currentScreen == Screen.SCREEN_OPTIONS));
		Emulator.key(left);
		Emulator.await("catalogue", () -> MainScreen.state == 0 && Screen.currentScreen == Screen.SCREEN_CATEGORIES);
		Emulator.key(-6);
		Emulator.await("focus on the page", () -> !MainScreen.highlighted);
		Emulator.key(-7);
		Emulator.await("focus on the tabs (action 4)", () -> MainScreen.highlighted);
		assertEquals(Screen.SCREEN_CATEGORIES, Screen.currentScreen);
		int height = GameScreen.screenHeight - 40; // a status bar appears: only the height changes
		// The resize goes through callSerially, then sync, before the height is checked.
		Emulator.display().getDisplay().callSerially(() -> Apps.canvas.sizeChanged(GameScreen.screenWidth, height));
		Emulator.sync();
		assertEquals(height, GameScreen.screenHeight);
		// The focus is back on the tabs, so this -7 exits instead of moving the focus.
		Emulator.key(-7);
		Emulator.await("exit (action 1)", () -> Apps.destroyed);
	}
}
