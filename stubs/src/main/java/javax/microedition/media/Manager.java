/*
 * Stand-in for MicroEmulator's JSR-135 Manager (microemu-midp), whose createPlayer(String) returns null
 * for every locator, as its phone has no camera. This one gives "capture://image" and "capture://video"
 * the phone's camera stand-in (CapturePlayer); audio from a stream plays as with MicroEmulator's
 * Manager (sampled wav/au/mp3, midi). Only the members the suite calls. It takes the place of
 * MicroEmulator's class by coming first on the class path (suite-stubs.jar in ./start, the build's
 * classes in the tests).
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

public final class Manager {

	public static Player createPlayer(String locator) throws IOException, MediaException {
		if ("capture://image".equals(locator) || "capture://video".equals(locator)) {
			return new CapturePlayer();
		}
		throw new MediaException("no player for " + locator);
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		Player p;
		if ("audio/x-wav".equals(type) || "audio/basic".equals(type) || "audio/mpeg".equals(type)) {
			SampledAudioPlayer s = new SampledAudioPlayer();
			s.open(stream, type);
			p = s;
		} else if ("audio/midi".equals(type)) {
			MidiAudioPlayer m = new MidiAudioPlayer();
			m.open(stream, type);
			p = m;
		} else {
			throw new MediaException("no player for " + type);
		}
		MIDletBridge.addMediaPlayer(p);
		return p;
	}
}
