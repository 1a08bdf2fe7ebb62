import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.synapsy.odpj2me.strings.PackedStrings;

public class AppsMyAppsTest {

	/** on a foreign network nothing is loaded, and My apps shows its empty page */
	@Test
	public void myAppsOpensWithoutNetwork() throws Exception {
		AppsRun.start("device-myapps", "999", "99");
		assertEquals(Screen.SCREEN_HELP, Screen.currentScreen);
		assertEquals(1, MainScreen.state);
		assertTrue(Screen.screens[Screen.SCREEN_OPTIONS].gridHandler.hasOptions);
		assertEquals(PackedStrings.get(94), Screen.current().viewHandler.title);
		Thread.sleep(500);
		assertTrue(DownloadTask.queue.isEmpty());
		assertEquals(Screen.SCREEN_HELP, Screen.currentScreen);
	}
}
