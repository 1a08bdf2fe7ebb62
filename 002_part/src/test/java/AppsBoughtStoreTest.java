/*
 * Starts Apps on a folder holding a three-byte bought-contents file and a one-record backup, then
 * checks the screen it opens, the grid's cells and the rewritten file.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.synapsy.odpj2me.lib.StringUtils;

public class AppsBoughtStoreTest {

	/** an unreadable bought-contents file is replaced by its last readable backup, which My apps then lists */
	@Test
	public void corruptStoreFallsBackToBackup() throws Exception {
		File folder = new File(AppsRun.prepare("device-bak"), "3Apps_AT");
		folder.mkdirs();
		byte[] backup = StringUtils.encode("7;uid;Old Game\n");
		// The backup's first field, 7, is the id expected as the grid's only cell.
		Files.write(new File(folder, "BoughtContents.sav").toPath(), new byte[] {1, 2, 3});
		Files.write(new File(folder, "BoughtContents.bak").toPath(), backup);
		AppsRun.launch("device-bak", "999", "99");
		assertEquals(Screen.SCREEN_OPTIONS, Screen.currentScreen);
		assertArrayEquals(new String[] {"7"}, Screen.screens[Screen.SCREEN_OPTIONS].gridHandler.cellIds);
		// The backup's bytes also replace the unreadable file.
		assertArrayEquals(backup, Files.readAllBytes(new File(folder, "BoughtContents.sav").toPath()));
	}
}
