/*
 * Opens the second entry of the item details and checks that the screenshots view shows the card's
 * three frames.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import stubs.Emulator;

public class StoreScreenshotsTest {

	/** the details' second entry shows the item's screenshots */
	@Test
	public void screenshots() throws Exception {
		AppsRun.server();
		AppsRun.start("device-shots", "232", "10");
		AppsRun.openDetails();
		AppsRun.key(Canvas.DOWN);
		AppsRun.key(Canvas.FIRE);
		// Waits until frame 2 has loaded and the view holds that same image object, not a
		// placeholder.
		Emulator.await("screenshots", () -> Screen.currentScreen == Screen.SCREEN_SCREENSHOTS && Card.currentCard.frameStates[2] == 2 && Screen.current().viewHandler.images[2] == Card.currentCard.frames[2]);
		assertEquals(3, Screen.current().viewHandler.images.length);
	}
}
