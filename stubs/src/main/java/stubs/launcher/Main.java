// Starts MicroEmulator's window (org.microemu.app.Main, same arguments) and works round two faults of
// its launcher (MicroEmulator 2.0.4):
// - when a MIDlet is picked, it opens the suite's JAD again, which rebuilds the launcher's list, and
//   then starts the first MIDlet whatever was picked. Once the suite is open, the emulator forgets the
//   JAD's address, so picking starts the MIDlet picked.
// - the suite's classes stay loaded from one start to the next, so a MIDlet started again finds the
//   statics of its last run. On a phone each start begins with the suite's classes loaded afresh: once
//   a MIDlet of the suite is destroyed (its exit, the menu's Close MIDlet, a failed start), the
//   launcher's entries get the suite's classes from a new class loader, made as the emulator makes
//   the suite's, so the next start loads them afresh.
package stubs.launcher;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MIDletEntry;
import org.microemu.MicroEmulator;
import org.microemu.app.Common;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.launcher.Launcher;

public class Main {
	public static void main(String[] args) throws Exception {
		org.microemu.app.Main.main(args);
		mend();
	}

	/** mends the emulator once it has opened the suite (the window above, or a headless one in a test) */
	public static void mend() throws Exception {
		final Common common = (Common) MIDletBridge.getMicroEmulator();
		Field url = Common.class.getDeclaredField("midletClassOrUrl");
		url.setAccessible(true);
		url.set(common, null);
		final Method newLoader = Common.class.getDeclaredMethod("createMIDletClassLoader", boolean.class);
		newLoader.setAccessible(true);
		Field field = Launcher.class.getDeclaredField("midletEntries");
		field.setAccessible(true);
		final Vector entries = (Vector) field.get(null);
		// a MIDlet's destruction reaches the emulator through MIDletBridge
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Main.class.getClassLoader(), new Class[] { MicroEmulator.class }, (proxy, method, args) -> {
			Object result;
			try {
				result = method.invoke(common, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			if (method.getName().equals("destroyMIDletContext") && !((MIDletContext) args[0]).isLauncher()) {
				MIDletClassLoader loader = (MIDletClassLoader) newLoader.invoke(common, true);
				for (URL jar : ((URLClassLoader) ((MIDletEntry) entries.elementAt(0)).getMIDletClass().getClassLoader()).getURLs()) {
					loader.addURL(jar);
				}
				for (int i = 0; i < entries.size(); i++) {
					MIDletEntry entry = (MIDletEntry) entries.elementAt(i);
					entries.setElementAt(new MIDletEntry(entry.getName(), loader.loadClass(entry.getMIDletClass().getName())), i);
				}
			}
			return result;
		}));
	}
}
