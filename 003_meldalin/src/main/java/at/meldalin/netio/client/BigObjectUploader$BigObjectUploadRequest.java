package at.meldalin.netio.client;

import at.meldalin.netio.common.MessageIO;

import java.io.IOException;

final class BigObjectUploader$BigObjectUploadRequest extends  BasicRequest
{

    private BigObjectUploader uploader;
    private boolean lastChunk;
    private int chunkLength;
    private byte chunkData[];
    private final BigObjectUploader o;

    public BigObjectUploader$BigObjectUploadRequest(BigObjectUploader outer, BigObjectUploader target)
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
                boolean f = BigObjectUploader.isFirstChunk(uploader);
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
                if(f && lastChunk)
                    reqtype = 9;
                else
                if(f)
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
