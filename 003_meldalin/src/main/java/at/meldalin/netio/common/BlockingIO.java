package at.meldalin.netio.common;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.SocketConnection;

/**
 * The socket under the client's MessageIO: blocking reads of exactly the asked count, writes
 * flushed at once; sentdata and rcvdata count the bytes.
 */
public class BlockingIO implements IORessource {

	public InputStream in;
	private OutputStream out;
	private SocketConnection conn;
	public int sentdata, rcvdata;

	public BlockingIO(SocketConnection conn) throws IOException {
		this.conn = conn;
		in = conn.openInputStream();
		out = conn.openOutputStream();
	}

	public void readBytesRaw(byte[] b, int off, int len) throws IOException {
		while (len > 0) {
			int n = in.read(b, off, len);
			if (n < 0) {
				throw new EOFException();
			}
			off += n;
			len -= n;
			rcvdata += n;
		}
	}

	public int writeBytesRaw(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		out.flush();
		sentdata += len;
		return len;
	}

	public void close() throws IOException {
		try {
			in.close();
			out.close();
		} finally {
			conn.close();
		}
	}
}
