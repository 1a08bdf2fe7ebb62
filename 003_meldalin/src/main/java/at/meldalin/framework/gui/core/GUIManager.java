/*
 * Full-screen Canvas singleton: the constructor registers itself as the instance, shows itself and
 * starts a thread that repaints every 50 ms. Layers sit in one Vector that is guarded by its own
 * lock, because the paint thread reads it while other code adds and removes layers. Each raw key
 * code is first mapped to a device-independent code and then dispatched as press, release or
 * repeat. A pointer tap becomes either a focus change or a synthesized press and release.
 * getInstance returns null until a GUIManager has been constructed.
 */
package at.meldalin.framework.gui.core;

import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.Layer;
import at.meldalin.framework.view.View;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The one full-screen Canvas. It holds the views' layers (bottom to top), paints them about 20
 * times a second (which drives the animations), and routes keys: first to the focus element and
 * up through its parents, then to an element that registered the key code, and a release nobody
 * used goes to the registered view.
 */
public class GUIManager extends Canvas implements Runnable {

    /**
     * Resolved once when the class loads and shared by all elements.
     */
    public static final Font plainsmall = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font plainmedium = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font plainlarge = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    public static final Font boldsmall = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static final Font boldmedium = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static final Font boldlarge = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

    /**
     * Set by the constructor; a second construction replaces it.
     */
    private static GUIManager instance;

    public Display display;
    public int displayWidth;
    public int displayHeight;
    public long lastPaintCall;
    /**
     * Each paint call resets this to false.
     */
    public boolean stallPaint;
    public boolean lowmemory;
    /**
     * Refreshed by every dispatched key, including keys from taps.
     */
    public long lastKeyPress = System.currentTimeMillis();

    /**
     * Bottom to top: paint draws index 0 first, and taps test only the last layer.
     */
    private final Vector layers = new Vector();
    /**
     * Maps Integer key codes to elements; only key releases consult it.
     */
    private final Hashtable keyCodes = new Hashtable();
    private Element focusElement;
    private View keyListener;
    /**
     * The last pressed code, so a release can be matched to its press.
     */
    private int pressed;
    private LandscapeListener landscapeListener;
    private boolean running = true;

    public GUIManager(Display display) {
        instance = this;
        this.display = display;
        setFullScreenMode(true);
        // Read after full-screen mode is set, so the size includes the area that soft-key labels
        // would take.
        displayWidth = getWidth();
        displayHeight = getHeight();
        display.setCurrent(this);
        new Thread(this).start();
    }

    public static GUIManager getInstance() {
        return instance;
    }

