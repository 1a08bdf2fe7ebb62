/*
 * Drives the client's settings views against a local mail server on port 3465 and checks what
 * reaches the server, the record stores and the screen. The class setup starts the server and the
 * phone once, so every test shares one server, one session and one RMS state. Tests run in name
 * order: each job leaves state that later ones read, and zJob2 sorts last because it deletes
 * account 2, which the others need. Private server and view fields are reached by reflection
 * through field, and WriteTest's find and shown locate elements and screen text.
 */
package at.meldalin.mobileemail;

import static at.meldalin.mobileemail.WriteTest.find;
import static at.meldalin.mobileemail.WriteTest.shown;
import static org.junit.Assert.*;

import at.meldalin.framework.debug.Debug;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.data.rms.AppRMS;
import at.meldalin.mobileemail.data.rms.CommonRMS;
import at.meldalin.mobileemail.form.AccountSettingsForm;
import at.meldalin.mobileemail.form.NtfSettingsForm;
import at.meldalin.mobileemail.model.Account;
import at.meldalin.mobileemail.model.Email;
import at.meldalin.mobileemail.net.dto.GetAccountSettingsRequest;
import at.meldalin.mobileemail.net.dto.GetAccountsRequest;
import at.meldalin.mobileemail.net.dto.SendEmailRequest;
import at.meldalin.mobileemail.view.Inbox;
import at.meldalin.mobileemail.view.Info;
import at.meldalin.mobileemail.view.Popup;
import at.meldalin.mobileemail.view.SettingsAccsEdit;
import at.meldalin.mobileemail.view.SettingsContacts;
import at.meldalin.mobileemail.view.SettingsNtfEdit;
import at.meldalin.mobileemail.view.elements.NGBanner;
import at.meldalin.mobileemail.view.elements.NGEmailAccount;
import at.meldalin.mobileemail.view.elements.NGEmailButton;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import stubs.mail.MailServer;

