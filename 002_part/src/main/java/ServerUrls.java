/**
 * Builds the request addresses used by Requests. Each method starts from SERVER_PREFIX, adds a
 * slash and a fixed path, then appends query parameters or image file names built from card and
 * sprite ids. Numbers are appended in decimal with no encoding; only search text goes through
 * UrlEncoder. Image names embed a fixed size of 50, or 125 for screenshots, before the extension.
 */
public class ServerUrls
{
  // Base address of the store server; every request path is appended to it. Its host comes
  // from the JAD setting store-host when that is set.
  public static final String SERVER_PREFIX = host("http://apps.example/store");

  /** the address with its scheme and host replaced by the JAD setting store-host, if set */
  public static final String host(String url) {
    String host = Apps.instance.getAppProperty("store-host");
    return host == null ? url : host + url.substring(url.indexOf('/', "http://".length()));
  }

public static final String buildCategoryUrl(Sprite category) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("rest/categories");
    str.append("?id=");
    // Same path as buildCategoriesUrl; the id parameter selects one category, e.g. id 5 gives
    // .../rest/categories?id=5.
    str.append(category.id);
    return str.toString();
  }

  public static final String buildCategoriesUrl() {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(SERVER_PREFIX);
    localStringBuffer.append("/");
    localStringBuffer.append("rest/categories");
    return localStringBuffer.toString();
  }

  public static final String buildCategoryContentsUrl(Sprite category, int start, int end, int sort, int price) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("rest/categoryContents");
    str.append("?id=");
    str.append(category.id);
    str.append("&start=");
    str.append(start);
    str.append("&end=");
    str.append(end);
    // -1 means leave the parameter out: id 5, start 0, end 9, sort 1 and price -1 give
    // ?id=5&start=0&end=9&sort=1.
    if (sort != -1) {
      str.append("&sort=");
      str.append(sort);
    }
    if (price != -1) {
      str.append("&price=");
      str.append(price);
    }
    return str.toString();
  }

  public static final String buildWhatsHotUrl(int start, int end) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("rest/whatsHot");
    str.append("?start=");
    // Requests passes start and start + 9 here, e.g. 0 and 9.
    str.append(start);
    str.append("&end=");
    str.append(end);
    return str.toString();
  }

  public static final String buildAddVoteUrl(Card card, int vote) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("rest/addVote");
    str.append("?id=");
    str.append(card.userId);
    str.append("&value=");
    str.append(vote);
    return str.toString();
  }

  public static final String buildAddDataPackageUrl(int packageId) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("rest/addDataPackage");
    str.append("?id=");
    str.append(packageId);
    str.append("&contentid=");
    // contentid comes from Card.currentCard rather than from a parameter, so a current card must
    // be set.
    str.append(Card.currentCard.userId);
    return str.toString();
  }

  public static final String buildCategoryImageUrl(Sprite category) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("images/category/");
    str.append(category.id);
    str.append(".");
    // Category id 7 yields images/category/7.50.jpg under the prefix.
    str.append(50);
    str.append(".jpg");
    return str.toString();
  }

  public static final String buildAppIconUrl(Card card) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("images/icons/");
    // Icons are keyed by userId, e.g. userId 42 gives images/icons/42.50.jpg.
    str.append(card.userId);
    str.append(".");
    str.append(50);
    str.append(".jpg");
    return str.toString();
  }

  public static final String buildScreenUrl(Card card, int index) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("images/screens/");
    str.append(card.userId);
    // Screenshot names join the user id, the letter P and the index: userId 42 with index 2 gives
    // images/screens/42P2.125.jpg.
    str.append("P");
    str.append(index);
    str.append(".");
    str.append(125);
    str.append(".jpg");
    return str.toString();
  }

  public static final String buildTextUrl() {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(SERVER_PREFIX);
    localStringBuffer.append("/");
    localStringBuffer.append("rest/text");
    return localStringBuffer.toString();
  }

  public static final String buildDataPackagesUrl() {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(SERVER_PREFIX);
    localStringBuffer.append("/");
    localStringBuffer.append("rest/dataPackages");
    return localStringBuffer.toString();
  }

  public static final String buildSearchCategoriesUrl(String query) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("rest/searchCategories");
    str.append("?st=");
    // Only the search text is encoded; ids and ranges are plain integers.
    str.append(UrlEncoder.encode(query));
    return str.toString();
  }

  public static final String buildSearchUrl(Sprite category, String query, int start, int end) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("rest/search");
    str.append("?st=");
    str.append(UrlEncoder.encode(query));
    str.append("&id=");
    str.append(category.id);
    str.append("&start=");
    str.append(start);
    str.append("&end=");
    str.append(end);
    return str.toString();
  }

  public static final String buildUpdateCheckUrl() {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(SERVER_PREFIX);
    localStringBuffer.append("/");
    localStringBuffer.append("rest/updatecheck");
    localStringBuffer.append("?version=");
    // The version sent is a fixed literal, not read from the application properties.
    localStringBuffer.append("3.3");
    return localStringBuffer.toString();
  }

  public static final String buildJadUrl() {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(SERVER_PREFIX);
    localStringBuffer.append("/");
    // The descriptor path hangs off the same prefix, so store-host also moves where update files
    // are fetched.
    localStringBuffer.append("update/3Apps.jad");
    return localStringBuffer.toString();
  }

  public static final String buildPreinstalledUrl() {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(SERVER_PREFIX);
    localStringBuffer.append("/");
    localStringBuffer.append("rest/preinstalled");
    return localStringBuffer.toString();
  }

  public static final String buildEmbeddedJ2meUrl() {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(SERVER_PREFIX);
    localStringBuffer.append("/");
    localStringBuffer.append("rest/embedded/j2me");
    return localStringBuffer.toString();
  }

  public static final String buildShortcutsUrl() {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("rest/shortcuts");
    return str.toString();
  }

  // Inserts the image size between the file name and its extension.
  public static final String buildShortcutImageUrl(String fileName) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("shortcuts/");
    // For icon.png the part up to and including the dot is "icon.", then 50 and ".png" follow,
    // giving shortcuts/icon.50.png; a name without a dot makes lastIndexOf return -1, and
    // substring(-1) throws.
    str.append(fileName.substring(0, fileName.lastIndexOf('.') + 1));
    str.append(50);
    str.append(fileName.substring(fileName.lastIndexOf('.')));
    return str.toString();
  }

  // Inserts the image size between the file name and its extension.
  public static final String buildEmbeddedImageUrl(String fileName) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("embedded/");
    // Same name rule as shortcut images, under embedded/ instead.
    str.append(fileName.substring(0, fileName.lastIndexOf('.') + 1));
    str.append(50);
    str.append(fileName.substring(fileName.lastIndexOf('.')));
    return str.toString();
  }

  public static final String buildRoamingCheckUrl() {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("rest/roamingcheck");
    return str.toString();
  }
}
