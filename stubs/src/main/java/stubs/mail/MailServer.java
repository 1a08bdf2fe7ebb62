/*
 * Stand-in for the e-mail client's mail proxy server (003_meldalin), which can't be had. It speaks the
 * client's own wire protocol through the suite's codec (at.meldalin.netio.common.MessageIO): frames
 * "int length (8 + body), int id, int head, body"; head bit 31 system request, bit 30 server request,
 * bit 29 response expected, bits 0-23 type or response code; a reply echoes bits 31 and 29.
 * It answers from the accounts and mailboxes of MailStore, listens on 127.0.0.1 only and needs the
 * suite's classes on its class path:
 *   java -cp target/suite-stubs.jar:target/suite.jar stubs.mail.MailServer [PORT [DATAFILE]] [update=VERSION]
 * update=VERSION: the newest client version, offered to older clients. Billing is on: IMAP/POP and
 * Exchange accounts (each account's type is the data file's) need an add-on (the data file's), which
 * the server never sells (no payment); only a test switches billing off. When mail is delivered to an
 * account whose notifications are on, a notification SMS goes to the push port the client gave.
 */
package stubs.mail;

import at.meldalin.mobileemail.common.Constants;
import at.meldalin.netio.common.IORessource;
import at.meldalin.netio.common.MessageIO;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class MailServer implements Constants {

	/** Chunk size of uploads, both ways. */
	static final int CHUNK = 1024;
	private static final int MAX_HEADERS = 100;

	final MailStore store;
	private final ServerSocket server;
	private final Vector<Socket> sockets = new Vector<Socket>();
	private int nextUploadId = 1;
	/** The newest client version ("2.1"), null for none; billing on: accounts need add-ons (off only in tests). */
	public String update;
	public boolean billing = true;
	/** The SMS port the client registered for notifications (0: none). */
	private int pushPort;

	public MailServer(int port, InputStream data) throws IOException {
		store = new MailStore(data);
		server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
	}

	/** Data from the file named, or from the resource stubs/mail/mailboxes.txt. */
	public static MailServer open(int port, String dataFile) throws IOException {
		InputStream in = dataFile != null ? new FileInputStream(dataFile)
				: MailServer.class.getResourceAsStream("mailboxes.txt");
		try {
			return new MailServer(port, in);
		} finally {
			in.close();
		}
	}

	public static void main(String[] args) throws IOException {
		List<String> pos = new ArrayList<String>();
		Map<String, String> set = new HashMap<String, String>();
		for (String a : args) {
			if (a.indexOf('=') > 0) {
				set.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
			} else {
				pos.add(a);
			}
		}
		MailServer s = open(pos.size() > 0 ? Integer.parseInt(pos.get(0)) : 3465, pos.size() > 1 ? pos.get(1) : null);
		s.update = set.get("update");
		System.out.println("mail server on 127.0.0.1:" + s.server.getLocalPort());
		s.start();
	}

	/** Accepts clients on a thread of its own until stop(). */
	public MailServer start() {
		new Thread("mail-accept") {
			public void run() {
				try {
					while (true) {
						final Socket s = server.accept();
						sockets.add(s);
						new Thread("mail-conn") {
							public void run() {
								new Conn(s).run();
							}
						}.start();
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}.start();
		return this;
	}

	/** Closes the listening socket and every client connection. */
	public void stop() throws IOException {
		server.close();
		for (Socket s : sockets.toArray(new Socket[0])) {
			s.close();
		}
	}

	/** The subjects in the mailbox of this address, newest first (for tests). */
	public List<String> subjects(String address) {
		List<String> l = new ArrayList<String>();
		synchronized (store) {
			for (MailStore.Mail m : store.account(address).mails) {
				l.add(m.subject);
			}
		}
		return l;
	}

	/** The body of the newest mail of this subject in this address's mailbox, then "name (bytes)" a line per attachment (for tests). */
	public String text(String address, String subject) {
		synchronized (store) {
			for (MailStore.Mail m : store.account(address).mails) {
				if (m.subject.equals(subject)) {
					String t = m.body;
					for (MailStore.Att a : m.atts) {
						t += "\n" + a.name + " (" + a.data.length + ")";
					}
					return t;
				}
			}
		}
		return null;
	}

	/** A byte array to read a request body from, and a buffer to write a reply body into. */
	static final class Buf implements IORessource {
		private final byte[] in;
		private int pos;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Buf(byte[] in) {
			this.in = in;
		}

		public void readBytesRaw(byte[] b, int off, int len) throws IOException {
			if (pos + len > in.length) {
				throw new EOFException("request body too short");
			}
			System.arraycopy(in, pos, b, off, len);
			pos += len;
		}

		public int writeBytesRaw(byte[] b, int off, int len) {
			out.write(b, off, len);
			return len;
		}

		int left() {
			return in.length - pos;
		}

		public void close() {
		}
	}

	/** A mail being sent whose attachments are still being uploaded. */
	private static final class Sending {
		int clientReqId;
		MailStore.Account from;
		MailStore.Mail mail;
		final Map<Integer, ByteArrayOutputStream> uploads = new LinkedHashMap<Integer, ByteArrayOutputStream>();
	}

	/** One client connection. */
	private final class Conn {
		private final Socket socket;
		private OutputStream out;
		private final Map<Integer, Sending> sending = new HashMap<Integer, Sending>();

		Conn(Socket socket) {
			this.socket = socket;
		}

		void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				out = socket.getOutputStream();
				while (true) {
					int len = in.readInt();
					int id = in.readInt();
					int head = in.readInt();
					if (len < 8) {
						throw new IOException("invalid frame length " + len);
					}
					byte[] body = new byte[len - 8];
					in.readFully(body);
					handle(id, head, body);
				}
			} catch (IOException e) {
				// the client has gone
			} finally {
				try {
					socket.close();
				} catch (IOException e) {
					// nothing to do
				}
				sockets.remove(socket);
			}
		}

		private void handle(int id, int head, byte[] body) throws IOException {
			boolean sys = (head & 0x80000000) != 0;
			int type = head & 0xFFFFFF;
			Buf rq = new Buf(body);
			Buf rp = new Buf(new byte[0]);
			List<Sending> done = new ArrayList<Sending>();
			int code;
			try {
				synchronized (store) {
					code = sys ? system(type, new MessageIO(rq), new MessageIO(rp), done)
							: app(type, new MessageIO(rq), new MessageIO(rp));
				}
			} catch (IOException e) {
				// a request that does not read as its type says
				code = sys ? 3 : RESP_ERR_INVALIDDATA;
				rp = new Buf(new byte[0]);
				if (!sys) {
					new MessageIO(rp).writeString(e.toString());
				}
			}
			System.out.println("mail: " + (sys ? "sys " : "") + type + " -> " + code);
			if ((head & 0x20000000) != 0) {
				send(id, (head & 0xA0000000) | code, rp.out.toByteArray());
			}
			for (Sending s : done) {
				deliver(s);
				Buf b = new Buf(null);
				MessageIO m = new MessageIO(b);
				m.writeInt(s.clientReqId);
				m.writeInt(RESP_OK);
				send(0, 0x40000000 | SRVREQ_SEND_EMAIL, b.out.toByteArray());
			}
		}

		private void send(int id, int head, byte[] body) throws IOException {
			byte[] f = new byte[12 + body.length];
			MessageIO.putInt(f, 0, 8 + body.length);
			MessageIO.putInt(f, 4, id);
			MessageIO.putInt(f, 8, head);
			System.arraycopy(body, 0, f, 12, body.length);
			synchronized (this) {
				out.write(f);
				out.flush();
			}
		}

		/** System requests; returns the reply code (2 = OK). Finished sends go into done. */
		private int system(int type, MessageIO rq, MessageIO rp, List<Sending> done) throws IOException {
			switch (type) {
			case 1: // init: user agent, 0, 0, version major, minor, client name, client key
				rq.readString();
				rq.readInt();
				rq.readInt();
				rq.readInt();
				rq.readInt();
				rq.readString();
				rq.readString();
				rp.writeBoolean(true); // the client sends without waiting
				rp.writeInt(65536);
				rp.writeInt(0);
				rp.writeInt(CHUNK);
				rp.writeInt(CHUNK);
				rp.writeBoolean(false); // no new version
				return 2;
			case 2: // log message
				rq.readInt();
				System.out.println("mail: client log: " + rq.readString());
				return 2;
			case 6: // upload chunks: first, middle, last, single
			case 7:
			case 8:
			case 9: {
				int uploadId = rq.readInt();
				Sending s = sending.get(uploadId);
				if (s == null) {
					return 3;
				}
				byte[] b;
				if (type == 6 || type == 7) {
					b = new byte[((Buf) rq.i).left()];
					rq.readBytesRaw(b, 0, b.length);
				} else {
					b = rq.readBytes();
				}
				s.uploads.get(uploadId).write(b, 0, b.length);
				if (type == 8 || type == 9) {
					sending.remove(uploadId);
					if (!sending.containsValue(s)) {
						done.add(s);
					}
				}
				return 2;
			}
			case 10: // upload cancelled or ended by the client
			case 11: {
				Sending s = sending.get(rq.readInt());
				for (Iterator<Sending> i = sending.values().iterator(); i.hasNext();) {
					if (i.next() == s) {
						i.remove();
					}
				}
				return 2;
			}
			default: // 3-5 cancel, 12 receiver cancel, 13 keep-alive, 14 traffic stats
				return 2;
			}
		}

		/** App requests; returns the response code. */
		private int app(int type, MessageIO rq, MessageIO rp) throws IOException {
			MailStore.Account a;
			switch (type) {
			case REQ_INIT: {
				rq.readString(); // IMEI
				String iid = rq.readString();
				float version = rq.readFloat();
				rq.readString(); // client type, source, language, country
				rq.readInt();
				rq.readString();
				rq.readString();
				pushPort = rq.readInt();
				rp.writeString("");
				rp.writeString(iid != null && iid.length() > 0 ? iid : "stub-installation");
				writeUpdate(version, rp);
				rp.writeInt(MAX_HEADERS);
				rp.writeBoolean(true); // notifications by SMS to the push port
				writeAccounts(rp);
				rp.writeBoolean(false); // no prepared account
				rp.writeLong(-1); // no account selected
				rp.writeInt(10); // accounts allowed
				rp.writeBoolean(billing);
				if (billing) { // subscriber type 0; neither add-on bought, both offered
					rp.writeInt(0);
					for (int t = 1; t <= 2; t++) {
						rp.writeBoolean(false);
						List<MailStore.Addon> l = new ArrayList<MailStore.Addon>();
						for (MailStore.Addon o : store.addons) {
							if (o.type == t) {
								l.add(o);
							}
						}
						rp.writeInt(l.size());
						for (MailStore.Addon o : l) {
							rp.writeString(o.code);
							rp.writeStringUTF8(o.description);
							rp.writeStringUTF8(o.price);
							rp.writeBoolean(false);
						}
					}
				}
				rp.writeBoolean(false); // do not search hidden files
				rp.writeString(""); // default picture and video folders
				rp.writeString("");
				rp.writeBoolean(true); // photos from the camera may be attached; no video,
				for (int i = 0; i < 5; i++) { // video playing on, the GUI's own canvas for all three
					rp.writeBoolean(false);
				}
				rp.writeString(""); // picture and video encodings
				rp.writeString("");
				rp.writeInt(0); // camera angles
				rp.writeInt(0);
				return RESP_OK;
			}
			case REQ_GET_ACCS:
				rp.writeString("");
				writeAccounts(rp);
				return RESP_OK;
			case REQ_ADD_ACC: {
				String address = rq.readString();
				String pw = rq.readString();
				int providerType = rq.readInt();
				if (providerType == 2 || providerType == 3) {
					rq.readString();
				}
				if (providerType == 3) {
					rq.readString();
				}
				rp.writeString("");
				if (!validAddress(address)) {
					return RESP_ERR_INVALIDEMAIL;
				}
				a = store.account(address);
				if (a != null && a.listed) {
					return RESP_ERR_ALREADYDEFINED;
				}
				if (a == null || !a.password.equals(pw)) {
					rp.writeInt(1);
					return RESP_ERR_NOCON2ACCOUNT_PIUSEREMAILPW;
				}
				if (store.listed().size() >= 10) {
					rp.writeInt(a.providerType);
					return RESP_ERR_MAXNRACCS;
				}
				a.listed = true;
				rp.writeLong(a.id);
				rp.writeInt(a.providerType);
				return RESP_OK;
			}
			case REQ_DELETE_ACC:
				a = store.account(rq.readLong());
				if (a == null || !a.listed) {
					return RESP_ERR_INVALIDACCOUNT;
				}
				a.listed = false;
				return RESP_OK;
			case REQ_GET_ACC_SETTINGS:
				rp.writeString("");
				a = listed(rq.readLong());
				if (a == null) {
					return RESP_ERR_INVALIDACCOUNT;
				}
				rp.writeLong(a.id);
				rp.writeString(a.address);
				rp.writeString(a.password);
				rp.writeString(a.piUser);
				rp.writeInt(a.providerType);
				rp.writeString(a.piServer);
				rp.writeInt(a.protocol);
				rp.writeBoolean(a.sigOn);
				rp.writeStringUTF8(a.sigText);
				rp.writeBoolean(a.ccOn);
				rp.writeBoolean(a.autoDelOn);
				rp.writeInt(a.autoDelDays);
				return RESP_OK;
			case REQ_UPD_ACC_SETTINGS: {
				rp.writeString("");
				a = listed(rq.readLong());
				String address = rq.readString();
				String pw = rq.readString();
				if (a == null) {
					return RESP_ERR_INVALIDACCOUNT;
				}
				if (!a.address.equalsIgnoreCase(address) || !a.providerPassword.equals(pw)) {
					return RESP_ERR_NOCON2ACCOUNT_PIUSEREMAILPW;
				}
				a.password = pw;
				a.piUser = rq.readString();
				a.providerType = rq.readInt();
				a.piServer = rq.readString();
				a.protocol = rq.readInt();
				a.sigOn = rq.readBoolean();
				a.sigText = rq.readStringUTF8();
				a.ccOn = rq.readBoolean();
				a.autoDelOn = rq.readBoolean();
				a.autoDelDays = rq.readInt();
				return RESP_OK;
			}
			case REQ_GET_NTF_SETTINGS:
				rp.writeString("");
				a = listed(rq.readLong());
				if (a == null) {
					return RESP_ERR_INVALIDACCOUNT;
				}
				rp.writeLong(a.id);
				rp.writeBoolean(a.ntfOn);
				rp.writeBoolean(a.pRegOn);
				rp.writeInt(a.fromHour);
				rp.writeInt(a.tillHour);
				rp.writeInt(a.atmostHours);
				rp.writeInt(a.weekdays);
				rp.writeBoolean(a.sound);
				rp.writeBoolean(a.vibration);
				return RESP_OK;
			case REQ_UPD_NTF_SETTINGS: {
				rp.writeString("");
				a = listed(rq.readLong());
				if (a == null) {
					return RESP_ERR_INVALIDACCOUNT;
				}
				MailStore.Account n = new MailStore.Account();
				n.ntfOn = rq.readBoolean();
				n.pRegOn = rq.readBoolean();
				n.fromHour = rq.readInt();
				n.tillHour = rq.readInt();
				n.atmostHours = rq.readInt();
				n.weekdays = rq.readInt();
				n.sound = rq.readBoolean();
				n.vibration = rq.readBoolean();
				boolean forAll = rq.readBoolean();
				for (MailStore.Account t : forAll ? store.listed() : java.util.Collections.singletonList(a)) {
					t.ntfOn = n.ntfOn;
					t.pRegOn = n.pRegOn;
					t.fromHour = n.fromHour;
					t.tillHour = n.tillHour;
					t.atmostHours = n.atmostHours;
					t.weekdays = n.weekdays;
					t.sound = n.sound;
					t.vibration = n.vibration;
				}
				rp.writeBoolean(forAll);
				return RESP_OK;
			}
			case REQ_REFRESH_EMAILS:
				rp.writeString("");
				a = listed(rq.readLong());
				if (a == null) {
					return RESP_ERR_INVALIDACCOUNT;
				}
				refresh(a, rq.readInt(), rq.readLong(), rq.readInt(), rq.readLong(), rp);
				return RESP_OK;
			case REQ_LOAD_EMAIL_HEADERS: {
				rp.writeString("");
				a = listed(rq.readLong());
				if (a == null) {
					return RESP_ERR_INVALIDACCOUNT;
				}
				List<MailStore.Mail> found = new ArrayList<MailStore.Mail>();
				List<Integer> gone = new ArrayList<Integer>();
				for (int i = rq.readInt(); i > 0; i--) {
					int mailId = rq.readInt();
					MailStore.Mail m = store.mail(a, mailId);
					if (m != null) {
						found.add(m);
					} else {
						gone.add(mailId);
					}
				}
				rp.writeInt(found.size());
				for (MailStore.Mail m : found) {
					writeHeader(rp, m, false);
				}
				rp.writeInt(gone.size());
				for (int mailId : gone) {
					rp.writeInt(mailId);
				}
				return RESP_OK;
			}
			case REQ_LOAD_EMAIL: {
				a = listed(rq.readLong());
				MailStore.Mail m = a == null ? null : store.mail(a, rq.readInt());
				if (m == null) {
					return RESP_ERR_ALREADYDELETED;
				}
				m.isNew = false;
				rp.writeInt(m.id);
				rp.writeStringUTF8(names(m.to));
				rp.writeStringUTF8(m.to);
				rp.writeStringUTF8(names(m.cc));
				rp.writeStringUTF8(m.cc);
				rp.writeStringUTF8(m.body);
				rp.writeInt(m.atts.size());
				for (MailStore.Att t : m.atts) {
					rp.writeInt(t.id);
					rp.writeStringUTF8(t.name);
					rp.writeInt(t.cat);
					rp.writeString(size(t.data.length));
					rp.writeString(size(t.data.length));
					rp.writeString(""); // no download address
				}
				return RESP_OK;
			}
			case REQ_LOAD_ATT: {
				a = listed(rq.readLong());
				MailStore.Mail m = a == null ? null : store.mail(a, rq.readInt());
				if (m == null) {
					return RESP_ERR_ALREADYDELETED;
				}
				int attId = rq.readInt();
				for (MailStore.Att t : m.atts) {
					if (t.id == attId) {
						rp.writeBytes(t.data, 0, t.data.length);
						rp.writeString(size(t.data.length));
						return RESP_OK;
					}
				}
				return RESP_ERR_INVALIDATT;
			}
			case REQ_DELETE_EMAIL: {
				a = listed(rq.readLong());
				if (a == null) {
					return RESP_ERR_INVALIDACCOUNT;
				}
				for (int i = rq.readInt(); i > 0; i--) {
					a.mails.remove(store.mail(a, rq.readInt()));
				}
				return RESP_OK;
			}
			case REQ_SEND_EMAIL:
				return sendEmail(rq, rp);
			case REQ_BUY_ADDON: // nothing is charged here, so no add-on is ever bought
				rq.readInt();
				System.out.println("mail: add-on " + rq.readString() + " not bought: no payment");
				rp.writeString("Payment not received");
				return RESP_ERR_NOTSUPPORTED;
			case REQ_CHECK4UPDATE:
				rp.writeString("");
				writeUpdate(rq.readFloat(), rp);
				return RESP_OK;
			case REQ_BANNER:
				rq.readString(); // the image addresses the client showed last
				rq.readString();
				rp.writeString("");
				for (String where : new String[] {"start", "home"}) {
					MailStore.Banner b = store.banners.get(where);
					rp.writeBoolean(b != null);
					if (b != null) {
						rp.writeString(b.target);
						rp.writeString(b.image);
						rp.writeBytes(b.png, 0, b.png.length);
					}
				}
				return RESP_OK;
			default:
				rp.writeString("");
				return RESP_ERR_UNKNOWNREQ;
			}
		}

		/** Offers update when it is newer than the client's version. */
		private void writeUpdate(float clientVersion, MessageIO rp) throws IOException {
			boolean newer = update != null && Float.parseFloat(update) > clientVersion;
			rp.writeBoolean(newer);
			if (newer) {
				rp.writeFloat(Float.parseFloat(update));
				rp.writeString("http://127.0.0.1/mail/" + update + "/suite.jad");
			}
		}

		private MailStore.Account listed(long id) {
			MailStore.Account a = store.account(id);
			return a != null && a.listed ? a : null;
		}

		private void writeAccounts(MessageIO rp) throws IOException {
			List<MailStore.Account> l = store.listed();
			rp.writeInt(l.size());
			for (MailStore.Account a : l) {
				rp.writeLong(a.id);
				rp.writeInt(a.type);
				rp.writeInt(3); // loaded
				rp.writeString(a.address);
				rp.writeBoolean(false);
			}
		}

		private void writeHeader(MessageIO rp, MailStore.Mail m, boolean withNew) throws IOException {
			String[] d = MailStore.formatDate(m.date);
			rp.writeInt(m.id);
			rp.writeLong(m.date);
			for (String s : d) {
				rp.writeString(s);
			}
			if (withNew) {
				rp.writeBoolean(m.isNew);
			}
			rp.writeStringUTF8(m.fromName);
			rp.writeStringUTF8(m.fromAddress);
			rp.writeStringUTF8(m.subject);
			String preview = m.body.replace('\n', ' ');
			rp.writeStringUTF8(preview.length() > 80 ? preview.substring(0, 80) : preview);
			rp.writeBoolean(!m.atts.isEmpty());
		}

		/**
		 * The client holds the mails dated recFrom..recTill (both 0 at first). Sends the headers of
		 * up to maxYoung newer mails (at first the newest; later the ones next above recTill), and
		 * lists up to maxOld older ones by id, whose headers the client then asks for.
		 */
		private void refresh(MailStore.Account a, int maxYoung, long recTill, int maxOld, long recFrom,
				MessageIO rp) throws IOException {
			List<MailStore.Mail> all = a.mails; // newest first
			List<MailStore.Mail> full = new ArrayList<MailStore.Mail>();
			List<MailStore.Mail> older = new ArrayList<MailStore.Mail>();
			boolean more;
			if (recTill == 0) {
				full.addAll(all.subList(0, Math.min(maxYoung, all.size())));
				more = all.size() > full.size();
				recFrom = full.isEmpty() ? 0 : full.get(full.size() - 1).date;
			} else {
				List<MailStore.Mail> young = new ArrayList<MailStore.Mail>();
				for (MailStore.Mail m : all) {
					if (m.date > recTill) {
						young.add(m);
					} else if (m.date < recFrom) {
						older.add(m);
					}
				}
				full.addAll(young.subList(Math.max(0, young.size() - maxYoung), young.size()));
				more = young.size() > full.size() || older.size() > maxOld;
				older = older.subList(0, Math.min(maxOld, older.size()));
				recFrom = older.isEmpty() ? 0 : older.get(older.size() - 1).date;
			}
			rp.writeInt(3); // connection status: loaded
			rp.writeInt(full.size());
			for (MailStore.Mail m : full) {
				writeHeader(rp, m, true);
			}
			rp.writeInt(older.size());
			for (MailStore.Mail m : older) {
				rp.writeInt(m.id);
				rp.writeLong(m.date);
				rp.writeBoolean(m.isNew);
			}
			rp.writeLong(full.isEmpty() ? 0 : full.get(0).date);
			rp.writeLong(recFrom);
			rp.writeBoolean(more);
			if (!more) {
				rp.writeBoolean(false); // the server's limit is not reached
			}
		}

		private int sendEmail(MessageIO rq, MessageIO rp) throws IOException {
			Sending s = new Sending();
			s.clientReqId = rq.readInt();
			s.from = listed(rq.readLong());
			int sendType = rq.readInt();
			// 1 answer, 3 answer all, 2 forward: the mail answered or forwarded, in the sender's mailbox
			int origId = sendType >= 1 && sendType <= 3 ? rq.readInt() : -1;
			MailStore.Mail m = s.mail = new MailStore.Mail();
			m.to = rq.readStringUTF8();
			m.cc = rq.readStringUTF8();
			m.subject = rq.readStringUTF8();
			m.body = rq.readStringUTF8();
			if (s.from == null) {
				return RESP_ERR_INVALIDACCOUNT;
			}
			MailStore.Mail orig = origId < 0 ? null : store.mail(s.from, origId);
			if (addresses(m.to).isEmpty() || !validAddresses(m.to)) {
				return RESP_ERR_INVALIDEMAIL;
			}
			if (!validAddresses(m.cc)) {
				return RESP_ERR_INVALIDCCEMAILS;
			}
			int n = rq.readInt();
			rp.writeInt(n);
			for (int i = 0; i < n; i++) {
				MailStore.Att t = new MailStore.Att();
				t.id = i + 1;
				t.name = rq.readStringUTF8();
				t.cat = rq.readInt();
				m.atts.add(t);
				int uploadId = nextUploadId++;
				s.uploads.put(uploadId, new ByteArrayOutputStream());
				sending.put(uploadId, s);
				rp.writeInt(uploadId);
			}
			if (orig != null) { // the original's text below the new one; a forward also takes its attachments
				m.body += "\n\n----- Original message -----\nFrom: " + orig.fromName + " <" + orig.fromAddress
						+ ">\nSubject: " + orig.subject + "\n\n" + orig.body;
				for (MailStore.Att o : sendType == 2 ? orig.atts : new ArrayList<MailStore.Att>()) {
					MailStore.Att t = new MailStore.Att();
					t.id = m.atts.size() + 1;
					t.name = o.name;
					t.cat = o.cat;
					t.data = o.data;
					m.atts.add(t);
				}
			}
			if (n == 0) {
				deliver(s);
			}
			return RESP_OK;
		}

		/** Puts a copy of the mail into the mailbox of every address of To and Cc the server holds. */
		private void deliver(Sending s) {
			synchronized (store) {
				MailStore.Mail m = s.mail;
				int i = 0;
				for (ByteArrayOutputStream b : s.uploads.values()) {
					m.atts.get(i++).data = b.toByteArray();
				}
				List<String> to = addresses(m.to);
				to.addAll(addresses(m.cc));
				for (String address : to) {
					MailStore.Account a = store.account(address);
					if (a != null) {
						MailStore.Mail c = new MailStore.Mail();
						c.fromName = s.from.name;
						c.fromAddress = s.from.address;
						c.to = m.to;
						c.cc = m.cc;
						c.subject = m.subject;
						c.body = m.body;
						c.isNew = true;
						c.date = Math.max(System.currentTimeMillis(), a.mails.isEmpty() ? 0 : a.mails.get(0).date + 1);
						c.atts.addAll(m.atts);
						store.add(a, c);
						push(a, c);
					}
				}
			}
		}
	}

	/**
	 * Sends the notification SMS "accId;1;mailId;from;dateMillis;subject" to the client's push port
	 * when the account's notifications are on for this week day and hour (from..till) and the last
	 * one is at least atmostHours old.
	 */
	private void push(MailStore.Account a, MailStore.Mail m) {
		java.util.Calendar now = java.util.Calendar.getInstance();
		int hour = now.get(java.util.Calendar.HOUR_OF_DAY);
		if (pushPort <= 0 || !a.listed || !a.ntfOn || !a.pRegOn
				|| (a.weekdays & (1 << (now.get(java.util.Calendar.DAY_OF_WEEK) - 1))) == 0
				|| hour < a.fromHour || hour > a.tillHour
				|| now.getTimeInMillis() - a.lastPush < a.atmostHours * 3600000L) {
			return;
		}
		a.lastPush = now.getTimeInMillis();
		String text = a.id + ";1;" + m.id + ";" + m.fromName + ";" + m.date + ";" + m.subject;
		try {
			stubs.sms.SendSms.send(pushPort, "mail", false, text.getBytes("UTF-8"));
			System.out.println("mail: notification to sms port " + pushPort + ": " + text);
		} catch (IOException e) {
			System.out.println("mail: notification to sms port " + pushPort + " failed: " + e);
		}
	}

	/** The addresses of a To or Cc text ("a@b.c, Name <d@e.f>; ..."). */
	static List<String> addresses(String list) {
		List<String> l = new ArrayList<String>();
		if (list != null) {
			for (String p : list.split("[,;]")) {
				p = p.trim();
				int lt = p.indexOf('<');
				if (lt >= 0 && p.endsWith(">")) {
					p = p.substring(lt + 1, p.length() - 1).trim();
				}
				if (p.length() > 0) {
					l.add(p);
				}
			}
		}
		return l;
	}

	static boolean validAddress(String address) {
		return address != null && address.matches("[^@\\s<>,;]+@[^@\\s<>,;]+\\.[^@\\s<>,;.]+");
	}

	private static boolean validAddresses(String list) {
		for (String p : addresses(list)) {
			if (!validAddress(p)) {
				return false;
			}
		}
		return true;
	}

	/** Display names of the addresses: the held account's name, else the address. */
	private String names(String list) {
		StringBuilder b = new StringBuilder();
		for (String p : addresses(list)) {
			MailStore.Account a = store.account(p);
			b.append(b.length() > 0 ? ", " : "").append(a != null ? a.name : p);
		}
		return b.toString();
	}

	private static String size(int bytes) {
		return bytes < 1024 ? bytes + " B" : (bytes + 512) / 1024 + " KB";
	}
}
