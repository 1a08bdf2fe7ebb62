/*
 * Tests two framework pieces through their public calls: a finite Animation reports its status as
 * percent of its time and calls its remove listener once at 100, while an infinite one wraps to 0;
 * a full BackStack reports that on push and keeps the newest entries.
 */
package at.meldalin.framework;

import static org.junit.Assert.*;

import at.meldalin.framework.gui.core.BackStack;
import at.meldalin.framework.gui.data.Animation;

import org.junit.Test;

public class FrameworkTest {

    private static Animation animation(int ms, boolean infinite) {
        Animation a = new Animation() {
        };
        a.setAnimationTimeInMs(ms);
        a.setInfinit(infinite);
        return a;
    }

    /** a view leaves the stack when its animation ends; a spinner's frame index stays below 100 */
    @Test
    public void finiteAnimationEndsOnceAtHundredInfiniteWraps() {
        int[] removed = {0};
        Animation slide = animation(100, false);
        slide.setRemoveListener(() -> removed[0]++);
        // The first call sets the start; at 1050, 50 of 100 ms have passed, so the status is 50.
        slide.animate(1000);
        slide.animate(1050);
        assertEquals(50, slide.getCurrentStatus());
        slide.animate(1200);
        // Both later calls are past the end, yet the listener counts one removal.
        slide.animate(1300);
        assertEquals(100, slide.getCurrentStatus());
        assertEquals(1, removed[0]);
        Animation spinner = animation(100, true);
        spinner.animate(1000);
        spinner.animate(1199);
        assertEquals(99, spinner.getCurrentStatus());
        // 200 ms into a 100 ms cycle wraps to 0.
        spinner.animate(1200);
        assertEquals(0, spinner.getCurrentStatus());
    }

    /** ViewManager drops the bottom layer when push reports a full stack, and probes past the end */
    @Test
    public void backStackDropsBottomWhenFull() {
        BackStack s = new BackStack(2);
        assertFalse(s.push("home"));
        assertFalse(s.push("info"));
        // True means the stack was full, so "home" at the bottom is dropped.
        assertTrue(s.push("popup"));
        assertEquals("info", s.elementAt(0));
        // An index past the end gives null, as does popping an empty stack.
        assertNull(s.elementAt(2));
        assertEquals("popup", s.pop());
        assertEquals("info", s.pop());
        assertNull(s.pop());
        assertNull(s.last());
    }
}
