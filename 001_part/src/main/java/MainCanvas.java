/*
 * Keeps the program's data in static fields and shows it on one canvas: the rows are the
 * parameters followed by the received messages, each drawn by drawItem as one line, with the
 * selected row highlighted and the view scrolled to keep it on screen. activate creates the
 * display, the canvas and an SMS connection whose listener is the MIDlet. Received messages go
 * through addMessage into the messages array, which rows() copies under the same class lock. FIRE
 * and the Open command hand the selected row to an editing form, and Exit ends the MIDlet.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

/**
 * Данные и основной экран программы: список пунктов (параметры и принятые
 * сообщения), приём SMS, отрисовка.
 */
final class MainCanvas extends Canvas implements CommandListener {
    /** порт для приёма сообщений, если в JAD нет "sms-port" */
    private static final String PORT = "16000";

    /**
     * Set by the first activate call and null until then, so open() and drawItem's wrapped mode
     * only work after that call.
     */
    static Display display;
    /** основной экран */
    static Canvas mainScreen;
    /** надписи команд: [0] OK, [4] отмена */
    static String[] commandLabels = {"OK", "Back", "Open", "Exit", "Cancel"};
    /**
     * Not assigned in this class; paint reads its height, so it must be set before the first
     * paint.
     */
    static Font font;
    /** соединение для приёма сообщений */
    static MessageConnection messageConnection;
    /** флаг "приложение в фоне" */
    static boolean paused;
    /** флаг "завершение работы" */
    static boolean exiting;
    static int Code_19;
    static int open_6;
    static int run_5;
    /** MIDlet */
    static MIDlet midlet;
    static Object Code_3, Code_18, Code_24, StackMap_3, Code_6, Code_10, StackMap_4, Code_7, gc_2;
    static int read_5, StackMap_6, size_5, Code_13, start, gc_4, sleep_2, close_4;
    /** выбранная строка основного экрана */
    static int selectedRow;
    static long StackMap_9, Code_21;
    static boolean run_6, gc_5;
    static int[] open_4, read_3, size_3;
    static int[][] Code_14;
    static String[][] Code_16;
    /** параметры: [0] имя, [1] пароль, [2] заметка к пункту с содержимым */
    static Setting[] params;
    static Setting[] gc_8;
    /** пункты с содержимым (принятые сообщения), новые в конце */
    static Setting[] messages;
    static Setting[][] Code_25;
    static Option[] Code_20, StackMap_8;

    /**
     * The Open command has type OK, so commandAction treats it like any non-EXIT command and opens
     * the selected row, the same as FIRE.
     */
    private MainCanvas() {
        addCommand(new Command(commandLabels[2], Command.OK, 1));
        addCommand(new Command(commandLabels[3], Command.EXIT, 2));
        setCommandListener(this);
    }

    /**
     * начальные пункты.
     */
    static void initParams() {
        // params must already hold at least three slots. State 2 on the password makes drawItem
        // mask it and makes open() set its text after building the box. param() does not set
        // index, so these rows keep Setting's initial index, which open() tests.
        params[0] = param("Name", "", 32, 0);
        params[1] = param("Password", "", 16, 2);
        params[2] = param("Note", "", 100, 0);
    }

    private static Setting param(String title, String text, int maxLength, int state) {
        Setting s = new Setting();
        s.title = title;
        s.text = text;
        s.maxLength = maxLength;
        s.state = state;
        return s;
    }

    /**
     * запуск и возврат из фона.
     */
    static void activate(MIDlet m) {
        // Only the first call builds the display, the canvas and the connection; later calls, on
        // resume, just clear paused and show the canvas again.
        if (display == null) {
            midlet = m;
            display = Display.getDisplay(m);
            mainScreen = new MainCanvas();
            try {
                String port = m.getAppProperty("sms-port");
                messageConnection = (MessageConnection) Connector.open("sms://:" + (port != null ? port : PORT));
                // m must implement MessageListener. A failed open or a refused permission leaves
                // messageConnection null, and the program then runs without incoming messages.
                messageConnection.setMessageListener((MessageListener) m);
            } catch (IOException e) {
                // без приёма сообщений
            } catch (SecurityException e) {
            }
        }
        paused = false;
        display.setCurrent(mainScreen);
    }

