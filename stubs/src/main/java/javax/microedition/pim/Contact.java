/* Stand-in for the JSR-75 PIM type, which MicroEmulator's jsr-75 jar lacks: only the members the suite calls. */
package javax.microedition.pim;

public interface Contact extends PIMItem {
	int EMAIL = 103;
	int FORMATTED_NAME = 105;
	int NAME = 106;
	int TEL = 115;
	/** index in the NAME array */
	int NAME_GIVEN = 1;
}
