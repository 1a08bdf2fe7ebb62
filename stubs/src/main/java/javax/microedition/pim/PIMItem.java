/* Stand-in for the JSR-75 PIM type, which MicroEmulator's jsr-75 jar lacks: only the members the suite calls. */
package javax.microedition.pim;

public interface PIMItem {
	int countValues(int field);

	String getString(int field, int index);

	String[] getStringArray(int field, int index);
}
