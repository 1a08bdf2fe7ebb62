// Stand-in for Nokia's UI API (com.nokia.mid.ui, not served by any registry): the display light.
// The emulator has no light.
package com.nokia.mid.ui;

public class DeviceControl {
	public static void setLights(int num, int level) {
	}
}
