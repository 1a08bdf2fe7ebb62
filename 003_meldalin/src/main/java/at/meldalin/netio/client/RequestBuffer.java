package at.meldalin.netio.client;

import at.meldalin.netio.common.IORessource;
import at.meldalin.netio.common.MessageIO;

import java.io.IOException;

/**
 * Collects the body of one request (br), then sends it as one frame:
 * int length (8 + body), int id, int head, body.
 */
final class RequestBuffer implements IORessource {

	BasicRequest br;
	int writepos;
	// the frame's 12 header bytes come first, the body from 12 on
	private byte[] buf = new byte[1024];

	public void readBytesRaw(byte[] b, int off, int len) throws IOException {
		throw new IOException("invalid Operation");
	}

	public int writeBytesRaw(byte[] b, int off, int len) throws IOException {
		if (12 + writepos + len > buf.length) {
			byte[] nb = new byte[Math.max(buf.length * 2, 12 + writepos + len)];
			System.arraycopy(buf, 0, nb, 0, 12 + writepos);
			buf = nb;
		}
		System.arraycopy(b, off, buf, 12 + writepos, len);
		writepos += len;
		return len;
	}

	void sendRequest(MessageIO socketIO, int reqid, int sndType) throws IOException {
		MessageIO.putInt(buf, 0, 8 + writepos);
		MessageIO.putInt(buf, 4, reqid);
		MessageIO.putInt(buf, 8, sndType);
		try {
			if (socketIO.i == null) {
				throw new IOException("not connected");
			}
			socketIO.writeBytesRaw(buf, 0, 12 + writepos);
		} catch (IOException e) {
			// not sent: dropped, so that the next connection starts with the login
			close();
			throw e;
		}
	}

	public void close() {
		br = null;
		writepos = 0;
	}
}
