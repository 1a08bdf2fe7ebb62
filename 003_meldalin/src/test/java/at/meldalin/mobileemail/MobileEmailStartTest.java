/*
 * Checks a cold start of the MIDlet. The built suite descriptor must register the MobileEmail
 * class. The intro view opens with an animated spinner. Once the head menu takes focus, the intro
 * stays up while the debug log keeps recording reconnect attempts.
 */
package at.meldalin.mobileemail;

import static org.junit.Assert.*;

import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.mobileemail.view.Intro;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;
import at.meldalin.mobileemail.view.elements.NGWaitingSmall;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class MobileEmailStartTest {

    /** started from the suite, the intro spins, then shows the head menu while the client keeps dialling */
    @Test
    public void introShowsSpinnerThenHeadMenu() throws Exception {
        // Reads the built descriptor from target, so the packaged suite must exist before this
        // test runs.
        String jad = new String(Files.readAllBytes(Paths.get("target/suite.jad")), "UTF-8");
        // Matches a MIDlet entry in the form name, icon, class, with an empty icon field.
        assertTrue(jad.contains(": MobileEmail, , at.meldalin.mobileemail.MobileEmail"));
        Phone.start();
        assertTrue(Phone.view() instanceof Intro);
        ListElement splash = (ListElement) Phone.view().getLayer().elementAt(0);
        assertTrue(splash.elementAt(0) instanceof NGWaitingSmall);
        assertFalse(splash.elementAt(0).getAnimations().isEmpty());
        Phone.waitFor("the head menu", 20000, () -> Phone.focus() instanceof NGHeadMenu);
        assertTrue(Phone.view() instanceof Intro);
        // Only debug text logged after this offset counts, so a reconnect line written earlier
        // cannot satisfy the wait.
        int logged = Debug.getdebug().length();
        Phone.waitFor("a further connect attempt", 10000, () -> Debug.getdebug().indexOf("N-CON_ReCon", logged) >= 0);
    }
}
