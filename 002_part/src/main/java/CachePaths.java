/**
 * Trieda obsahuje metódy vracajúce cesty k bežným cache súborom.
 */
public class CachePaths {
	/**
	 * basePath is put in front of every name as it is, with no separator added, so it must already
	 * end with the directory separator. While it is null, every path starts with the text "null",
	 * because StringBuffer.append writes "null" for a null reference.
	 */
	public static String basePath = null;
	
	/**
	 * The card user id is a String here, while contentIconPath takes an int. For example, basePath
	 * "cache/" and id "42" give "cache/boughtIcon_42.jpg".
	 */
	public static final String boughtIconPath(String cardUserId) {
		StringBuffer path = new StringBuffer();
		path.append(basePath);
		path.append("boughtIcon");
		path.append("_");
		path.append(cardUserId);
		path.append(".jpg");
		return path.toString();
	}

	
	/**
	 * The name is fixed, so every call returns the same file and there is only one cached copy of
	 * the main category list.
	 */
	public static final String mainCategoriesPath() {
		StringBuffer path = new StringBuffer();
		path.append(basePath);
		path.append("mainCategories");
		path.append(".xml");
		return path.toString();
	}
	
	/**
	 * favourite picks the suffix and which field of category is appended: 2 defaultOffset, 3
	 * azOffset, 4 rankingOffset, 5 freeOffset. E.g. id 7, favourite 4 and rankingOffset 2 give
	 * "categoryContent7_ranking_2.xml". Any other value gives "categoryContent7.xml". No
	 * underscore separates the id here.
	 */
	public static final String categoryContentPath(Sprite category, int favourite) {
		// Each sort mode and offset of a category gets its own file, so cached results for
		// different orderings never overwrite each other.
		StringBuffer path = new StringBuffer();
		path.append(basePath);
		path.append("categoryContent");
		path.append(category.id);
		switch (favourite) {
			case 3: path.append("_az");path.append("_");path.append(category.azOffset);break;
			case 4: path.append("_ranking");path.append("_");path.append(category.rankingOffset);break;
			case 5: path.append("_free");path.append("_");path.append(category.freeOffset);break;
			case 2: path.append("_default");path.append("_");path.append(category.defaultOffset);break;
		}	
		path.append(".xml");
		return path.toString();
	}
	
	/**
	 * The name follows Sprite.whatsHotStart, so a changed start points at a different file.
	 */
	public static final String specialContentsPath() {
		StringBuffer path = new StringBuffer();
		path.append(basePath);
		path.append("SpecialContents");
		path.append("_");
		path.append(Sprite.whatsHotStart);
		path.append(".xml");
		return path.toString();	
	}

	/**
	 * The "contentHottest" prefix keeps this image apart from contentIconPath and
	 * contentScreenshotPath for the same userId. For example, userId 9 gives basePath +
	 * "contentHottest_9.jpg".
	 */
	public static final String contentHottestPath(Card content) {
		StringBuffer path = new StringBuffer();
		path.append(basePath);
		path.append("contentHottest");
		path.append("_");
		path.append(content.userId);
		path.append(".jpg");
		return path.toString();
	}

	public static final String textsPath() {
		StringBuffer path = new StringBuffer();
		path.append(basePath);
		path.append("texts");
		path.append(".xml");
		return path.toString();
	}
	
	public static final String dataPackagesPath() {
		StringBuffer path = new StringBuffer();
		path.append(basePath);
		path.append("dataPackages");
		path.append(".xml");
		return path.toString();
	}
	
	/**
	 * The id follows an underscore here, unlike categoryContentPath, where it follows the prefix
	 * directly. So id 7 gives "categoryIcon_7.jpg".
	 */
	public static final String categoryIconPath(Sprite category) {
		StringBuffer path = new StringBuffer();
		path.append(basePath);
		path.append("categoryIcon");
		path.append("_");
		path.append(category.id);
		path.append(".jpg");
		return path.toString();
	}
	
	/**
	 * This delegates to contentIconPath, so an icon looked up by Card and one looked up by bare id
	 * end up in the same file.
	 */
	public static final String contentIconPathForItem(Card item) {
		return contentIconPath(item.userId);
	}
	
	/**
	 * For example, contentUserId 5 gives basePath + "contentIcon_5.jpg".
	 */
	public static final String contentIconPath(int contentUserId) {
		StringBuffer path = new StringBuffer();
		path.append(basePath);
		path.append("contentIcon");
		path.append("_");
		
		path.append(contentUserId);
		path.append(".jpg");
		return path.toString();
	}
	
	/**
	 * The screenshot index goes after a second underscore, so each screenshot of one content has
	 * its own file. For example, userId 5 and screenshot 2 give "contentScreenshot_5_2.jpg".
	 */
	public static final String contentScreenshotPath(Card content, int screenshot) {
		StringBuffer path = new StringBuffer();
		path.append(basePath);
		path.append("contentScreenshot");
		path.append("_");
		path.append(content.userId);
		path.append("_");
		path.append(screenshot);
		path.append(".jpg");		
		return path.toString();
	}
	
	/**
	 * The name starts with "mainCategory_", which differs from mainCategoriesPath by the
	 * underscore and the id, so the per-category files never collide with the list file.
	 */
	public static final String mainCategoryPath(Sprite category) {
		StringBuffer path = new StringBuffer();
		path.append(basePath);
		path.append("mainCategory");
		path.append("_");
		path.append(category.id);
		path.append(".xml");
		return path.toString();
	}
	
	/**
	 * This name and boughtContentsBakPath differ only in the extension, .sav against .bak, and
	 * both sit in the same basePath directory.
	 */
	public static final String boughtContentsSavPath() {
		StringBuffer path = new StringBuffer();
		path.append(basePath);
		path.append("BoughtContents.sav");
		return path.toString();
	}
	
	public static final String boughtContentsBakPath() {
		StringBuffer path = new StringBuffer();
		path.append(basePath);
		path.append("BoughtContents.bak");
		return path.toString();
	}
	
	public static final String preinstalledPath() {
		StringBuffer path = new StringBuffer();
		path.append(basePath);
		path.append("preinstalled");
		path.append(".xml");
		return path.toString();
	}
	
	public static final String embeddedPath() {
		StringBuffer path = new StringBuffer();
		path.append(basePath);
		path.append("embedded");
		path.append(".xml");
		return path.toString();
	}
	
	public static final String shortcutsPath() {
		StringBuffer path = new StringBuffer();
		path.append(basePath);
		path.append("shortcuts");
		path.append(".xml");
		return path.toString();
	}
	
	/**
	 * original is appended unchanged, with no extension added, so any extension must already be
	 * part of it. For example, "texts.xml" gives basePath + "p_texts.xml".
	 */
	public static final String prefixedPath(String original) {
		StringBuffer path = new StringBuffer();
		path.append(basePath);
		path.append("p_");
		path.append(original);
		return path.toString();		
	}
	
	/**
	 * Like the other fixed names, this returns the same single file on every call.
	 */
	public static final String updateCheckPath() {
		StringBuffer path = new StringBuffer();
		path.append(basePath);
		path.append("updatecheck");
		path.append(".xml");
		return path.toString();		
	}
}
