/*
 * Stand-in for MicroEmulator's JSR-135 Manager (microemu-midp), whose createPlayer(String) returns null
 * for every locator, as its phone has no camera. This one gives "capture://image" and "capture://video"
 * the phone's camera stand-in (CapturePlayer). Only the members the suite calls. It takes the place of
 * MicroEmulator's class by coming first on the class path (suite-stubs.jar in ./start, the build's
 * classes in the tests).
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

public final class Manager {

	public static Player createPlayer(String locator) throws IOException, MediaException {
		if ("capture://image".equals(locator) || "capture://video".equals(locator)) {
			return new CapturePlayer();
		}
		throw new MediaException("no player for " + locator);
	}

	/** The suite's notification sound (3GP) has no player here, as with MicroEmulator's Manager. */
	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		throw new MediaException("no player for " + type);
	}
}
