package at.meldalin.netio.client;

/**
 * Takes the chunks of a big object the server sends (registered with
 * NetHandler.addBigObjectReceiver).
 */
public interface BigObjectReceiver {

	void write(byte[] b, int off, int len);

	/** The last chunk has been written. */
	void eof();

	/** The server cancelled the transfer. */
	void cancel();

	/** The transfer was cancelled on this side. */
	void localCancel();

	/** The transfer failed (3: connection lost). */
	void error(int status);
}
