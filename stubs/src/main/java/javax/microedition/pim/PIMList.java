/* Stand-in for the JSR-75 PIM type, which MicroEmulator's jsr-75 jar lacks: only the members the suite calls. */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
	Enumeration items();

	boolean isSupportedField(int field);

	void close();
}
