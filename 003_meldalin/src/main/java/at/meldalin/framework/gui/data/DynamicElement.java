package at.meldalin.framework.gui.data;

import at.meldalin.framework.gui.core.ActionListener;

/**
 * An element whose content is loaded later. Status 2 = shown with content, 3 = painted,
 * 4 = empty placeholder; a placeholder asks its LoadingList to check for the next page.
 */
public abstract class DynamicElement extends Element {

    protected int loadingstatus;

    public DynamicElement(int sizetype, int size, int minSize, int unused, ActionListener listener) {
        super(sizetype, size, minSize, unused, listener);
    }

    public void setLoadingstatus(int status) {
        loadingstatus = status;
        if (status == 4 && parent instanceof LoadingList) {
            ((LoadingList) parent).checkPage(this);
        }
    }
}
