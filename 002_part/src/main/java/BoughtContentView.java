/**
 * The icon of the content just bought has arrived and is stored (ResourceStore.saveNamed): My apps
 * is built again, so the content's cell shows with that icon, and the empty page gives way to it.
 */
public class BoughtContentView {
    public static final void update() {
        Actions.refreshLists();
        if (Screen.isCurrent(Screen.SCREEN_HELP) && !Screen.screens[Screen.SCREEN_OPTIONS].gridHandler.hasOptions) {
            Screen.changeScreen(Screen.SCREEN_OPTIONS);
        }
    }
}
