/*
 * Stand-in for the phone network's side of SMS: delivers one message to an emulator's
 * "sms://:PORT" server connection (org.microemu.cldc.sms.Connection) on 127.0.0.1.
 * Usage: SendSms [-binary] PORT SENDER TEXT
 */
package stubs.sms;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class SendSms {
	public static void send(int port, String from, boolean binary, byte[] payload) throws IOException {
		try (Socket s = new Socket("127.0.0.1", port)) {
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			out.writeUTF(from);
			out.writeBoolean(binary);
			out.writeInt(payload.length);
			out.write(payload);
			out.flush();
		}
	}

	public static void main(String[] args) throws IOException {
		boolean binary = args.length > 0 && args[0].equals("-binary");
		int i = binary ? 1 : 0;
		if (args.length != i + 3) {
			System.err.println("usage: SendSms [-binary] PORT SENDER TEXT");
			System.exit(2);
		}
		send(Integer.parseInt(args[i]), args[i + 1], binary, args[i + 2].getBytes("UTF-8"));
	}
}
