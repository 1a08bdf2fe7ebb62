import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import stubs.Emulator;

public class StorePurchaseTest {

	/** buying records the content before the charging JAD opens and lists it in My apps; its details then say it is yours */
	@Test
	public void boughtContentIsRecordedAndLicensed() throws Exception {
		AppsRun.server();
		AppsRun.start("device-buy", "232", "10");
		AppsRun.openFirstCategory();
		AppsRun.key(Canvas.FIRE);
		Emulator.await("details", () -> Screen.currentScreen == Screen.SCREEN_SHOP);
		AppsRun.key(Canvas.FIRE);
		Emulator.await("purchase page", () -> Screen.currentScreen == Screen.SCREEN_DIALOG);
		AppsRun.key(Canvas.DOWN);
		AppsRun.key(Canvas.FIRE);
		Emulator.await("My apps", () -> MainScreen.state == 1 && Screen.current().usesOverlay);
		int count = BoughtStore.countRecords();
		String[] ids = new String[count], kinds = new String[count];
		BoughtStore.readRecords(ids, kinds, null, null, null);
		assertEquals("uid", kinds[Arrays.asList(ids).indexOf("101")]);
		Emulator.await("bought content in My apps", () -> Arrays.asList(Screen.screens[Screen.SCREEN_OPTIONS].gridHandler.titleLines).contains("101"));
		AppsRun.openFirstCategory();
		AppsRun.key(Canvas.FIRE);
		Emulator.await("details", () -> Screen.currentScreen == Screen.SCREEN_SHOP);
		AppsRun.key(Canvas.FIRE);
		Emulator.await("already yours", () -> Screen.currentScreen == Screen.SCREEN_MAP);
	}
}
