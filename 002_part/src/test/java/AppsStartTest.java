import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.AccessibleObject;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletEntry;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

import stubs.Emulator;
import stubs.store.StoreServer;


public class AppsStartTest {

	/**
	 * the suite lists Apps; picked in the launcher (the suite opened from its JAD as ./start opens it) it
	 * starts on the preloader, then on the tab screen with My apps; exited and picked again, it starts so again
	 */
	@Test
	public void startsOnMyApps() throws Exception {
		assertTrue(new String(Files.readAllBytes(Paths.get("target/suite.jad")), "UTF-8").matches("(?s).*\nMIDlet-\\d: Apps, [^,]*, Apps\n.*"));
		AppsRun.server();
		AppsRun.prepare("device-start");
		AppsRun.phone("device-start", "232", "10");
		// the headless emulator starts the suite's first MIDlet (WLive); its exit shows the launcher
		Headless.main(new String[] { "--impl", "org.microemu.cldc.file.FileSystem", "--resizableDevice", "240", "320", "target/suite.jad" });
		stubs.launcher.Main.mend();
		Emulator.await("WLive", () -> Emulator.current() instanceof Canvas);
		Vector<?> entries = (Vector<?>) open(Launcher.class.getDeclaredField("midletEntries")).get(null);
		Class<?>[] last = { ((MIDletEntry) entries.elementAt(1)).getMIDletClass() };
		Emulator.command("Exit");
		for (int start = 1; start <= 2; start++) {
			// the launcher shows before its entries get the suite's classes afresh
			Emulator.await("launcher", () -> Emulator.current() instanceof List && ((MIDletEntry) entries.elementAt(1)).getMIDletClass() != last[0]);
			int requests = StoreServer.requests.size();
			List launcher = (List) Emulator.current();
			launcher.setSelectedIndex(1, true); // Apps, MIDlet-2
			Emulator.display().commandAction(List.SELECT_COMMAND, launcher);
			Emulator.await("Apps", () -> MIDletBridge.getCurrentMIDlet() != null && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("Apps"));
			last[0] = MIDletBridge.getCurrentMIDlet().getClass();
			ClassLoader suite = last[0].getClassLoader();
			Emulator.await("start-up " + start, () -> (Boolean) get(suite, "Apps", "initialized"));
			assertNotNull(open(suite.loadClass("ImageCache").getMethod("getPreloader", int.class)).invoke(null, 0));
			assertEquals(1, get(suite, "MainScreen", "state"));
			assertEquals(true, get(suite, "MainScreen", "highlighted"));
			// My apps: its empty page, left for its grid as soon as the store's cells come; on the second start its grid, with the shortcuts the first start kept
			Object help = get(suite, "Screen", "SCREEN_HELP"), grid = get(suite, "Screen", "SCREEN_OPTIONS");
			boolean first = start == 1;
			Emulator.await("My apps", () -> grid.equals(get(suite, "Screen", "currentScreen")) || first && help.equals(get(suite, "Screen", "currentScreen")));
			Object screen = open(suite.loadClass("Screen").getMethod("current")).invoke(null);
			assertEquals(true, open(screen.getClass().getField("usesOverlay")).get(screen));
			Emulator.await("requests to the store", () -> StoreServer.requests.size() > requests);
			// exit: the catalogue tab, then the right soft key (action 1)
			Emulator.key(((Canvas) Emulator.current()).getKeyCode(Canvas.LEFT));
			Emulator.await("catalogue", () -> (Integer) get(suite, "MainScreen", "state") == 0);
			Emulator.key(-7);
		}
	}

	/** a static field of the suite's class as this start of the MIDlet loaded it */
	private static Object get(ClassLoader suite, String type, String field) {
		try {
			return open(suite.loadClass(type).getField(field)).get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static <T extends AccessibleObject> T open(T member) {
		member.setAccessible(true);
		return member;
	}
}
