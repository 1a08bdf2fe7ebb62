/*
 * Told by GUIManager of each size change, with orientation and dimensions.
 */
package at.meldalin.framework.gui.core;

public interface LandscapeListener {

    void landscapeChanged(boolean isLandscape, int width, int height);
}
