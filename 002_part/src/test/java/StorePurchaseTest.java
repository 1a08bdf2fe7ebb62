/*
 * Follows one purchase from start to end. It visits the terms and comes back, then buys. It checks
 * the record stored in BoughtStore, the charging JAD the server refuses as unpaid, the "already
 * yours" page on a second visit and the free download from My apps. The order matters: the same
 * record later makes My apps list the item and open its details.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import stubs.Emulator;
import stubs.store.StoreServer;

public class StorePurchaseTest {

	/**
	 * the purchase page (data packages, terms and back) records the content before the
	 * charging JAD opens, which the server logs unpaid and refuses, and My apps lists it; its details
	 * then say it is yours, and from My apps it downloads again by the free URL
	 */
	@Test
	public void boughtContentIsRecordedAndLicensed() throws Exception {
		AppsRun.server();
		AppsRun.start("device-buy", "232", "10");
		AppsRun.openDetails();
		AppsRun.key(Canvas.FIRE);
		Emulator.await("purchase page", () -> Screen.currentScreen == Screen.SCREEN_DIALOG);
		// The option index starts one past the data packages, so with the two products asserted
		// next it is 3.
		assertEquals(1 + Product.EMPTY.length, Screen.current().viewHandler.optionIndex);
		assertEquals(2, Product.EMPTY.length);
		// Two rows down is the terms entry.
		AppsRun.key(Canvas.DOWN);
		AppsRun.key(Canvas.DOWN);
		AppsRun.key(Canvas.FIRE);
		Emulator.await("terms", () -> Screen.currentScreen == Screen.SCREEN_TERMS);
		// -6 leaves the terms for the purchase page.
		Emulator.key(-6);
		Emulator.await("purchase page again", () -> Screen.currentScreen == Screen.SCREEN_DIALOG);
		// One row down from where the terms entry was is the buy entry.
		AppsRun.key(Canvas.DOWN);
		AppsRun.key(Canvas.FIRE);
		// The buy lands on My apps with its overlay.
		Emulator.await("My apps", () -> MainScreen.state == 1 && Screen.current().usesOverlay);
		assertTrue(Arrays.asList(Screen.screens[Screen.SCREEN_OPTIONS].gridHandler.cellIds).contains("101"));
		int count = BoughtStore.countRecords();
		String[] ids = new String[count], kinds = new String[count];
		// The nulls skip the record fields this test does not need.
		BoughtStore.readRecords(ids, kinds, null, null, null);
		// The bought item's record has the kind "uid".
		assertEquals("uid", kinds[Arrays.asList(ids).indexOf("101")]);
		Emulator.await("charging JAD handed over", () -> AppsRun.requested.size() == 1);
		String charging = AppsRun.requested.get(0);
		// The charging JAD lives on the local stub server under /APPSTORE/dwn/<id>/ch/.
		assertTrue(charging, charging.matches("http://127\\.0\\.0\\.1:\\d+/APPSTORE/dwn/101/ch/SpaceRally\\.jad"));
		// Fetching that URL directly gives HTTP 402, so nothing is charged in the test.
		assertEquals(402, ((HttpURLConnection) new URL(charging).openConnection()).getResponseCode());
		assertEquals(Arrays.asList("101 Space Rally UNPAID"), StoreServer.purchases);
		AppsRun.openDetails();
		AppsRun.key(Canvas.FIRE);
		// Buying the item a second time opens the map screen, which shows it is already yours.
		Emulator.await("already yours", () -> Screen.currentScreen == Screen.SCREEN_MAP);
		// Four presses of -7 walk back from the map to the catalogue, one screen per press.
		for (int screen : new int[] {Screen.SCREEN_DETAILS, Screen.SCREEN_CATEGORY_CONTENTS, Screen.SCREEN_SUBCATEGORIES, Screen.SCREEN_CATEGORIES}) {
			Emulator.key(-7);
			Emulator.await("back", () -> Screen.currentScreen == screen);
		}
		// Two UPs move onto the tabs, then RIGHT goes on to My apps.
		AppsRun.key(Canvas.UP);
		AppsRun.key(Canvas.UP);
		AppsRun.key(Canvas.RIGHT);
		Emulator.await("My apps", () -> Screen.currentScreen == Screen.SCREEN_OPTIONS);
		AppsRun.fireCell("101");
		// Load state 3 means the details were loaded for the bought item.
		Emulator.await("details from My apps", () -> Screen.currentScreen == Screen.SCREEN_DETAILS && Card.loadState == 3);
		assertEquals(101, Card.currentCard.userId);
		AppsRun.key(Canvas.FIRE);
		Emulator.await("download page", () -> Screen.currentScreen == Screen.SCREEN_DIALOG);
		// This time three rows down is the download entry.
		for (int i = 0; i < 3; i++) {
			AppsRun.key(Canvas.DOWN);
		}
		AppsRun.key(Canvas.FIRE);
		Emulator.await("free JAD handed over", () -> AppsRun.requested.size() == 2);
		// The free URL is the charging one without "/ch/".
		assertEquals(charging.replace("/ch/", "/"), AppsRun.requested.get(1));
	}
}
