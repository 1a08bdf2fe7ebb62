/*
 * Finds the network's country and network codes from device system properties and marks setup
 * finished when the pair is listed in NetworkConfig.operatorPlmns. loadInstalledStores crosses
 * purchase records from BoughtStore with the content-handler registry to list installed store
 * items, and launchSelectedStore opens the current card's download. detectCarrier only ever sets
 * SetupState.finished to true; a missing code or an unlisted pair leaves it as it was.
 */
import java.util.Vector;

import javax.microedition.content.Registry;

import com.synapsy.odpj2me.lib.StringUtils;

class CarrierInfo {
    /**
     * Both arrays are tried in index order and the first key with a non-null property wins; the
     * networkid and mnc keys sit at indices 1 to 3 in both.
     */
    private static final String[] cmccPropertyKeys = new String[]{"com.sonyericsson.net.cmcc", "com.nokia.mid.networkid", "com.nokia.mid.networkID", "com.nokia.mid.mnc", "com.lge.net.cmcc", "com.inq.net.roaming.cmcc", "com.samsung.cellid"};
    private static final String[] cmncPropertyKeys = new String[]{"com.sonyericsson.net.cmnc", "com.nokia.mid.networkid", "com.nokia.mid.networkID", "com.nokia.mid.mnc", "com.lge.net.cmnc", "com.inq.net.roaming.cmnc", "com.samsung.cellid"};
    public static String[] installedIds = null;
    public static String[] installedRegistryIds = null;
    public static int installedCount = 0;
    public static String carrierCcc = null;
    public static String carrierCnc = null;
    public static String carrierCode = null;
    public static String carrierExtraD = null;
    public static String carrierExtraE = null;
    public static String carrierExtraF = null;
    public static String carrierExtraG = null;
    public static String carrierExtraH = null;
    public static String carrierExtraI = null;

    public static final void detectCarrier() {
        String property;
        int index;
        for (index = 0; index < cmccPropertyKeys.length; ++index) {
            property = System.getProperty(cmccPropertyKeys[index]);
            if (property != null) {
                // Nokia properties hold MCC and MNC together; the MCC is the first three digits
                if (cmccPropertyKeys[index].equals("com.nokia.mid.networkid") || cmccPropertyKeys[index].equals("com.nokia.mid.networkID") || cmccPropertyKeys[index].equals("com.nokia.mid.mnc")) {
                    // e.g. a value "12345" gives "123" here and "45" in the second loop.
                    property = property.substring(0, 3);
                }

                Apps.logDebug(new StringBuffer().append("CCC[").append(index).append("][").append(property).append("]").toString());
                carrierCcc = property;
                break;
            }
        }

        for (index = 0; index < cmncPropertyKeys.length; ++index) {
            property = System.getProperty(cmncPropertyKeys[index]);
            if (property != null) {
                if (cmccPropertyKeys[index].equals("com.nokia.mid.networkid") || cmccPropertyKeys[index].equals("com.nokia.mid.networkID") || cmccPropertyKeys[index].equals("com.nokia.mid.mnc")) {
                    property = property.substring(3);
                }

                Apps.logDebug(new StringBuffer().append("CNC[").append(index).append("][").append(property).append("]").toString());
                carrierCnc = property;
                break;
            }
        }

        Apps.logDebug(new StringBuffer().append("fCCC:[").append(carrierCcc).append("]").toString());
        Apps.logDebug(new StringBuffer().append("fCNC:[").append(carrierCnc).append("]").toString());
        // Both codes must be found and must equal the two entries of one operatorPlmns row; the
        // first match sets finished and returns.
        if (carrierCcc != null && carrierCnc != null) {
            for (index = 0; index < NetworkConfig.operatorPlmns.length; ++index) {
                if (carrierCcc.equals(NetworkConfig.operatorPlmns[index][0]) && carrierCnc.equals(NetworkConfig.operatorPlmns[index][1])) {
                    SetupState.finished = true;
                    return;
                }
            }

        } else {
            Apps.logDebug("non-implemented mnc/mcc");
        }
    }

    public static final void loadInstalledStores() {
        int count = BoughtStore.countRecords();
        String[] ids = new String[count];
        String[] titles = new String[count];
        String[] versions = new String[count];
        String[] jadUrls = new String[count];
        String[] downloadUrls = new String[count];
        BoughtStore.readRecords(ids, titles, versions, jadUrls, downloadUrls);
        // The arrays are emptied first so they are not null while the registry is scanned.
        installedIds = new String[0];
        installedRegistryIds = new String[0];
        Vector storeIds = new Vector();
        Vector registryIds = new Vector();
        Registry registry = Registry.getRegistry(Apps.instance.getClass().getName());
        String[] types = registry.getTypes();

        for (int i = 0; i < types.length; ++i) {
            // A type qualifies when it is longer than the "appstore/" prefix, starts with it, has
            // a suffix among the purchased ids and is not "appstore/odp"; e.g. "appstore/abc"
            // qualifies when "abc" is a purchased id.
            if (types[i].length() > "appstore/".length() && StringUtils.startsWith(types[i], "appstore/") && StringUtils.contains(ids, types[i].substring("appstore/".length())) && !types[i].equals("appstore/odp")) {
                // Only the first handler registered for the type supplies the registry id, so
                // storeIds and registryIds grow together and stay in step.
                String id = registry.forType(types[i])[0].getID();
                storeIds.addElement(types[i].substring("appstore/".length()));
                registryIds.addElement(id);
            }
        }

        Network.mergeInstalled(ids, jadUrls, downloadUrls, storeIds, registryIds);
        // The arrays are filled from the vectors after mergeInstalled, so they reflect the vectors
        // as they stand after that call.
        installedIds = new String[storeIds.size()];
        installedRegistryIds = new String[registryIds.size()];

        for (int i = 0; i < installedIds.length; ++i) {
            installedIds[i] = (String) storeIds.elementAt(i);
            installedRegistryIds[i] = (String) registryIds.elementAt(i);
        }

    }

    public static void launchSelectedStore() {
        installedCount = installedIds.length;
        boolean alreadyOwned = false;

        int i;
        // The current card counts as owned when any registered card with status 7 has the same
        // userId.
        for (i = 0; i < Card.registry.size(); ++i) {
            if (((Card) Card.registry.elementAt(i)).status == 7 && ((Card) Card.registry.elementAt(i)).userId == Card.currentCard.userId) {
                alreadyOwned = true;
                break;
            }
        }

        // The jad URL is opened, after saving a purchase record and refreshing lists, only for an
        // unowned card outside loadState 3; otherwise the download URL is used and no record is
        // saved.
        if (Card.loadState != 3 && !alreadyOwned) {
            BoughtStore.saveCurrentRecord();
            Actions.refreshLists();
            ActionRunner.openUrl(NetworkConfig.jadUrl(Card.currentCard), false);
        } else {
            ActionRunner.openUrl(NetworkConfig.downloadUrl(Card.currentCard), false);
        }

        // The screen choice matches action 8; a new ChapiCheckThread replaces any earlier instance
        // reference.
        MainScreen.state = 1;
        MainScreen.highlighted = true;
        if (((Screen) Screen.screens[Screen.SCREEN_OPTIONS]).gridHandler.hasOptions) {
            Screen.changeScreen(Screen.SCREEN_HELP);
        } else {
            Screen.changeScreen(Screen.SCREEN_OPTIONS);
        }

        ChapiCheckThread.instance = new ChapiCheckThread();
        ChapiCheckThread.instance.start();
    }

}
