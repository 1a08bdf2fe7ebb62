/*
 * Opens tell a friend, the fourth entry of the details, and steps from the header panel to its
 * field and send button. The left soft-key label shows packed string 107 on the field and 108 on
 * the button. Firing both and going back must leave AppsRun with no URL handed over.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.synapsy.odpj2me.strings.PackedStrings;

import stubs.Emulator;

public class StoreTellFriendTest {

	/** tell a friend opens from the details with its field and send button; both only log, nothing is sent */
	@Test
	public void tellFriendScreen() throws Exception {
		AppsRun.server();
		AppsRun.start("device-friend", "232", "10");
		AppsRun.openDetails();
		for (int i = 0; i < 3; i++) {
			AppsRun.key(Canvas.DOWN);
		}
		AppsRun.key(Canvas.FIRE);
		Emulator.await("tell a friend", () -> Screen.currentScreen == Screen.SCREEN_TELL_FRIEND);
		// The panel is kept so its focus can be checked while the screen changes.
		ScrollablePanel panel = Screen.current().viewHandler;
		assertTrue(panel.hasHeader);
		AppsRun.key(Canvas.UP);
		// UP gives the panel focus on the field.
		Emulator.await("field", () -> panel.hasFocus && PackedStrings.get(107).equals(Screen.current().leftText));
		AppsRun.key(Canvas.FIRE);
		// RIGHT moves from the field to the send button.
		AppsRun.key(Canvas.RIGHT);
		Emulator.await("send button", () -> PackedStrings.get(108).equals(Screen.current().leftText));
		AppsRun.key(Canvas.FIRE);
		Emulator.key(-7);
		Emulator.await("details", () -> Screen.currentScreen == Screen.SCREEN_DETAILS);
		// Neither the field nor the button handed over a request.
		assertTrue(AppsRun.requested.isEmpty());
	}
}
