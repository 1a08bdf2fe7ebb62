package at.meldalin.mobileemail;

import static org.junit.Assert.*;

import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.view.SettingsNtfEdit;
import at.meldalin.mobileemail.view.elements.NGEmailAccount;
import at.meldalin.mobileemail.view.elements.NGEmailButton;

import org.junit.Test;

import stubs.mail.MailServer;

public class AddonTest {

    /** with billing on (the default), alice's built-in mailbox loads; bob's IMAP/POP account needs an add-on, whose purchase from Home or the notification settings is refused as unpaid */
    @Test
    public void buyingAnAddonIsRefused() throws Exception {
        // The client in these tests connects on port 3465.
        MailServer.open(3465, null).start();
        Phone.start();
        // initRecFin alone is not enough; waiting for all 14 of alice's mails makes sure the Home
        // view has its accounts.
        Phone.waitFor("the login", 20000, () -> MobileEmail.sessionManager.initRecFin && MailServerTest.alice() != null && MailServerTest.alice().getNrMails() == 14);
        MobileEmail.viewManager.displayHomeView(false);
        WriteTest.find(Phone.view().getLayer(), NGEmailAccount.class, "bob@example.org").setFocus();
        Phone.keys(-5);
        assertTrue(WriteTest.shown().contains("More Mail: all your mail accounts for 30 days"));
        Phone.keys(-6);
        Phone.waitFor("the refusal", 5000, () -> WriteTest.shown().contains(L.LBL_POP_ERR_ADDON_NOTBOUGHT[1]));
        Phone.keys(-5);
        MobileEmail.sessionManager.setSelAccByID(2);
        MobileEmail.viewManager.displaySettingsNtfEdit();
        Phone.waitFor("the settings", 5000, () -> Phone.view() instanceof SettingsNtfEdit);
        ((NGEmailButton[]) SettingsTest.field(Phone.view(), "switchButtons"))[0].setFocus();
        Phone.keys(-5, -6);
        Phone.waitFor("the refusal", 5000, () -> WriteTest.shown().contains(L.LBL_POP_ERR_ADDON_NOTBOUGHT[1]));
        // After both refusals the flag stays off and account 0 is still not usable.
        assertFalse(MobileEmail.configuration.hasMoreMail);
        assertFalse(MobileEmail.sessionManager.isAllowed2UseAccount(0));
    }
}
