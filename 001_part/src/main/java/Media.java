/*
 * Plain record of raw bytes, an lcdui Image, texts and flags, with no behaviour.
 */
import javax.microedition.lcdui.Image;

final class Media {
    int param1;
    int param2;
    String title;
    String text;
    String text2;
    String text3;
    boolean enabled;
    boolean hidden;
    boolean flag1;
    boolean flag2;
    boolean flag3;
    byte[] data;
    Image image;
}
