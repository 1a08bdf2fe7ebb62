import java.util.Vector;

import javax.microedition.content.ContentHandler;
import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;

/**
 * The apps that come with the phone: the embedded J2ME list and the preinstalled contents, both
 * loaded once per session, and their start through the content-handler registry.
 */
public class Network {
    public static boolean preinstalledLoaded = false;
    public static boolean embeddedLoaded = false;

    /**
     * Reads the embedded list (cache, else the bundled copy) into StringArrays. With reload, the
     * icons not yet on the device are requested.
     */
    public static final void refresh(boolean reload) {
        byte[] xml = ResourceStore.loadMenuXml();
        if (xml.length == 0) {
            return;
        }
        try {
            ResponseParser.parse(10, xml, 0, -1);
        } catch (Exception e) {
            return;
        }
        for (int i = 0; reload && i < StringArrays.idList.length; i++) {
            if (ResourceStore.loadNamedImage(StringArrays.idList[i]) == ImageCache.getImage(14)) {
                Requests.loadEmbeddedImage(StringArrays.idList[i]);
            }
        }
    }

    public static final void loadCatalog() {
        if (!preinstalledLoaded) {
            preinstalledLoaded = true;
            new DownloadTask(22, 6, ServerUrls.buildPreinstalledUrl(), 0, null, null, 0, 0).enqueue();
        }
    }

    public static final void loadLocal() {
        if (!embeddedLoaded) {
            embeddedLoaded = true;
            new DownloadTask(24, 6, ServerUrls.buildEmbeddedJ2meUrl(), 0, null, null, 0, 0).enqueue();
        }
    }

    /**
     * Adds the bought records that carry a MIDlet name and vendor (preinstalled apps) whose MIDlet
     * is installed, i.e. registered as a content handler under its name, to the installed stores.
     */
    public static final void mergeInstalled(String[] ids, String[] midletNames, String[] midletVendors, Vector storeIds, Vector registryIds) {
        for (int i = 0; i < ids.length; i++) {
            String type = midletNames[i] == null || midletVendors[i] == null ? null : handlerType(midletNames[i]);
            if (type != null && !storeIds.contains(ids[i])) {
                storeIds.addElement(ids[i]);
                registryIds.addElement(midletNames[i]);
            }
        }
    }

    /** starts the installed app whose handler ID is name; entry is its row in the embedded list, or -1 */
    public static final void shareItem(String name, int entry) {
        try {
            String type = handlerType(name);
            if (type != null) {
                Registry.getRegistry(Apps.instance.getClass().getName()).invoke(new Invocation(null, type, name, false, "open"));
            }
        } catch (Exception e) {
        }
    }

    // the content type handled by the app with this handler ID, or null
    private static String handlerType(String id) {
        Registry registry = Registry.getRegistry(Apps.instance.getClass().getName());
        String[] types = registry.getTypes();
        for (int i = 0; i < types.length; i++) {
            ContentHandler[] handlers = registry.forType(types[i]);
            for (int j = 0; j < handlers.length; j++) {
                if (handlers[j].getID().equals(id)) {
                    return types[i];
                }
            }
        }
        return null;
    }
}
