package at.meldalin.netio.client;

import at.meldalin.netio.common.MessageIO;

import java.io.IOException;

/**
 * Tells the server to end an upload. It uses type 11, carries only the upload id, and ignores the
 * response.
 */
final class BigObjectUploader$BigObjectTerminstionRequest extends       BasicRequest
{

    private final BigObjectUploader uploader;

    public BigObjectUploader$BigObjectTerminstionRequest(BigObjectUploader target)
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
