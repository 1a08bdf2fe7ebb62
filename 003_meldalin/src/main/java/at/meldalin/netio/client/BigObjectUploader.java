package at.meldalin.netio.client;

import at.meldalin.netio.common.MessageIO;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sends big objects to the server in chunks read from an InputStream.
 */
public final class BigObjectUploader {

	private boolean cancelled = false;
	private int uploadId;
	private InputStream str;
	private NetHandler owner;
	private byte[] currentChunk = null, nextChunk = null;
	private int currentLength, nextLength;
	private boolean firstChunk = true;
	private boolean open = true;
	private long lastChunkSize = 0;
	private long sentData = 0;

	/**
	 * Allows storage of private data, with the object
	 */
	public Object priv = null;

	private BigObjectUploaderListener listener;

	/**
	 * Creates a new object.
	 * 
	 * @param uploadId
	 *            Unique id instanceid for this upload to distinguish for
	 *            multiple concurrend uploads
	 * @param str
	 *            the InputStream to read the data from, closed on upload
	 *            completion
	 * @param owner
	 *            the NetHandler having this connection
	 * @param l
	 *            the listener to inform about the upload status
	 * @throws IOException
	 *             if too many concurrent Upload jobs are running
	 */
	public BigObjectUploader(int uploadId, InputStream str, NetHandler owner,
			BigObjectUploaderListener l) throws IOException {
		this(uploadId, str, owner);
		this.listener = l;
	}

	/**
	 * Creates a new object.
	 * 
	 * @param uploadId
	 *            Unique id instanceid for this upload to distinguish for
	 *            multiple concurrent uploads
	 * @param str
	 *            the InputStream to read the data from, closed on upload
	 *            completion
	 * @param owner
	 *            the NetHandler having this connection
	 * @throws IOException
	 *             if too many concurrent Upload jobs are running
	 */
	public BigObjectUploader(int uploadId, InputStream str, NetHandler owner)
			throws IOException {
		// The count is checked and raised under the owner lock, so there are at most 10 uploaders
		// per NetHandler. On refusal nothing is registered.
		synchronized (owner) {
			if (owner.numBigObjectUploader >= 10) {
				throw new IOException("too many uploads");
			}
			owner.numBigObjectUploader++;
		}
		owner.addBigObjectUploader(this);
		this.uploadId = uploadId;
		this.str = str;
		this.owner = owner;
	}

	public final void start() {
		enqueueRequest();
	}

	/**
	 * Cancels the upload, if running. The listeners aren't notified of the
	 * status change.
	 */
	public final void cancel() {
		// Locks owner before this, the same order as error and complete. The cancelled flag makes
		// the next queued request send type 10.
		synchronized (owner) {
			synchronized (this) {
				cancelled = true;
				currentChunk = null;
				nextChunk = null;
				release(true);
			}
		}
	}

	/**
	 * Get the total amount of data taken from the stream for sending so far
	 * 
	 * @return the number of bytes handed out in all chunks so far
	 */
	public final long getSentData() {
		return sentData;
	}

	/**
	 * Get the amount of data in the last chunk handed out for sending
	 * 
	 * @return the number of bytes in the last chunk
	 */
	public final long getSentDataLastChunk() {
		return lastChunkSize;
	}

	private final void enqueueRequest() {
		owner.sendRequest(new BigObjectUploadRequest(
				this, this));
	}

	public final void error(int statuscode) {
		synchronized (owner) {
			synchronized (this) {
				NetListener l;
				if ((l = owner.nl) != null) {
					l.bigobjectUploadStatusChanged(this, statuscode);
				}
				if (listener != null) {
					listener.statusChanged(this, statuscode);
				}
				// Status 3 leaves the uploader registered with the owner; every other status
				// removes it.
				release(statuscode != 3);
			}
		}
	}

	/**
	 * The open flag makes release run once, so the owner's count drops only once even if cancel
	 * and error both arrive.
	 */
	private final void release(boolean nonqueuedstate) {
		if (open) {
			open = false;
			synchronized (owner) {
				owner.numBigObjectUploader--;
			}
			if (nonqueuedstate) {
				owner.removeBigObjectUploader(this);
			}
			// A failed close is ignored and str stays set. The uploader is released either way.
			try {
				str.close();
				str = null;
			} catch (IOException ignore) {
				// ignored
			}
		}
	}

	static int getUploadId(BigObjectUploader o) {
		return o.uploadId;
	}

	static boolean isCancelled(BigObjectUploader o) {
		return o.cancelled;
	}

	static boolean isFirstChunk(BigObjectUploader o) {
		return o.firstChunk;
	}

	/**
	 * Reads two chunks ahead so a chunk can be marked last when the following read returns -1. A
	 * read may fill less than the whole buffer.
	 */
	static void readChunks(BigObjectUploader o) throws IOException {
		o.currentChunk = new byte[o.owner.bigObjectClientToServerChunkSize];
		o.currentLength = o.str.read(o.currentChunk);
		o.nextChunk = new byte[o.owner.bigObjectClientToServerChunkSize];
		o.nextLength = o.str.read(o.nextChunk);
	}

	static boolean isLastChunk(BigObjectUploader o) {
		return o.nextLength == -1;
	}

	static int getCurrentLength(BigObjectUploader o) {
		return o.currentLength;
	}

