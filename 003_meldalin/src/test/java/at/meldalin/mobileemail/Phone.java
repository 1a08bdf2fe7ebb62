package at.meldalin.mobileemail;

import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.framework.view.View;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.Emulator;

/** Test helper: starts MobileEmail, presses keys, reads what the views show. */
class Phone {

    /** starts the MIDlet and waits for the intro's head menu (shown 10 s in, as no server answers) */
    static void startToHeadMenu() throws Exception {
        start();
        waitFor("the intro's head menu", 20000, () -> focus() instanceof NGHeadMenu);
    }

    static void start(String... emulatorArgs) throws Exception {
        Emulator.start("at.meldalin.mobileemail.MobileEmail", emulatorArgs);
        waitFor("the intro", 5000, () -> MobileEmail.viewManager != null && view() != null);
    }

    static View view() {
        return MobileEmail.viewManager.getLastView();
    }

    static Element focus() {
        return GUIManager.getInstance().getFocusElement();
    }

    /** presses each key, giving views time to slide and the head menu time to scroll (on a thread of its own, to the next icon) */
    static void keys(int... codes) throws InterruptedException {
        for (int i = 0; i < codes.length; i++) {
            Object center = focus() instanceof NGHeadMenu && (codes[i] == -3 || codes[i] == -4) ? field(NGHeadMenu.class, focus(), "centerIndex") : null;
            Emulator.key(codes[i]);
            Thread.sleep(600);
            waitFor("the head menu to stop", 5000, () -> !(focus() instanceof NGHeadMenu)
                    || !field(NGHeadMenu.class, focus(), "scrolling").equals(Boolean.TRUE) && (center == null || !center.equals(field(NGHeadMenu.class, focus(), "centerIndex"))));
        }
    }

    /** a field of o that class c declares */
    static Object field(Class<?> c, Object o, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(String what, long ms, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
        }
    }

    /** all strings the elements of the view hold, one a line */
    static String texts(View v) throws IllegalAccessException {
        return texts(v.getLayer());
    }

    static String texts(Element e) throws IllegalAccessException {
        StringBuilder b = new StringBuilder();
        collect(e, b);
        return b.toString();
    }

    private static void collect(Element e, StringBuilder b) throws IllegalAccessException {
        for (Class<?> c = e.getClass(); c != Element.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == String.class) {
                    f.setAccessible(true);
                    b.append(f.get(e)).append('\n');
                }
            }
        }
        if (e instanceof ListElement) {
            for (int i = 0; i < ((ListElement) e).size(); i++) {
                collect(((ListElement) e).elementAt(i), b);
            }
        }
    }
}
