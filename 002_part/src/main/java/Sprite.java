/*
 * Plain record for one entry, holding an id, kind, text, two counts, an image, a position and
 * several offset and state fields. A shared static Vector of entries is pruned by state in
 * removeFinished.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Sprite {
    public static Vector list = new Vector();
    public static int currentIndex = 0;
    public static int startIndex = 0;
    public static int whatsHotStart = 0;
    public static int whatsHotCount = 0;
    public int state = 0;
    public int id = 0;
    public int kind = 0;
    public String text = null;
    public int count = 0;
    public int freeCount = 0;
    public Image image = null;
    public int posX = 0;
    public int posY = 0;
    public int rankingOffset = 0;
    public int freeOffset = 0;
    public int defaultOffset = 0;
    public int azOffset = 0;
    public int defaultState = 0;
    public int frameCount = 0;
    public int imageState = 0;
    public int rankingState = 0;
    public int azState = 0;
    public int freeState = 0;

    /**
     * Copies the given values and zeroes the position, offset and frame fields; the remaining
     * state fields start at 0 as field defaults.
     */
    public Sprite(int state, int id, int kind, int count, int freeCount, String text, Image image) {
        this.state = state;
        this.id = id;
        this.kind = kind;
        this.text = text;
        this.count = count;
        this.freeCount = freeCount;
        this.image = image;
        defaultOffset = 0;
        azOffset = 0;
        defaultState = 0;
        frameCount = 0;
        imageState = 0;
        rankingState = 0;
        posX = 0;
        posY = 0;
        rankingOffset = 0;
        freeOffset = 0;
    }

    // Drops every entry whose state is 2.
    static final void removeFinished() {
        // Walks from the end so removing an element never shifts one not yet checked; a forward
        // loop would skip the entry after each removal.
        for (int index = list.size() - 1; index >= 0; index--) {
            if (((Sprite) list.elementAt(index)).state == 2) {
                list.removeElementAt(index);
            }
        }
    }
}
