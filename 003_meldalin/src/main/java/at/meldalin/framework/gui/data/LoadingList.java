package at.meldalin.framework.gui.data;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.ContentListener;
import at.meldalin.framework.gui.core.ReloadListener;

/**
 * A paged list: it shows the pages loaded so far and, while more follow, a placeholder element.
 * When the placeholder is painted (checkPage) the reload listener is asked once for the next page,
 * which setPage puts in front of the placeholder. The action listener gets 1016 while pages are
 * loading and 1017 once all are there. In pause mode no more pages are asked for.
 */
public class LoadingList extends ListElement implements ContentListener {

    protected boolean pauseMode;
    private ReloadListener reloadListener;
    private Element emptyElement;
    private Element placeholder;
    private int itemCount;
    private int loadedCount;
    private int loadedPages;
    private boolean morePages;
    private boolean pageRequested;
    private int reported;

    public LoadingList(int sizetype, ActionListener listener) {
        super(sizetype, 0, 0, 0, 2, false, false, 0, listener);
    }

    public LoadingList(int sizetype, ActionListener listener, ReloadListener reloadListener, int itemsPerPage,
                       int itemCount, Element[] firstPage, Element placeholder) {
        this(sizetype, listener);
        this.reloadListener = reloadListener;
        setListInfo(itemsPerPage, itemCount, firstPage, placeholder);
    }

    public LoadingList(int posx, int posy, int width, int height, int layoutMode, boolean horizontal,
                       boolean backgroundEnabled, int backgroundColor, ActionListener listener) {
        super(posx, posy, width, height, layoutMode, horizontal, backgroundEnabled, backgroundColor, listener);
    }

    /**
     * Attaches the source and lets it start filling the list.
     */
    public void addReloadListener(ReloadListener l) {
        reloadListener = l;
        l.initList();
    }

    public void setEmptyElement(Element e) {
        emptyElement = e;
    }

    public void setListInfo(int itemsPerPage, int itemCount, Element[] firstPage, Element placeholder) {
        setListInfo(itemsPerPage, itemCount, firstPage, placeholder, false);
    }

    /**
     * With a first page the list starts over; without one only the counts change.
     */
    public synchronized void setListInfo(int itemsPerPage, int itemCount, Element[] firstPage, Element placeholder,
                                         boolean morePages) {
        this.itemCount = itemCount;
        this.morePages = morePages;
        if (placeholder != null) {
            removeElement(this.placeholder);
            this.placeholder = placeholder;
        }
        if (firstPage != null) {
            removeAllElements();
            loadedCount = 0;
            loadedPages = 0;
            pageRequested = false;
            addPage(firstPage);
        }
        if (itemCount == 0 && !morePages && emptyElement != null && !contains(emptyElement)) {
            addElement(emptyElement);
        }
        updatePlaceholder();
    }

    public synchronized void setPage(int page, Element[] elements) {
        if (contains(emptyElement)) {
            removeElement(emptyElement);
        }
        addPage(elements);
        pageRequested = false;
        updatePlaceholder();
    }

    private void addPage(Element[] page) {
        removeElement(placeholder);
        for (int i = 0; i < page.length; i++) {
            if (page[i] != null) {
                addElement(page[i]);
                loadedCount++;
            }
        }
        loadedPages++;
    }

    public void setMorePagesFollowing(boolean more) {
        morePages = more;
        updatePlaceholder();
    }

    public boolean isFinishLoading() {
        return loadedCount >= itemCount && !morePages;
    }

    public boolean isPauseMode() {
        return pauseMode;
    }

    public void setPauseMode(boolean mode) {
        pauseMode = mode;
    }

    /**
     * Called when an element is painted empty: the placeholder asks for the next page.
     */
    public void checkPage(Element e) {
        if (e == placeholder && !pauseMode && !pageRequested && reloadListener != null && !isFinishLoading()) {
            pageRequested = true;
            reloadListener.requestPage(loadedPages);
        }
    }

    private void updatePlaceholder() {
        boolean finished = isFinishLoading();
        if (placeholder != null) {
            if (finished && contains(placeholder)) {
                removeElement(placeholder);
            } else if (!finished && !contains(placeholder)) {
                addElement(placeholder);
            }
        }
        int event = finished ? 1017 : 1016;
        if (actionListener != null && event != reported) {
            reported = event;
            actionListener.sendEvent(event);
        }
    }
}
