/*
 * Stand-in for the phone's SMS network (JSR-120), which MicroEmulator does not have.
 * MicroEmulator opens "sms://..." URLs through this class. A server connection "sms://:PORT"
 * receives the messages that stubs.sms.SendSms (or any program) delivers to 127.0.0.1:PORT over TCP:
 * UTF sender, boolean binary, int length, payload bytes (UTF-8 text for a text message).
 */
package org.microemu.cldc.sms;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation {

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
		if (!name.startsWith("sms://:")) {
			throw new ConnectionNotFoundException("only server connections sms://:port are served: " + name);
		}
		int port;
		try {
			port = Integer.parseInt(name.substring(7));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("bad sms port: " + name);
		}
		return new ServerConnection(port);
	}

	static class ServerConnection implements MessageConnection, Runnable {
		private final ServerSocket socket;
		private final Vector queue = new Vector();
		private MessageListener listener;
		private boolean closed;

		ServerConnection(int port) throws IOException {
			socket = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
			Thread t = new Thread(this, "sms:" + port);
			t.setDaemon(true);
			t.start();
		}

		public void run() {
			while (!socket.isClosed()) {
				try (Socket s = socket.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					final String from = in.readUTF();
					final boolean binary = in.readBoolean();
					final byte[] data = new byte[in.readInt()];
					in.readFully(data);
					deliver(binary ? (Message) new Binary(from, data) : new Text(from, new String(data, "UTF-8")));
				} catch (IOException e) {
					// a broken delivery drops that message; a closed socket ends the loop
				}
			}
		}

		private void deliver(Message m) {
			final MessageListener l;
			synchronized (this) {
				queue.addElement(m);
				notifyAll();
				l = listener;
			}
			if (l != null) {
				new Thread() {
					public void run() {
						l.notifyIncomingMessage(ServerConnection.this);
					}
				}.start();
			}
		}

		public synchronized Message receive() throws IOException {
			// Messages already queued are still returned after close, unlike JSR-120, where
			// receive on a closed connection throws IOException; only an empty queue reports the
			// close here.
			while (queue.isEmpty()) {
				if (closed) {
					throw new InterruptedIOException("connection closed");
				}
				try {
					wait();
				} catch (InterruptedException e) {
					throw new InterruptedIOException();
				}
			}
			Message m = (Message) queue.elementAt(0);
			queue.removeElementAt(0);
			return m;
		}

		public synchronized void setMessageListener(MessageListener l) throws IOException {
			if (closed) {
				throw new IOException("connection closed");
			}
			listener = l;
		}

		public void close() throws IOException {
			synchronized (this) {
				closed = true;
				listener = null;
				notifyAll();
			}
			socket.close();
		}
	}

	static class Text implements TextMessage {
		private final String from, text;

		Text(String from, String text) {
			this.from = from;
			this.text = text;
		}

		public String getAddress() {
			return "sms://" + from;
		}

		public String getPayloadText() {
			return text;
		}
	}

	static class Binary implements BinaryMessage {
		private final String from;
		private final byte[] data;

		Binary(String from, byte[] data) {
			this.from = from;
			this.data = data;
		}

		public String getAddress() {
			return "sms://" + from;
		}

		public byte[] getPayloadData() {
			return data;
		}
	}
}