    /**
     * принятое сообщение становится пунктом основного экрана.
     */
    static void addMessage(Message msg) {
        // Messages that arrive once exiting is set are dropped.
        if (exiting) return;
        Setting s = new Setting();
        s.title = msg.getAddress();
        if (s.title != null && s.title.startsWith("sms://")) s.title = s.title.substring(6);
        // Text payloads are used as they are and binary ones are decoded with the platform's
        // default charset; each '|' is then replaced by '¦' (U+00A6), so a message row holds no
        // '|'.
        s.text = (msg instanceof TextMessage ? ((TextMessage) msg).getPayloadText()
                : new String(((BinaryMessage) msg).getPayloadData())).replace('|', '\u00a6');
        // index 2 makes open() show the message together with params[2], the note.
        s.index = 2;
        synchronized (MainCanvas.class) {
            // The message takes the first free slot. When all slots are full, the oldest,
            // messages[0], is dropped by shifting the rest left, e.g. [a, b, c] becomes [b, c, s].
            int i = 0;
            while (i < messages.length && messages[i] != null) i++;
            if (i == messages.length) {
                System.arraycopy(messages, 1, messages, 0, --i);
            }
            messages[i] = s;
        }
        // Repaints only when the canvas exists.
        if (mainScreen != null) mainScreen.repaint();
    }

    /** строки основного экрана: параметры, затем пункты с содержимым */
    private static Setting[] rows() {
        // Copies the non-null entries while holding the lock shared with addMessage, so paint and
        // the key handling work on a fixed array even if a message arrives meanwhile. selectedRow
        // counts positions in this array.
        Vector v = new Vector();
        synchronized (MainCanvas.class) {
            for (int i = 0; i < params.length; i++) if (params[i] != null) v.addElement(params[i]);
            for (int i = 0; i < messages.length; i++) if (messages[i] != null) v.addElement(messages[i]);
        }
        Setting[] r = new Setting[v.size()];
        v.copyInto(r);
        return r;
    }

    protected void paint(Graphics g) {
        Setting[] r = rows();
        g.setFont(font);
        // Each row is the font height plus 4 pixels of padding.
        int h = font.getHeight() + 4;
        // top scrolls the rows up just far enough to show the bottom of the selected row. For
        // example, 20-pixel rows, a 100-pixel canvas and selectedRow 6 give top = 140 - 100 = 40;
        // rows above the canvas are drawn at negative y.
        int top = Math.max(0, (selectedRow + 1) * h - getHeight());
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        for (int i = 0; i < r.length; i++) {
            drawItem(g, r[i], 0, i * h - top, getWidth(), h, false, i == selectedRow ? 1 : 0);
        }
    }

    protected void keyPressed(int keyCode) {
        // gameAction is this class's own mapping, not Canvas.getGameAction. The row count is read
        // first so that DOWN stops at the last row, while UP stops at row 0.
        int n = rows().length;
        switch (gameAction(keyCode)) {
            case UP:
                if (selectedRow > 0) selectedRow--;
                break;
            case DOWN:
                if (selectedRow < n - 1) selectedRow++;
                break;
            case FIRE:
                open();
                break;
        }
        repaint();
    }

    /** открыть выбранный пункт */
    private static void open() {
        Setting[] r = rows();
        // Nothing opens when the selection lies beyond the rows, for example when there are none.
        if (selectedRow >= r.length) return;
        Setting s = r[selectedRow];
        // A row whose index names an existing parameter opens an EditForm with that parameter and
        // the row; message rows use 2, the note. Other rows open a text box on the row itself.
        if (s.index > 0 && params[s.index] != null) {
            display.setCurrent(new EditForm(params[s.index], s));
        } else {
            TextBoxForm t = new TextBoxForm(s);
            // эмулятор скрывает пароль только при setString после setConstraints
            if (s.state == 2) t.setString(s.text);
            display.setCurrent(t);
        }
    }

    public void commandAction(Command c, Displayable dsp) {
        // Only the EXIT command ends the program, with WLive's destroyApp(true) before
        // notifyDestroyed, so midlet must be a WLive; any other command opens the selected row.
        if (c.getCommandType() == Command.EXIT) {
            ((WLive) midlet).destroyApp(true);
            midlet.notifyDestroyed();
        } else {
            open();
        }
    }

