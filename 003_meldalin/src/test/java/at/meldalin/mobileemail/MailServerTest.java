package at.meldalin.mobileemail;

import static org.junit.Assert.*;

import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.data.rms.AppRMS;
import at.meldalin.mobileemail.form.AccountSettingsForm;
import at.meldalin.mobileemail.model.Account;
import at.meldalin.mobileemail.model.Email;
import at.meldalin.mobileemail.net.dto.DeleteEmailRequest;
import at.meldalin.mobileemail.net.dto.SendEmailRequest;
import at.meldalin.mobileemail.service.SessionManager;
import at.meldalin.mobileemail.view.AddAccount;
import at.meldalin.mobileemail.view.AttView;
import at.meldalin.mobileemail.view.Home;
import at.meldalin.mobileemail.view.MMView;
import at.meldalin.mobileemail.view.Popup;
import at.meldalin.mobileemail.view.elements.NGMenuIcon;
import at.meldalin.mobileemail.view.Read;
import at.meldalin.mobileemail.view.elements.NGEmailAccount;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.Emulator;
import stubs.mail.MailServer;

/** The e-mail client against the stand-in mail server (on the JAD's port 3465), in the order of the methods' names. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MailServerTest {

    static MailServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = MailServer.open(3465, null).start();
        server.billing = false; // bob's IMAP/POP account is in use
        Phone.start();
        // the oldest mails are counted before their headers come
        Phone.waitFor("the login", 20000, () -> alice() != null && alice().getNrMails() == 14 && mail(alice(), "Lunch on Friday?") != null);
    }

    @Before
    public void home() throws Exception {
        MobileEmail.viewManager.displayHomeView(false);
        Phone.waitFor("home", 5000, () -> Phone.view() instanceof Home);
    }

    static Account alice() {
        return MobileEmail.sessionManager == null ? null : MobileEmail.sessionManager.getAccById(1);
    }

    static Email mail(Account a, String subject) {
        Vector v = a.getEmails();
        for (int i = 0; i < v.size(); i++) {
            if (subject.equals(((Email) v.elementAt(i)).subject)) {
                return (Email) v.elementAt(i);
            }
        }
        return null;
    }

    /** Home lists the server's accounts with their counts */
    @Test
    public void job1LoginListsAccountsWithCounts() throws Exception {
        assertEquals("bob@example.org", MobileEmail.sessionManager.getAccById(2).getEmailAd());
        assertEquals(3, alice().getNrNewMails());
        assertNotNull(mail(alice(), "Lunch on Friday?")); // the oldest, past the first page of 10
        Phone.waitFor("bob's mails", 5000, () -> MobileEmail.sessionManager.getAccById(2).getNrMails() == 2);
        Vector<NGEmailAccount> rows = new Vector<NGEmailAccount>();
        rows(Phone.view().getLayer(), rows);
        assertEquals(2, rows.size());
        assertEquals(1, rows.get(0).getAccId());
        assertEquals(3, rows.get(0).getEmailNew());
        assertEquals(1, rows.get(1).getEmailRead());
    }

    /** a wrong password shows the error popup; the right one adds the account, also to RMS */
    @Test
    public void job2AddAccountChecksPassword() throws Exception {
        MobileEmail.viewManager.displayAddAccountView();
        AddAccount view = (AddAccount) Phone.view();
        Field f = AddAccount.class.getDeclaredField("accountForm");
        f.setAccessible(true);
        AccountSettingsForm form = (AccountSettingsForm) f.get(view);
        form.getNGEmailAd().setText("carol@example.org");
        form.getNGEmailPw().setText("wrong");
        view.sendAddAccount();
        Phone.waitFor("the error popup", 5000, () -> Phone.view() instanceof Popup);
        assertTrue(Phone.texts(Phone.view()).contains(L.LBL_POP_SETACC_UPDATENOK_EMAILPW[1]));
        Phone.keys(-5);
        form.getNGEmailPw().setText("carol-pw");
        view.sendAddAccount();
        Phone.waitFor("the added popup", 5000, () -> Phone.view() instanceof Popup); // shown once the account is stored
        assertEquals(3, MobileEmail.sessionManager.getAccs().size());
        assertEquals(3, AppRMS.getAccs(false).size());
    }

    /** mail sent to alice appears in her inbox after a refresh from Home */
    @Test
    public void job3RefreshBringsNewMail() throws Exception {
        Email got = fromBob("Fresh news", "Just arrived.");
        assertEquals("Bob Brown", got.from);
        assertEquals("Just arrived.", got.msgPreview);
    }

    /** bob sends alice a mail, which Home's fetch brings to her inbox */
    static Email fromBob(String subject, String text) throws Exception {
        MobileEmail.sessionManager.setSelAccByID(2);
        Email e = new Email();
        e.tosEmails = "alice@example.org";
        e.subject = subject;
        e.msg = text;
        MobileEmail.netHandler.sendRequest(new SendEmailRequest(null, e, null));
        Phone.waitFor("the delivery", 5000, () -> server.subjects("alice@example.org").contains(subject));
        // while a refresh runs (the added account's) the key cancels it
        Phone.waitFor("Home's fetch", 5000, () -> !MobileEmail.sessionManager.isRefreshingAccounts() && WriteTest.shown().contains(L.CMD_FETCH[1]));
        Phone.keys(-7);
        Phone.waitFor("the new mail", 10000, () -> mail(alice(), subject) != null);
        return mail(alice(), subject);
    }

    /** a mail of the inbox opens in Read with its body; its neighbours load too */
    @Test
    public void job4ReadShowsBodyAndLoadsNeighbours() throws Exception {
        MobileEmail.sessionManager.setSelAccByID(1);
        Email e = mail(alice(), "Weekend hike");
        MobileEmail.sessionManager.setSelEmailByID(e.id, null);
        MobileEmail.viewManager.displayReadView(true, true);
        assertTrue(Phone.view() instanceof Read);
        Phone.waitFor("the body", 5000, () -> WriteTest.shown().contains("weekend hike"));
        Phone.waitFor("the neighbours", 5000, () -> alice().getEmailByIdx(e.selIdx - 1).isFullyLoaded()
                && alice().getEmailByIdx(e.selIdx + 1).isFullyLoaded());
    }

    /** a mail whose body is too long for a stored record opens, and its cached record still reads whole */
    @Test
    public void job4bLongMailKeepsItsRecord() throws Exception {
        StringBuffer body = new StringBuffer();
        while (body.length() < 70000) {
            body.append("All figures of the year are in. ");
        }
        Email got = fromBob("Yearly report", body.toString());
        MobileEmail.sessionManager.setSelAccByID(1);
        MobileEmail.sessionManager.setSelEmailByID(got.id, null);
        MobileEmail.viewManager.displayReadView(true, true);
        Phone.waitFor("the body", 10000, () -> WriteTest.shown().contains("All figures"));
        assertEquals(body.toString(), got.msg);
        Vector cached = AppRMS.getEmails(1, false);
        for (int i = 0; i < cached.size(); i++) {
            Email c = (Email) cached.elementAt(i);
            assertTrue(c.subject, c.isHeaderLoaded());
        }
    }

    /** a deleted mail leaves the list, the server's mailbox and the RMS cache */
    @Test
    public void job5DeleteRemovesEverywhere() throws Exception {
        MobileEmail.sessionManager.setSelAccByID(1);
        Email e = mail(alice(), "Garden party");
        MobileEmail.sessionManager.setSelEmailByID(e.id, null);
        int listed = alice().getNrMails();
        MobileEmail.netHandler.sendRequest(new DeleteEmailRequest(MobileEmail.viewManager.getReadView()));
        // the count drops after the RMS delete (the list drops the mail before it)
        Phone.waitFor("the delete", 5000, () -> mail(alice(), "Garden party") == null && alice().getNrMails() == listed - 1);
        assertFalse(server.subjects("alice@example.org").contains("Garden party"));
        Vector cached = AppRMS.getEmails(1, false);
        for (int i = 0; i < cached.size(); i++) {
            assertNotEquals(e.id, ((Email) cached.elementAt(i)).id);
        }
    }

    /** the attachment view loads the image attachment from the server */
    @Test
    public void job6AttachmentLoads() throws Exception {
        MobileEmail.sessionManager.setSelAccByID(1);
        Email e = mail(alice(), "Holiday photos");
        MobileEmail.sessionManager.setSelEmailByID(e.id, null);
        MobileEmail.viewManager.displayReadView(true, true);
        Phone.waitFor("the mail", 5000, () -> e.atts != null);
        e.setSelAttByIdx(0); // as its button in Read does
        MobileEmail.viewManager.displayAttView(true);
        Phone.waitFor("the picture", 5000, () -> e.atts[0].getContent() != null);
        assertTrue(Phone.view() instanceof AttView);
        assertEquals("PNG", new String(e.atts[0].getContent(), 1, 3, "ISO-8859-1"));
    }

    /** a restarted client has its accounts and cached mails from RMS before the server answers */
    @Test
    public void job7RestartReadsAccountsFromRms() throws Exception {
        SessionManager again = new SessionManager(); // as startMIDlet does
        again.loadAccs(true);
        assertTrue(again.getAccs().size() >= 2);
        assertTrue(again.getAccById(1).getNrMails() >= 10);
        assertNotNull(mail(again.getAccById(1), "Welcome aboard"));
    }

    /** an inbox left right after scrolling slides out with its scroll bar still fading, without paint errors */
    @Test
    public void job8ScrolledInboxSlidesOut() throws Exception {
        MobileEmail.sessionManager.setSelAccByID(1);
        MMView inbox = MobileEmail.viewManager.displayInboxView(false, false, false);
        MobileEmail.viewManager.slideIn(inbox); // as Home does
        Phone.waitFor("the slide in", 5000, () -> inbox.getAnimations().isEmpty());
        int logged = Debug.geterror().length();
        for (int i = 0; i < 6; i++) {
            Emulator.key(-2);
            Thread.sleep(100);
        }
        Emulator.key(-7);
        Phone.waitFor("the slide out", 5000, () -> inbox.getAnimations().isEmpty());
        long slid = System.currentTimeMillis();
        Phone.waitFor("a paint after it", 5000, () -> MobileEmail.guiManager.lastPaintCall > slid);
        String errors = Debug.geterror().substring(logged);
        assertFalse(errors, errors.contains("GM-p"));
    }

    /** the option menu's delete marks the focused mail (Unmark); a delete cancelled on its loading screen leaves the inbox */
    @Test
    public void job9DeleteCancelled() throws Exception {
        MobileEmail.sessionManager.setSelAccByID(1);
        MobileEmail.sessionManager.setSelEmailByID(mail(alice(), "Invoice 2026-117").id, null);
        MMView inbox = MobileEmail.viewManager.displayInboxView(false, false, false);
        MobileEmail.viewManager.slideIn(inbox);
        Phone.waitFor("the slide in", 5000, () -> inbox.getAnimations().isEmpty());
        inbox.optionMenuAction(NGMenuIcon.ICON_OPTDELETE_PRESSED); // as the option menu does
        Object bar = Phone.field(MMView.class, inbox, "commandBar");
        assertEquals(L.CMD_UNMARK[1], Phone.field(at.meldalin.mobileemail.view.elements.NGCommandBar.class, bar, "middleText"));
        Field f = MailServer.class.getDeclaredField("store");
        f.setAccessible(true);
        synchronized (f.get(server)) { // the server answers when the lock is free
            Phone.keys(-6, -6); // Delete, Yes
            assertTrue(Phone.view() instanceof at.meldalin.mobileemail.view.Loading);
            Phone.keys(-7); // Cancel
            assertSame(inbox, Phone.view());
        }
    }

    private static void rows(Element e, Vector<NGEmailAccount> rows) {
        if (e instanceof NGEmailAccount) {
            rows.add((NGEmailAccount) e);
        } else if (e instanceof ListElement) {
            for (int i = 0; i < ((ListElement) e).size(); i++) {
                rows(((ListElement) e).elementAt(i), rows);
            }
        }
    }
}
