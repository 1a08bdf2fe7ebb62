/**
 * Merges every registered card with status 7 into the saved bought-contents file. The file is read
 * and decoded, cards whose userId is not among the BoughtStore ids get a new line appended, and
 * the whole text is encoded and written back. It also queues a one-time icon download for any such
 * card whose thumbnail is still cached image 14.
 */
public class PreinstalledExporter {
    public static final void exportPreinstalled() {
        int totalBought = BoughtStore.countRecords();
        String[] ids = new String[totalBought];
        // The four other arrays are filled by readRecords but not kept; only ids is checked.
        BoughtStore.readRecords(ids, new String[totalBought], new String[totalBought], new String[totalBought], new String[totalBought]);
        StringBuffer savFile = new StringBuffer();
        String savDir = CachePaths.boughtContentsSavPath();
        String content = com.synapsy.odpj2me.lib.StringUtils.decode(FileUtils.readFile(savDir));
        savFile.append(content);
        for (int i = 0; i < Card.registry.size(); i++) {
            Card card = (Card) Card.registry.elementAt(i);
            if (card.status == 7) {
                boolean boughtFound = false;
                for (int k = 0; k < ids.length; k++) {
                    if (ids[k].equals(String.valueOf(card.userId))) {
                        boughtFound = true;
                        break;
                    }
                }
                // Preinstalled entries not yet in the bought list are appended to it.
                if (!boughtFound) {
                    // Each appended line reads userId;preinstalled;title;path;label and ends in a
                    // newline, e.g. 42;preinstalled;Chess;/games;New.
                    savFile.append(card.userId).append(";");
                    savFile.append("preinstalled").append(";")
                            .append(card.title).append(";")
                            .append(card.path).append(";");
                    savFile.append(card.label).append("\n");
                }
                // Reference comparison: true only while the card holds the very image object the
                // cache returns for 14.
                if (card.thumbnail == ImageCache.getImage(14)) {
                    DownloadTask thumbDownload = new DownloadTask(23, 0, ServerUrls.buildAppIconUrl(card), 0, card, null, 7, 0);
                    // imageState moves from 0 to 1 when queued, so later calls skip the card even
                    // though a task was built.
                    if (card.imageState == 0) {
                        card.imageState = 1;
                        thumbDownload.enqueue();
                    }
                }
            }
        }
        FileUtils.writeFile(CachePaths.boughtContentsSavPath(), com.synapsy.odpj2me.lib.StringUtils.encode(savFile.toString()));
    }
}
