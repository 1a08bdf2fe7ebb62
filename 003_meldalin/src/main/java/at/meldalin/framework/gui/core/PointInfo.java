package at.meldalin.framework.gui.core;

import at.meldalin.framework.gui.data.Element;

/**
 * The element hit by the pointer; info is null for a plain hit, otherwise a code the element
 * gives (a key code or an element-specific event).
 */
public class PointInfo {

    public Element pointableElement;
    public Integer info;

    public PointInfo(Element pointableElement, Integer info) {
        this.pointableElement = pointableElement;
        this.info = info;
    }
}
