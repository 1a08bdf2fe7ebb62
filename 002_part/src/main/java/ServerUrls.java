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

public static final String buildCategoryUrl(Sprite paramSprite) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("rest/categories");
    str.append("?id=");
    str.append(paramSprite.id);
    return str.toString();
  }

  public static final String buildCategoriesUrl() {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(SERVER_PREFIX);
    localStringBuffer.append("/");
    localStringBuffer.append("rest/categories");
    return localStringBuffer.toString();
  }

  public static final String buildCategoryContentsUrl(Sprite paramSprite, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("rest/categoryContents");
    str.append("?id=");
    str.append(paramSprite.id);
    str.append("&start=");
    str.append(paramInt1);
    str.append("&end=");
    str.append(paramInt2);
    if (paramInt3 != -1) {
      str.append("&sort=");
      str.append(paramInt3);
    }
    if (paramInt4 != -1) {
      str.append("&price=");
      str.append(paramInt4);
    }
    return str.toString();
  }

  public static final String buildWhatsHotUrl(int paramInt1, int paramInt2) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("rest/whatsHot");
    str.append("?start=");
    str.append(paramInt1);
    str.append("&end=");
    str.append(paramInt2);
    return str.toString();
  }

  public static final String buildAddVoteUrl(Card paramCard, int paramInt) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("rest/addVote");
    str.append("?id=");
    str.append(paramCard.userId);
    str.append("&value=");
    str.append(paramInt);
    return str.toString();
  }

  public static final String buildAddDataPackageUrl(int paramInt) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("rest/addDataPackage");
    str.append("?id=");
    str.append(paramInt);
    str.append("&contentid=");
    str.append(Card.currentCard.userId);
    return str.toString();
  }

  public static final String buildCategoryImageUrl(Sprite paramSprite) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("images/category/");
    str.append(paramSprite.id);
    str.append(".");
    str.append(50);
    str.append(".jpg");
    return str.toString();
  }

  public static final String buildAppIconUrl(Card paramCard) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("images/icons/");
    str.append(paramCard.userId);
    str.append(".");
    str.append(50);
    str.append(".jpg");
    return str.toString();
  }

  public static final String buildScreenUrl(Card paramCard, int paramInt) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("images/screens/");
    str.append(paramCard.userId);
    str.append("P");
    str.append(paramInt);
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

  public static final String buildSearchCategoriesUrl(String paramString) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("rest/searchCategories");
    str.append("?st=");
    str.append(UrlEncoder.encode(paramString));
    return str.toString();
  }

  public static final String buildSearchUrl(Sprite paramSprite, String paramString, int paramInt1, int paramInt2) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("rest/search");
    str.append("?st=");
    str.append(UrlEncoder.encode(paramString));
    str.append("&id=");
    str.append(paramSprite.id);
    str.append("&start=");
    str.append(paramInt1);
    str.append("&end=");
    str.append(paramInt2);
    return str.toString();
  }

  public static final String buildUpdateCheckUrl() {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(SERVER_PREFIX);
    localStringBuffer.append("/");
    localStringBuffer.append("rest/updatecheck");
    localStringBuffer.append("?version=");
    localStringBuffer.append("3.3");
    return localStringBuffer.toString();
  }

  public static final String buildJadUrl() {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(SERVER_PREFIX);
    localStringBuffer.append("/");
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
  public static final String buildShortcutImageUrl(String paramString) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("shortcuts/");
    str.append(paramString.substring(0, paramString.lastIndexOf('.') + 1));
    str.append(50);
    str.append(paramString.substring(paramString.lastIndexOf('.')));
    return str.toString();
  }

  // Inserts the image size between the file name and its extension.
  public static final String buildEmbeddedImageUrl(String paramString) {
    StringBuffer str = new StringBuffer();
    str.append(SERVER_PREFIX);
    str.append("/");
    str.append("embedded/");
    str.append(paramString.substring(0, paramString.lastIndexOf('.') + 1));
    str.append(50);
    str.append(paramString.substring(paramString.lastIndexOf('.')));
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
