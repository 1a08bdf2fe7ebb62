package at.meldalin.mobileemail;

import static org.junit.Assert.*;

import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.data.rms.AppRMS;
import at.meldalin.mobileemail.form.WriteForm;
import at.meldalin.mobileemail.model.Account;
import at.meldalin.mobileemail.model.Email;
import at.meldalin.mobileemail.model.MMContact;
import at.meldalin.mobileemail.net.dto.SendEmailRequest;
import at.meldalin.mobileemail.view.AllContacts;
import at.meldalin.mobileemail.view.AttachmentFeature;
import at.meldalin.mobileemail.view.Home;
import at.meldalin.mobileemail.view.ListFiles;
import at.meldalin.mobileemail.view.Loading;
import at.meldalin.mobileemail.view.MMView;
import at.meldalin.mobileemail.view.Popup;
import at.meldalin.mobileemail.view.elements.NGMenuIcon;
import at.meldalin.mobileemail.view.Read;
import at.meldalin.mobileemail.view.SelContact;
import at.meldalin.mobileemail.view.SelFileTypes;
import at.meldalin.mobileemail.view.Write;
import at.meldalin.mobileemail.view.elements.CaptureSnapshot;
import at.meldalin.mobileemail.view.elements.NGAddAttachment;
import at.meldalin.mobileemail.view.elements.NGEmailAccount;
import at.meldalin.mobileemail.view.elements.NGEmailButton;
import at.meldalin.mobileemail.view.elements.NGEmailButtonNew;
import at.meldalin.mobileemail.view.elements.NGImage;
import at.meldalin.mobileemail.view.elements.NGPlainImageNew;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;

import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.Emulator;
import stubs.mail.MailServer;

