/*
 * Runs the MIDlet lifecycle and holds state shared across the program: startApp launches an
 * AppRunner thread once, init sets up the display, full-screen canvas, fonts, backlight thread and
 * main loop, and the main loop later calls runStartupTasks on its second pass. runStartupTasks
 * loads the locale's packed strings, images, layout, screens and stored records, then runs action
 * 30 and sets initialized, which lets the main loop process input. destroyApp sets destroyed,
 * which stops the loop threads.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import com.synapsy.odpj2me.lib.StringUtils;
import com.synapsy.odpj2me.strings.PackedStrings;

public class Apps extends MIDlet {
    public static MainLoopThread mainThread = null;
    public static SearchForm searchForm = null;
    public static boolean initialized = false;
    public static boolean loaded = false;
    public static int startCounter = 0;
    public static boolean started = false;
    public static Apps instance = null;
    public static Display display = null;
    public static GameScreen canvas = null;
    public static boolean destroyed = false;
    public static Vector pendingItems = new Vector();
    public static String searchQuery = "";

    /**
     * The started flag keeps a later startApp call, such as after a pause, from launching another
     * AppRunner.
     */
    public void startApp() {
        if (!started) {
            started = true;
            new AppRunner(this).start();
        }
    }

    public final void init() {
        logInfo("Welcome to the 3Odp Symbian-project. target is WINSCW");
        ImageCache.loadPreloaders();
        // instance must be set before Display.getDisplay and before any code that reads
        // Apps.instance.
        instance = this;
        display = Display.getDisplay(instance);
        canvas = new GameScreen();
        // Full-screen mode is set before reading the size, so screenWidth and screenHeight cover
        // the whole display.
        canvas.setFullScreenMode(true);
        GameScreen.screenWidth = canvas.getWidth();
        GameScreen.screenHeight = canvas.getHeight();
        TextUtil.initFonts();
        display.setCurrent(canvas);
        startBacklight();
        mainThread = new MainLoopThread();
        mainThread.start();
    }

    public void pauseApp() {
    }

    /**
     * destroyed is set before notifyDestroyed so MainLoopThread and BacklightThread stop at their
     * next check.
     */
    public void destroyApp(boolean conditional) {
        destroyed = true;
        notifyDestroyed();
    }

    /**
     * chooseLocale must run first because it sets the resource path that loadPackedStrings reads.
     * initialized is set last, after action 30, so input processing and pending downloads wait
     * until all of this has finished.
     */
    public static final void runStartupTasks() {
        LocaleConfig.chooseLocale();
        loadPackedStrings();
        ImageCache.loadImages();
        ImageCache.initFadedIcons();
        ImageCache.initPlaceholder();
        Layout.initLayout();
        Screen.initScreens();
        MainScreen.loadLabels();
        ResourceStore.initStoragePath();
        CarrierInfo.loadInstalledStores();
        ResourceStore.restoreProgress();
        CarrierInfo.detectCarrier();
        ShortcutSync.syncShortcuts(SetupState.finished);
        Network.refresh(SetupState.finished);
        ResourceStore.restoreRecords();
        Actions.refreshLists();
        ActionRunner.performAction(30);
        initialized = true;
    }

    public static final void loadPackedStrings() {
        byte[] data = StringUtils.readStream(instance.getClass().getResourceAsStream(PackedStrings.resourcePath));
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        // header: 2-byte string count, then a 2-byte length per string
        PackedStrings.strings = new String[stream.read() * 256 + stream.read()];
        int[] lengths = new int[PackedStrings.strings.length];

        int index;
        for (index = 0; index < lengths.length; ++index) {
            lengths[index] = stream.read() * 256 + stream.read();
        }

        for (index = 0; index < PackedStrings.strings.length; ++index) {
            // prepend the length so the bytes can be read back with readUTF
            byte[] utfBytes = new byte[lengths[index] + 2];
            utfBytes[0] = (byte) (lengths[index] >>> 8);
            utfBytes[1] = (byte) lengths[index];
            stream.read(utfBytes, 2, lengths[index]);

            try {
                // readUTF decodes modified UTF-8; if it throws, the literal text "null" is stored,
                // so no array entry is left null.
                PackedStrings.strings[index] = (new DataInputStream(new ByteArrayInputStream(utfBytes))).readUTF();
            } catch (Exception e) {
                PackedStrings.strings[index] = "null";
            }

            // Escaped two-character \n sequences become real line breaks.
            PackedStrings.strings[index] = StringUtils.replace(PackedStrings.strings[index], "\\n", "\n");
        }

        logInfo(new StringBuffer().append("Extracted [").append(PackedStrings.strings.length).append("] packed Strings").toString());
    }

    public static final void showScreen(Displayable displayable) {
        display.setCurrent(displayable);
    }

    public static final void startBacklight() {
        (new BacklightThread()).start();
    }

    public static final void openAppStore(String appId) {
        try {
            // The content type is "appstore/" plus the id, the same prefix
            // CarrierInfo.loadInstalledStores scans for; any Throwable is ignored, so callers get
            // no signal of failure.
            Invocation invocation = new Invocation(null, new StringBuffer().append("appstore/").append(appId).toString(), null, false, "open");
            Registry.getRegistry(instance.getClass().getName()).invoke(invocation);
        } catch (Throwable e) {
            ;
        }

    }

    public static final void logDebug(String message) {
    }

    public static final void logInfo(String message) {
    }

    public static final void logWarn(String message) {
    }

    public static final void logCode(int code) {
    }
}
