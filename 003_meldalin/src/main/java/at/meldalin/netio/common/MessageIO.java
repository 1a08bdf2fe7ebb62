package at.meldalin.netio.common;

import java.io.IOException;

/**
 * The typed wire codec over an IORessource, used by the client and by the stand-in server.
 * int: 4 bytes big-endian; long: 8 bytes big-endian; boolean: 1 byte (0/1); float: its int bits.
 * Strings and byte blocks: int length, then the bytes (ISO-8859-1 for String, UTF-8 for the
 * UTF8 kinds); length -1 stands for null. The Raw calls carry no length.
 */
public class MessageIO {

	public IORessource i;

	private final byte[] buf = new byte[8];

	public MessageIO() {
	}

	public MessageIO(IORessource i) {
		this.i = i;
	}

	public void readBytesRaw(byte[] b, int off, int len) throws IOException {
		i.readBytesRaw(b, off, len);
	}

	public void writeBytesRaw(byte[] b, int off, int len) throws IOException {
		i.writeBytesRaw(b, off, len);
	}

	public int readInt() throws IOException {
		i.readBytesRaw(buf, 0, 4);
		return getInt(buf, 0);
	}

	public long readLong() throws IOException {
		i.readBytesRaw(buf, 0, 8);
		return ((long) getInt(buf, 0) << 32) | (getInt(buf, 4) & 0xFFFFFFFFL);
	}

	public boolean readBoolean() throws IOException {
		i.readBytesRaw(buf, 0, 1);
		return buf[0] != 0;
	}

	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	/** An int length, then that many bytes; null for length -1. */
	public byte[] readBytes() throws IOException {
		int len = readInt();
		if (len == -1) {
			return null;
		}
		if (len < 0) {
			throw new IOException("invalid length " + len);
		}
		byte[] b = new byte[len];
		i.readBytesRaw(b, 0, len);
		return b;
	}

	public String readString() throws IOException {
		byte[] b = readBytes();
		if (b == null) {
			return null;
		}
		char[] c = new char[b.length];
		for (int k = 0; k < b.length; k++) {
			c[k] = (char) (b[k] & 0xFF);
		}
		return new String(c);
	}

	public String readStringUTF8() throws IOException {
		byte[] b = readBytes();
		return b == null ? null : new String(b, 0, b.length, "UTF-8");
	}

	/** Same form as readStringUTF8; used for the long mail texts. */
	public String readLongStringUTF8() throws IOException {
		return readStringUTF8();
	}

	/** Reads and drops n bytes. */
	public void readDiscard(int n) throws IOException {
		byte[] b = new byte[n < 512 ? n : 512];
		while (n > 0) {
			int k = n < b.length ? n : b.length;
			i.readBytesRaw(b, 0, k);
			n -= k;
		}
	}

	public void writeInt(int v) throws IOException {
		putInt(buf, 0, v);
		i.writeBytesRaw(buf, 0, 4);
	}

	public void writeLong(long v) throws IOException {
		putInt(buf, 0, (int) (v >>> 32));
		putInt(buf, 4, (int) v);
		i.writeBytesRaw(buf, 0, 8);
	}

	public void writeBoolean(boolean v) throws IOException {
		buf[0] = (byte) (v ? 1 : 0);
		i.writeBytesRaw(buf, 0, 1);
	}

	public void writeFloat(float v) throws IOException {
		writeInt(Float.floatToIntBits(v));
	}

	/** An int length, then len bytes of b from off; b == null writes length -1. */
	public void writeBytes(byte[] b, int off, int len) throws IOException {
		if (b == null) {
			writeInt(-1);
			return;
		}
		writeInt(len);
		i.writeBytesRaw(b, off, len);
	}

	public void writeString(String s) throws IOException {
		if (s == null) {
			writeInt(-1);
			return;
		}
		int n = s.length();
		byte[] b = new byte[n];
		for (int k = 0; k < n; k++) {
			char c = s.charAt(k);
			b[k] = (byte) (c < 256 ? c : '?');
		}
		writeBytes(b, 0, n);
	}

	public void writeStringUTF8(String s) throws IOException {
		if (s == null) {
			writeInt(-1);
			return;
		}
		byte[] b = s.getBytes("UTF-8");
		writeBytes(b, 0, b.length);
	}

	public static int getInt(byte[] b, int off) {
		return (b[off] << 24) | ((b[off + 1] & 0xFF) << 16)
				| ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
	}

	public static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}
}
