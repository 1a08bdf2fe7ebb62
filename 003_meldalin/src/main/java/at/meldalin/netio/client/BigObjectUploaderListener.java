package at.meldalin.netio.client;

/**
 * Status: 0 done, 1 refused by the server, 2 read error, 3 connection lost, 4 a chunk handed out.
 */
public interface BigObjectUploaderListener {

	void statusChanged(BigObjectUploader uploader, int status);
}
