package at.meldalin.netio.client;

import at.meldalin.netio.common.MessageIO;

import java.io.IOException;

/**
 * One request queued in the NetHandler, or one server request handed in by the NetListener.
 * status: 1 queued, 2 taken, 3 written, 4 receiving, 5 received, 6 processed.
 * Non-system requests need a priority of 1..50 and a maxQueueSize of at most 50.
 */
public abstract class BasicRequest {

	public int reqtype, respcode, reqid, status, sentRequestSize;
	public int priority = 10;
	public int maxQueueSize = 50;
	public boolean isSysreq, isSrvreq;
	public boolean responseExpected = true;

	BasicRequest next, prev;

	/** Sets reqtype just before sending, for requests whose type depends on their state. */
	public void setSndType() throws IOException {
	}

	public void sendData(MessageIO io) throws IOException {
	}

	public void receiveData(MessageIO io) throws IOException {
	}

	public void process() {
	}

	/** Drops what is no longer needed once the request is written. */
	public void freeData() {
	}
}
