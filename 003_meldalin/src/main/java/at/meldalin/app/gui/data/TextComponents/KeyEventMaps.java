package at.meldalin.app.gui.data.TextComponents;

/**
 * The phone's keypad layout: 0 default, 1 Nokia, 2 Sony Ericsson. Text is entered through the
 * phone's own editor (see TextInput), so the map is only kept.
 */
public class KeyEventMaps {

    public static int keymap;

    public static void setKeymap(int map) {
        keymap = map;
    }
}
