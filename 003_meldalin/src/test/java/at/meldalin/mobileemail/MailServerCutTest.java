package at.meldalin.mobileemail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import stubs.mail.MailServer;

/** The mail server goes away in the middle of a reply (a test class of its own: one emulator per JVM). */
public class MailServerCutTest {

    /** a server answers the connect's init as the stand-in does, then breaks off its next reply after the id: the client connects again and logs in to the stand-in */
    @Test
    public void replyCutOffThenLogsInAgain() throws Exception {
        ServerSocket fake = new ServerSocket(3465, 10, InetAddress.getByName("127.0.0.1"));
        Phone.start();
        Socket s = fake.accept();
        s.setSoTimeout(20000);
        DataInputStream in = new DataInputStream(s.getInputStream());
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        int[] rq = request(in); // the connect's init (system request 1)
        out.writeInt(8 + 19);
        out.writeInt(rq[0]);
        out.writeInt(rq[1] & 0xA0000000 | 2);
        out.writeBoolean(true);
        out.writeInt(65536);
        out.writeInt(0);
        out.writeInt(1024);
        out.writeInt(1024);
        out.writeBoolean(false);
        rq = request(in); // the login
        fake.close();
        MailServer.open(3465, null).start(); // up before the client sees the cut
        out.writeInt(8 + 100);
        out.writeInt(rq[0]);
        s.shutdownOutput();
        while (in.read() != -1) { // until the client closes the connection
        }
        s.close();
        Phone.waitFor("the login to the stand-in", 20000,
                () -> MobileEmail.sessionManager != null && MobileEmail.sessionManager.getAccById(1) != null);
    }

    /** reads a request frame; returns its id and head */
    private static int[] request(DataInputStream in) throws Exception {
        int len = in.readInt();
        int[] r = {in.readInt(), in.readInt()};
        in.readFully(new byte[len - 8]);
        return r;
    }
}
