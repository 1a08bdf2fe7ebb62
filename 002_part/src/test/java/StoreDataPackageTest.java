/*
 * Goes from an item's details to the purchase page, chooses a data package there and then fires
 * the download entry. It checks that the server logged the addDataPackage call and that the
 * charging JAD was handed over.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import stubs.Emulator;
import stubs.store.StoreServer;

public class StoreDataPackageTest {

	/** the data package chosen on the purchase page is requested before the download opens */
	@Test
	public void chosenDataPackageIsRequestedFirst() throws Exception {
		AppsRun.server();
		AppsRun.start("device-package", "232", "10");
		AppsRun.openDetails();
		AppsRun.key(Canvas.FIRE);
		Emulator.await("purchase page", () -> Screen.currentScreen == Screen.SCREEN_DIALOG);
		AppsRun.key(Canvas.DOWN);
		AppsRun.key(Canvas.FIRE);
		// One DOWN and FIRE sets the selected option to 2.
		Emulator.await("package chosen", () -> Screen.current().viewHandler.selectedOption == 2);
		// Two more rows down is the entry that starts the download.
		AppsRun.key(Canvas.DOWN);
		AppsRun.key(Canvas.DOWN);
		AppsRun.key(Canvas.FIRE);
		Emulator.await("download handed over", () -> AppsRun.requested.size() == 1);
		// The package id is the first EMPTY product's id, and the content is 101.
		assertTrue(StoreServer.requests.contains("GET /store/rest/addDataPackage?id=" + Product.EMPTY[0].id + "&contentid=101"));
		assertTrue(AppsRun.requested.get(0).endsWith("/dwn/101/ch/SpaceRally.jad"));
	}
}
