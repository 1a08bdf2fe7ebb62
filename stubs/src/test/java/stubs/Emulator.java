package stubs;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test harness: starts one MIDlet of the suite in MicroEmulator's headless device, in this JVM
 * (system class loader, so the test sees the MIDlet's statics), with the settings of target/suite.jad.
 * Each test class runs in its own JVM (see pom.xml), so one start per class.
 */
public class Emulator {

	public static MIDlet start(String midletClass, String... extraArgs) throws Exception {
		System.setProperty("java.awt.headless", "true");
		String[] args = new String[extraArgs.length + 7];
		args[0] = "--rms";
		args[1] = "memory";
		args[2] = "--appclassloader";
		args[3] = "system";
		args[4] = "--propertiesjad";
		args[5] = "target/suite.jad";
		System.arraycopy(extraArgs, 0, args, 6, extraArgs.length);
		args[args.length - 1] = midletClass;
		Headless.main(args);
		for (int i = 0; i < 200 && (MIDletBridge.getCurrentMIDlet() == null || current() == null); i++) {
			Thread.sleep(50);
		}
		return MIDletBridge.getCurrentMIDlet();
	}

	/** the current MIDlet's display; null while there is none (a MIDlet destroyed, the next not yet started) */
	public static DisplayAccess display() {
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		return access == null ? null : access.getDisplayAccess();
	}

	public static Displayable current() {
		DisplayAccess display = display();
		return display == null ? null : display.getCurrent();
	}

	/** presses and releases a key on the current screen (a key that exits the MIDlet included) */
	public static void key(int keyCode) {
		DisplayAccess display = display();
		display.keyPressed(keyCode);
		display.keyReleased(keyCode);
		sync(display);
	}

	/** waits until the display's event queue has run what was posted before, and what that posted */
	public static void sync() {
		sync(display());
	}

	/** returns early once the MIDlet has no display any more (it was destroyed) */
	private static void sync(DisplayAccess display) {
		for (int i = 0; i < 2 && display != null; i++) {
			final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
			display.getDisplay().callSerially(done::countDown);
			try {
				for (int wait = 0; wait < 100 && !done.await(50, java.util.concurrent.TimeUnit.MILLISECONDS); wait++) {
					if (display() != display) {
						return;
					}
				}
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** runs the current screen's command with this label, as the soft key would */
	public static void command(String label) throws Exception {
		DisplayAccess display = display();
		Displayable d = display.getCurrent();
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		Vector commands = (Vector) m.invoke(d);
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (c.getLabel().equals(label)) {
				display.commandAction(c, d);
				sync(display);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + d);
	}

	/** waits up to 10 s for the condition */
	public static void await(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}
}
