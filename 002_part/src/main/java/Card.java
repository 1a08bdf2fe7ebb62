/*
 * Represents one catalogue entry and also holds class-wide state about the list of entries. The
 * constructor fills the image slots with images 15, 14 and 16 from ImageCache at state 0.
 * ResourceStore's loaders later replace them with decoded files and set the matching state to 2.
 * Cards live in the static registry, which removeExpired prunes, and isLicensed tests currentCard
 * against BoughtStore's records.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Card {

  public static int visibleCount = 2;
  /**
   * Holds Card instances only: removeExpired casts each element to Card, so anything else added
   * here makes it throw ClassCastException.
   */
  public static Vector registry = new Vector();
  public static int loadState = 0;
  public static Card currentCard = null;
  public static String lastMessage = "";
  public static String lastError = "";
  public static byte[] cachedData = null;

  /**
   * Takes the constructor's id argument; a value of 6 makes removeExpired drop the card from
   * registry.
   */
  public int status = 0;
  public int categoryId = 0;

  public int userId = 0;
  public String title = null;
  public int price = 0;

  public String subtitle = null;

  public Image thumbnail = null;

  public int voteCount = 0;
  public int voteSum = 0;
  public int userVote = 0;
  public String producer = null;
  public int reviewCount = 0;
  public int tint = 0;
  public int imageCount = 0;
  public String currency = null;
  public String path = null;
  public String label = null;
  public Image largeImage = null;
  public Image[] frames = null;
  public int imageState = 0;
  public int largeImageState = 0;
  public int[] frameStates = null;
  public static boolean isReady = false;

  Card(int id,
          int categoryId,
          int uid,
          String title,
          int price,
          String subtitle,
          int voteCount,
          int voteSum,
          int userVote,
          String producer,
          int reviewCount,
          int tint,
          int screenCount,
          String currency,
          String midletName,
          String midletVendor) {
    this.status = id;
    this.categoryId = categoryId;
    this.userId = uid;
    this.title = title;
    this.price = price;
    this.subtitle = subtitle;
    this.voteCount = voteCount;
    this.voteSum = voteSum;
    this.userVote = userVote;
    this.producer = producer;
    this.reviewCount = reviewCount;
    this.currency = currency;
    this.path = midletName;
    this.label = midletVendor;
    this.tint = tint;
    this.largeImage = ImageCache.getImage(15);
    this.largeImageState = 0;
    this.thumbnail = ImageCache.getImage(14);
    this.imageState = 0;
    this.imageCount = screenCount;
    // frames and frameStates share length screenCount and the same index. A count of zero gives
    // empty arrays and skips the loop, and a negative count throws NegativeArraySizeException.
    this.frameStates = new int[this.imageCount];
    this.frames = new Image[this.imageCount];
    for (int i = 0; i < this.imageCount; i = (i + 1)) {
      this.frames[i] = ImageCache.getImage(16);
      this.frameStates[i] = 0;
    }
  }

  /**
   * Returns false at once when loadState is 3. Otherwise it reads every BoughtStore record and
   * returns true if one has currentCard.userId as its decimal id and type "uid" or "preinstalled",
   * so userId 42 matches id "42". currentCard must be set on this path.
   */
  public static final boolean isLicensed() {
    if (loadState == 3) {
      return false;
    }
    int count = BoughtStore.countRecords();
    String[] ids = new String[count], types = new String[count];
    BoughtStore.readRecords(ids, types, null, null, null);
    for (int i = 0; i < ids.length; i = (i + 1)) {
      if (ids[i].equals(String.valueOf(
              currentCard.userId))
              && (types[i].equals("uid") || types[i].equals("preinstalled"))) {
        return true;
      }
    }
    return false;
  }

  public static final void removeExpired() {
    // Walks from the end so each removal only shifts elements already checked; a forward walk
    // would skip the element after every removed one.
    for (int i = (registry.size() - 1); i >= 0; --i) {
      if (((Card) registry.elementAt(i)).status == 6) {
        registry.removeElementAt(i);
      }
    }
  }
}