/** The settings views, banners, update check and push against the stand-in mail server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {

    /**
     * Opened once in start and shared by every test; tests reach its private store and set its
     * public flags.
     */
    static MailServer server;

    @BeforeClass
    public static void start() throws Exception {
        // The port must match the one the client dials, or the login wait below times out.
        server = MailServer.open(3465, null).start();
        server.billing = false; // bob's IMAP/POP account is in use
        Phone.start();
        // bob() returns null until the MIDlet has created its session manager, so this wait can
        // start right after the phone is launched.
        Phone.waitFor("the login", 20000, () -> bob() != null && bob().getNrMails() == 2);
        // There is no per-test setup, so each test opens the view it needs itself.
        MobileEmail.viewManager.displayHomeView(false);
    }

    /**
     * Unlike bob(), this assumes the session manager exists, which holds once the setup wait has
     * passed.
     */
    static Account alice() {
        return MobileEmail.sessionManager.getAccById(1);
    }

    /**
     * Also null after zJob2 deletes the account, which that test asserts.
     */
    static Account bob() {
        return MobileEmail.sessionManager == null ? null : MobileEmail.sessionManager.getAccById(2);
    }

    /** settings the server refuses (it no longer lists the account): OK on the error closes the edit view */
    @Test
    public void job0SettingsLoadRefused() throws Exception {
        // The server's private store is looked up, and then its private account(long) method, to
        // get account 2's entry.
        Object store = field(server, "store");
        java.lang.reflect.Method account = store.getClass().getDeclaredMethod("account", long.class);
        account.setAccessible(true);
        Object bobs = account.invoke(store, 2L);
        Field listed = bobs.getClass().getDeclaredField("listed");
        listed.setAccessible(true);
        // Clearing the listed flag makes the server refuse this account while the client still
        // holds it.
        listed.set(bobs, false);
        // The flag is restored in finally, so a failed assertion cannot leave account 2 hidden
        // from the later tests.
        try {
            MobileEmail.sessionManager.setSelAccByID(2);
            MobileEmail.viewManager.displaySettingsAccsEditView();
            Phone.waitFor("the error", 5000, () -> Phone.view() instanceof Popup && shown().contains(L.LBL_POP_SETACC_GETSETNOK[1]));
            Phone.keys(-5);
            // Only checks that the edit view is gone after the popup is confirmed, whatever view
            // comes instead.
            assertFalse(Phone.view() instanceof SettingsAccsEdit);
            // Selects account 2 again so the notification view opens for the same account.
            MobileEmail.sessionManager.setSelAccByID(2);
            bob().ntfSettings = null; // as before their first load
            MobileEmail.viewManager.displaySettingsNtfEdit();
            Phone.waitFor("the error", 5000, () -> Phone.view() instanceof Popup && shown().contains(L.LBL_POP_SETACC_GETSETNOK[1]));
            Phone.keys(-5);
            assertFalse(Phone.view() instanceof SettingsNtfEdit);
        } finally {
            listed.set(bobs, true);
        }
    }

    /** an account's settings load from the server; a wrong password is refused, a changed one is saved and clears its mails */
    @Test
    public void job1AccountSettings() throws Exception {
        MobileEmail.viewManager.displaySettingsAccsView(true);
        assertTrue(Phone.texts(Phone.view()).contains("alice@example.org"));
        // The settings view labels each account button with its address, so find can pick account
        // 2's button by that text.
        find(Phone.view().getLayer(), NGEmailButton.class, "bob@example.org").setFocus();
        Phone.keys(-5);
        // The view switches before the server answers, so checking the view alone would race the
        // settings load.
        Phone.waitFor("bob's settings", 5000, () -> Phone.view() instanceof SettingsAccsEdit && bob().areSettingsLoaded());
        SettingsAccsEdit edit = (SettingsAccsEdit) Phone.view();
        // The form is private to the view; its password field shows the value loaded from the
        // server.
        AccountSettingsForm form = (AccountSettingsForm) field(edit, "settingsForm");
        assertEquals("bob-pw", form.getNGEmailPw().getText());
        // Two cached mails must be present first, so the zero count after saving proves that the
        // save emptied the cache.
        Phone.waitFor("bob's cached mails", 5000, () -> AppRMS.getEmails(2, false).size() == 2);
        // A wrong password must be refused with an error popup rather than saved.
        form.getNGEmailPw().setText("wrong");
        edit.sendUpdateAccSettings();
        Phone.waitFor("the refusal", 5000, () -> Phone.view() instanceof Popup);
        assertTrue(shown(), shown().contains(L.LBL_POP_SETACC_UPDATENOK_PIUSEREMAILPW[1]));
        Phone.keys(-5);
        // After the popup is closed, the same form is reused with a new password and the cc flag
        // turned on.
        form.getNGEmailPw().setText("bob-new");
        form.setCcOn(true);
        edit.sendUpdateAccSettings();
        Phone.waitFor("the saved popup", 5000, () -> shown().contains(L.LBL_POP_SETACC_UPDATEOK[1]));
        assertEquals(0, AppRMS.getEmails(2, false).size());
        // Element 1 of the stored list is expected to be account 2, and its cc flag must now be
        // set in RMS.
        assertTrue(((Account) AppRMS.getAccs(false).elementAt(1)).isCcOn());
        assertFalse(bob().areSettingsLoaded()); // the form's copy: the next open loads them again
        // Requesting the settings again reads them back from the server, so the asserts prove the
        // values were stored there and not only in the client.
        MobileEmail.netHandler.sendRequest(new GetAccountSettingsRequest(null));
        Phone.waitFor("the settings again", 5000, () -> bob().areSettingsLoaded());
        assertEquals("bob-new", bob().getSettings().getEmailPw());
        assertTrue(bob().getSettings().ccOn);
    }

    /** a confirmed delete takes the account off the server, Home and RMS (runs last: the others need both accounts) */
    @Test
    public void zJob2DeleteAccount() throws Exception {
        // Starts from Home so the edit view opens over a known view.
        MobileEmail.viewManager.displayHomeView(false);
        MobileEmail.sessionManager.setSelAccByID(2);
        MobileEmail.viewManager.displaySettingsAccsEditView();
        Phone.waitFor("bob's settings", 5000, () -> Phone.view() instanceof SettingsAccsEdit && bob().areSettingsLoaded());
        // This key opens the delete confirmation, which the next assertion checks.
        Phone.keys(666);
        assertTrue(shown().contains(L.LBL_POP_SETACC_DEL[1]));
        Phone.keys(-6);
        Phone.waitFor("the deleted popup", 5000, () -> shown().contains(L.LBL_POP_SETACC_DELOK[1]));
        // The account is gone from the session, and only one account remains in RMS.
        assertNull(bob());
        assertEquals(1, AppRMS.getAccs(false).size());
        Phone.keys(-5);
        MobileEmail.viewManager.displayHomeView(false);
        // find returns null when no account row on Home carries the address.
        assertNull(find(Phone.view().getLayer(), NGEmailAccount.class, "bob@example.org"));
        // A fresh account list, processed after the delete, must hold one account, so the server
        // no longer lists it either.
        GetAccountsRequest accounts = new GetAccountsRequest();
        MobileEmail.netHandler.sendRequest(accounts);
        Phone.waitFor("the account list", 5000, () -> accounts.status == 6); // processed
        assertEquals(1, MobileEmail.sessionManager.getNrAccs());
    }

    /** notification settings load, change (on, no sound, hours) and are saved for all accounts; the flags go to RMS */
    @Test
    public void job3NotificationSettings() throws Exception {
        // The view appears before the settings load, hence the second condition in the wait.
        MobileEmail.sessionManager.setSelAccByID(2);
        MobileEmail.viewManager.displaySettingsNtfEdit();
        Phone.waitFor("the settings", 5000, () -> Phone.view() instanceof SettingsNtfEdit && bob().areNtfSettingsLoaded());
        SettingsNtfEdit edit = (SettingsNtfEdit) Phone.view();
        NtfSettingsForm form = (NtfSettingsForm) field(edit, "form");
        // Notifications start off, so pressing the first switch button turns them on.
        assertFalse(form.ntfOn);
        ((NGEmailButton[]) field(edit, "switchButtons"))[0].setFocus();
        Phone.keys(-5);
        assertTrue(form.ntfOn);
        // Hours 0 to 23 cover the whole day; the till hour is checked on the account at the end.
        form.getNGFromHour().setText("0");
        form.getNGTillHour().setText("23");
        // Pressing the sound button turns sound off, which the stored flags show below.
        find(Phone.view().getLayer(), NGEmailButton.class, L.LBL_SETNTF_INDICATEBY_SOUND[1]).setFocus();
        Phone.keys(-5);
        find(Phone.view().getLayer(), NGEmailButton.class, L.DAY_SUNDAY[1]).setFocus();
        // Two presses leave Sunday as it was, so the mask stays 127, which has all seven low bits
        // set.
        Phone.keys(-5, -5); // off and on again (bob's IMAP/POP account: the built-in one has no day buttons)
        // Saving first asks whether the settings apply to all accounts.
        Phone.keys(-6);
        assertTrue(shown().contains(L.LBL_POP_SETNTF_USE4ALL[1]));
        // Accepting applies them to every account, so element 0 of the stored list carries the
        // flags even though account 2 was edited.
        Phone.keys(-5);
        Phone.waitFor("the saved popup", 5000, () -> shown().contains(L.LBL_POP_SETACC_UPDATEOK[1]));
        Account stored = (Account) AppRMS.getAccs(false).elementAt(0);
        // The flags are read from the record store, not from the session.
        assertFalse(stored.isNtfSoundOn());
        assertTrue(stored.isNtfVibrationOn());
        assertEquals(127, bob().ntfSettings.weekdays.getWeekDayMask());
        assertEquals(23, bob().ntfSettings.tillHour);
    }

    /** the contacts settings are saved and used by the contact lists */
    @Test
    public void job4ContactsSettings() throws Exception {
        MobileEmail.viewManager.displaySettingsContactsView(true);
        Phone.waitFor("the view", 5000, () -> Phone.view() instanceof SettingsContacts);
        ((NGEmailButton[]) field(Phone.view(), "sortByButtons"))[0].setFocus();
        // The first sort-by button selects sorting by first name, which the asserts read back as
        // cts_sfn being 1.
        Phone.keys(-5);
        ((NGEmailButton[]) field(Phone.view(), "listByButtons"))[1].setFocus();
        // The asserts follow leaving the view, so both choices must be in the configuration store
        // by then.
        Phone.keys(-5, -7);
        assertEquals("1", CommonRMS.readconfig("cts_sfn"));
        assertEquals("0", CommonRMS.readconfig("cts_llu"));
        // The session holds the sort flag too, which the contact lists use.
        assertTrue(MobileEmail.sessionManager.contactsSortByFN);
        // The contact book is written as name|address lines to a temporary file, which the
        // pim.contacts property names, before the list opens.
        Path book = Files.createTempFile("contacts", ".txt");
        Files.write(book, "Zoe Zimmer|zoe@example.org\n".getBytes("UTF-8"));
        System.setProperty("pim.contacts", book.toString());
        MobileEmail.viewManager.displayAllContactsView(null, "alice@example.org");
        Phone.waitFor("the list", 5000, () -> shown().contains("Zoe Zimmer"));
        assertTrue(shown().contains(L.LBL_SELCONT_FREQUSED[1]));
    }

    /** Home shows the server's home banner; selecting it asks the phone to open its target */
    @Test
    public void job5Banner() throws Exception {
        Vector<String> asked = new Vector<String>();
        // The listener collects the text of every emulator message; the request to open the
        // banner's target is expected among them.
        Message.addListener((level, title, text, t) -> asked.add(text));
        MobileEmail.viewManager.displayHomeView(false);
        // The session keeps the address of the last start banner the server sent.
        assertEquals("http://www.example.org/banners/start-1.png", MobileEmail.sessionManager.lastBannerStartImgURL);
        find(Phone.view().getLayer(), NGBanner.class, "").setFocus();
        Phone.keys(-5);
        Phone.waitFor("the request", 5000, () -> asked.toString().contains("http://www.example.org/offers/spring"));
    }

    /** Info's update check says "up to date", then offers the version the server has */
    @Test
    public void job7CheckForUpdate() throws Exception {
        // The check is started directly on the Info view rather than through a key press.
        MobileEmail.viewManager.displayInfoView(false);
        Info info = (Info) Phone.view();
        info.sendCheck4Update();
        // With no newer version set on the server, the answer is the no-new-version text.
        Phone.waitFor("the answer", 5000, () -> shown().contains(L.LBL_POP_NEWVERSION_CHECK_NAV[1]));
        Phone.keys(-5);
        Phone.waitFor("the check done", 5000, () -> Phone.view() instanceof Info); // a check made before is dropped
        // Once the server reports 2.5, the offer text must end with that version.
        server.update = "2.5";
        info.sendCheck4Update();
        Phone.waitFor("the offer", 5000, () -> shown().contains(L.LBL_POP_OPT_NEWVERSION1[1] + "2.5"));
        Phone.keys(-7);
    }

    /** mail delivered to an account with notifications on comes as an SMS to the push port: the mail is listed with its header, the phone vibrates (no sound, as set), OK shows the inbox */
    @Test
    public void job8Push() throws Exception {
        Device real = DeviceFactory.getDevice();
        Vector<Object> vibrated = new Vector<Object>();
        // The device is wrapped in a dynamic proxy that records the first argument of each vibrate
        // call and passes every call on to the real device.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[] {Device.class},
                (p, m, a) -> {
                    if (m.getName().equals("vibrate")) {
                        vibrated.add(a[0]);
                    }
                    return m.invoke(real, a);
                }));
        MobileEmail.viewManager.displayHomeView(false);
        // Focusing the first account's row lets the key open its inbox.
        find(Phone.view().getLayer(), NGEmailAccount.class, "alice@example.org").setFocus();
        Phone.keys(-5, -7); // into alice's inbox and back: its layer slides out
        Email e = new Email();
        e.tosEmails = "alice@example.org";
        e.subject = "Pushed news";
        e.msg = "Hi";
        // The mail goes out through the client's own request path; its target account has
        // notifications on since job3.
        MobileEmail.netHandler.sendRequest(new SendEmailRequest(null, e, null));
        // The list entry comes first, then the popup naming the subject, then the vibration.
        Phone.waitFor("the new mail", 10000, () -> MailServerTest.mail(alice(), "Pushed news") != null);
        Phone.waitFor("the popup", 5000, () -> shown().contains("Pushed news"));
        Phone.waitFor("the vibration", 5000, () -> !vibrated.isEmpty()); // it comes after the popup
        // Exactly one vibrate call, with a duration of 1000.
        assertEquals("[1000]", vibrated.toString());
        // No error must be logged under the PU SND tag.
        assertFalse(Debug.geterror().contains("PU SND"));
        Email pushed = MailServerTest.mail(alice(), "Pushed news");
        Phone.waitFor("its header", 5000, pushed::isHeaderLoaded); // its inbox row shows sender and subject, not "loading"
        assertEquals("Alice Adams", pushed.from);
        assertEquals("Hi", pushed.msgPreview); // the header's: the SMS has no preview
        Phone.keys(-5);
        // An absolute x of 0 means the inbox layer has finished sliding in, instead of being left
        // beside the screen after the earlier trip in and out.
        Phone.waitFor("the inbox on the screen, not beside it", 5000, () -> Phone.view() instanceof Inbox && Phone.view().getLayer().getAbsX() == 0);
    }

    /**
     * Only fields that the object's own class declares are found, not inherited ones, and
     * reflective exceptions are thrown as they are, unlike in Phone.field.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
