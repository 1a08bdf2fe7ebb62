// Stand-in for JSR-211 (Content Handler API, javax.microedition.content), served by no registry:
// the phone's registry of installed applications and the content types they handle, kept in
// memory. It is fed from the file named by the system property "chapi.file" (a "type=ID" a line,
// e.g. "appstore/12=com.example.Store", read again on each getTypes: the phone's installer adding
// an app while the MIDlet runs) and by register(type, ID); invoke hands a request to the handler
// registered for its type (the emulator cannot start another suite: it records the request).
package javax.microedition.content;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Registry {
	private static final Hashtable handlers = new Hashtable();
	private static final Registry registry = new Registry();
	/** the invocations handed to handlers, oldest first */
	public static final Vector invoked = new Vector();

	// registers the "type=ID" entries of a list split by lines
	private static void feed(String setting) {
		String[] entries = setting == null ? new String[0] : setting.split("\n");
		for (int i = 0; i < entries.length; i++) {
			int eq = entries[i].indexOf('=');
			if (eq > 0) {
				register(entries[i].substring(0, eq).trim(), entries[i].substring(eq + 1).trim());
			}
		}
	}

	/** installs an application with this ID as the handler of the type */
	public static void register(String type, final String id) {
		handlers.put(type, new ContentHandler() {
			public String getID() {
				return id;
			}
		});
	}

	public static Registry getRegistry(String classname) {
		return registry;
	}

	public String[] getTypes() {
		String file = System.getProperty("chapi.file");
		try {
			feed(file == null ? null : new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(file)), "UTF-8"));
		} catch (IOException e) {
			// no app installed yet
		}
		String[] types = new String[handlers.size()];
		int i = 0;
		for (Enumeration e = handlers.keys(); e.hasMoreElements();) {
			types[i++] = (String) e.nextElement();
		}
		return types;
	}

	public ContentHandler[] forType(String type) {
		ContentHandler handler = (ContentHandler) handlers.get(type);
		return handler == null ? new ContentHandler[0] : new ContentHandler[] { handler };
	}

	/** false: no response is pending for the caller */
	public boolean invoke(Invocation invocation) throws IOException {
		if (handlers.get(invocation.getType()) == null) {
			throw new IOException("no handler registered for " + invocation.getType());
		}
		invoked.addElement(invocation);
		System.out.println("CHAPI invoke " + invocation.getType() + " (" + invocation.getAction() + ")");
		return false;
	}
}
