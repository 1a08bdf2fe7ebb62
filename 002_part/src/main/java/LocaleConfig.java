/*
 * Chooses the string table from the device locale: a language is accepted only when
 * NetworkConfig.defaultIds contains its index (0 for de, 1 for en, 2 for da, 3 for sv), and
 * anything else, including no locale, falls back to 0. The index then selects the packed-string
 * resource path that Apps.loadPackedStrings reads.
 */
import com.synapsy.odpj2me.lib.StringUtils;
import com.synapsy.odpj2me.strings.PackedStrings;

public class LocaleConfig {
    public static int localeIndex = -1;
    public static String cachedLocale = "";
    public static String defaultLocale = "";
    public static String fallbackLocale = "";

    public static final void chooseLocale() {
        String locale = System.getProperty("microedition.locale");
        if (locale == null) {
            localeIndex = 0;
        } else if (StringUtils.contains(NetworkConfig.defaultIds,0) && locale.toLowerCase().equals("de")) {
            localeIndex = 0;
        } else if (StringUtils.contains(NetworkConfig.defaultIds,1) && locale.toLowerCase().equals("en")) {
            localeIndex = 1;
        } else if (StringUtils.contains(NetworkConfig.defaultIds,3) && locale.toLowerCase().equals("sv")) {
            localeIndex = 3;
        } else if (StringUtils.contains(NetworkConfig.defaultIds,2) && locale.toLowerCase().equals("da")) {
            localeIndex = 2;
        } else {
            localeIndex = 0;
        }

        switch (localeIndex) {
            case 0:
                PackedStrings.resourcePath = "/jj_cfg_AT.cfg";
                break;
            case 1:
                PackedStrings.resourcePath = "/jj_cfg_EN.cfg";
                break;
            case 2:
                PackedStrings.resourcePath = "/jj_cfg_DK.cfg";
                break;
            case 3:
                PackedStrings.resourcePath = "/jj_cfg_SE.cfg";
        }

    }
}
