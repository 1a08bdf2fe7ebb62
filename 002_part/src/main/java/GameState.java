/*
 * Session flags that all start false. Each should* method returns the negation of its flag, the
 * matching mark* sets the flag when a request goes out, and the apply* hooks set it too, along
 * with the readiness flags the screens test. Because applying also marks, data served from the
 * cache keeps the same request from going out later in the session. Nothing resets the load flags;
 * resetSession clears only searchReady.
 */
import java.util.Vector;

/**
 * What the session has asked for and what has arrived. The should/mark pairs let each load go
 * out once per session; the apply hooks run when the data has arrived, from the network or from
 * the cache.
 */
public class GameState {
    private static boolean updateChecked = false;
    private static boolean dataPackagesLoaded = false;
    private static boolean textLoaded = false;
    private static boolean categoriesLoaded = false;
    private static boolean shortcutsChecked = false;
    private static boolean roamingChecked = false;
    private static boolean whatsHotPending = false;
    private static boolean mainReady = false;
    private static boolean whatsHotReady = false;
    private static boolean searchReady = false;
    private static Sprite selectedCategory = null;
    /**
     * Ids of categories whose subcategories were asked for. loadedCategories holds those that have
     * arrived, which hasFlag tests.
     */
    private static Vector requestedCategories = new Vector();
    private static Vector loadedCategories = new Vector();

    public static final boolean shouldCheckForUpdate() { return !updateChecked; }
    public static final void markUpdateChecked() { updateChecked = true; }
    public static final boolean shouldLoadDataPackages() { return !dataPackagesLoaded; }
    public static final void markDataPackagesLoaded() { dataPackagesLoaded = true; }
    public static final boolean shouldLoadText() { return !textLoaded; }
    public static final void markTextLoaded() { textLoaded = true; }
    public static final boolean shouldLoadCategories() { return !categoriesLoaded; }
    public static final void markCategoriesLoaded() { categoriesLoaded = true; }
    public static final boolean shouldCheckShortcuts() { return !shortcutsChecked; }
    public static final void markShortcutsChecked() { shortcutsChecked = true; }
    public static final boolean shouldCheckRoaming() { return !roamingChecked; }
    public static final void markRoamingChecked() { roamingChecked = true; }

    // subcategories are asked for once per main category
    public static final boolean shouldLoadCategory(Sprite category) { return !requestedCategories.contains(new Integer(category.id)); }
    public static final void markCategoryLoaded(Sprite category) { requestedCategories.addElement(new Integer(category.id)); }

    // a What's-hot page is on its way; cleared when it arrives
    public static final boolean isCategoryContentsLoaded() { return whatsHotPending; }
    public static final void markCategoryContentsLoaded() { whatsHotPending = true; }

    public static final boolean isReady() { return mainReady; }
    /**
     * Accepts null and returns true only after applyCategory for that id.
     */
    public static final boolean hasFlag(Sprite category) { return category != null && loadedCategories.contains(new Integer(category.id)); }
    public static final boolean hasProgress() { return whatsHotReady; }
    public static final boolean isUnlocked() { return searchReady; }
    public static final void resetSession() { searchReady = false; }

    // the first What's-hot page is fetched until one has arrived
    public static final boolean shouldShowStartupAction() { return !whatsHotReady; }
    /**
     * True once Actions has built the main categories or the What's-hot cards.
     */
    public static final boolean needsCategoryImages() { return Screen.categories != null; }
    public static final boolean needsAppIcons() { return Screen.whatsHotCards != null; }

    // true when another category is chosen than the last time
    public static final boolean canSelect(Sprite category) {
        // Compares by reference and stores the category on each call, so a second call with the
        // same sprite returns false; a first call with null also returns false.
        boolean other = category != selectedCategory;
        selectedCategory = category;
        return other;
    }

    /**
     * Applying the main categories also counts as loading them, so shouldLoadCategories turns
     * false even when they came from the cache.
     */
    public static final void applyMainCategories() { mainReady = true; categoriesLoaded = true; }
    /**
     * Records the category both as asked for and as arrived.
     */
    public static final void applyCategory(Sprite category) { markCategoryLoaded(category); loadedCategories.addElement(new Integer(category.id)); }
    /**
     * Clears the pending page, so isCategoryContentsLoaded turns false again.
     */
    public static final void applySpecialContents() { whatsHotReady = true; whatsHotPending = false; }
    public static final void applyDataPackages() { dataPackagesLoaded = true; }
    public static final void applyTexts() { textLoaded = true; }
    /**
     * This hook and applyMenu set flags kept in Network rather than here.
     */
    public static final void applyPreinstalled() { Network.preinstalledLoaded = true; }
    public static final void applyUpdateCheck() { updateChecked = true; }
    public static final void applyMenu() { Network.embeddedLoaded = true; }
    public static final void applyShortcuts() { shortcutsChecked = true; }
    public static final void applySearchCategories() { searchReady = true; }
    public static final void applyRoamingResponse() { roamingChecked = true; }
}
