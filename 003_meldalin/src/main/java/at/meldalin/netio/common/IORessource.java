package at.meldalin.netio.common;

import java.io.IOException;

/**
 * A byte source and sink under a MessageIO: the socket (BlockingIO), one received frame
 * (UnbufferedIO) or one request body being collected (RequestBuffer).
 */
public interface IORessource {

	/** Reads exactly len bytes into b at off. */
	void readBytesRaw(byte[] b, int off, int len) throws IOException;

	/** Writes len bytes of b from off; returns the count written. */
	int writeBytesRaw(byte[] b, int off, int len) throws IOException;

	void close() throws IOException;
}
