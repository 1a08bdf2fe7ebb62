package at.meldalin.mobileemail;

import static org.junit.Assert.*;

import at.meldalin.mobileemail.view.Popup;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MobileEmailExitTest {

    /** Exit in the head menu asks first; yes ends the MIDlet */
    @Test
    public void exitAsksThenEnds() throws Exception {
        Phone.startToHeadMenu();
        Phone.keys(-4, -4, -6);
        assertTrue(Phone.view() instanceof Popup);
        Phone.keys(-6);
        assertNull(MobileEmail.guiManager);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MobileEmail);
    }
}
