/**
 * The icon of the content just bought has arrived and is stored (ResourceStore.saveNamed): My apps
 * is built again, so the content's cell shows with that icon.
 */
public class BoughtContentView {
    public static final void update() {
        Actions.refreshLists();
    }
}
