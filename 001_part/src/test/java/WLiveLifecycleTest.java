/*
 * Starts the MIDlet in the emulator stub and checks its lifecycle. Pausing sets MainCanvas.paused
 * and starting again clears it and shows the main canvas. The Exit command clears mainScreen and
 * closes the SMS connection, which the stub exposes as local TCP port 16000.
 */
import static org.junit.Assert.*;

import java.net.ConnectException;
import java.net.Socket;

import org.junit.Test;
import org.microemu.MIDletBridge;

import stubs.Emulator;

public class WLiveLifecycleTest {
    @Test
    public void pauseResumeAndExit() throws Exception {
        Emulator.start("WLive");
        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(MainCanvas.paused);
        MIDletBridge.getMIDletAccess().startApp();
        assertFalse(MainCanvas.paused);
        assertSame(MainCanvas.mainScreen, Emulator.current());
        new Socket("127.0.0.1", 16000).close();
        Emulator.command("Exit");
        assertNull(MainCanvas.mainScreen);
        try {
            new Socket("127.0.0.1", 16000).close();
            fail("the SMS connection is still open");
        } catch (ConnectException expected) {
        }
    }
}
