package at.meldalin.mobileemail;

import static org.junit.Assert.*;

import at.meldalin.framework.debug.Debug;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.view.Popup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;

import stubs.mail.MailServer;

public class MailServerGoneTest {

    /** when the server goes, the client says it is offline; a refresh asked for meanwhile waits: the client reconnects, logs in and the refresh brings the mails when the server is back */
    @Test
    public void offlineThenReconnects() throws Exception {
        MailServer server = MailServer.open(3465, null).start();
        Phone.start();
        Phone.waitFor("the login", 20000, () -> MobileEmail.sessionManager.getAccById(1) != null);
        Phone.waitFor("the first refresh", 20000, () -> !MobileEmail.sessionManager.isRefreshingAccounts());
        Phone.keys(-2); // the popup shows to a user who pressed a key lately
        server.stop();
        Phone.waitFor("the offline popup", 10000, () -> Phone.view() instanceof Popup);
        assertTrue(Phone.texts(Phone.view()).replace('\n', ' ').contains(L.LBL_POP_NOCON[1]));
        Phone.waitFor("the connection to drop", 10000, () -> !MobileEmail.netHandler.isConnected());
        Phone.keys(-5);
        MobileEmail.viewManager.displayHomeView(false);
        Phone.keys(-7); // Refresh
        Thread.sleep(1000);
        new MailServer(3465, new ByteArrayInputStream(mailboxesWith(
                "mail alice@example.org | Gina Gray | gina@example.net | alice@example.org | | 2026-12-15 08:00 | yes | Back online | Hi"))).start();
        Phone.waitFor("the second login", 20000,
                () -> Debug.getdebug().indexOf("N-CON_OK") != Debug.getdebug().lastIndexOf("N-CON_OK"));
        Phone.waitFor("the refreshed mails", 10000,
                () -> MailServerTest.mail(MobileEmail.sessionManager.getAccById(1), "Back online") != null);
        assertTrue(MobileEmail.netHandler.isConnected());
    }

    /** the stand-in's mailboxes with one more line */
    static byte[] mailboxesWith(String line) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        InputStream in = MailServer.class.getResourceAsStream("mailboxes.txt");
        for (int c; (c = in.read()) != -1; ) {
            b.write(c);
        }
        b.write(("\n" + line + "\n").getBytes("UTF-8"));
        return b.toByteArray();
    }
}
