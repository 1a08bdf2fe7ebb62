package at.meldalin.framework.gui.core;

/**
 * Fills a paged list: initList once it is attached, requestPage when a page is needed.
 */
public interface ReloadListener {

    void initList();

    void requestPage(int page);
}
