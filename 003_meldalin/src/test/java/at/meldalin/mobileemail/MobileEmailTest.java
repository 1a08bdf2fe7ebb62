package at.meldalin.mobileemail;

import static org.junit.Assert.*;

import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.model.Attachment;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.view.elements.NGPlainImage;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.framework.view.View;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.view.AddAccount;
import at.meldalin.mobileemail.view.DebugView;
import at.meldalin.mobileemail.view.Home;
import at.meldalin.mobileemail.view.Info;
import at.meldalin.mobileemail.view.Popup;
import at.meldalin.mobileemail.view.Settings;
import at.meldalin.mobileemail.view.SettingsAccs;
import at.meldalin.mobileemail.view.SettingsContacts;
import at.meldalin.mobileemail.view.SettingsNtf;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;
import at.meldalin.mobileemail.view.elements.ViewSlide;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.Emulator;

public class MobileEmailTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.startToHeadMenu();
        // Select on the intro's menu (centred on Home) opens the start view
        Phone.keys(-6);
    }

    @Before
    public void home() throws Exception {
        MobileEmail.viewManager.displayHomeView(false);
        Phone.waitFor("home", 5000, () -> Phone.view() instanceof Home);
    }

    /** the left soft key opens the head menu; left/right pick the entry, select opens it */
    @Test
    public void headMenuMovesAndOpensEachEntry() throws Exception {
        Phone.keys(-6);
        assertTrue(Phone.focus() instanceof NGHeadMenu);
        Phone.keys(-3, -3, -6);
        assertTrue(Phone.view() instanceof Info);
        Phone.keys(-7, -6, -3, -6);
        assertTrue(Phone.view() instanceof Settings);
        Phone.keys(-7, -6, -6);
        assertTrue(Phone.view() instanceof Home);
        // Write needs an account first, so it offers to add one
        Phone.keys(-6, -4, -6);
        assertTrue(Phone.view() instanceof AddAccount);
        home();
        Phone.keys(-6, -4, -4, -6);
        assertTrue(Phone.view() instanceof Popup);
        Phone.keys(-7);
        assertTrue(Phone.view() instanceof Home);
    }

    /** Info shows the version and its texts in English (JAD lang: en) */
    @Test
    public void infoShowsVersionAndTexts() throws Exception {
        Phone.keys(-6, -3, -3, -6);
        assertTrue(Phone.view() instanceof Info);
        String shown = Phone.texts(Phone.view());
        assertTrue(shown, shown.contains(" " + MobileEmail.configuration.versionMaj + "." + MobileEmail.configuration.versionMin));
        assertTrue(shown, shown.contains(L.LBL_INFO_TEXT[1]));
        assertTrue(shown, shown.contains(L.LBL_INFO_COPYRIGHT[1]));
        // the text block is as tall as its wrapped lines, so none is cut off
        ListElement texts = (ListElement) ((ListElement) Phone.view().getLayer().elementAt(2)).elementAt(0);
        int lines = 0;
        for (int i = 0; i < texts.size(); i++) {
            lines += texts.elementAt(i).height;
        }
        assertTrue(texts.elementAt(2).height > 0);
        assertEquals(lines, texts.height);
    }

    /** the three Settings buttons each slide in their view; back slides it out */
    @Test
    public void settingsButtonsSlideInTheirViews() throws Exception {
        Phone.keys(-6, -3, -6);
        Class<?>[] views = {SettingsAccs.class, SettingsNtf.class, SettingsContacts.class};
        for (int i = 0; i < views.length; i++) {
            Emulator.key(-5);
            View shown = Phone.view();
            assertSame(views[i], shown.getClass());
            assertTrue(shown.getAnimations().firstElement() instanceof ViewSlide);
            Thread.sleep(700);
            Emulator.key(-7);
            assertTrue(shown.getAnimations().firstElement() instanceof ViewSlide);
            Thread.sleep(700);
            assertNotSame(shown, Phone.view());
            Phone.keys(-2);
        }
    }

    /** '#' on Home shows the logged lines */
    @Test
    public void debugViewShowsLog() throws Exception {
        Debug.appenddebug("a logged line");
        Phone.keys(35);
        assertTrue(Phone.view() instanceof DebugView);
        assertTrue(Phone.texts(Phone.view()).contains("a logged line"));
    }

    /** a phone turned to landscape in low-memory mode still paints (the command bar has no background image there) */
    @Test
    public void lowMemoryLandscapePaints() throws Exception {
        GUIManager gm = GUIManager.getInstance();
        int w = gm.displayWidth, h = gm.displayHeight;
        int logged = Debug.geterror().length();
        Configuration.lowMemory = true;
        try {
            gm.displayWidth = h;
            gm.displayHeight = w;
            MobileEmail.viewManager.landscapeChanged(true, h, w);
            long rotated = System.currentTimeMillis();
            gm.repaint();
            Phone.waitFor("a paint", 5000, () -> MobileEmail.guiManager.lastPaintCall > rotated);
            Emulator.sync();
            String errors = Debug.geterror().substring(logged);
            assertFalse(errors, errors.contains("GM-p"));
        } finally {
            Configuration.lowMemory = false;
            gm.displayWidth = w;
            gm.displayHeight = h;
            MobileEmail.viewManager.landscapeChanged(false, w, h);
        }
    }

    /** an image attachment whose bytes do not decode shows the no-attachment image */
    @Test
    public void undecodableImageAttachmentLaysOut() throws Exception {
        Attachment a = new Attachment();
        a.cat = 0;
        a.setContent("not a picture".getBytes("ISO-8859-1"), "");
        NGPlainImage img = (NGPlainImage) a.getNGAtt(null, null);
        img.setForeignsetsize(200);
        img.setSelfsetsize(100);
        img.updateSize();
        assertSame(Theme.imgNoAtt, img.getOriginalImage());
    }
}
