package at.meldalin.netio.client;

/**
 * Told by the NetHandler about the connection: statusChanged 101 connection lost, 102 connect
 * failed, 103 connected and initialised.
 */
public interface NetListener {

	void requestWasSent(int queueSize);

	/** Returns the request that reads and processes a server request of this type, or null. */
	BasicRequest procServerRequest(int type);

	void newVersionAvailable(int versionMajor, int versionMinor, String name, String url,
			boolean mandatory);

	void bigobjectUploadStatusChanged(BigObjectUploader uploader, int status);

	void getTrafficStatsFromServerResp(long receivedBytes, long sentBytes,
			long previousReceivedBytes, long previousSentBytes);

	void statusChanged(int status);
}
