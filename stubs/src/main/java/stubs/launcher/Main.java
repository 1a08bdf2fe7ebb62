// Starts MicroEmulator's window (org.microemu.app.Main, same arguments) and works round its
// launcher: when a MIDlet is picked, MicroEmulator 2.0.4 opens the suite's JAD again, which rebuilds
// the launcher's list, and then starts the first MIDlet whatever was picked. Once the suite is
// open, the emulator forgets the JAD's address, so picking starts the MIDlet picked.
package stubs.launcher;

import java.lang.reflect.Field;

import org.microemu.MIDletBridge;

public class Main {
	public static void main(String[] args) throws Exception {
		org.microemu.app.Main.main(args);
		Object common = MIDletBridge.getMicroEmulator();
		Field url = common.getClass().getDeclaredField("midletClassOrUrl");
		url.setAccessible(true);
		url.set(common, null);
	}
}
