/*
 * Drives a list's scrolling as an infinite animation with a 300 ms time. While a held key keeps
 * scrollingActive set, each change of status steps the offset by the list's current speed, which
 * grows by 4 up to maxScrollSpeed, and at an edge pins the offset and hands over to edge handling;
 * otherwise the list animates its pendingScroll.
 */
package at.meldalin.framework.gui.data;

public class ScrollAnimation extends Animation {

    private int lastStatus;
    private final ListElement listElement;

    public ScrollAnimation(ListElement listElement) {
        this.listElement = listElement;
        setAnimationTimeInMs(300);
        setInfinit(true);
    }
    
    public void doAnimation() {
        if (listElement.scrollingActive) {
            // Continuous scrolling replaces any pending target scroll.
            listElement.pendingScroll = 0;
            // Steps only when the status has changed, so repeated calls within one status scroll
            // once.
            if (lastStatus != getCurrentStatus()) {
                int diff;
                switch (listElement.scrollDirection) {
                    case ListElement.ANI_SCROLLDOWN:
                    case ListElement.ANI_SCROLLRIGHT: {
                        //we want to scroll to the bottom
                        if ((diff = listElement.setScrolldiff(listElement.currentScrollSpeed, ListElement.ANI_SCROLLUP, false)) != 1 && diff != -1) {
                            listElement.scrollOffset = -(listElement.contentSize - listElement.selfsetSize);
                            listElement.handleScrollEdge(-2);
                            listElement.scrollBlocked = listElement.scrollAllChildren(-2, listElement.scrollingActive);
                        }
                        break;
                    }
                    case ListElement.ANI_SCROLLUP:
                    case ListElement.ANI_SCROLLLEFT: {
                        //we want to scroll up
                        if ((diff = listElement.setScrolldiff(listElement.currentScrollSpeed, ListElement.ANI_SCROLLDOWN, false)) != 1 && diff != -1) {
                            listElement.scrollOffset = 0;
                            listElement.handleScrollEdge(-1);
                            listElement.scrollBlocked = listElement.scrollAllChildren(-1, listElement.scrollingActive);
                        }
                        break;
                    }
                }
                // accelerate the scrolling up to the maximum speed
                listElement.currentScrollSpeed += 4;
                if (listElement.currentScrollSpeed > listElement.maxScrollSpeed) {
                    listElement.currentScrollSpeed = listElement.maxScrollSpeed;
                }
                lastStatus = getCurrentStatus();
            }
            ListElement.applyPendingFocusOf(listElement);
        } else {
            listElement.animateScroll();
        }
    }
}
