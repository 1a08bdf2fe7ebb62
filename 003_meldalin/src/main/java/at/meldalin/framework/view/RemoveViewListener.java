/*
 * Package-private callback a View invokes to request its own removal.
 */
package at.meldalin.framework.view;

interface RemoveViewListener {

    void removeView();
}
