/*
 * Wraps a MessageIO for reading one request whose length is read as an int up front. It refuses
 * reads past that length and allows no writes. Each read failure calls handler.connLost before
 * rethrowing. close skips whatever the caller left unread and resets the count, and reUse then
 * reads the next length from the stream.
 */
package at.meldalin.netio.client;

import at.meldalin.netio.common.IORessource;
import at.meldalin.netio.common.MessageIO;

import java.io.IOException;

/**
 * Reads a length-prefixed request directly from a MessageIO without
 * buffering.
 */

public final class UnbufferedIO
    implements IORessource
{

    private int length;
    private int consumed;
    private MessageIO messageIO;
    private NetHandler handler;

    public UnbufferedIO(NetHandler netHandler, MessageIO io)
        throws IOException
    {
    	super();
        length = -1;
        consumed = 0;
        handler = netHandler;
        reUse(io);
    }

    /**
     * consumed is not reset here, so after the constructor a further request should only be
     * started after close.
     */
    public final void reUse(MessageIO io)
        throws IOException
    {
        messageIO = io;
        try
        {
            length = messageIO.readInt();
            if(length < 4)
                throw new IOException("invalid length");
        }
        catch(IOException ex)
        {
            handler.connLost();
            throw ex;
        }
    }

    public final void readBytesRaw(byte bytes[], int offs, int len)
        throws IOException
    {
        if(len + consumed > length)
            throw new IOException("Read beyond request length");
        try
        {
            messageIO.readBytesRaw(bytes, offs, len);
        }
        catch(IOException ex)
        {
            handler.connLost();
            throw ex;
        }
        consumed += len;
    }

    public final int writeBytesRaw(byte bytes[], int offs, int len)
        throws IOException
    {
        throw new IOException("invalid Operation");
    }

    public final void close()
        throws IOException
    {
        // With length 20 and 12 bytes read, 8 bytes are discarded, so the stream sits at the next
        // request.
        int left = length - consumed;
        consumed = 0;
        if(left > 0)
            try
            {
                messageIO.readDiscard(left);
            }
            catch(IOException ex)
            {
                handler.connLost();
                throw ex;
            }
    }
}
