/*
 * Reads the shortcut XML, parses it with ResponseParser, and then reads the three static shortcut
 * arrays, which must be non-null after the parse. Each shortcut not already stored as a matching
 * url_shortcut record is appended to the bought-contents file. With reload set, it then re-reads
 * all records and asks Requests to load the icon of any url_shortcut whose image is still the same
 * object as image 14.
 */
import com.synapsy.odpj2me.lib.StringUtils;

public class ShortcutSync {

  public static String[] shortcutTitles = null;
  public static String[] shortcutUrls = null;
  public static String[] shortcutIcons = null;

  public final static void syncShortcuts(final boolean reload) {
    final byte[] shortcutCfg = ResourceStore.loadShortcutXml();

    Apps.logInfo("Loading shortcuts.xml .. [" + shortcutCfg.length + "] bytes");
    // An empty config, or a parse that throws, returns before anything is written.
    if (shortcutCfg.length == 0) {
      return;
    }
    try {
      ResponseParser.parse(11, shortcutCfg, 0, -1);
    } catch (final Exception e) {
      return;
    }
    Apps.logInfo("shortcut titles:  " + shortcutTitles.length);
    Apps.logInfo("shortcut urls:    " + shortcutUrls.length);
    Apps.logInfo("shortcut icons:   " + shortcutIcons.length);

    // Snapshot of the existing records, used for the duplicate check below.
    int counter = BoughtStore.countRecords();
    String[] shortcutUrl = new String[counter];
    String[] shortcutFlag = new String[counter];
    String[] shortcutName = new String[counter];
    String[] shortcutIcon = new String[counter];
    String[] shortcutKey = new String[counter];
    BoughtStore.readRecords(shortcutUrl, shortcutFlag, shortcutName,
        shortcutIcon, shortcutKey);

    final StringBuffer added = new StringBuffer();
    // The file's current content is kept, and new lines are appended to it before the whole file
    // is written back.
    added.append(StringUtils.decode(FileUtils.readFile(CachePaths
        .boughtContentsSavPath())));
    // Walking backwards appends new shortcuts in reverse XML order; urls and icons must be at
    // least as long as titles.
    for (int i = shortcutTitles.length - 1; i >= 0; i--) {
      boolean exists = false;
      for (int j = 0; j < shortcutUrl.length; j++) {
        // A record counts as a duplicate only if its flag, name, url and icon all match, so a
        // shortcut whose url or icon changed is appended as an additional record.
        if (!shortcutFlag[j].equals("url_shortcut")) {
          continue;
        }
        if (!shortcutName[j].equals(shortcutTitles[i])) {
          continue;
        }
        if (!shortcutUrl[j].equals(shortcutUrls[i])) {
          continue;
        }
        if (!shortcutIcon[j].equals(shortcutIcons[i])) {
          continue;
        }
        exists = true;
        break;
      }
      if (exists) {
        continue;
      }
      // Line format: url;url_shortcut;title;icon.
      added.append(shortcutUrls[i]);
      added.append(";");
      added.append("url_shortcut");
      added.append(";");
      added.append(shortcutTitles[i]);
      added.append(";");
      added.append(shortcutIcons[i]);
      added.append("\n");
    }

    FileUtils.writeFile(CachePaths
        .boughtContentsSavPath(),
        StringUtils.encode(added.toString()));

    // alle vergangenen shortcuts erneut laden damit diese stets
    // aktualisiert werden ..
    if (!reload) {
      return;
    }
    // Reads again so shortcuts appended above are included.
    counter = BoughtStore.countRecords();
    shortcutUrl = new String[counter];
    shortcutFlag = new String[counter];
    shortcutName = new String[counter];
    shortcutIcon = new String[counter];
    shortcutKey = new String[counter];
    BoughtStore.readRecords(shortcutUrl, shortcutFlag, shortcutName,
        shortcutIcon, shortcutKey);

    for (int i = 0; i < shortcutUrl.length; i++) {
      if (!shortcutFlag[i].equals("url_shortcut")) {
        continue;
      }
      // Compares by identity, so only an icon that still resolves to the exact image 14 object is
      // requested again.
      if (ResourceStore.loadNamedImage(shortcutIcon[i]) == ImageCache
          .getImage(14)) {
        // hier muss die Aktualisierung nur angeschoben werden ..
        Requests.loadShortcutImage(shortcutIcon[i]);
      }
    }
  }

}
