/* Stand-in for the JSR-135 (Mobile Media API) recording type, which MicroEmulator's audio-only media package lacks: only the members the suite calls. */
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface RecordControl extends Control {
	String getContentType();

	int setRecordSizeLimit(int size) throws MediaException;

	void setRecordStream(OutputStream stream);

	void startRecord();

	void stopRecord();

	void commit() throws IOException;
}
