package at.meldalin.framework.gui.core;

import at.meldalin.framework.gui.data.Element;

/**
 * Takes the pages a ReloadListener produces.
 */
public interface ContentListener {

    void setListInfo(int itemsPerPage, int itemCount, Element[] firstPage, Element placeholder);

    void setPage(int page, Element[] elements);
}
