/*
 * Lets a key-driven list jump straight to entries by their first letter, the way text is typed on
 * a phone keypad. As elements are added, each letter a–z is mapped to the position of its first
 * element, with umlauts and ß folded to their base letter. Repeatedly pressing one digit key
 * cycles through that key's letters and focuses the first element for the current letter. Pressing
 * a different key starts its cycle again. Removing all elements also clears the letter table and
 * the key cycle.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.ListElement;

import javax.microedition.lcdui.Canvas;

public class ABCList extends ListElement {

    /**
     * Listelement where you can directly jump to an element by typing the
     * number of the first letter of the elements repeatly.
     */

    // mapping from character 0..25 to elementindex
    // such that elements[letterIndices[i]] has a label starting with the
    // character corresponding to i
    private int letterIndices[] = {
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1
    };


    // previous character
    private char lastLetter = '`';

    // previous keycode
    private int lastKey = 0;

    // current number of presses while same keycode
    private int cycleIndex = 0;

    // mapping from keycode number to indices in array
    private int key2Indices[] = {0, 1, 2};
    private int key3Indices[] = {3, 4, 5};
    private int key4Indices[] = {6, 7, 8};
    private int key5Indices[] = {9, 10, 11};
    private int key6Indices[] = {12, 13, 14};
    private int key7Indices[] = {15, 16, 17, 18};
    private int key8Indices[] = {19, 20, 21};
    private int key9Indices[] = {22, 23, 24, 25};


    public ABCList(int location, int type,
                   int width, int height, int horizAlignment,
                   boolean vCentered, boolean vdivider,
                   int fillWidth, ActionListener notifyListener) {
        super(location, type, width, height, horizAlignment,
                vCentered, vdivider, fillWidth, notifyListener
        );

        // Runs after the superclass constructor, which can call overridable methods such as
        // removeAllElements.
        resetLetterIndices();
    }

    private void resetLetterIndices() {
        letterIndices = new int[]{
                -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1
        };
        lastLetter = '`';
        lastKey = 0;
        cycleIndex = 0;
    }

    /**
     * Records a letter only when it is greater than every letter recorded before it. Adding
     * "Anna", "Bob", "Alex" in that order marks a→0 and b→1 and skips the second a, so the table
     * is right only when elements arrive sorted by label.
     */
    public void addElement(NGEmailButtonNew ml) {
        super.addElement(ml);

        String name = ml.getText();
        // Elements with no text are still added to the list, but they get no letter entry.
        if (name == null || name.length() == 0) {
            return;
        }

        char first = name.toLowerCase().charAt(0);
        if (first == 228) { // ä
            first = 'a';
        } else if (first == 246) { // ö
            first = 'o';
        } else if (first == 252) { // ü
            first = 'u';
        } else if (first == 223) { // ß
            first = 's';
        }

        // Digits, punctuation and letters outside a–z fall outside 0..25 and are skipped.
        int idx = first - 'a';
        if (idx < 0 || idx > 25) {
            return;
        }
        if (first > lastLetter) {
            // The new element was appended last, so its index is size() - 1.
            letterIndices[idx] = size() - 1;
            lastLetter = first;
        }
    }

    @Override
    public void removeAllElements() {
        super.removeAllElements();
        resetLetterIndices();
    }

    @Override
    public boolean keyReleased(int keycode) {
        // The superclass gets the key first, so keys it handles never move the letter cycle.
        if (super.keyReleased(keycode)) {
            return true;
        }

        boolean done = true;

        // Any other key, including non-digit ones, resets the cycle because lastKey is updated
        // below.
        if (lastKey != keycode) {
            cycleIndex = 0;
        }

        lastKey = keycode;

        switch (keycode) {
            case Canvas.KEY_NUM2:
                // Example: the first press of 2 focuses the first "a" entry and sets cycleIndex to
                // 1; the second focuses "b"; the fourth wraps to "a" again. The cycle moves on
                // even when the letter has no entry.
                resetScrollAndFocus(key2Indices[cycleIndex]);
                cycleIndex++;
                if (cycleIndex >= key2Indices.length) {
                    cycleIndex = 0;
                }
                break;
            case Canvas.KEY_NUM3:
                resetScrollAndFocus(key3Indices[cycleIndex]);
                cycleIndex++;
                if (cycleIndex >= key3Indices.length) {
                    cycleIndex = 0;
                }
                break;
            case Canvas.KEY_NUM4:
                resetScrollAndFocus(key4Indices[cycleIndex]);
                cycleIndex++;
                if (cycleIndex >= key4Indices.length) {
                    cycleIndex = 0;
                }
                break;
            case Canvas.KEY_NUM5:
                resetScrollAndFocus(key5Indices[cycleIndex]);
                cycleIndex++;
                if (cycleIndex >= key5Indices.length) {
                    cycleIndex = 0;
                }
                break;
            case Canvas.KEY_NUM6:
                resetScrollAndFocus(key6Indices[cycleIndex]);
                cycleIndex++;
                if (cycleIndex >= key6Indices.length) {
                    cycleIndex = 0;
                }
                break;
            case Canvas.KEY_NUM7:
                resetScrollAndFocus(key7Indices[cycleIndex]);
                cycleIndex++;
                if (cycleIndex >= key7Indices.length) {
                    cycleIndex = 0;
                }
                break;
            case Canvas.KEY_NUM8:
                resetScrollAndFocus(key8Indices[cycleIndex]);
                cycleIndex++;
                if (cycleIndex >= key8Indices.length) {
                    cycleIndex = 0;
                }
                break;
            case Canvas.KEY_NUM9:
                resetScrollAndFocus(key9Indices[cycleIndex]);
                cycleIndex++;
                if (cycleIndex >= key9Indices.length) {
                    cycleIndex = 0;
                }
                break;
            default:
                done = false;
        }

        return done;
    }

    /**
     * The parameter is a letter position 0..25, not a character code.
     */
    private void resetScrollAndFocus(int character) {
        int idx = letterIndices[character];
        if (idx == -1) {
            return;
        }

        Element e = (Element) elements.elementAt(idx);
        if (e != null) {
            e.setFocus();
        }
    }
}
