/*
 * Caches downloaded data as files and restores it from them. initStoragePath picks the base folder
 * used by CachePaths. Each save method writes raw bytes to one CachePaths path, and the matching
 * restore or load method reads that path back. Loaders reject an empty or stale file, then either
 * hand the bytes to ResponseParser with a code and apply the result through GameState, Actions and
 * Requests, or decode an image, mask it and mark its owner's state 2. The two XML loaders fall
 * back to bundled resources.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

import com.synapsy.odpj2me.lib.StringUtils;

class ResourceStore {

  public static final void initStoragePath() {
    // Configured storage roots are tried in order. The first where a 3Apps_AT folder can be opened
    // or created becomes the base, and any exception moves on to the next root.
    for (int i = 0; i < NetworkConfig.storagePaths.length; i++) {
      try {
        String path = NetworkConfig.storagePaths[i];
        // Slashes are enforced on both sides of the folder name, so a root "E:/data" yields
        // "E:/data/3Apps_AT/". The second check always appends, since the name has no trailing
        // slash.
        if (!path.endsWith("/"))
          path += "/";

        path += "3Apps_AT";
        if (!path.endsWith("/"))
          path += "/";

        FileConnection fc = (FileConnection) Connector
                .open("file:///" + path);

        try {
          // The folder is created and hidden only when missing; an existing folder is reused as it
          // is.
          if (!fc.exists()) {
            fc.mkdir();
            fc.setHidden(true);
          }
        } finally {
          // Closing in finally releases the connection even when mkdir or setHidden throws. The
          // exception still reaches the outer catch, so that root is skipped.
          fc.close();
        }
        CachePaths.basePath = path;
        return;
      } catch (Exception ex) {
      }
    }

    // fall back to the private directory
    String path = System.getProperty("fileconn.dir.private");
    if (path != null) {
      // remove the prefix
      if (path.startsWith("file:///"))
        path = path.substring("file:///".length());

      if (!path.endsWith("/"))
        path += "/";

      path += "3Apps_AT";
      if (!path.endsWith("/"))
        path += "/";

      try {
        FileConnection fc = (FileConnection) Connector
                .open("file:///" + path);

        try {
          if (!fc.exists()) {
            fc.mkdir();
            fc.setHidden(true);
          }
        } finally {
          fc.close();
        }
        CachePaths.basePath = path;
        return;
      } catch (Exception ex) {
      }
    }
    // fallback
    CachePaths.basePath = "c:/3Apps_AT";
    if (!CachePaths.basePath.endsWith("/"))
      CachePaths.basePath += "/";

  }

  /**
   * Read back by loadImageCached, which also writes this path when it copies a content icon.
   */
  public static final void saveNamed(String packageId, byte[] data) {
    FileUtils.writeFile(CachePaths.boughtIconPath(packageId),
            data);
  }

  /**
   * Read back by restoreMainState.
   */
  public static final void saveDefault(byte[] data) {
    FileUtils.writeFile(
            CachePaths.mainCategoriesPath(), data);
  }

  /**
   * Read back by loadPageState for the same page.
   */
  public static final void savePage(Sprite pageInfo,
          byte[] data) {
    FileUtils.writeFile(
            CachePaths.mainCategoryPath(pageInfo), data);
  }

  /**
   * Read back by loadPageUpgrade with the same page and offset value.
   */
  public static final void savePageSlot(Sprite pageInfo,
          int pageOffset,
          byte[] data) {
    FileUtils.writeFile(CachePaths.categoryContentPath(
            pageInfo, pageOffset), data);
  }

  /**
   * Read back by restoreNavState.
   */
  public static final void saveSettings(byte[] data) {
    FileUtils.writeFile(CachePaths.specialContentsPath(),
            data);
  }

  /**
   * Read back by restoreProgress.
   */
  public static final void saveProgress(byte[] data) {
    FileUtils.writeFile(CachePaths.textsPath(), data);
  }

  /**
   * Read back by restoreRecords.
   */
  public static final void saveRecords(byte[] data) {
    FileUtils.writeFile(CachePaths.preinstalledPath(), data);
  }

  /**
   * Read back by restoreProfile.
   */
  public static final void saveProfile(byte[] data) {
    FileUtils.writeFile(CachePaths.dataPackagesPath(), data);
  }

  /**
   * Read back by loadPageIcon.
   */
  public static final void saveTemplate(Sprite pageInfo,
          byte[] data) {
    FileUtils.writeFile(
            CachePaths.categoryIconPath(pageInfo), data);
  }

  /**
   * Read back by loadNamedImage before it tries the bundled resource.
   */
  public static final void saveCached(String filename,
          byte[] data) {
    FileUtils.writeFile(
            CachePaths.prefixedPath(filename), data);
  }

  /**
   * Writes the path that loadCardIcon reads into card.thumbnail; saveCardIcon pairs with
   * loadCardImage instead.
   */
  public static final void saveCardImage(Card card,
          byte[] data) {
    FileUtils.writeFile(
            CachePaths.contentIconPathForItem(card), data);
  }

  /**
   * Writes the path that loadCardImage reads into card.largeImage.
   */
  public static final void saveCardIcon(Card card,
          byte[] data) {
    FileUtils.writeFile(
            CachePaths.contentHottestPath(card), data);
  }

  /**
   * Read back by loadCardFrame for the same frame index.
   */
  public static final void saveCardFrame(Card card,
          int frameIndex,
          byte[] data) {
    FileUtils.writeFile(CachePaths.contentScreenshotPath(
            card, frameIndex), data);
  }

  /**
   * Read by loadMenuXml; hasStoredRecords tests the same path.
   */
  public static final void saveMenu(byte[] data) {
    FileUtils.writeFile(CachePaths.embeddedPath(), data);
  }

  /**
   * Read by loadShortcutXml; hasStoredSettings tests the same path.
   */
  public static final void saveShortcuts(byte[] data) {
    FileUtils.writeFile(CachePaths.shortcutsPath(), data);
  }

  /**
   * Checked by restoreExtra and passed to prepareFile by deleteBackup.
   */
  public static final void saveBackup(byte[] data) {
    FileUtils
            .writeFile(CachePaths.updateCheckPath(), data);
  }

  /**
   * Like the other restores, this returns false for an empty read, a stale file or a parse
   * exception, and calls GameState only after parsing succeeds.
   */
  public static final boolean restoreProgress() {
    byte b[];
    String path;
    path = CachePaths.textsPath();
    b = FileUtils.readFile(path);
    if (b.length == 0) {
      return false;
    }
    if (FileUtils.isFileStale(path)) {
      return false;
    }
    try {
      ResponseParser.parse(5, b, 0, -1);
    } catch (Exception ex) {
      return false;
    }
    GameState.applyTexts();
    return true;
  }

  /**
   * Only staleness is checked, not whether the file has content or parses.
   */
  public static final boolean hasStoredRecords() {
    return !FileUtils
            .isFileStale(CachePaths.embeddedPath());
  }

  public static final boolean hasStoredSettings() {
    return !FileUtils
            .isFileStale(CachePaths.shortcutsPath());
  }

  public static final byte[] loadMenuXml() {
    byte[] data = new byte[0];
    String filename = CachePaths.embeddedPath();

    // A stale file is ignored. The bundled /embedded.xml is used when the cached read gives
    // nothing, and an empty array is returned when neither exists.
    if (!FileUtils.isFileStale(filename)) {
      data = FileUtils.readFile(filename);
    }

    InputStream is = FileUtils.class.getResourceAsStream(
                    "/embedded.xml");
    if (data.length == 0 && is != null) {
      data = StringUtils.readAll(is);
    }
    // The bundled stream is opened even when the cached file is used, so it is closed here in
    // either case; close errors are ignored.
    try {
      if (is != null) is.close();
    } catch (Exception ex) {
    }

    return data;
  }

  public static final byte[] loadShortcutXml() {
    byte[] data = new byte[0];
    String filename = CachePaths.shortcutsPath();

    if (!FileUtils.isFileStale(filename)) {
      data = FileUtils.readFile(filename);
    }

    InputStream is = FileUtils.class.getResourceAsStream(
                    "/shortcuts.xml");
    if (data.length == 0 && is != null) {
      data = StringUtils.readAll(is);
    }
    try {
      if (is != null) is.close();
    } catch (Exception ex) {
    }
    return data;
  }

  public static final Image loadNamedImage(String packageId) {
    byte[] data;
    data = FileUtils.readFile(CachePaths.prefixedPath(packageId));
    if (data == null || data.length == 0) {
      // Falls back to the bundled resource named "/p_" followed by the id.
      data = StringUtils.readAll(
              FileUtils.class.getResourceAsStream("/p_" + packageId));
    }

    // Image 14 from ImageCache is returned when no bytes are found or they do not decode; decoded
    // images are masked with image 19.
    if (data == null || data.length == 0) {
      return ImageCache.getImage(14);
    }
    Image newImage = StringUtils.createImage(data);
    if (newImage == null) {
      return ImageCache.getImage(14);
    }

    return ImageCache.maskImage(newImage,
            ImageCache.getImage(19));
  }

  public static final boolean restoreRecords() {
    byte b[];
    String path;
    path = CachePaths.preinstalledPath();
    b = FileUtils.readFile(path);
    if (b.length == 0) {
      return false;
    }
    if (FileUtils.isFileStale(path)) {
      return false;
    }
    try {
      ResponseParser.parse(9, b, 7, -1);
    } catch (Exception ex) {
      return false;
    }
    GameState.applyPreinstalled();
    PreinstalledExporter.exportPreinstalled();

    return true;
  }

  public static final boolean restoreProfile() {
    byte b[];
    String path;
    path = CachePaths.dataPackagesPath();
    b = FileUtils.readFile(path);
    if (b.length == 0) {
      return false;
    }
    if (FileUtils.isFileStale(path)) {
      return false;
    }
    try {
      ResponseParser.parse(4, b, 0, -1);
    } catch (Exception ex) {
      return false;
    }
    GameState.applyDataPackages();
    return true;
  }

  public static final boolean restoreMainState() {
    byte b[];
    String path;

    path = CachePaths.mainCategoriesPath();
    b = FileUtils.readFile(path);
    if (b.length == 0) {
      return false;
    }
    if (FileUtils.isFileStale(path)) {
      return false;
    }
    try {
      ResponseParser.parse(0, b, 0, -1);
    } catch (Exception ex) {
      return false;
    }
    GameState.applyMainCategories();
    Actions.rebuildMainCategories();
    // Runs after the rebuild, then every sprite in Screen.categories is activated.
    Requests.loadCategoryImages();
    for (int a = 0; a < Screen.categories.length; a++) {
      Requests.loadCategory(
              Screen.categories[a]);
    }

    return true;
  }

  public static final boolean restoreNavState() {
    byte b[];
    String path;

    path = CachePaths.specialContentsPath();
    b = FileUtils.readFile(path);
    if (b.length == 0) {
      return false;
    }
    if (FileUtils.isFileStale(path)) {
      return false;
    }
    try {
      ResponseParser.parse(3, b, 1, -1);
    } catch (Exception ex) {
      return false;
    }
    GameState.applySpecialContents();

    // whatsHotStart is advanced by 10, the same step loadPageUpgrade adds to a page's offset.
    Sprite.whatsHotStart = (Sprite.whatsHotStart + 10);
    // The selection is saved before the rebuild and restored after it, clamped to the last item
    // when the list got shorter. A saved 12 with 8 items becomes 7, and an empty list gives -1.
    int saved_selectedItem = Screen.screens[Screen.SCREEN_WHATS_HOT].listHandler.selectedIndex;

    Actions.rebuildSpecialContents();
    Requests.loadAppIcons();

    if (saved_selectedItem < Screen.screens[Screen.SCREEN_WHATS_HOT].listHandler.itemNames.length) {
      Screen.screens[Screen.SCREEN_WHATS_HOT].listHandler.selectedIndex = saved_selectedItem;
    } else {
      Screen.screens[Screen.SCREEN_WHATS_HOT].listHandler.selectedIndex = Screen.screens[Screen.SCREEN_WHATS_HOT].listHandler.itemNames.length - 1;
    }
    Screen.screens[Screen.SCREEN_WHATS_HOT].listHandler.layoutAd();

    return true;
  }

  public static final boolean loadCardImage(Card card) {
    byte[] data;
    String path;

    path = CachePaths.contentHottestPath(card);
    data = FileUtils.readFile(path);
    if (data.length == 0) {
      return false;
    }
    if (FileUtils.isFileStale(path)) {
      return false;
    }
    Image newImage = StringUtils.createImage(data);

    if (newImage == null) {
      return false;
    }
    // The image becomes largeImage, masked with image 20 where the list icons use 19.
    card.largeImage = ImageCache.maskImage(newImage,
            ImageCache.getImage(20));
    card.largeImageState = 2;
    return true;
  }

  public static final boolean loadPageUpgrade(Sprite page,
          int pageIndex) {
    byte b[];
    String path;

    path = CachePaths.categoryContentPath(page,
            pageIndex);
    b = FileUtils.readFile(path);
    if (b.length == 0) {
      return false;
    }
    if (FileUtils.isFileStale(path)) {
      return false;
    }
    try {
      ResponseParser.parse(2, b, pageIndex, -1);
    } catch (Exception ex) {
      return false;
    }

    // pageIndex 2 to 5 picks which state and offset to advance by 10. Case 5 runs on into the
    // empty default, and any other index updates nothing but still rebuilds the list.
    switch (pageIndex) {
      case 2:
        page.defaultState = 2;
        page.defaultOffset = (page.defaultOffset + 10);
        break;
      case 3:
        page.azState = 2;
        page.azOffset = (page.azOffset + 10);
        break;
      case 4:
        page.rankingState = 2;
        page.rankingOffset = (page.rankingOffset + 10);
        break;
      case 5:
        page.freeState = 2;
        page.freeOffset = (page.freeOffset + 10);
      default:
    }

    // Same save-and-clamp of the selection as restoreNavState, applied to the category contents
    // screen.
    int saved_selectedItem = Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listHandler.selectedIndex;

    Actions.rebuildCategoryContent(pageIndex);
    Requests.loadListIcons(pageIndex);

    if (saved_selectedItem < Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listHandler.itemNames.length) {
      Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listHandler.selectedIndex = saved_selectedItem;
    } else {
      Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listHandler.selectedIndex = Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listHandler.itemNames.length - 1;
    }

    Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listHandler.layoutAd();

    return true;
  }

  public static final boolean loadPageIcon(Sprite page) {

    String path;
    byte data[];

    path = CachePaths.categoryIconPath(page);
    data = FileUtils.readFile(path);
    if (data.length == 0) {
      return false;
    }
    if (FileUtils.isFileStale(path)) {
      return false;
    }
    Image img = StringUtils.createImage(data);
    if (img == null) {
      return false;
    }
    Image newImage = ImageCache.maskImage(img,
            ImageCache.getImage(19));

    page.imageState = 2;
    page.image = newImage;

    // The new icon is pushed to the category, search and page views.
    Actions.refreshCategoryIcons();
    Actions.refreshSearchIcons();
    Actions.refreshPageIcons();

    return true;
  }

  public static final boolean loadPageState(Sprite page) {

    String path;
    byte data[];

    path = CachePaths.mainCategoryPath(page);
    data = FileUtils.readFile(path);
    if (data.length == 0) {
      return false;
    }
    if (FileUtils.isFileStale(path)) {
      return false;
    }
    try {
      // page.id is passed as the last parser argument, where the other restores pass -1.
      ResponseParser.parse(1, data, 0,
              page.id);
    } catch (Exception ex) {
      return false;
    }
    // The parsed page is applied first, then the category screen is rebuilt and subcategory images
    // requested, in that order.
    GameState.applyCategory(page);
    Actions.rebuildCategory();
    Requests.loadSubcategoryImages();
    return true;
  }

  public static final boolean loadCardFrame(Card card,
          int frameIndex) {
    byte[] data;
    String path;

    path = CachePaths.contentScreenshotPath(card,
            frameIndex);
    data = FileUtils.readFile(path);
    if (data.length == 0) {
      return false;
    }
    if (FileUtils.isFileStale(path)) {
      return false;
    }
    Image newImage = StringUtils.createImage(data);
    if (newImage == null) {
      return false;
    }

    // frameIndex must lie in 0 to imageCount - 1, or the array store throws
    // ArrayIndexOutOfBoundsException.
    card.frames[frameIndex] = newImage;
    card.frameStates[frameIndex] = 2;
    Actions.refreshScreenshots();
    return true;
  }

  /**
   * No staleness check here. The bought-icon file is read first; when it is empty, the content
   * icon for the numeric id is read and copied to the bought-icon path for later calls. Once that
   * fallback is reached, packageId must be a decimal integer or parseInt throws
   * NumberFormatException.
   */
  public static final Image loadImageCached(String packageId) {
    byte data[];
    data = FileUtils.readFile(CachePaths.boughtIconPath(packageId));

    if (data.length == 0) {
      data = FileUtils.readFile(CachePaths.contentIconPath(Integer.parseInt(packageId)));
      if (data.length == 0) {
        return ImageCache.getImage(14);
      }
      FileUtils.writeFile(
              CachePaths.boughtIconPath(packageId), data);
    }
    Image newImage = StringUtils
            .createImage(data);
    // Bytes that do not decode are replaced by a fresh read of the content icon before giving up
    // with image 14.
    if (newImage == null) {
      data = FileUtils.readFile(CachePaths.contentIconPath(Integer.parseInt(packageId)));
      if (data.length == 0) {
        return ImageCache.getImage(14);
      }
      newImage = StringUtils.createImage(data);
      if (newImage == null) {
        return ImageCache.getImage(14);
      }
    }

    return ImageCache.maskImage(newImage,
            ImageCache.getImage(19));
  }

  public static final boolean loadCardIcon(Card card) {
    byte[] data;
    String path;

    path = CachePaths.contentIconPathForItem(card);
    data = FileUtils.readFile(path);
    if (data.length == 0) {
      return false;
    }
    if (FileUtils.isFileStale(path)) {
      return false;
    }
    Image newImage = StringUtils.createImage(data);
    if (newImage == null) {
      return false;
    }
    newImage = ImageCache.maskImage(newImage,
            ImageCache.getImage(19));

    // State 2 is set together with the masked thumbnail, as in the other image loaders.
    card.imageState = 2;
    card.thumbnail = newImage;

    Actions.refreshCardIcons();
    return true;
  }

  public static final boolean restoreExtra() {
    byte b[];
    String path;
    path = CachePaths.updateCheckPath();
    b = FileUtils.readFile(path);
    if (b.length == 0) {
      return false;
    }
    if (FileUtils.isFileStale(path)) {
      return false;
    }
    // The bytes are never parsed: a non-empty, non-stale file is all applyUpdateCheck needs to
    // run.
    GameState.applyUpdateCheck();
    return true;
  }

  public static final void deleteBackup() {
    FileUtils.prepareFile(
            CachePaths.updateCheckPath());
  }
}
