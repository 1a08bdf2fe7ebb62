/*
 * Drives the MIDlet through the emulator stub with key codes and command labels, and checks the
 * results in MainCanvas's static fields and in painted pixels. The emulator is started once for
 * the whole class, so the tests share params and messages, and each test opens rows from the top
 * through open().
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.Emulator;
import stubs.sms.SendSms;

public class WLiveTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("WLive");
    }

    /** opens row i of the main screen with FIRE */
    private static void open(int row) {
        // Resets the selection, presses -2 (DOWN) row times and then -5 (FIRE), which relies on
        // MainCanvas.gameAction's mapping of those codes.
        MainCanvas.selectedRow = 0;
        for (int i = 0; i < row; i++) Emulator.key(-2);
        Emulator.key(-5);
    }

    @Test
    public void textBoxFormStoresOrKeepsParameter() throws Exception {
        open(0);
        TextBoxForm box = (TextBoxForm) Emulator.current();
        // The test expects a '|' typed into a parameter to be stored as '¦', the same replacement
        // addMessage makes.
        box.setString("a|b");
        Emulator.command("OK");
        assertEquals("a\u00a6b", MainCanvas.params[0].text);
        assertSame(MainCanvas.mainScreen, Emulator.current());
        open(0);
        ((TextBoxForm) Emulator.current()).setString("other");
        // Cancel must leave the value that the earlier OK stored.
        Emulator.command("Cancel");
        assertEquals("a\u00a6b", MainCanvas.params[0].text);
    }

    @Test
    public void passwordOpensMasked() throws Exception {
        open(1);
        ((TextBoxForm) Emulator.current()).setString("secret42");
        Emulator.command("OK");
        open(1);
        // Masking is checked on the text the emulator's text field shows, read through private
        // fields by reflection.
        Object tf = field(TextBox.class, "tf", Emulator.current());
        Object shown = field(TextField.class, "stringComponent", tf);
        assertEquals("********", field(shown.getClass(), "text", shown));
        Emulator.command("Cancel");
    }

    private static Object field(Class<?> c, String name, Object o) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void receivedSmsOpensInEditFormAndStoresNote() throws Exception {
        String text = "Select the item you want and a note will appear below|the message";
        for (int i = 2; i <= 25; i++) text += "\n" + i;
        SendSms.send(16000, "+4366012345", false, text.getBytes("UTF-8"));
        Emulator.await("the message", () -> MainCanvas.messages[0] != null);
        assertEquals("+4366012345", MainCanvas.messages[0].title);
        // Row 3 is the first message, below the three parameters.
        open(3);
        EditForm form = (EditForm) Emulator.current();
        Setting shown = EditForm.current;
        assertEquals(text.replace('|', '\u00a6'), shown.text);
        // the item paints at its preferred width 230, but the screen is narrower: nothing beyond it
        Image img = Image.createImage(230, 200);
        EditForm.scroller.paint(img.getGraphics(), 230, 200);
        int w = form.getWidth();
        int[] rgb = new int[(230 - w) * 200];
        img.getRGB(rgb, 0, 230 - w, w, 0, 230 - w, 200);
        for (int p : rgb) assertEquals(0xffffff, p & 0xffffff);
        int page = shown.maxLength, count = shown.count;
        assertTrue(count > 25 && page > 0 && page < count);
        int[] rect = new int[4];
        // state starts at 0, the last page, so DOWN cannot move further and returns false.
        assertFalse(EditForm.scroller.traverse(Canvas.DOWN, 230, 200, rect));
        // UP keeps returning true even past the top, while state stops at count - page, the first
        // page.
        for (int i = 0; i < count + 10; i++) assertTrue(EditForm.scroller.traverse(Canvas.UP, 230, 200, rect));
        assertEquals(count - page, shown.state);
        for (int i = count - page; i > 0; i--) assertTrue(EditForm.scroller.traverse(Canvas.DOWN, 230, 200, rect));
        assertFalse(EditForm.scroller.traverse(Canvas.DOWN, 230, 200, rect));
        assertEquals(0, shown.state);
        ((TextField) form.get(1)).setString("Call back");
        Emulator.command("OK");
        assertSame(MainCanvas.mainScreen, Emulator.current());
        assertEquals("Call back", MainCanvas.params[2].text);
        open(3);
        ((TextField) ((EditForm) Emulator.current()).get(1)).setString("other");
        Emulator.command("Cancel");
        assertEquals("Call back", MainCanvas.params[2].text);
    }

    @Test
    public void scrolledMessageRowIsNotMasked() {
        Setting m = new Setting();
        m.title = "+43";
        m.text = "hello";
        m.index = 2;
        // A message row (index 2) must paint the same with state 0 and state 2, since drawItem
        // masks only parameter rows.
        int[] plain = row(m);
        m.state = 2;
        assertArrayEquals(plain, row(m));
    }

    /** pixels of the main screen's row for s */
    private static int[] row(Setting s) {
        Image img = Image.createImage(176, 20);
        Graphics g = img.getGraphics();
        g.setFont(MainCanvas.font);
        MainCanvas.drawItem(g, s, 0, 0, 176, 20, false, 0);
        int[] rgb = new int[176 * 20];
        img.getRGB(rgb, 0, 176, 0, 0, 176, 20);
        return rgb;
    }
}
