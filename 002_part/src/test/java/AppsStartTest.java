import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;


public class AppsStartTest {

	/** job 1: the suite lists Apps; it starts on the preloader, then on the tab screen with My apps */
	@Test
	public void startsOnMyApps() throws Exception {
		assertTrue(new String(Files.readAllBytes(Paths.get("target/suite.jad")), "UTF-8").matches("(?s).*\nMIDlet-\\d: Apps, [^,]*, Apps\n.*"));
		AppsRun.server();
		AppsRun.start("device-start", "232", "10");
		assertNotNull(ImageCache.getPreloader(0));
		assertEquals(1, MainScreen.state);
		assertTrue(MainScreen.highlighted);
		assertEquals(Screen.SCREEN_HELP, Screen.currentScreen);
		assertTrue(Screen.current().usesOverlay);
	}
}
