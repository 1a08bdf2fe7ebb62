/* Stand-in for the JSR-120 (Wireless Messaging API) type, which no registry serves: only the members the suite calls. */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
	Message receive() throws IOException;

	void setMessageListener(MessageListener l) throws IOException;
}