    public void run() {
        // After stop, the loop ends once the current sleep is over.
        while (running) {
            repaint();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // go on
            }
        }
    }

    public void stop() {
        running = false;
    }

    protected void paint(Graphics g) {
        lastPaintCall = System.currentTimeMillis();
        stallPaint = false;
        // A layer may narrow the clip, so the clip is reset before the background and again before
        // each layer.
        g.setClip(0, 0, displayWidth, displayHeight);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, displayWidth, displayHeight);
        Layer[] all;
        synchronized (layers) {
            // The layers are painted from a copy, so the lock isn't held while painting; a layer
            // added meanwhile appears in the next frame.
            all = new Layer[layers.size()];
            layers.copyInto(all);
        }
        for (int i = 0; i < all.length; i++) {
            // A layer that throws is logged, and the layers above it still get painted.
            try {
                g.setClip(0, 0, displayWidth, displayHeight);
                all[i].paint(g, 0, 0);
            } catch (Exception e) {
                Debug.appenderror("GM-p: " + e);
            }
        }
    }

    public Element getFocusElement() {
        return focusElement;
    }

    public void setFocusElement(Element e) {
        focusElement = e;
    }

    public void addNewLayer(Layer layer) {
        synchronized (layers) {
            // Removing first keeps the layer in the list once, so adding it again moves it to the
            // top.
            layers.removeElement(layer);
            layers.addElement(layer);
        }
        fit(layer);
    }

    /**
     * Puts layer directly below above (on top if above is not shown).
     */
    public void addNewLayer(Layer layer, Layer above) {
        synchronized (layers) {
            layers.removeElement(layer);
            // If above is not in the list, the index is -1 and the layer goes on top.
            int i = layers.indexOf(above);
            layers.insertElementAt(layer, i < 0 ? layers.size() : i);
        }
        fit(layer);
    }

    public void insertLayer(Layer layer, int index) {
        synchronized (layers) {
            layers.removeElement(layer);
            // An index past the end puts the layer on top.
            layers.insertElementAt(layer, Math.min(index, layers.size()));
        }
        fit(layer);
    }

    private void fit(Layer layer) {
        // The layer first gets the display size, then is laid out from its root list.
        layer.sizeChanged(displayWidth, displayHeight);
        layer.reInitSize();
    }

    public void removeLayer(Layer layer) {
        synchronized (layers) {
            layers.removeElement(layer);
        }
    }

    public void removeTopLayer() {
        synchronized (layers) {
            if (!layers.isEmpty()) {
                layers.removeElementAt(layers.size() - 1);
            }
        }
    }

    public void removeBottomLayer() {
        synchronized (layers) {
            if (!layers.isEmpty()) {
                layers.removeElementAt(0);
            }
        }
    }

    public void removeAllLayers() {
        synchronized (layers) {
            layers.removeAllElements();
        }
    }

    /**
     * The view gets the keys nobody used; its elements register their key codes anew.
     */
    public void registerViewKeyListener(View view) {
        keyListener = view;
        // The previous view's registrations are dropped before the new layer registers its own.
        keyCodes.clear();
        view.getLayer().hasToRegisterCommand();
    }

    public void registerKeyCode(Integer keyCode, Element e) {
        keyCodes.put(keyCode, e);
    }

    public void setLandscapeListener(LandscapeListener l) {
        landscapeListener = l;
    }

    public boolean isLandscape() {
        // A square display counts as portrait.
        return displayWidth > displayHeight;
    }

    public void vibrate(int ms) {
        display.vibrate(ms);
    }

    public void wakeUpShortly() {
        display.flashBacklight(1000);
        repaint();
    }

    protected void sizeChanged(int w, int h) {
        // The new size is stored before the listener is told, so isLandscape already matches it.
        displayWidth = w;
        displayHeight = h;
        if (landscapeListener != null) {
            landscapeListener.landscapeChanged(w > h, w, h);
        }
    }

    protected void keyPressed(int keyCode) {
        pressed = keyCode;
        dispatch(map(keyCode), 0);
    }

    /** A release whose press went to another screen (the soft key of a TextBox's OK) is none here. */
    protected void keyReleased(int keyCode) {
        // For example, OK pressed on a TextBox switches back to this canvas; its release code
        // differs from pressed and is ignored.
        if (keyCode == pressed) {
            pressed = 0;
            dispatch(map(keyCode), 1);
        }
    }

    protected void keyRepeated(int keyCode) {
        dispatch(map(keyCode), 2);
    }

    /**
     * Arrow and fire keys become -1..-5 on every device; soft keys stay -6/-7, others unchanged.
     */
    private int map(int keyCode) {
        // Only negative codes, apart from the soft keys, are mapped through game actions, so a
        // digit key such as '2' never becomes UP. getGameAction throws IllegalArgumentException
        // for a code that isn't a key, and a code with no arrow or fire action stays as it is.
        if (keyCode < 0 && keyCode != -6 && keyCode != -7) {
            try {
                switch (getGameAction(keyCode)) {
                    case UP:
                        return -1;
                    case DOWN:
                        return -2;
                    case LEFT:
                        return -3;
                    case RIGHT:
                        return -4;
                    case FIRE:
                        return -5;
                }
            } catch (IllegalArgumentException e) {
                // not a game key
            }
        }
        return keyCode;
    }

    private void dispatch(int key, int type) {
        lastKeyPress = System.currentTimeMillis();
        View view = keyListener;
        // type is 0 for press, 1 for release and 2 for repeat.
        boolean used = false;
        try {
            // the focus element counts only while it belongs to the view that has the keys
            Element e = focusElement;
            // The focus element gets keys only if its root list is the key view's layer, so a
            // focus left on another layer gets none.
            if (e != null && view != null && rootOf(e) == view.getLayer()) {
                // The element is offered the key first, then each parent in turn, until one uses
                // it.
                for (; e != null && !used; e = e.getParent()) {
                    used = type == 0 ? e.keyPressed(key) : type == 1 ? e.keyReleased(key) : e.keyRepeated(key);
                }
            }
            // Presses and repeats that no focus element used are dropped; only releases go on to
            // the registered element and then to the view.
            if (!used && type == 1) {
                Element r = (Element) keyCodes.get(new Integer(key));
                if (r != null) {
                    used = r.keyReleased(key);
                }
                if (!used && view != null) {
                    view.sendEvent(key);
                }
            }
        } catch (Exception ex) {
            // Errors are logged, and repaint still runs below.
            Debug.appenderror("GM-k: " + ex);
            ex.printStackTrace();
        }
        // The key's effect shows at once instead of waiting for the next tick.
        repaint();
    }

    private static Element rootOf(Element e) {
        while (e.getParent() != null) {
            e = e.getParent();
        }
        return e;
    }

    /**
     * A tap focuses the element under it; a tap on the focused element fires it, or sends the code
     * the element gives for that spot (handled like a key).
     */
    protected void pointerPressed(int x, int y) {
        Layer top;
        synchronized (layers) {
            // Only the top layer is hit-tested, with the screen origin as its offset.
            top = layers.isEmpty() ? null : (Layer) layers.lastElement();
        }
        PointInfo pi = top == null ? null : top.findPointable(0, 0, x, y);
        if (pi == null || pi.pointableElement == null) {
            return;
        }
        if (pi.pointableElement.hasFocus()) {
            // A tap with no code acts as FIRE (-5); press and release are both sent, so an unused
            // release still reaches the view.
            int key = pi.info != null ? pi.info.intValue() : -5;
            dispatch(key, 0);
            dispatch(key, 1);
        } else {
            // With the base Element behaviour this is the hit element itself while it is active,
            // and null otherwise.
            Element f = pi.pointableElement.findNextFocusElement(0, null, true, false);
            if (f != null) {
                f.setFocus();
            }
        }
    }
}
