/*
 * Mutable menu item record that the edit forms and ScrollBar read and write directly.
 */
import javax.microedition.lcdui.Image;

/**
 * Пункты меню
 *
 */
final class Setting {
    String title;
    String text;
    String text2;
    String text3;
    String text4;
    String text5;
    String text6;
    String text7;
    String[] list1;
    String[] list2;
    String[] list3;
    String[] list4;
    String[] list5;
    String[] list6;
    boolean enabled;
    boolean hidden;
    int index;
    /**
     * Scroll offset in ScrollBar, kept within 0..count-maxLength; TextBoxForm treats 2 as password
     * input.
     */
    int state;
    int count;
    int maxLength;
    int param1;
    int param2;
    int param3;
    int param4;
    int param5;
    int param6;
    int param7;
    int param8;
    int param9;
    int param10;
    byte[] data;
    Image image;
}