/** Writing and sending mail against the stand-in mail server, in the order of the methods' names. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WriteTest {

    static MailServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = MailServer.open(3465, null).start();
        server.billing = false; // bob's IMAP/POP account is in use
        // the phone's files: drives c: and e: from stubs/files, in MicroEmulator's file system under user.home
        Path home = Paths.get("target/device-write"), fs = home.resolve(".microemulator/filesystem");
        if (Files.exists(home)) {
            Files.walk(home).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        for (Path f : (Iterable<Path>) Files.walk(Paths.get("stubs/files")).filter(Files::isRegularFile)::iterator) {
            Path to = fs.resolve(Paths.get("stubs/files").relativize(f).toString().replaceFirst("^([ce])", "$1:"));
            Files.createDirectories(to.getParent());
            Files.copy(f, to);
        }
        System.setProperty("user.home", home.toAbsolutePath().toString());
        System.setProperty("fileconn.dir.photos", "file:///c:/photos/");
        System.setProperty("fileconn.dir.memorycard", "file:///e:/");
        System.setProperty("pim.contacts", "stubs/contacts.txt");
        System.setProperty("video.snapshot.encodings", "encoding=jpeg encoding=png");
        Phone.start("--impl", "org.microemu.cldc.file.FileSystem");
        Phone.waitFor("the login", 20000, () -> MailServerTest.alice() != null && MailServerTest.alice().getNrMails() == 14
                && MailServerTest.mail(MailServerTest.alice(), "Lunch on Friday?") != null); // the oldest mails are counted before their headers come
    }

    @Before
    public void home() throws Exception {
        MobileEmail.viewManager.displayHomeView(false);
        Phone.waitFor("home", 5000, () -> Phone.view() instanceof Home);
        MobileEmail.sessionManager.deleteAllEmailDrafts(); // the last test's
    }

    static WriteForm form() throws Exception {
        Field f = Write.class.getDeclaredField("form");
        f.setAccessible(true);
        return (WriteForm) f.get(Phone.view());
    }

    /** the texts of the view on top, wrapped lines joined */
    static String shown() {
        return shown(Phone.view().getLayer());
    }

    static String shown(Element e) {
        try {
            return Phone.texts(e).replace('\n', ' ');
        } catch (IllegalAccessException x) {
            throw new AssertionError(x);
        }
    }

    static Object serverLock() throws Exception {
        Field f = MailServer.class.getDeclaredField("store");
        f.setAccessible(true);
        return f.get(server);
    }

    /** sends with the left soft key: "sending" shows, then success, then Write closes */
    static void send() throws Exception {
        Write write = (Write) Phone.view();
        synchronized (serverLock()) { // the server answers when the lock is free
            Emulator.key(-6);
            assertEquals(Loading.TYPE_SENDMAIL, ((Loading) Phone.view()).type);
        }
        Phone.waitFor("the popup", 10000, () -> Phone.view() instanceof Popup);
        assertTrue(shown().contains(L.LBL_POP_WRITE_SENTOK[1]));
        // and to be reset, which comes after (the next answer or forward fills the same Write)
        Phone.waitFor("Write to close", 5000, () -> !(Phone.view() instanceof Popup || Phone.view() instanceof Write) && Phone.field(MMView.class, write, "popupType").equals(0));
    }

    /** a new mail is sent ("sending", then success) and delivered; a missing subject or recipient gives its popup */
    @Test
    public void job1WriteAndSend() throws Exception {
        Phone.keys(-6, -4, -6);
        assertTrue(Phone.view() instanceof Write);
        WriteForm form = form();
        form.getNGToInput().setText("bob@example.org");
        form.getNGTextArea().setText("See you.");
        Phone.keys(-6);
        assertTrue(shown().contains(L.ERR_FIELD_SUBJECT[1]));
        Phone.keys(-7);
        form.getNGToInput().setText("");
        form.getNGSubjInput().setText("Hi Bob");
        Phone.keys(-6);
        assertTrue(shown().contains(L.ERR_FIELD_TOADRESS[1]));
        Phone.keys(-7, -5); // the phone's text box for To
        ((TextBox) Emulator.current()).setString("bob@example.org");
        Emulator.command("OK");
        Emulator.display().keyReleased(-7); // the soft key's release after OK is no Back in Write
        Emulator.sync();
        assertTrue(Phone.view() instanceof Write);
        send();
        assertTrue(server.subjects("bob@example.org").contains("Hi Bob"));
    }

    /** answer from the inbox, forward and answer all from Read fill the fields; the server gets the original */
    @Test
    public void job2AnswerAndForward() throws Exception {
        MobileEmail.sessionManager.setSelAccByID(1);
        Email e = MailServerTest.mail(MailServerTest.alice(), "Lunch on Friday?");
        MobileEmail.sessionManager.setSelEmailByID(e.id, null);
        MobileEmail.viewManager.displayInboxView(false, false, false).optionMenuAction(NGMenuIcon.ICON_OPTANSWER_PRESSED);
        WriteForm form = form();
        assertEquals("bob@example.org", form.getToInput());
        assertEquals("AW: Lunch on Friday?", form.getSubjInput());
        form.getNGTextArea().setText("Yes.");
        send();
        assertTrue(server.text("bob@example.org", "AW: Lunch on Friday?").matches("(?s)Yes\\.\n.*Original.*lunch on friday\\?.*"));
        Email p = MailServerTest.mail(MailServerTest.alice(), "Holiday photos");
        MobileEmail.sessionManager.setSelEmailByID(p.id, null);
        MobileEmail.viewManager.displayReadView(true, true);
        Phone.waitFor("the mail", 5000, () -> p.isFullyLoaded());
        ((Read) Phone.view()).optionMenuAction(NGMenuIcon.ICON_OPTFORWARD_PRESSED);
        form = form();
        assertEquals("", form.getToInput());
        assertEquals("FW: Holiday photos", form.getSubjInput());
        form.getNGToInput().setText("carol@example.org");
        form.getNGTextArea().setText("Look.");
        send();
        assertTrue(server.text("carol@example.org", "FW: Holiday photos").matches("(?s)Look\\..*holiday photos.*\nbeach.png \\(\\d+\\)"));
        MobileEmail.sessionManager.setSelAccByID(2); // bob answers all: carol's mail with alice in Cc
        Email n = MailServerTest.mail(MobileEmail.sessionManager.getAccById(2), "Shared notes");
        MobileEmail.sessionManager.setSelEmailByID(n.id, null);
        MobileEmail.viewManager.displayReadView(true, true);
        Phone.waitFor("the mail", 5000, () -> n.isFullyLoaded());
        ((Read) Phone.view()).optionMenuAction(NGMenuIcon.ICON_OPTANSWERALL_PRESSED);
        assertEquals("carol@example.org|alice@example.org|AW: Shared notes", form().getToInput() + "|" + form().getCcInput() + "|" + form().getSubjInput());
        form().getNGTextArea().setText("Thanks.");
        send();
        assertTrue(server.text("alice@example.org", "AW: Shared notes").contains("Original message"));
    }

    /** answer all to a mail whose Cc address ends in the own address keeps that Cc */
    @Test
    public void job2bAnswerAllSimilarAddress() throws Exception {
        MobileEmail.sessionManager.setSelAccByID(1);
        Email e = new Email();
        e.tosEmails = "bob@example.org";
        e.ccsEmails = "jbob@example.org";
        e.subject = "Team list";
        e.msg = "Hi.";
        MobileEmail.netHandler.sendRequest(new SendEmailRequest(null, e, null));
        Phone.waitFor("the delivery", 5000, () -> server.subjects("bob@example.org").contains("Team list"));
        Phone.waitFor("Home's fetch", 5000, () -> !MobileEmail.sessionManager.isRefreshingAccounts() && shown().contains(L.CMD_FETCH[1]));
        Phone.keys(-7); // Refresh
        Account bob = MobileEmail.sessionManager.getAccById(2);
        Phone.waitFor("the new mail", 10000, () -> MailServerTest.mail(bob, "Team list") != null);
        MobileEmail.sessionManager.setSelAccByID(2);
        Email n = MailServerTest.mail(bob, "Team list");
        MobileEmail.sessionManager.setSelEmailByID(n.id, null);
        MobileEmail.viewManager.displayReadView(true, true);
        Phone.waitFor("the mail", 5000, () -> n.isFullyLoaded());
        ((Read) Phone.view()).optionMenuAction(NGMenuIcon.ICON_OPTANSWERALL_PRESSED);
        assertEquals("alice@example.org|jbob@example.org", form().getToInput() + "|" + form().getCcInput());
    }

    /** leaving Write with text asks to discard; a kept draft is stored in RMS and comes back */
    @Test
    public void job3Draft() throws Exception {
        Phone.keys(-6, -4, -6);
        form().getNGSubjInput().setText("Unfinished");
        Phone.keys(-7);
        assertTrue(shown().contains(L.LBL_POP_WRITE_DISC[1]));
        Phone.keys(-7); // no: stays
        assertTrue(Phone.view() instanceof Write);
        MobileEmail.viewManager.displayHomeView(false); // leaves Write
        assertEquals("Unfinished", ((Email) AppRMS.getEmailDrafts().elementAt(0)).subject);
        Phone.keys(-6, -4, -6);
        assertTrue(shown().contains(L.LBL_POP_WRITE_CONT_DRAFT[1]));
        Phone.keys(-6);
        assertEquals("Unfinished", form().getSubjInput());
    }

    /** a continued draft that gets an attachment is stored again with it */
    @Test
    public void job3bDraftAttachmentChanged() throws Exception {
        Phone.keys(-6, -4, -6);
        form().getNGSubjInput().setText("With a file");
        MobileEmail.viewManager.displayHomeView(false); // leaves Write: the draft is stored
        Phone.keys(-6, -4, -6, -6); // Write again, yes: the draft
        assertEquals("With a file", form().getSubjInput());
        find(NGAddAttachment.class, "").setFocus();
        Phone.keys(-5, -2, -5, -6); // the file system button, search
        Phone.waitFor("the files", 10000, () -> Phone.view() instanceof ListFiles && Phone.focus() instanceof NGImage);
        Phone.keys(-5, -6); // mark the first, attach
        assertTrue(Phone.view() instanceof Write);
        MobileEmail.viewManager.displayHomeView(false);
        Email draft = (Email) AppRMS.getEmailDrafts().elementAt(0);
        assertEquals(1, draft.draftAttFileObjs == null ? 0 : draft.draftAttFileObjs.size());
    }

    /** files of the chosen types are found and marked, listed in Write, one removed; the rest are uploaded */
    @Test
    public void job4AttachFiles() throws Exception {
        Phone.keys(-6, -4, -6);
        WriteForm form = form();
        form.getNGToInput().setText("bob@example.org");
        form.getNGSubjInput().setText("Files");
        form.getNGTextArea().setText("Two files.");
        find(NGAddAttachment.class, "").setFocus();
        Phone.keys(-5, -2, -5); // the file system button
        assertTrue(Phone.view() instanceof SelFileTypes);
        Phone.keys(-2, -2, -2, -2, -5, -6); // documents too, then search
        Phone.waitFor("the files", 10000, () -> Phone.view() instanceof ListFiles && Phone.focus() instanceof NGImage);
        assertTrue(shown().matches(".* garden.png .* harbour.png .* notes.txt .*") && shown().split("e:/documents/notes").length == 2);
        Phone.keys(-5, -2, -5, -2, -5, -6); // mark all three, attach
        assertTrue(Phone.view() instanceof Write);
        assertTrue(shown().matches(".* Two files\\. garden.png .* harbour.png .* notes.txt .*"));
        Phone.keys(-5); // removes the focused one
        assertFalse(shown().contains("garden"));
        send();
        assertTrue(AppRMS.getEmailDrafts().isEmpty()); // nor are the sent attachments a draft
        assertEquals("Two files.\nharbour.png (1892)\nnotes.txt (40)", server.text("bob@example.org", "Files"));
    }

    /** the contact button shows recent contacts and the phone's; a pick fills To and is remembered */
    @Test
    public void job5Contacts() throws Exception {
        Phone.keys(-6, -4, -6);
        find(NGEmailButtonNew.class, L.CMD_SELECT_CONTACT[1]).setFocus();
        Phone.keys(-5);
        Phone.waitFor("the contacts", 5000, () -> Phone.view() instanceof SelContact);
        assertTrue(shown().contains(L.LBL_POP_CONTACTS_NOLFFOUND[1]));
        find(NGEmailButton.class, L.CMD_SHOW_ALL_CONTACTS[1]).setFocus();
        Phone.keys(-5);
        Phone.waitFor("all contacts", 5000, () -> Phone.view() instanceof AllContacts && shown().contains("Frank Fox"));
        find(NGEmailButtonNew.class, "Carol Clark").setFocus();
        Phone.keys(-5);
        assertEquals("carol@example.org", form().getToInput());
        // stored on a thread of its own: its record id comes with the RMS record
        Phone.waitFor("the contact in RMS", 5000, () -> MobileEmail.sessionManager.getLFContacts() != null
                && MobileEmail.sessionManager.getLFContacts().size() == 1 && ((MMContact) MobileEmail.sessionManager.getLFContacts().elementAt(0)).getRecordID() != -1);
        assertEquals(1, AppRMS.getLFContacts().size());
        assertEquals(1, ((MMContact) AppRMS.getLFContacts().elementAt(0)).nrUsed);
        find(NGEmailButtonNew.class, L.CMD_SELECT_CONTACT[1]).setFocus();
        Phone.keys(-5);
        Phone.waitFor("the recent contacts", 5000, () -> Phone.view() instanceof SelContact && shown().contains("Carol Clark"));
    }

    /** contacts opened again after Cancel: all contacts under their header, each once */
    @Test
    public void job5bContactsAgain() throws Exception {
        Phone.keys(-6, -4, -6);
        for (int i = 0; i < 2; i++) {
            find(NGEmailButtonNew.class, L.CMD_SELECT_CONTACT[1]).setFocus();
            Phone.keys(-5);
            Phone.waitFor("the contacts", 5000, () -> Phone.view() instanceof SelContact);
            if (i == 0) {
                Phone.keys(-7); // back to Write
            }
        }
        find(NGEmailButton.class, L.CMD_SHOW_ALL_CONTACTS[1]).setFocus();
        Phone.keys(-5);
        Phone.waitFor("all contacts", 5000, () -> Phone.view() instanceof AllContacts && shown().contains("Frank Fox"));
        assertEquals(shown(), 2, shown().split("Frank Fox", -1).length);
        assertTrue(shown().contains(L.LBL_SELCONT_ALL[1]));
    }

    /** a Cc address the server refuses marks the Cc field, not To */
    @Test
    public void job7CcRefused() throws Exception {
        MobileEmail.sessionManager.setSelAccByID(2);
        Email n = MailServerTest.mail(MobileEmail.sessionManager.getAccById(2), "Shared notes");
        MobileEmail.sessionManager.setSelEmailByID(n.id, null);
        MobileEmail.viewManager.displayReadView(true, true);
        Phone.waitFor("the mail", 5000, () -> n.isFullyLoaded());
        ((Read) Phone.view()).optionMenuAction(NGMenuIcon.ICON_OPTANSWERALL_PRESSED);
        WriteForm form = form();
        form.getNGCcInput().setText("alice");
        form.getNGTextArea().setText("Thanks.");
        Phone.keys(-6);
        Phone.waitFor("the refusal", 10000, () -> Phone.view() instanceof Popup && shown().contains(L.LBL_POP_INVALID_EMAILAD[1]));
        assertEquals(0xee0000, Phone.field(at.meldalin.mobileemail.view.elements.NGEmailInputFieldNew.class, form.getNGCcInput(), "borderColor"));
    }

    /** the camera shows its viewfinder, takes a photo and previews it; attached it is in Write, discarded not */
    @Test
    public void job6CameraPhoto() throws Exception {
        Phone.keys(-6, -4, -6);
        for (int discard = 0; discard < 2; discard++) {
            find(NGAddAttachment.class, "").setFocus();
            Phone.keys(-5, -5); // add attachment, camera photo
            Phone.waitFor("the viewfinder", 10000, () -> Phone.focus() instanceof CaptureSnapshot
                    && ((CaptureSnapshot) Phone.focus()).isCameraReady() && shown().contains(L.CMD_CAM_RECORD[1]));
            Phone.keys(-6);
            // the labels come after the picture
            Phone.waitFor("the preview", 10000, () -> find(NGPlainImageNew.class, "") != null && shown().contains(L.CMD_ATTACH[1]) && shown().contains(L.CMD_DISCARD[1]));
            Phone.keys(discard == 0 ? -6 : -7); // a discarded photo goes back to the choice
            assertSame(discard == 0 ? Write.class : AttachmentFeature.class, Phone.view().getClass());
        }
        Phone.keys(-7);
        String[] photos = new File("target/device-write/.microemulator/filesystem/e:").list((d, n) -> n.endsWith(".jpg"));
        assertEquals(2, photos.length); // both taken, on the card
        assertTrue(shown().contains(photos[0]) != shown().contains(photos[1]));
    }

    /** the first element of this class in the view on top showing this text */
    static <T extends Element> T find(Class<T> c, String text) {
        return find(Phone.view().getLayer(), c, text);
    }

    static <T extends Element> T find(Element e, Class<T> c, String text) {
        if (c.isInstance(e) && (e instanceof NGEmailAccount ? ((NGEmailAccount) e).getEmailAddress() : shown(e)).contains(text)) {
            return c.cast(e);
        }
        for (int i = 0; e instanceof ListElement && i < ((ListElement) e).size(); i++) {
            T t = find(((ListElement) e).elementAt(i), c, text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
