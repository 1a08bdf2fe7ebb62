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
        assertTrue(d.Code_4);
        MIDletBridge.getMIDletAccess().startApp();
        assertFalse(d.Code_4);
        assertSame(d.Code_5, Emulator.current());
        new Socket("127.0.0.1", 16000).close();
        Emulator.command("Exit");
        assertNull(d.Code_5);
        try {
            new Socket("127.0.0.1", 16000).close();
            fail("the SMS connection is still open");
        } catch (ConnectException expected) {
        }
    }
}
