package at.meldalin.mobileemail;

import static org.junit.Assert.*;

import at.meldalin.framework.debug.Debug;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.view.Popup;

import org.junit.Test;

import stubs.mail.MailServer;

public class MailServerGoneTest {

    /** job 8: when the server goes, the client says it is offline; it reconnects and logs in when the server is back */
    @Test
    public void offlineThenReconnects() throws Exception {
        MailServer server = MailServer.open(3465, null).start();
        Phone.start();
        Phone.waitFor("the login", 20000, () -> MobileEmail.sessionManager.getAccById(1) != null);
        Phone.keys(-2); // the popup shows to a user who pressed a key lately
        server.stop();
        Phone.waitFor("the offline popup", 10000, () -> Phone.view() instanceof Popup);
        assertTrue(Phone.texts(Phone.view()).replace('\n', ' ').contains(L.LBL_POP_NOCON[1]));
        Phone.waitFor("the connection to drop", 10000, () -> !MobileEmail.netHandler.isConnected());
        MailServer.open(3465, null).start();
        Phone.waitFor("the second login", 20000,
                () -> Debug.getdebug().indexOf("N-CON_OK") != Debug.getdebug().lastIndexOf("N-CON_OK"));
        assertTrue(MobileEmail.netHandler.isConnected());
    }
}
