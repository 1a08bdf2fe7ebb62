/* Stand-in for the JSR-120 (Wireless Messaging API) type, which no registry serves: only the members the suite calls. */
package javax.wireless.messaging;

public interface BinaryMessage extends Message {
	byte[] getPayloadData();
}
