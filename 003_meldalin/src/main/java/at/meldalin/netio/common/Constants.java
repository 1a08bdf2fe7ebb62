package at.meldalin.netio.common;

/**
 * The frame head: bit 31 system request, bit 30 server request, bit 29 response expected,
 * bits 0-23 the request type or response code.
 */
public final class Constants {

	private Constants() {
	}

	public static int getSndType(int reqtype, boolean isSysreq, boolean isSrvreq,
			boolean responseExpected) {
		return (isSysreq ? 0x80000000 : 0) | (isSrvreq ? 0x40000000 : 0)
				| (responseExpected ? 0x20000000 : 0) | (reqtype & 0xFFFFFF);
	}
}
