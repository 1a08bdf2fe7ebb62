import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.ui.Message;

import com.sun.net.httpserver.HttpServer;

import stubs.Emulator;
import stubs.store.StoreServer;

/**
 * Starts Apps in the headless emulator (240x320) with MicroEmulator's JSR-75 file system on a
 * fresh folder under target/, and with the network codes the phone reports (null: none).
 */
class AppsRun {
	/** the URLs handed to platformRequest (the emulator has no browser or installer: it shows them in a message) */
	static final List<String> requested = new Vector<>();

	static void start(String device, String mcc, String mnc) throws Exception {
		prepare(device);
		launch(device, mcc, mnc);
	}

	/** a fresh file system; returns the phone's folder c:/system */
	static File prepare(String device) {
		File home = new File("target/" + device);
		delete(home);
		File system = new File(home, ".microemulator/filesystem/c:/system");
		system.mkdirs();
		return system;
	}

	static void launch(String device, String mcc, String mnc) throws Exception {
		phone(device, mcc, mnc);
		Message.addListener((level, title, text, e) -> {
			if (text.contains("following URL: ")) {
				requested.add(text.substring(text.indexOf("following URL: ") + 15));
			}
		});
		Emulator.start("Apps", "--impl", "org.microemu.cldc.file.FileSystem", "--resizableDevice", "240", "320");
		Emulator.await("start-up", () -> Apps.initialized);
	}

	/** the phone's file system (its root is user.home/.microemulator/filesystem) and network codes */
	static void phone(String device, String mcc, String mnc) {
		System.setProperty("user.home", new File("target/" + device).getAbsolutePath());
		if (mcc != null) {
			System.setProperty("com.sonyericsson.net.cmcc", mcc);
			System.setProperty("com.sonyericsson.net.cmnc", mnc);
		}
	}

	/** starts the store stand-in on the port of the JAD's setting store-host */
	static HttpServer server() throws Exception {
		Matcher port = Pattern.compile("store-host: http://127.0.0.1:(\\d+)").matcher(new String(Files.readAllBytes(Paths.get("target/suite.jad")), "UTF-8"));
		port.find();
		return StoreServer.start(Integer.parseInt(port.group(1)));
	}

	/** presses and lets go the key of a game action (Canvas.UP, FIRE, ...) */
	static void key(int gameAction) {
		Emulator.key(Apps.canvas.getKeyCode(gameAction));
	}

	/** from the tab bar: catalogue, first main category, its first subcategory, up to its first page */
	static ItemListView openFirstCategory() throws Exception {
		key(Canvas.LEFT);
		Emulator.await("main categories", () -> Screen.currentScreen == Screen.SCREEN_CATEGORIES && GameState.isReady());
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		Emulator.await("subcategories", () -> Screen.currentScreen == Screen.SCREEN_SUBCATEGORIES && GameState.hasFlag(Screen.selectedCategory));
		key(Canvas.FIRE);
		// the page's cards: the list is rebuilt after the page is marked loaded (till then its one row is the loading one)
		Emulator.await("first page", () -> Screen.currentScreen == Screen.SCREEN_CATEGORY_CONTENTS && Screen.selectedSubcategory.defaultState == 2
				&& Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listHandler.itemIds.length > 0 && Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listHandler.itemIds[0] != -1);
		return Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listHandler;
	}

	/** from the tab bar: the details of that first page's first item */
	static void openDetails() throws Exception {
		openFirstCategory();
		key(Canvas.FIRE);
		Emulator.await("details", () -> Screen.currentScreen == Screen.SCREEN_DETAILS);
	}

	/** from the tab bar: selects the cell of this id (in the grid's first row) in My apps and presses FIRE on it */
	static void fireCell(String id) throws Exception {
		int index = Arrays.asList(Screen.screens[Screen.SCREEN_OPTIONS].gridHandler.cellIds).indexOf(id);
		key(Canvas.DOWN);
		for (int i = 0; i < index; i++) {
			key(Canvas.RIGHT);
		}
		Emulator.await("cell " + id, () -> Screen.screens[Screen.SCREEN_OPTIONS].gridHandler.selectedIndex() == index);
		key(Canvas.FIRE);
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}
}
