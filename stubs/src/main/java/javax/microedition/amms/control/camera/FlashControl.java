/* Stand-in for the JSR-234 (AMMS) camera flash type, which no registry serves: only the members the suite calls. */
package javax.microedition.amms.control.camera;

import javax.microedition.media.Control;

public interface FlashControl extends Control {
	int getMode();

	void setMode(int mode);
}
