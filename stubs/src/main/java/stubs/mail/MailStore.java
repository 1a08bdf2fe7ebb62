/*
 * Stand-in for the mail proxy server's state (part of stubs.mail.MailServer): the accounts it holds
 * and one mailbox per account. It starts from a data file (stubs/mail/mailboxes.txt by default):
 *   account ADDRESS | PASSWORD | on the client's list (yes/no) | TYPE (0 IMAP/POP, 1 built-in, 2 Exchange) | NAME [| PASSWORD AT THE PROVIDER, if changed there since]
 *   mail MAILBOX | FROM NAME | FROM ADDRESS | TO | CC | yyyy-MM-dd HH:mm | new (yes/no) | SUBJECT | BODY (\n: new line)
 *   att NAME | CATEGORY | base64:DATA or text:TEXT      (an attachment of the mail above)
 *   banner start or home | TARGET URL | IMAGE URL | base64:PNG
 *   addon TYPE (1 more mail, 2 business) | CODE | DESCRIPTION | PRICE   (offered when billing is on)
 */
package stubs.mail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class MailStore {

	static final class Account {
		long id;
		String address, password, name;
		/** The password the provider takes (the stand-in does not check it when fetching). */
		String providerPassword;
		boolean listed;
		/** The account type the client is sent (Constants.ACCOUNT_*): built-in accounts need no add-on. */
		int type;
		int providerType = 1, protocol;
		String piUser, piServer;
		boolean sigOn, ccOn, autoDelOn;
		String sigText = "";
		int autoDelDays = 30;
		boolean ntfOn, pRegOn, sound = true, vibration = true;
		int fromHour = 8, tillHour = 20, atmostHours = 1, weekdays = 127;
		/** When the last notification SMS went out for this account. */
		long lastPush;
		final List<Mail> mails = new ArrayList<Mail>();
	}

	static final class Mail {
		int id;
		long date;
		boolean isNew;
		String fromName, fromAddress, to, cc, subject, body;
		final List<Att> atts = new ArrayList<Att>();
	}

	static final class Banner {
		String target, image;
		byte[] png;
	}

	static final class Addon {
		int type;
		String code, description, price;
	}

	static final class Att {
		int id, cat;
		String name;
		byte[] data;
	}

	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	final Map<String, Banner> banners = new LinkedHashMap<String, Banner>();
	final List<Addon> addons = new ArrayList<Addon>();
	private int nextMailId = 1;

	MailStore(InputStream data) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(data, StandardCharsets.UTF_8));
		SimpleDateFormat df = utc("yyyy-MM-dd HH:mm");
		Mail last = null;
		int n = 0;
		for (String line; (line = r.readLine()) != null;) {
			n++;
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			int sp = line.indexOf(' ');
			String[] f = line.substring(sp + 1).split("\\|", -1);
			for (int i = 0; i < f.length; i++) {
				f[i] = f[i].trim();
			}
			try {
				switch (line.substring(0, sp)) {
				case "account":
					Account a = new Account();
					a.id = accounts.size() + 1;
					a.address = f[0];
					a.password = f[1];
					a.listed = "yes".equals(f[2]);
					a.type = Integer.parseInt(f[3]);
					a.name = f[4];
					a.providerPassword = f.length > 5 ? f[5] : a.password;
					a.piUser = a.address; // the provider's login: IMAP at imap.DOMAIN
					a.piServer = "imap." + a.address.substring(a.address.indexOf('@') + 1);
					a.protocol = 2;
					accounts.put(a.address.toLowerCase(Locale.ROOT), a);
					break;
				case "mail":
					last = new Mail();
					last.fromName = f[1];
					last.fromAddress = f[2];
					last.to = f[3];
					last.cc = f[4];
					last.date = df.parse(f[5]).getTime();
					last.isNew = "yes".equals(f[6]);
					last.subject = f[7];
					last.body = f[8].replace("\\n", "\n");
					add(account(f[0]), last);
					break;
				case "att":
					Att t = new Att();
					t.name = f[0];
					t.cat = Integer.parseInt(f[1]);
					t.data = f[2].startsWith("base64:") ? Base64.getDecoder().decode(f[2].substring(7))
							: f[2].substring(f[2].indexOf(':') + 1).replace("\\n", "\n").getBytes(StandardCharsets.UTF_8);
					t.id = last.atts.size() + 1;
					last.atts.add(t);
					break;
				case "banner":
					Banner b = new Banner();
					b.target = f[1];
					b.image = f[2];
					b.png = Base64.getDecoder().decode(f[3].substring(7));
					banners.put(f[0], b);
					break;
				case "addon":
					Addon o = new Addon();
					o.type = Integer.parseInt(f[0]);
					o.code = f[1];
					o.description = f[2];
					o.price = f[3];
					addons.add(o);
					break;
				default:
					throw new IOException("unknown entry");
				}
			} catch (Exception e) {
				throw new IOException("data file line " + n + ": " + e, e);
			}
		}
	}

	/** The account held under this address (any case), or null. */
	synchronized Account account(String address) {
		return address == null ? null : accounts.get(address.trim().toLowerCase(Locale.ROOT));
	}

	synchronized Account account(long id) {
		for (Account a : accounts.values()) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	synchronized List<Account> listed() {
		List<Account> l = new ArrayList<Account>();
		for (Account a : accounts.values()) {
			if (a.listed) {
				l.add(a);
			}
		}
		return l;
	}

	/** Puts a mail into the account's mailbox, newest first, under a new id. */
	synchronized void add(Account a, Mail m) {
		m.id = nextMailId++;
		int i = 0;
		while (i < a.mails.size() && a.mails.get(i).date >= m.date) {
			i++;
		}
		a.mails.add(i, m);
	}

	synchronized Mail mail(Account a, int id) {
		for (Mail m : a.mails) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}

	/** The display forms of a date (in UTC, as the client counts days): time, weekday, short, long. */
	static String[] formatDate(long date) {
		Date d = new Date(date);
		return new String[] { utc("HH:mm").format(d), utc("EEE").format(d), utc("dd.MM.").format(d),
				utc("dd.MM.yyyy HH:mm").format(d) };
	}

	private static SimpleDateFormat utc(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}
}
