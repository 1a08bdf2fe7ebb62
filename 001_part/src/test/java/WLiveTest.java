import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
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
        d.paint_4 = 0;
        for (int i = 0; i < row; i++) Emulator.key(-2);
        Emulator.key(-5);
    }

    @Test
    public void mainScreenListsItems() {
        assertSame(d.Code_5, Emulator.current());
        assertEquals("Name", d.Code_15[0].title);
        assertNotNull(d.StackMap_7[0].text);
    }

    @Test
    public void textBoxFormStoresOrKeepsParameter() throws Exception {
        open(0);
        TextBoxForm box = (TextBoxForm) Emulator.current();
        box.setString("a|b");
        Emulator.command("OK");
        assertEquals("a\u00a6b", d.Code_15[0].text);
        assertSame(d.Code_5, Emulator.current());
        open(0);
        ((TextBoxForm) Emulator.current()).setString("other");
        Emulator.command("Cancel");
        assertEquals("a\u00a6b", d.Code_15[0].text);
    }

    @Test
    public void passwordOpensMasked() throws Exception {
        open(1);
        assertEquals(TextField.PASSWORD, ((TextBoxForm) Emulator.current()).getConstraints());
        Emulator.command("Cancel");
    }

    @Test
    public void editFormScrollsContentAndStoresNote() throws Exception {
        open(3);
        assertTrue(Emulator.current() instanceof EditForm);
        Setting shown = EditForm.current;
        shown.text = "1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11\n12\n13\n14\n15\n16\n17\n18\n19\n20";
        EditForm.scroller.paint(Image.createImage(230, 200).getGraphics(), 230, 200);
        assertEquals(20, shown.count);
        int page = shown.maxLength;
        assertTrue(page > 0 && page < 20);
        int[] rect = new int[4];
        assertFalse(EditForm.scroller.traverse(Canvas.DOWN, 230, 200, rect));
        for (int i = 0; i < 30; i++) assertTrue(EditForm.scroller.traverse(Canvas.UP, 230, 200, rect));
        assertEquals(20 - page, shown.state);
        for (int i = 20 - page; i > 0; i--) assertTrue(EditForm.scroller.traverse(Canvas.DOWN, 230, 200, rect));
        assertFalse(EditForm.scroller.traverse(Canvas.DOWN, 230, 200, rect));
        assertEquals(0, shown.state);
        Emulator.command("OK");
        assertSame(d.Code_5, Emulator.current());
        assertEquals("", d.Code_15[2].text);
    }

    @Test
    public void keyCodesMapToDirections() {
        assertEquals(Canvas.UP, d.Code_3(-1));
        assertEquals(Canvas.DOWN, d.Code_3('8'));
        assertEquals(Canvas.FIRE, d.Code_3(Canvas.FIRE));
        assertEquals(0, d.Code_3(33));
        assertEquals(0, d.Code_3(-6));
    }

    @Test
    public void receivedSmsBecomesItem() throws Exception {
        SendSms.send(16000, "+4366012345", false, "see|you".getBytes("UTF-8"));
        Emulator.await("the message", () -> d.StackMap_7[1] != null);
        assertEquals("+4366012345", d.StackMap_7[1].title);
        assertEquals("see\u00a6you", d.StackMap_7[1].text);
    }
}
