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
    Object localObject = "/";
    str.append(localObject);
    localObject = "rest/categories";
    str.append(localObject);
    localObject = "?id=";
    str.append(localObject);
    int i = paramSprite.id;
    str.append(i);
    return str.toString();
  }

  public static final String buildCategoriesUrl() {
    StringBuffer localStringBuffer = new StringBuffer();
    Object localObject = SERVER_PREFIX;
    localStringBuffer.append(localObject);
    localObject = "/";
    localStringBuffer.append(localObject);
    localObject = "rest/categories";
    localStringBuffer.append(localObject);
    return localStringBuffer.toString();
  }

  public static final String buildCategoryContentsUrl(Sprite paramSprite, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    StringBuffer str = new StringBuffer();
    String localObject = SERVER_PREFIX;
    str.append(localObject);
    localObject = "/";
    str.append(localObject);
    localObject = "rest/categoryContents";
    str.append(localObject);
    localObject = "?id=";
    str.append(localObject);
    int i = paramSprite.id;
    str.append(i);
    localObject = "&start=";
    str.append(localObject);
    str.append(paramInt1);
    localObject = "&end=";
    str.append(localObject);
    str.append(paramInt2);
    if (paramInt3 != -1) {
      localObject = "&sort=";
      str.append(localObject);
      str.append(paramInt3);
    }
    if (paramInt4 != -1) {
      localObject = "&price=";
      str.append(localObject);
      str.append(paramInt4);
    }
    return str.toString();
  }

  public static final String buildWhatsHotUrl(int paramInt1, int paramInt2) {
    StringBuffer str = new StringBuffer();
    String localObject = SERVER_PREFIX;
    str.append(localObject);
    localObject = "/";
    str.append(localObject);
    localObject = "rest/whatsHot";
    str.append(localObject);
    localObject = "?start=";
    str.append(localObject);
    str.append(paramInt1);
    localObject = "&end=";
    str.append(localObject);
    str.append(paramInt2);
    return str.toString();
  }

  public static final String buildAddVoteUrl(Card paramCard, int paramInt) {
    StringBuffer str = new StringBuffer();
    String localObject = SERVER_PREFIX;
    str.append(localObject);
    localObject = "/";
    str.append(localObject);
    localObject = "rest/addVote";
    str.append(localObject);
    localObject = "?id=";
    str.append(localObject);
    int i = paramCard.userId;
    str.append(i);
    localObject = "&value=";
    str.append(localObject);
    str.append(paramInt);
    return str.toString();
  }

  public static final String buildAddDataPackageUrl(int paramInt) {
    StringBuffer str = new StringBuffer();
    String localObject = SERVER_PREFIX;
    str.append(localObject);
    localObject = "/";
    str.append(localObject);
    localObject = "rest/addDataPackage";
    str.append(localObject);
    localObject = "?id=";
    str.append(localObject);
    str.append(paramInt);
    localObject = "&contentid=";
    str.append(localObject);
    str.append(Card.currentCard.userId);
    return str.toString();
  }

  public static final String buildCategoryImageUrl(Sprite paramSprite) {
    StringBuffer str = new StringBuffer();
    String localObject = SERVER_PREFIX;
    str.append(localObject);
    localObject = "/";
    str.append(localObject);
    localObject = "images/category/";
    str.append(localObject);
    int i = paramSprite.id;
    str.append(i);
    localObject = ".";
    str.append(localObject);
    str.append(50);
    localObject = ".jpg";
    str.append(localObject);
    return str.toString();
  }

  public static final String buildAppIconUrl(Card paramCard) {
    StringBuffer str = new StringBuffer();
    String localObject = SERVER_PREFIX;
    str.append(localObject);
    localObject = "/";
    str.append(localObject);
    localObject = "images/icons/";
    str.append(localObject);
    int i = paramCard.userId;
    str.append(i);
    localObject = ".";
    str.append(localObject);
    str.append(50);
    localObject = ".jpg";
    str.append(localObject);
    return str.toString();
  }

  public static final String buildScreenUrl(Card paramCard, int paramInt) {
    StringBuffer str = new StringBuffer();
    String localObject = SERVER_PREFIX;
    str.append(localObject);
    localObject = "/";
    str.append(localObject);
    localObject = "images/screens/";
    str.append(localObject);
    int i = paramCard.userId;
    str.append(i);
    localObject = "P";
    str.append(localObject);
    str.append(paramInt);
    localObject = ".";
    str.append(localObject);
    str.append(125);
    localObject = ".jpg";
    str.append(localObject);
    return str.toString();
  }

  public static final String buildTextUrl() {
    Object localObject = new StringBuffer();
    String str = SERVER_PREFIX;
    ((StringBuffer)localObject).append(str);
    str = "/";
    ((StringBuffer)localObject).append(str);
    str = "rest/text";
    ((StringBuffer)localObject).append(str);
    return ((StringBuffer)localObject).toString();
  }

  public static final String buildDataPackagesUrl() {
    StringBuffer localStringBuffer = new StringBuffer();
    String str = SERVER_PREFIX;
    localStringBuffer.append(str);
    str = "/";
    localStringBuffer.append(str);
    str = "rest/dataPackages";
    localStringBuffer.append(str);
    return localStringBuffer.toString();
  }

  public static final String buildSearchCategoriesUrl(String paramString) {
    StringBuffer str = new StringBuffer();
    String localObject = SERVER_PREFIX;
    str.append(localObject);
    localObject = "/";
    str.append(localObject);
    localObject = "rest/searchCategories";
    str.append(localObject);
    localObject = "?st=";
    str.append(localObject);
    localObject = UrlEncoder.encode(paramString);
    str.append(localObject);
    return str.toString();
  }

  public static final String buildSearchUrl(Sprite paramSprite, String paramString, int paramInt1, int paramInt2) {
    StringBuffer str = new StringBuffer();
    String localObject = SERVER_PREFIX;
    str.append(localObject);
    localObject = "/";
    str.append(localObject);
    localObject = "rest/search";
    str.append(localObject);
    localObject = "?st=";
    str.append(localObject);
    localObject = UrlEncoder.encode(paramString);
    str.append(localObject);
    localObject = "&id=";
    str.append(localObject);
    int i = paramSprite.id;
    str.append(i);
    localObject = "&start=";
    str.append(localObject);
    str.append(paramInt1);
    localObject = "&end=";
    str.append(localObject);
    str.append(paramInt2);
    return str.toString();
  }

  public static final String buildUpdateCheckUrl() {
    StringBuffer localStringBuffer = new StringBuffer();
    String str = SERVER_PREFIX;
    localStringBuffer.append(str);
    str = "/";
    localStringBuffer.append(str);
    str = "rest/updatecheck";
    localStringBuffer.append(str);
    str = "?version=";
    localStringBuffer.append(str);
    localStringBuffer.append("3.3");
    return localStringBuffer.toString();
  }

  public static final String buildJadUrl() {
    StringBuffer localStringBuffer = new StringBuffer();
    String str = SERVER_PREFIX;
    localStringBuffer.append(str);
    str = "/";
    localStringBuffer.append(str);
    str = "update/3Apps.jad";
    localStringBuffer.append(str);
    return localStringBuffer.toString();
  }

  public static final String buildPreinstalledUrl() {
    StringBuffer localStringBuffer = new StringBuffer();
    String str = SERVER_PREFIX;
    localStringBuffer.append(str);
    str = "/";
    localStringBuffer.append(str);
    str = "rest/preinstalled";
    localStringBuffer.append(str);
    return localStringBuffer.toString();
  }

  public static final String buildEmbeddedJ2meUrl() {
    StringBuffer localStringBuffer = new StringBuffer();
    String str = SERVER_PREFIX;
    localStringBuffer.append(str);
    str = "/";
    localStringBuffer.append(str);
    str = "rest/embedded/j2me";
    localStringBuffer.append(str);
    return localStringBuffer.toString();
  }

  public static final String buildShortcutsUrl() {
    StringBuffer str = new StringBuffer();
    String localObject = SERVER_PREFIX;
    str.append(localObject);
    localObject = "/";
    str.append(localObject);
    localObject = "rest/shortcuts";
    str.append(localObject);
    return str.toString();
  }

  // Inserts the image size between the file name and its extension.
  public static final String buildShortcutImageUrl(String paramString) {
    StringBuffer str = new StringBuffer();
    String localObject = SERVER_PREFIX;
    str.append(localObject);
    localObject = "/";
    str.append(localObject);
    localObject = "shortcuts/";
    str.append(localObject);
    localObject = paramString.substring(0, paramString.lastIndexOf('.') + 1);
    str.append(localObject);
    str.append(50);
    localObject = paramString.substring(paramString.lastIndexOf('.'));
    str.append(localObject);
    return str.toString();
  }

  // Inserts the image size between the file name and its extension.
  public static final String buildEmbeddedImageUrl(String paramString) {
    StringBuffer str = new StringBuffer();
    String localObject = SERVER_PREFIX;
    str.append(localObject);
    localObject = "/";
    str.append(localObject);
    localObject = "embedded/";
    str.append(localObject);
    localObject = paramString.substring(0, paramString.lastIndexOf('.') + 1);
    str.append(localObject);
    str.append(50);
    localObject = paramString.substring(paramString.lastIndexOf('.'));
    str.append(localObject);
    return str.toString();
  }

  public static final String buildRoamingCheckUrl() {
    StringBuffer str = new StringBuffer();
    String localObject = SERVER_PREFIX;
    str.append(localObject);
    localObject = "/";
    str.append(localObject);
    localObject = "rest/roamingcheck";
    str.append(localObject);
    return str.toString();
  }
}
