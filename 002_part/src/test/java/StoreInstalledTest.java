import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import stubs.Emulator;

public class StoreInstalledTest {

	/**
	 * after a purchase the installed-store check finds the bought store app the phone
	 * registered (not one that was never bought), and My apps then starts it through the registry
	 */
	@Test
	public void installedStoreIsFoundAndStarted() throws Exception {
		AppsRun.server();
		AppsRun.start("device-installed", "232", "10");
		AppsRun.openDetails();
		AppsRun.key(Canvas.FIRE);
		Emulator.await("purchase page", () -> Screen.currentScreen == Screen.SCREEN_DIALOG);
		for (int i = 0; i < 3; i++) {
			AppsRun.key(Canvas.DOWN);
		}
		AppsRun.key(Canvas.FIRE);
		Emulator.await("My apps", () -> Screen.currentScreen == Screen.SCREEN_OPTIONS);
		// the phone installs the apps once the loads are done: a load's grid rebuild beside the installed-store check's could undo it
		Emulator.await("loads done", () -> DownloadTask.queue.isEmpty());
		Registry.register("appstore/101", "com.example.SpaceRally");
		Registry.register("appstore/102", "com.example.RobotArena");
		GridPanel[] grid = new GridPanel[1];
		Emulator.await("store app found", () -> (grid[0] = Screen.screens[Screen.SCREEN_OPTIONS].gridHandler).actions[Arrays.asList(grid[0].cellIds).indexOf("101")] == 19);
		assertArrayEquals(new String[] {"101"}, CarrierInfo.installedIds);
		AppsRun.fireCell("101");
		Emulator.await("store app started", () -> Screen.currentScreen == Screen.SCREEN_LAUNCHING && !Registry.invoked.isEmpty());
		Invocation started = (Invocation) Registry.invoked.lastElement();
		assertEquals("appstore/101", started.getType());
		assertEquals("open", started.getAction());
	}
}