    /**
     * нарисовать пункт. b: true - текст с переносом строк по ширине экрана
     * (не шире w), прокрученный на state строк назад от конца (задаёт count и
     * maxLength пункта); false - одна строка "заголовок: значение", пароль
     * (параметр с state 2) звёздочками. mode 1 - выделение.
     */
    static void drawItem(Graphics g, Setting s, int x, int y, int w, int h, boolean b, int mode) {
        Font f = g.getFont();
        int fh = f.getHeight();
        // The highlight colour is used only in the one-line mode; the wrapped mode fills white.
        g.setColor(b || mode != 1 ? 0xffffff : 0xc0d8ff);
        g.fillRect(x, y, w, h);
        g.setColor(0);
        if (!b) {
            String t = s.text == null ? "" : s.text;
            // Only rows with index 0 and state 2 are masked, one star per character up to eight,
            // e.g. "abc" shows "***" and an 8-character text "********". Message rows (index 2)
            // show their text even with state 2.
            if (s.index == 0 && s.state == 2) t = "********".substring(0, Math.min(8, t.length()));
            g.drawString(s.title + ": " + t, x + 2, y + 2, Graphics.TOP | Graphics.LEFT);
            return;
        }
        // The width is clamped to the current displayable's width, so an item laid out wider than
        // the screen draws nothing past it. A displayable must be current.
        w = Math.min(w, display.getCurrent().getWidth());
        // Text wraps 6 pixels narrower than w, which keeps the last 4 pixels, where the scroll bar
        // goes, free.
        Vector lines = wrap(s.text == null ? "" : s.text, f, w - 6);
        // count (all lines) and maxLength (lines per page) are written back to the item for the
        // code that scrolls it by changing state.
        s.count = lines.size();
        s.maxLength = h / fh;
        int first = Math.max(0, s.count - s.maxLength - s.state);
        for (int i = 0; i < s.maxLength && first + i < s.count; i++) {
            g.drawString((String) lines.elementAt(first + i), x, y + i * fh, Graphics.TOP | Graphics.LEFT);
        }
        if (s.count > s.maxLength) {
            // The bar's height is the page's share of h, at least 4 pixels, and its top moves from
            // 0 to h - bh as first goes from 0 to count - maxLength. For example, h 200 with 10 of
            // 30 lines and first 20 gives a 66-pixel bar at y + 134. It is blue when the item is
            // selected, grey otherwise.
            int bh = Math.max(4, h * s.maxLength / s.count);
            g.setColor(mode == 1 ? 0x0000ff : 0x808080);
            g.fillRect(x + w - 4, y + (h - bh) * first / (s.count - s.maxLength), 4, bh);
        }
    }

    /** разбить текст на строки не шире w */
    private static Vector wrap(String text, Font f, int w) {
        // Splits at each '\n' first, then fills each paragraph greedily: the line's end moves back
        // to the last space after its start, or by one character when there is none, until the
        // line fits w.
        Vector lines = new Vector();
        int from = 0;
        while (true) {
            int nl = text.indexOf('\n', from);
            String p = text.substring(from, nl < 0 ? text.length() : nl);
            int s = 0;
            do {
                int e = p.length();
                // e > s + 1 keeps at least one character per line, so a character wider than w
                // still makes progress instead of looping.
                while (e > s + 1 && f.substringWidth(p, s, e - s) > w) {
                    int sp = p.lastIndexOf(' ', e - 1);
                    e = sp > s ? sp : e - 1;
                }
                lines.addElement(p.substring(s, e));
                // Spaces after a break are skipped, so the next line does not start with one. An
                // empty paragraph still adds one empty line, e.g. "a\n\nb" gives "a", "", "b".
                for (s = e; s < p.length() && p.charAt(s) == ' '; s++) ;
            } while (s < p.length());
            if (nl < 0) return lines;
            from = nl + 1;
        }
    }

    /**
     * код клавиши или направление -> игровое действие (UP=1, DOWN=6, LEFT=2,
     * RIGHT=5, FIRE=8); коды 0..12 остаются как есть, прочие клавиши - 0.
     */
    static int gameAction(int k) {
        // Values 0..12 pass through, so an action that is already mapped, such as Canvas.UP (1),
        // is taken as it is. The negative codes and the digit characters '2', '8', '4', '6' and
        // '5' lie outside that range and map to the four directions and FIRE.
        if (k >= 0 && k <= 12) return k;
        switch (k) {
            case -1: case '2': return UP;
            case -2: case '8': return DOWN;
            case -3: case '4': return LEFT;
            case -4: case '6': return RIGHT;
            case -5: case '5': return FIRE;
        }
        return 0;
    }

    /** заголовок формы для пункта */
    static String formTitle(String s) {
        // A null name gives an empty title.
        return s == null ? "" : s;
    }
}