	/**
	 * Callers must take getCurrentLength before this, as it replaces currentLength. Adds the
	 * handed-out chunk to sentData and reports status 4 to both listeners.
	 */
	static byte[] advanceChunk(BigObjectUploader o) throws IOException {
		int l = o.currentLength;
		byte[] result = o.currentChunk;
		o.currentChunk = o.nextChunk;
		o.currentLength = o.nextLength;
		if (o.currentChunk != null) {
			o.nextChunk = new byte[o.owner.bigObjectClientToServerChunkSize];
			o.nextLength = o.str.read(o.nextChunk);
		}
		o.firstChunk = false;
		o.lastChunkSize = l;
		o.sentData += o.lastChunkSize;

		NetListener l2;
		if ((l2 = o.owner.nl) != null) {
			l2.bigobjectUploadStatusChanged(o, 4);
		}

		if (o.listener != null) {
			o.listener.statusChanged(o, 4);
		}
		return result;
	}

	static NetHandler getHandler(BigObjectUploader o) {
		return o.owner;
	}

	static void sendTerminationRequest(BigObjectUploader uploader) {
		uploader.owner.sendRequest(new BigObjectTerminstionRequest(
				uploader));
	}

	static void startUpload(BigObjectUploader uploader) {
		uploader.enqueueRequest();
	}

	/**
	 * Status 0 reports completion. Listeners are notified before the stream is closed.
	 */
	static void complete(BigObjectUploader uploader) {
		synchronized (uploader.owner) {
			synchronized (uploader) {
				NetListener l2;
				if ((l2 = uploader.owner.nl) != null) {
					l2.bigobjectUploadStatusChanged(uploader, 0);
				}
				if (uploader.listener != null) {
					uploader.listener.statusChanged(uploader, 0);
				}
				uploader.release(true);
			}
		}
	}

	static final class BigObjectUploadRequest extends BasicRequest
	{

	    private BigObjectUploader uploader;
	    private boolean lastChunk;
	    private int chunkLength;
	    private byte chunkData[];
	    private final BigObjectUploader o;

	    public BigObjectUploadRequest(BigObjectUploader outer, BigObjectUploader target)
	    {
	        o = outer;
	        uploader = target;
	        isSysreq = true;
	        maxQueueSize = 120;
	    }

	    /**
	     * Picks the type: 10 after cancel, 9 for a single chunk, 6 for the first, 8 for the last, and
	     * 7 for any middle chunk.
	     */
	    public final void setSndType()
	        throws IOException
	    {
	        synchronized(uploader)
	        {
	            if(BigObjectUploader.isCancelled(uploader))
	            {
	                reqtype = 10;
	            } else
	            {
	                boolean first = BigObjectUploader.isFirstChunk(uploader);
	                try
	                {
	                    if(BigObjectUploader.isFirstChunk(uploader))
	                        BigObjectUploader.readChunks(o);
	                }
	                catch(IOException ex)
	                {
	                    // A read failure reports status 2. Type 11 is used only once a chunk has
	                    // already been handed out.
	                    uploader.error(2);
	                    if(!BigObjectUploader.isFirstChunk(uploader))
	                        reqtype = 11;
	                    throw ex;
	                }
	                lastChunk = BigObjectUploader.isLastChunk(uploader);
	                if(first && lastChunk)
	                    reqtype = 9;
	                else
	                if(first)
	                    reqtype = 6;
	                else
	                if(lastChunk)
	                    reqtype = 8;
	                else
	                    reqtype = 7;
	                try
	                {
	                    // Taken before advanceChunk, which overwrites the current length.
	                    chunkLength = BigObjectUploader.getCurrentLength(uploader);
	                    chunkData = BigObjectUploader.advanceChunk(uploader);
	                }
	                catch(IOException ex)
	                {
	                    uploader.error(2);
	                    if(!BigObjectUploader.isFirstChunk(uploader))
	                        reqtype = 11;
	                    throw ex;
	                }
	            }
	        }
	    }

	    public final void sendData(MessageIO io)
	        throws IOException
	    {
	        io.writeInt(BigObjectUploader.getUploadId(o));
	        // Cancel and termination requests carry only the id.
	        if(reqtype == 10 || reqtype == 11)
	            return;
	        synchronized(uploader)
	        {
	            if(lastChunk)
	            {
	                io.writeBytes(chunkData, 0, chunkLength);
	            } else
	            {
	                // A non-last chunk must be exactly bigObjectServerToClientChunkSize bytes. A short
	                // read ends the upload with status 2 and a termination request.
	                if(chunkLength != BigObjectUploader.getHandler(o).bigObjectServerToClientChunkSize)
	                {
	                    BigObjectUploader.getHandler(o).sendMessage(5, "Chunk size mismatch, BigObject terminated", 50, 110);
	                    uploader.error(2);
	                    BigObjectUploader.sendTerminationRequest(o);
	                    throw new IOException();
	                }
	                io.writeBytesRaw(chunkData, 0, chunkLength);
	            }
	            // queue the request for the next chunk once this one is written
	            if(!lastChunk)
	                BigObjectUploader.startUpload(uploader);
	        }
	    }

	    public final void receiveData(MessageIO io)
	    {
	        // Any response code but 2 fails the upload with status 1. Only the last chunk's
	        // acknowledgement completes it.
	        if(respcode != 2)
	        {
	            uploader.error(1);
	            return;
	        }
	        if(lastChunk)
	            BigObjectUploader.complete(uploader);
	    }
    
	}

	/**
	 * Tells the server to end an upload. It uses type 11, carries only the upload id, and ignores the
	 * response.
	 */
	static final class BigObjectTerminstionRequest extends BasicRequest
	{

	    private final BigObjectUploader uploader;

	    public BigObjectTerminstionRequest(BigObjectUploader target)
	    {
	        uploader = target;
	        isSysreq = true;
	        maxQueueSize = 120;
	        reqtype = 11;
	    }

	    public final void sendData(MessageIO io)
	        throws IOException
	    {
	        io.writeInt(BigObjectUploader.getUploadId(uploader));
	    }

	    public final void receiveData(MessageIO io)
	    {
	    }

	}
}
