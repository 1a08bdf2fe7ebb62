/*
 * Stand-in for the JSR-75 PIM entry point, which MicroEmulator's jsr-75 jar lacks: only the members the
 * suite calls. The phone's address book is a UTF-8 text file named by the system property
 * "pim.contacts" (none: no contact list). One contact a line: formatted name|e-mail,e-mail|tel,tel.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

public class PIM {
	public static final int CONTACT_LIST = 1;
	public static final int READ_ONLY = 1;

	private static final PIM instance = new PIM();

	public static PIM getInstance() {
		return instance;
	}

	public String[] listPIMLists(int pimListType) {
		String path = System.getProperty("pim.contacts");
		return pimListType == CONTACT_LIST && path != null && new java.io.File(path).isFile()
				? new String[] { "Contacts" } : new String[0];
	}

	/**
	 * The mode argument is ignored, and an unknown list name gives IllegalArgumentException,
	 * whereas JSR-75 honours the mode and reports a missing list with PIMException.
	 */
	public PIMList openPIMList(int pimListType, int mode, String name) throws IOException {
		if (pimListType != CONTACT_LIST || !"Contacts".equals(name)) {
			throw new IllegalArgumentException("no such list: " + name);
		}
		Contacts list = new Contacts();
		BufferedReader r = new BufferedReader(new InputStreamReader(
				new FileInputStream(System.getProperty("pim.contacts")), "UTF-8"));
		try {
			for (String line; (line = r.readLine()) != null;) {
				if (line.trim().length() > 0) {
					String[] f = (line + "||").split("\\|", -1);
					list.items.addElement(new Item(f[0].trim(), f[1], f[2]));
				}
			}
		} finally {
			r.close();
		}
		return list;
	}

	static final class Contacts implements ContactList {
		final Vector items = new Vector();

		public Enumeration items() {
			return items.elements();
		}

		public boolean isSupportedField(int field) {
			return field == Contact.FORMATTED_NAME || field == Contact.EMAIL || field == Contact.TEL;
		}

		/**
		 * Closing does nothing in this stub, unlike JSR-75, where later use of a closed list
		 * throws PIMException.
		 */
		public void close() {
		}
	}

	static final class Item implements Contact {
		private final String name;
		private final String[] emails, tels;

		Item(String name, String emails, String tels) {
			this.name = name;
			this.emails = split(emails);
			this.tels = split(tels);
		}

		private static String[] split(String s) {
			return s.trim().length() == 0 ? new String[0] : s.trim().split("\\s*,\\s*");
		}

		private String[] values(int field) {
			switch (field) {
			case FORMATTED_NAME:
				return name.length() == 0 ? new String[0] : new String[] { name };
			case EMAIL:
				return emails;
			case TEL:
				return tels;
			default:
				return new String[0];
			}
		}

		public int countValues(int field) {
			return values(field).length;
		}

		public String getString(int field, int index) {
			return values(field)[index];
		}

		public String[] getStringArray(int field, int index) {
			throw new IllegalArgumentException("field not supported: " + field);
		}
	}
}
