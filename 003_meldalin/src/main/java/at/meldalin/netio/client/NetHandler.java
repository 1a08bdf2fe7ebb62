/*
 * Runs a client for a message protocol over a single socket: callers queue requests, which are
 * ordered by a priority key, and the queue is drained by a sender thread or, when the server
 * switches that off, by the download thread itself. After every connect an init request is sent
 * first, and queued requests are only handed out once its response has marked the handler ready.
 * Requests that expect a response are kept in a table by id so that readResponse can match replies
 * and release flow-control bytes. The two threads share the socket wrapper, the queue and counters
 * under this object's monitor, with readIO and writeIO as separate locks for reading and writing.
 * connLost resets the per-connection state, fails big-object transfers and closes the socket so
 * that connect runs again.
 */
package at.meldalin.netio.client;

import at.meldalin.netio.common.BlockingIO;
import at.meldalin.netio.common.Constants;
import at.meldalin.netio.common.MessageIO;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class NetHandler {

	// Appmeta
	private String url;
	private String userName;
	private int versionMajor;
	private int versionMinor;
	private String clientName;
	private String clientKey;	
	/**
	 * Makes sure the new-version callback fires at most once for this handler, even across
	 * reconnects.
	 */
	private boolean newVersionNotified = false;
	
	// Listener
	public NetListener nl;
	/**
	 * Consulted by both worker threads before their first connect.
	 */
	public Check4WaitNetListener check4WaitNl;

	/** Asked by both threads before their first connect; may hold them back. */
	public interface Check4WaitNetListener {
		void check4Wait();
	}
	
	// to make sure that connection messages are handled correctly when
	// NetListener is set
	private boolean connectStatusSent = false;
	/**
	 * Guards connectStatusSent between InitReq.receiveData, which sets it after reporting status
	 * 103, and connLost, which reads and clears it.
	 */
	private Object statusLock = new Object(); 
	
	private DownloadThread downloadThread;
	/**
	 * Null when no separate sender runs; the download thread then sends requests as well as
	 * reading them.
	 */
	private RequestSenderThread requestSenderThread = null;

	// Connector
	private MessageIO socketIO = new MessageIO();
	// Buffer because of unbuffered IO
	private MessageIO readIO = new MessageIO();
	/**
	 * Holds a RequestBuffer whose br field keeps a serialized request that flow control has not
	 * yet let out.
	 */
	private MessageIO writeIO = new MessageIO();

	// Requestqueue
	private int nextRequestId = 1;
	/**
	 * Doubly linked queue ordered by ascending priority minus reqid; head is what takeNextRequest
	 * hands out next.
	 */
	private BasicRequest queueHead = null;
	private BasicRequest queueTail = null;
	/**
	 * Counts only linked requests; the init request and keep-alives never enter the queue.
	 */
	private int queueSize = 0;
	/**
	 * Byte counts of earlier connections, folded in by connLost so the KB getters cover the whole
	 * session.
	 */
	private int previousSentBytes = 0;
	private int previousReceivedBytes = 0;
	/**
	 * Cleared after a failed connect; connect then blocks until tryConnect sets it again.
	 */
	private boolean retryAllowed = true;
	
	// Pendig Responses
	public volatile int expectedResponses = 0;
	/**
	 * Set from the init response; true means a dedicated sender thread runs and flow control is
	 * skipped.
	 */
	private boolean senderActive = false;
	/**
	 * Maps reqid to requests awaiting a response, for matching replies and for the cancel methods.
	 */
	private Hashtable requestsById = new Hashtable();
	
	// Pending Bytes Flow Control
	private int pendingBytes = 0;
	/**
	 * Default limit, replaced by the value from the init response.
	 */
	private int maxPendingBytes = 4096;
	/**
	 * Per-request size added to each sent request when charging and releasing pendingBytes.
	 */
	private int requestOverhead;
	
	// Big Object
	public int bigObjectClientToServerChunkSize = -1;
	/**
	 * Both chunk sizes stay -1 until an init response has set them.
	 */
	public int bigObjectServerToClientChunkSize = -1;
	
	/**
	 * Positive values are a sleep in ms between idle polls, negative values make the download
	 * thread block for the next request, zero means no sleep.
	 */
	private int pollInterval = 250;
    /**
     * initSent and ready are reset on each connect; initSent makes takeNextRequest emit the init
     * request, ready gates the queue.
     */
    private boolean initSent = false;
    private boolean ready = false;
    private NetHandler self = this;
    
	/**
	 * Result codes returned by sendRequest and the helper send methods.
	 */
	public static final int SENDREQ_OK = 0;
	public static final int SENDREQ_QUEUE_FULL = 1;
	public static final int SENDREQ_ALREADYINQUEUE = 2;
	public static final int SENDREQ_INVALID_PRIORITY = 3;
	public static final int SENDREQ_INVALID_MAXQUEUESIZE = 4;

	/**
	 * Receivers keyed by receiver id; a new receiver with an existing id replaces the old one.
	 */
	private Hashtable bigObjectReceivers = new Hashtable();
	private Vector bigObjectUploaders = new Vector();
	public int numBigObjectUploader = 0;
	/**
	 * Serializes connect so that only one thread opens a socket at a time.
	 */
	private Object connectLock = new Object();
	private long lastActivityTime; // in System.currentTimeMillis() format

	
	public NetHandler(String url,
					   String userName, 
                       int versionMajor,
                       int versionMinor,
                       String clientName,
                       String clientKey,
                       NetListener nl) {
		this(url, userName, versionMajor, versionMinor, clientName, clientKey, nl, null);		
	}
	
	public NetHandler(String url,
			               String userName, 
                           int versionMajor,
                           int versionMinor,
                           String clientName,
                           String clientKey,           
                           NetListener nl,
                           Check4WaitNetListener check4WaitNlX) {
		this.url = url;
		this.userName = userName;
		this.versionMajor = versionMajor;
		this.versionMinor = versionMinor;
		this.clientName = clientName;
		this.clientKey = clientKey;
		this.nl = nl;
		this.check4WaitNl = check4WaitNlX;
		// Turns senderActive from false to true, which starts the sender thread; the download
		// thread below then only reads until the init response says otherwise.
		setSenderActive(true);
		this.downloadThread = new DownloadThread(this);
	}
	
	/**
	 * Queues a request and wakes threads waiting in takeNextRequest. System requests skip the
	 * priority and queue-size checks.
	 */
	public final synchronized int sendRequest(BasicRequest br) {
        // check params
		if (!br.isSysreq
				&& (br.priority > 50 || br.priority <= 0)) {
			return SENDREQ_INVALID_PRIORITY;
		}

		if (!br.isSysreq
				&& br.maxQueueSize > 50) {
			return SENDREQ_INVALID_MAXQUEUESIZE;
		}
								
		// A request still linked into the queue, or standing alone as its head and tail, cannot be
		// queued again.
		if (br.next != null || br.prev != null
				|| queueHead == br || queueTail == br) {
			return SENDREQ_ALREADYINQUEUE;
		}
		
		// The request is accepted while the queue holds no more than its maxQueueSize, so with
		// maxQueueSize 5 and 5 queued it is still taken and the queue grows to 6.
		if (br.maxQueueSize < queueSize) {
			// queue too full
			return SENDREQ_QUEUE_FULL;
		}
		
		br.reqid = nextRequestId++;

		// Only requests whose response is awaited go into the table; others are matched by
		// nothing.
		if (br.responseExpected) {
		   requestsById.put(new Integer(br.reqid), br);
		}
		
		++queueSize;

		BasicRequest cursor;
		if (queueHead == null && queueTail == null) 
		{
		   queueHead = br;
		   queueTail = br;
		   br.prev = null;
		   br.next = null;
		} 
		else if (queueHead != null && queueTail != null) 
		{
			cursor = queueTail;
						
			// Walks back from the tail while the cursor's key exceeds the new key, stopping at the
			// head at the latest, so the new request always lands after the current head. Example
			// with equal priority 10: A (reqid 1, key 9) is the head and B (reqid 2, key 8)
			// follows it; C (reqid 3, key 7) passes B and stops at A, giving A, C, B.
			for (;cursor.prev != null && cursor.priority - cursor.reqid 
					> br.priority - br.reqid;cursor = cursor.prev);
			
			br.prev = cursor;
			br.next = cursor.next;

			if (cursor.next == null) {
				queueTail = br;
			} else {
				cursor.next.prev = br;
			}
			
			cursor.next = br;
		} 
		else 
		{
			// can't happen!
			cancelAll();
		}
		// Status values rise through the request's life: 1 queued, 2 taken, 3 serialized, 4 to 6
		// while its response is read and processed.
		br.status = 1;
		notifyAll();
		return SENDREQ_OK;
	}

	/**
	 * Checks the parameters here because LogMsg is a system request and sendRequest would not
	 * check them.
	 */
	public final int sendMessage(int level, String message, 
			int priority,int maxQueueSize) {
		if (priority > 50 || priority <= 0) {
			return SENDREQ_INVALID_PRIORITY;
		}

		if (maxQueueSize > 50) {
			return SENDREQ_INVALID_MAXQUEUESIZE;
		}

		LogMsg logMsg = new LogMsg(this, level, 
				message, priority,maxQueueSize);
		
		return sendRequest(logMsg);
	}

	private final synchronized boolean unlinkRequest(BasicRequest br) {
		// Throws when the request's links or the head and tail disagree with each other.
		if ((br.prev == null && br != queueHead)
				!= (br.next == null && br != queueTail)
				|| (queueHead == null) != (queueTail == null)
				|| (queueHead == queueTail && queueHead == br 
						&& br.prev != null)) 
		{
			// BUG: invalid prev/next refs, or 
			//		old links that should have been gc'd
			throw new NullPointerException();
		}
		
		// The table entry is dropped even for a request that has already been sent, so a later
		// reply to it is ignored.
		requestsById.remove(new Integer(br.reqid));
				
		// A request that is not linked and not the head has been taken by takeNextRequest (or was
		// never queued); true tells callers the server must be told to cancel it.
		if (br.prev == null && queueHead != br) {
			// no longer queued, so it has already been sent
			return true;
		}
		
		if (br.prev == null) {
			queueHead = br.next;
		} else {
			br.prev.next = br.next;
		}
			
		if (br.next == null) {
			queueTail = br.prev;
		} else {
			br.next.prev = br.prev;
		}
		
		--queueSize;
		
		return false;
	}
	
	public final void cancelRequest(BasicRequest br) {
		boolean activeRequest = unlinkRequest(br);
		
		// A request still in the queue is just dropped; one already sent needs a cancel message
		// with its reqid.
		if (activeRequest) {
			sendRequest(new CancelRequest(5, 
					br.reqid));
		}
	}

	public final synchronized void cancelRequestByType(int reqtype) {
		boolean toCancel = false;
		
		reqtype = reqtype & 0xffffff; // reqtype has only 24 bits 
		
		for (Enumeration enumeration = requestsById.elements(); 
			enumeration.hasMoreElements();)
		{
		        BasicRequest br = (BasicRequest)enumeration.nextElement();

		        if (br.reqtype == reqtype && !br.isSrvreq 
		        		&& !br.isSysreq) {
		        	// unlinkRequest comes first so it runs for every match and is not skipped once
		        	// toCancel is true.
		        	toCancel = unlinkRequest(br) || toCancel;
		        }			
		}
		
		if (toCancel) {
			sendRequest(new CancelRequest(
					4, reqtype));
		}		
	}
	
	public final synchronized void cancelAll() {
		boolean toCancel = false;
	     
		for (Enumeration enumeration = requestsById.elements();
					enumeration.hasMoreElements();) 
	    {
            BasicRequest br = (BasicRequest)enumeration.nextElement();

			// we must not cancel server requests and system requests
            if (!br.isSrvreq && !br.isSysreq) {
            	toCancel = unlinkRequest(br) || toCancel;
            }			
		}
		
		// One type-3 cancel covers all sent requests; it goes only if at least one had already
		// left the queue.
		if (toCancel) {
			sendRequest(new CancelRequest(3, 0));
		}
	}

	public final int sendGetTrafficStatsFromServerReq(int priority,
			int maxQueueSize) {
		if (priority > 50 || priority <= 0) {
			return SENDREQ_INVALID_PRIORITY;
		}

		if (maxQueueSize > 50) {
			return SENDREQ_INVALID_MAXQUEUESIZE;
		}

		// Without a listener the reply would have nowhere to go, so OK is returned without
		// queueing anything.
		if (nl == null)
		{
			// no need to send the request, 
			// because there is no listener to get the value
			return SENDREQ_OK;
		
		}
		GetTrafficStatsRequest req = 
			new GetTrafficStatsRequest(this, priority, maxQueueSize);
		
		return sendRequest(req);
	}

	/**
	 * Adds earlier connections to the live counters and truncates, e.g. 3000 + 2000 bytes gives 4
	 * KB.
	 */
	public final synchronized int getSendKBytes() {
		return (previousSentBytes + (socketIO.i != null 
				? ((BlockingIO)socketIO.i).sentdata : 0)) / 1024;
	}

	public final synchronized int getReceivedKBytes() {
		return (previousReceivedBytes + (socketIO.i != null 
				? ((BlockingIO)socketIO.i).rcvdata : 0)) / 1024;
	}

	/**
	 * Connected means the socket wrapper exists; the init handshake may still be pending.
	 */
	public final boolean isConnected() {
		if (socketIO.i != null){
			return true;
		} else {
			return false;
		}
	}

	public final synchronized void tryConnect() {
		retryAllowed = true;
		// retryAllowed is set even when connected; the wake-up only matters to a thread waiting in
		// connect.
		if (socketIO.i == null) {
			notifyAll();
		}
	}
	
	public final synchronized void setPolling(int pollInterval) {
		this.pollInterval = pollInterval;
		
		// In single-thread mode the interrupt cuts the download thread's current sleep short so
		// the new interval applies at once.
		if (this.requestSenderThread == null) {
			downloadThread.thread.interrupt();
		}
	}
	
	public final synchronized 
		void addBigObjectReceiver(BigObjectReceiver bor, int receiverId) 
	{
		bigObjectReceivers.put(new Integer(receiverId), bor);
	}
	
	public final synchronized void cancelBigObjectReceiving(int receiverId) {
		BigObjectReceiver bor = 
			(BigObjectReceiver)bigObjectReceivers.remove(
					new Integer(receiverId));
		// An unknown or already removed id does nothing, so no second cancel goes out.
		if (bor == null) {
			return;
		}
		
		bor.localCancel();
		sendBigObjectReceivingCancel(receiverId);
	}
	
	private final synchronized void sendBigObjectReceivingCancel(
			int receiverId) 
	{
		// Nur Request verschicken, wenn nicht bereits ein Request
		// dafuer in der Queue haengt
		for (BasicRequest br = queueHead; br != null; br = br.next) {
			if (!(br instanceof BigObjectReceivingCancelRequest)) {
				continue;
			}
			if (BigObjectReceivingCancelRequest.getReceiverId(
					(BigObjectReceivingCancelRequest)br) 
					== receiverId) 
			{
				return; // schon in der Queue
			}
		}
				
		sendRequest(new BigObjectReceivingCancelRequest(receiverId));
	}

	/**
	 * Called with wait true by a blocking sender; with wait false it returns null instead of
	 * waiting. Returns null when the connection is gone.
	 */
	private final synchronized BasicRequest takeNextRequest(boolean wait) {
		BasicRequest br;
		
        // wait until something interesting occurs
		while(true) {		  
			if (socketIO.i == null) {
				// connection lost: the queue waits for the next connect and its init
				return null;
			}
			// Until InitReq.sendData marks initSent, every call creates a fresh init request
			// outside the queue; it stays in the table so its response finds it.
			if (!initSent) {
				br = new InitReq(this);
				// never remove from table, so we wait for the response
				br.reqid = nextRequestId++;
				requestsById.put(new Integer(br.reqid), br);
				break;
			}
			
			// something in the queue? then return queue head

			if (queueSize != 0 && ready) {
				// Queued requests are only served after the init response has set ready.
				br = queueHead;
				queueHead = br.next;
				br.next = null;
				if (queueHead == null) {
					queueTail = null;
				} else {
					queueHead.prev = null;
				}

				--queueSize;

				// Requests without a response leave the table now, since nothing would remove them
				// later.
				if (!br.responseExpected) {
					// because no response for this request is received, remove 
					// now an not on receiving the response
					requestsById.remove(new Integer(br.reqid));
				}

				br.status = 2;
				break;
			}
			
			// KeepAlive if idle for too long
			long delay = lastActivityTime 
					+ 120000L 
					- System.currentTimeMillis();
			// Sends a keep-alive after 120000 ms without any request; before that the thread waits
			// out the rest, and sendRequest or a new connect can wake it early.
			if (delay > 0) {
				if (wait) {
					try {
						// The extra 10 ms makes the delay non-positive on the next pass if nothing
						// else woke the thread.
						wait(delay+10);
					} catch (InterruptedException e) {
						// do nothing
					}
					continue;
				} else {
					return null;
				}
			}
			br = new KeepAlive(this);
			br.reqid = nextRequestId++;
			requestsById.put(new Integer(br.reqid), br);
			break;
		}
		
		// Any handed-out request, keep-alive included, restarts the idle timer.
		lastActivityTime = System.currentTimeMillis();
		
		return br;
	}
	
	/**
	 * Delivers one server-sent big-object message to the receiver registered under the receiver id
	 * that precedes it.
	 */
	private final synchronized void handleBigObjectChunk(
			MessageIO readIO, int respcode) 
		throws IOException
	{
		int receiverId = readIO.readInt();			
		BigObjectReceiver bor = (BigObjectReceiver)bigObjectReceivers.get(
				new Integer(receiverId));
		if (bor == null) {
			return; // wurde bereits abgebrochen von benutzer
		}
		
		// Code 10 cancels the transfer and unregisters the receiver.
		if (respcode == 10) {
			bor.cancel();
			bigObjectReceivers.remove(new Integer(receiverId));
			return;
		}
		
		// Codes 8 and 9 carry a length-prefixed last block and end the stream; the receiver stays
		// registered.
		if (respcode == 8
				|| respcode == 9)
		{
			// read a length-prefixed block, then signal end of data
			byte b[] = readIO.readBytes();
			bor.write(b,0,b.length);
			bor.eof();
		} else {
			// full-size chunk
			byte b[] = new byte[bigObjectServerToClientChunkSize];
			// Codes 6 and 7 carry exactly one chunk of the size from the init response.
			readIO.readBytesRaw(b , 0, b.length); 
			bor.write(b,0,b.length);						
		}
	}
	
	/**
	 * Reads and dispatches one message, returning false only when wait is false and no bytes are
	 * available. Holding readIO keeps reads from the two threads apart.
	 */
	private final boolean readResponse(boolean wait) throws IOException {
					
		synchronized(readIO) {
			if (((BlockingIO)socketIO.i).in.available() <= 0 && !wait) {
				return false;
			}
			// The UnbufferedIO wrapper is created once and re-bound to the current socket on later
			// reads.
			if (readIO.i == null) {
				readIO.i = new UnbufferedIO(this, socketIO);
			} else {
				((UnbufferedIO)readIO.i).reUse(socketIO);
			}
			try {
				int id = readIO.readInt();			
				int head = readIO.readInt();			
				// Header flags: bit 31 system, bit 30 server-initiated, bit 29 response expected;
				// the low 24 bits are the code, so 0xC0000008 is a system server request with code
				// 8.
				boolean isSysresp = (head & 0x80000000) != 0;
				boolean isSrvreq = (head & 0x40000000) != 0;
				boolean respexp = (head & 0x20000000) != 0;
				int respcode = head & 0xffffff;		
				
				BasicRequest br = null;
				
				// Server-initiated messages are either big-object codes 6 to 10, or a request that
				// the listener turns into an object that reads the rest.
				if (isSrvreq) {
					if (isSysresp) { 
						switch(respcode) {
							case 6:
							case 7:
							case 8:
							case 9:
							case 10:		
								handleBigObjectChunk(readIO, respcode);
								break;
						}
					} else {
						synchronized (this) {
							if (nl != null) {
								br = nl.procServerRequest(respcode);							
							}
						}
					}
				} else {
					synchronized (this) {
						// A reply releases its request's bytes and wakes writeRequest waiting for
						// flow control; id 0 matches nothing.
						--expectedResponses;
						if (id != 0) {
							br = (BasicRequest)requestsById.remove(
									new Integer(id));
						}
						if (br != null) {
							pendingBytes -= br.sentRequestSize + requestOverhead;
							notifyAll();
						}
					}
				}
				
				// The header fields overwrite the request's own flags before it reads its payload.
				if (br != null) {
					br.isSysreq = isSysresp;
					br.isSrvreq = isSrvreq;
					br.responseExpected = respexp;
					br.reqid = id;
					br.respcode = respcode;
					
					br.status = 4;
					br.receiveData(readIO);
					br.status = 5;
					br.process();
					br.status = 6;
				}					
			} catch (IOException e) {
				// Only a lost connection propagates the error, after dropping the reader so the
				// next connection starts afresh; other read errors are swallowed.
				if (socketIO.i == null) {
					// the connection is lost: the next one is read afresh
					readIO.i = null;
					throw e;
				}
			} catch (Exception e) {
				// alle Exceptions abfangen, damit der Thread nicht toed ist
			}
			
			// Reached for a handled message and for a swallowed error alike; each counts as one
			// read message.
			readIO.i.close();
			// a message has been read
			return true;
		}					
	}

	/**
	 * Resets per-connection state after a failure. Requests that were sent and still await a reply
	 * are forgotten, only queued ones stay matchable.
	 */
	public final void connLost() {
		synchronized(this) {
			previousSentBytes += socketIO.i != null 
					? ((BlockingIO)socketIO.i).sentdata : 0;
			previousReceivedBytes += socketIO.i != null 
					? ((BlockingIO)socketIO.i).rcvdata : 0;
			// The rebuilt table holds just the queued requests expecting a response, which also
			// drops the init and keep-alive entries.
			Hashtable queuedById = new Hashtable();
			for (BasicRequest q = queueHead; q != null; q = q.next) {
				if (q.responseExpected) {
					queuedById.put(new Integer(q.reqid), q);
				}
			}
			requestsById = queuedById;
			// Zeroing pendingBytes and notifying releases any sender blocked in flow control.
			expectedResponses = 0;
			pendingBytes = 0;
			notifyAll();
		}
					
		NetListener nl = this.nl;
		if (nl != null) 
		{
			boolean statusToSend;
			synchronized(statusLock) 
			{
			    // Taking and clearing the flag together reports 101 once per reported connect, and
			    // never when 103 was not sent.
			    statusToSend = connectStatusSent;
			    connectStatusSent = false;
			}
			if (statusToSend)
			{
				nl.statusChanged(101);
			}
		}

		synchronized(this) {
			// Every big-object transfer fails with error 3 and the collections are replaced, so
			// none survives into the next connection.
			for(Enumeration e = bigObjectUploaders.elements(); 
					e.hasMoreElements();)
			{
				BigObjectUploader bou = (BigObjectUploader)e.nextElement();
				bou.error (3);					
			}
			
			bigObjectUploaders = new Vector();
			
			for(Enumeration e = bigObjectReceivers.elements(); 
					e.hasMoreElements();)
			{
				BigObjectReceiver bor = (BigObjectReceiver)e.nextElement();
				bor.error(3);
			}
			
			bigObjectReceivers = new Hashtable();
		}
		
		// Closing under writeIO waits for a write in progress; a null socketIO.i makes connect
		// open a new socket.
		synchronized(writeIO) {
			try {
				socketIO.i.close();
			} catch (Exception e) {
				// nichts zu tun
			}
			socketIO.i = null;
		}
	}
	
	public final synchronized void addBigObjectUploader(
			BigObjectUploader bou) 
	{
		bigObjectUploaders.addElement(bou);
	}
	
	public final synchronized void removeBigObjectUploader(
			BigObjectUploader bou) 
	{
		bigObjectUploaders.removeElement(bou);
	}
	
	private final boolean writeRequest(boolean wait) throws IOException {
		// The request being written is the one left in the RequestBuffer by sendNextRequest.
		BasicRequest br = ((RequestBuffer)writeIO.i).br;
		
		// Flow control: unless the sender is active, wait (or give up)
		// while too many bytes are still waiting for a response.
		if (wait && !senderActive) {
			// Flow control only runs without a sender thread. pendingBytes != 0 lets a request
			// larger than the limit go when nothing is outstanding. Example: limit 4096, overhead
			// 20, 3000 pending and 1200 buffered gives 4220, so it waits or returns false.
			synchronized (this) {
				while(pendingBytes 
						+ ((RequestBuffer)writeIO.i).writepos 
						+ requestOverhead 
						> maxPendingBytes
						&& pendingBytes != 0) 
				{
					try {						
						wait();
					} catch (InterruptedException ie) {
						// do nothing
					}
				}
			}
		} else if (!senderActive 
				&& pendingBytes 
				+ ((RequestBuffer)writeIO.i).writepos 
				+ requestOverhead	> maxPendingBytes
				&& pendingBytes != 0) 
		{			
			// The serialized request stays in the buffer and is tried again on the next call.
			return false;
		}
		((RequestBuffer)writeIO.i).sendRequest(socketIO, br.reqid, 
				Constants.getSndType(br.reqtype, 
						br.isSysreq, br.isSrvreq, br.responseExpected));			
		// The buffer's write position after sending is recorded as the request's size and later
		// released by readResponse.
		br.sentRequestSize = ((RequestBuffer)writeIO.i).writepos;
		
		if (br.responseExpected) {
			synchronized (this) {
				++expectedResponses;
				pendingBytes += br.sentRequestSize + requestOverhead;
			}
		}
		
		// A request was written to the socket.
		writeIO.i.close();
		return true;
	} 
	
	/**
	 * Sends one request or retries a buffered one; any IOException is reported through connLost
	 * and rethrown.
	 */
	private final boolean sendNextRequest(boolean wait) throws IOException {
		try {
			for (; ;) {
   			    synchronized(writeIO) {
					if (writeIO.i == null) {
                        writeIO.i = new RequestBuffer();
					} else {
					    // A request held back by flow control goes before anything new is taken
					    // from the queue.
					    if (((RequestBuffer)writeIO.i).br != null) {
					        return writeRequest(wait);
					    }
					}
        			// writeIO.br == null
   			    }
   			    // Null means disconnected or, without wait, nothing due yet.
   			    BasicRequest br = takeNextRequest(wait);
			    if (br == null) {
			        return false;
			    }
				NetListener nl = this.nl;
				// queueSize is read without the lock, so the listener gets a snapshot.
				if (queueSize <= 50 && nl != null) {
					nl.requestWasSent(queueSize);
				}
			    synchronized(writeIO) {
					try {
					    br.setSndType();
			            br.sendData(writeIO);
			            br.status = 3;
			            br.freeData();
					} catch (Exception e) {
					    // A request that fails to serialize is dropped and the next one is taken.
					    continue;			            
					}
					((RequestBuffer)writeIO.i).br = br;
					return writeRequest(wait);
				}
			}
		} catch (IOException ie) {
			connLost();
			throw ie;
		}
	}

	public final void check4Wait() {
        if (check4WaitNl != null) {
        	check4WaitNl.check4Wait();
        }
	}
	
	/**
	 * A new sender thread starts only on a false-to-true change; a false value lets the running
	 * sender leave its loop.
	 */
	private final synchronized void setSenderActive(boolean active) {
		boolean newActive = !this.senderActive && active;
		
		this.senderActive = active;
		
		if (newActive) {
			requestSenderThread = new RequestSenderThread(this);
		}
	}
	
	private final static class CancelRequest extends BasicRequest {
		private int targetId;
		
		public CancelRequest(int reqtype, int targetId) {
            priority = 100;
            maxQueueSize = 100;
            this.reqtype = reqtype;
            this.targetId = targetId;
            // The first priority and maxQueueSize values are overwritten or unchecked; as a system
            // request it skips the limits, at priority 30.
            priority = 30;
            isSysreq = true;
            responseExpected = false;
		}

		/**
		 * Types 5 and 4 carry the target id or request type, type 3 carries nothing.
		 */
		public final void sendData(MessageIO io) throws IOException {
			switch (reqtype) {
			case 5:
			case 4: 
				io.writeInt(targetId);
				break;
			case 3:
				break;
			// Any other type fails serialization, so sendNextRequest drops it.
			default:			
				throw new IOException("unexpected reqtype");
			}
		}
	}
	
	/**
	 * Reads responses and, when no sender thread exists, also sends, for as long as the program
	 * runs.
	 */
	private final static class DownloadThread implements Runnable {
		private final NetHandler handler;
		Thread thread;
		
		public DownloadThread(NetHandler handler) {
			this.handler = handler;
			thread = new Thread(this);
			thread.start();
		}
		
		public final void run() {
			boolean responseRead;
			boolean requestSent;						
			
			handler.check4Wait();
	    	while (true) {
				try {	
					// Blocks until a connection exists.
					connect(handler);

					// a separate sender thread sends the requests, so only read here
					if (handler.getRequestSenderThread() != null) {
						// A sender thread exists, so this thread only blocks on reads.
						readResponseOf(handler, true);
						continue;
					}
					
					responseRead = readResponseOf(handler, false);
										
		        	// Blocks for a request only when nothing was read, nothing is in flight and
		        	// polling is negative; otherwise the send attempt does not wait.
		        	requestSent = sendNextRequestOf(handler, 
		        			!responseRead && handler.getPendingBytes() == 0 
		        			&& handler.getPollInterval() < 0);
		        	
		        	int pollInterval = handler.getPollInterval();
		        	
		        	// Sleeps only after an idle round with a positive poll interval.
		        	if (!responseRead && !requestSent && pollInterval > 0) {
		        		Thread.sleep(pollInterval);
		        	}					
				} catch (IOException ie) {
					ie.printStackTrace();
				} catch (InterruptedException e) {
					// do nothing
	    		}
	    	}  					
		}			
	}
	
	private final static class GetTrafficStatsRequest extends BasicRequest {
		private final NetHandler handler;
		public GetTrafficStatsRequest(NetHandler handler, 
				int priority, int maxQueueSizeX) {
			this.handler = handler;
			this.priority = priority;
			maxQueueSize = maxQueueSizeX;
            reqtype = 14;
            isSysreq = true;
            responseExpected = false;
		}
		
		/**
		 * The server sends four longs in this order: received, sent, previous received, previous
		 * sent.
		 */
		public final void receiveData(MessageIO readIO) throws IOException {
			long receivedBytes = readIO.readLong();
			long sentBytes = readIO.readLong();
			long previousReceivedBytes = readIO.readLong();
			long previousSentBytes = readIO.readLong();
			
			NetListener nl = getSelf(handler).nl;
			if (nl != null) {
				nl.getTrafficStatsFromServerResp(receivedBytes, sentBytes, 
						previousReceivedBytes, previousSentBytes);
			}
		}
	}

	/**
	 * Handshake request created by takeNextRequest after every connect.
	 */
	private final static class InitReq extends BasicRequest {
		private final NetHandler handler;

		public InitReq(NetHandler handler) {
		    this.handler = handler;
			reqtype = 1;
		    isSysreq = true;
		}
		
		public final void sendData(MessageIO writeIO) 
				throws IOException {
			writeIO.writeString(getUserName(handler));
			// Two zero ints sit between the user name and the version numbers.
			writeIO.writeInt(0);
			writeIO.writeInt(0);
			writeIO.writeInt(getVersionMajor(handler)); // Versionsinfo Major
			writeIO.writeInt(getVersionMinor(handler)); // Versionsinfo Minor
			writeIO.writeString(getClientName(handler)); // clientName
			writeIO.writeString(getClientKey(handler)); // clientKey
			// Marked during serialization, so takeNextRequest stops creating init requests.
			markInitSent(handler, true);
		}
		
		public final void receiveData(MessageIO readIO) 
		    throws IOException {
			// Any code but 2 treats the connection as lost.
			if (respcode != 2) // OK
			{
				handler.connLost();
				return;
			}
			// Fields are read in the order the server sends them; this flag decides whether a
			// separate sender thread runs.
			updateSenderActive(handler, readIO.readBoolean());
			setMaxPendingBytes(handler, readIO.readInt());
			setRequestOverhead(handler, readIO.readInt());
		
			// extra headers für upload/download
            handler.bigObjectClientToServerChunkSize = readIO.readInt();
            handler.bigObjectServerToClientChunkSize = readIO.readInt();
			
            // Versionskontrolle
            boolean newVersionAvailable = readIO.readBoolean();
            
            // The version details are present only when the flag is set and are read even if the
            // listener was already told.
            if (newVersionAvailable) 
            {
            	int versionMajor = readIO.readInt();
            	int versionMinor = readIO.readInt();
            	String versionName = readIO.readString();
            	String downloadUrl = readIO.readString();
            	boolean mandatoryUpdate = readIO.readBoolean();
            	
            	NetListener nl = handler.nl;
            	if (!isNewVersionNotified(handler) && nl != null)
            	{
            		nl.newVersionAvailable(versionMajor, versionMinor, 
            				versionName, downloadUrl, mandatoryUpdate);
            		markNewVersionNotified(handler, true);
            	}
            }
            
			NetHandler selfHandler = getSelf(handler);
			
			// Marks the handler ready and wakes waiters in takeNextRequest so queued requests
			// flow.
			synchronized (selfHandler) {
				markReady(handler, true);
				selfHandler.notifyAll();				
			}
			
			// Status 103 reports the connect; the flag lets connLost report 101 afterwards.
			NetListener nl = selfHandler.nl;
			if (nl != null) {
				nl.statusChanged(103);
				synchronized (getStatusLock(handler)) 
				{
					markConnectStatusSent(handler, true);
				}
			}
		}
	}

	private final static class BigObjectReceivingCancelRequest 
		extends BasicRequest 
	{
		private int receiverId;
		
		public BigObjectReceivingCancelRequest(int receiverId) {
            priority = 90;
            maxQueueSize = 90;
            reqtype = 12;
            isSysreq = true;
            responseExpected = false;
            this.receiverId  = receiverId;
		}
		
        public final void sendData(MessageIO word) 
		    throws IOException {
	        word.writeInt(receiverId);
        }
        
        /**
         * Used to avoid queueing a second cancel for the same receiver.
         */
        static int getReceiverId(BigObjectReceivingCancelRequest x) {
        	return x.receiverId;
        }
	}

	/**
	 * Idle request created by takeNextRequest outside the queue.
	 */
	private final static class KeepAlive extends BasicRequest {

		public KeepAlive(NetHandler onlyToCreateNomorePriComp) {
            reqtype = 13;
            isSysreq = true;
		}
        /**
         * Writes a fixed int as its only payload.
         */
        public final void sendData(MessageIO word) 
		    throws IOException {
            word.writeInt(10101);
        }
	}

	private final static class LogMsg extends BasicRequest {

		private final NetHandler handler;
		private int logLevel;
		private String message;

		public LogMsg(NetHandler handler, int level, String message, 
				int priority, int maxQueueSizeX) {
			this.handler = handler;
			this.priority = priority;
			maxQueueSize = maxQueueSizeX;

			this.message = message;
			this.logLevel = level;
			reqtype = 2;
			isSysreq = true;
			responseExpected = false;
		}

		/**
		 * Drops the text once it is serialized.
		 */
		public final void freeData() {
			message = null;
		}

		public final void sendData(MessageIO word) 
				throws IOException {
			word.writeInt(logLevel);
			word.writeString(message);
		}

		/**
		 * Any code but 2 treats the connection as lost.
		 */
		public final void receiveData(MessageIO readIO) {
			if (respcode != 2) {
				handler.connLost();
			}
		}
	}
	
	/**
	 * Connects and sends with blocking waits while the sender is active.
	 */
	private final static class RequestSenderThread implements Runnable {
		private final NetHandler handler;
		
		public RequestSenderThread(NetHandler handler) {
			this.handler = handler;
			new Thread(this).start();
		}
		
		public final void run() {
			handler.check4Wait();
	        // Leaves the loop once the init response or a later call sets senderActive false.
	        while(handler.isSenderActive()) {
				try {
				    connect(handler);
	        		sendNextRequestOf(handler, true);
				} catch (IOException ie) {
					ie.printStackTrace();
				}
	        }
	        // Clearing the reference lets the download thread take over sending.
	        clearRequestSenderThread(handler, null);
		}
	}
	
	/**
	 * Returns once a socket exists. After a failure it reports 102 and blocks until tryConnect
	 * allows another attempt.
	 */
	static final 
		void connect(NetHandler handler) 
	{
		// The wait below keeps connectLock, so the other thread also blocks here until retry is
		// allowed.
		synchronized (handler.connectLock) {
			while (true) {

				synchronized(handler) {
					if (handler.socketIO.i != null) {
						return; // other thread managed it			
					}
				}

				// no connection established.
			   	try {
					// The socket is opened outside the handler lock so other threads are not held
					// up while it connects.
					SocketConnection sconn = (SocketConnection)Connector.open(
							handler.url);
					sconn.setSocketOption (SocketConnection.KEEPALIVE, 1);
					boolean singleThread = false;
					synchronized(handler)
					{
						// Installs the socket and resets initSent and ready so the init handshake
						// precedes all queued requests; a socket already installed closes the new
						// one.
						if (handler.socketIO.i != null) {
							singleThread = true;
						} else {
						    handler.socketIO.i = new BlockingIO(sconn);				
				            // always send init after connect!
				            handler.initSent = false;
				            handler.ready = false;
						    handler.notifyAll();
						}										
					}
					if (singleThread) {					
						sconn.close();
					}
					break;
				} catch (Exception e) {
					synchronized(handler) {
						// No retry until tryConnect sets retryAllowed again.
						handler.retryAllowed = false;
					}
		   		
					NetListener nl = handler.nl;
					if (nl != null) {
						nl.statusChanged(102);				
					}
					
					synchronized(handler) {
						while (!handler.retryAllowed) {
							try {
								handler.wait();
							} catch (InterruptedException ie) {
								// do nothing
							}
						}
					}
				}
			}
		}		
	}

	private final 
		RequestSenderThread getRequestSenderThread() 
	{
		return requestSenderThread;
	}
	
	/**
	 * Read without the handler lock by the download thread.
	 */
	private final int getPendingBytes() {
		return pendingBytes;
	}
	
	private final int getPollInterval() {
		return pollInterval;
	}
	
	private final 
		boolean isSenderActive() 
	{
		return senderActive;
	}
	
	/**
	 * Static helpers give the nested classes access to private fields.
	 */
	private final static 
		void clearRequestSenderThread(
				NetHandler handler, 
				RequestSenderThread sender)
	{
		handler.requestSenderThread = null;
	}
	
	private final static String getUserName(NetHandler handler) {
		return handler.userName;
	}
	
	private final static int getVersionMajor(NetHandler handler) {
		return handler.versionMajor;
	}
	
	private final static int getVersionMinor(NetHandler handler) {
		return handler.versionMinor;
	}
	
	private final static String getClientName(NetHandler handler) {
		return handler.clientName;
	}
	
	private final static String getClientKey(NetHandler handler) {
		return handler.clientKey;
	}
	
	private final static boolean isNewVersionNotified(NetHandler handler) {
		return handler.newVersionNotified;
	}
	
	private final static boolean markNewVersionNotified(NetHandler handler, 
			boolean newVersionNotifiedX) 
	{
		handler.newVersionNotified = newVersionNotifiedX;
		return true;
	}
    
	private final static NetHandler getSelf(NetHandler handler) {
    	return handler.self;
    }
	
	private final static Object getStatusLock(NetHandler handler) 
	{
       return handler.statusLock;		
	}
	
	private final static 
		boolean markConnectStatusSent(
				NetHandler handler, 
				boolean connectStatusSentX) 
	{
		handler.connectStatusSent = connectStatusSentX;
		return true;
	}
	
	private static final  
		boolean readResponseOf(NetHandler handler, boolean wait) 
		throws IOException 
	{
		return handler.readResponse(wait);
	}
	
	private final static 
		boolean markInitSent(NetHandler handler, boolean initSentX) 
	{
	    handler.initSent = initSentX;
        return true;
	}
	
	private final static 
		void setMaxPendingBytes(NetHandler handler, int maxPendingBytesX) 
	{
	    handler.maxPendingBytes = maxPendingBytesX;
	}
	
	private final static  
		boolean sendNextRequestOf(
				NetHandler handler, 
				boolean wait) 
	    throws IOException
	{
		return handler.sendNextRequest(wait);
	}
	
	private final static boolean markReady(NetHandler handler, boolean readyX) 
	{
	    handler.ready = readyX;
	    return true;	
	}
	
	private final static void updateSenderActive(NetHandler handler, boolean senderActive)
	{
		handler.setSenderActive(senderActive);
	}
	
	private final static void setRequestOverhead(NetHandler handler, int requestOverheadX) 
	{
		handler.requestOverhead = requestOverheadX;
	} 
}
