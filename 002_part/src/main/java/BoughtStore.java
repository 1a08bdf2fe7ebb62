/*
 * Keeps bought-content records as lines of semicolon-separated fields (id, kind, title, then up to
 * two optional extras) in an encoded file at CachePaths.boughtContentsSavPath(), with a backup at
 * the .bak path. countRecords runs normalizeStore first, so callers size parallel arrays from it
 * and then call readRecords to fill them. pruneRecord, saveCurrentRecord and mergeRecords each
 * read the whole store this way, rebuild the text in a StringBuffer and overwrite the file.
 */
import com.synapsy.odpj2me.lib.StringUtils;

public class BoughtStore {
    public static final int countRecords() {
    	// Normalizing first replaces a store that fails to decode with the backup, so the count
    	// matches what readRecords parses right after.
    	normalizeStore();
    	byte[] data = FileUtils.readFile(CachePaths.boughtContentsSavPath() );
        // Empty data means zero records; readRecords also returns early on empty data, so arrays
        // of length 0 stay consistent.
        if(data.length == 0) {
            return 0;
        } else {
            String text = StringUtils.decode(data);
            String[] lines = StringUtils.split(text, "\n", true);
            return lines.length;
        }
    }

    // Keeps a backup of readable data, or restores the backup when the saved data cannot be decoded
    public static final void normalizeStore() {
        byte[] data = FileUtils.readFile(CachePaths.boughtContentsSavPath());
        if(data.length == 0) {
            return;
        }

        String text = StringUtils.decode(data);
        // A null decode marks the saved bytes as unreadable; in this class the backup is written
        // only with bytes that decoded.
        if(text != null) {
            FileUtils.writeFile(CachePaths.boughtContentsBakPath(), data);
        } else {
            FileUtils.prepareFile(CachePaths.boughtContentsSavPath());
            byte[] backup = FileUtils.readFile(CachePaths.boughtContentsBakPath());
            FileUtils.writeFile(CachePaths.boughtContentsSavPath(), backup);
        }
    }

    /**
     * Fills each non-null array at the record's line index, so arrays must hold at least
     * countRecords() entries; a null array skips that field. A line with fewer than three fields
     * throws an index error. The store is not normalized here, so callers run countRecords first.
     */
    public static final void readRecords(String[] ids, String[] kinds, String[] titles, String[] extras, String[] moreExtras) {
        byte[] data = FileUtils.readFile(CachePaths.boughtContentsSavPath());
        if(data.length == 0) {
            return;
        }

        String text = StringUtils.decode(data);
        String[] lines = StringUtils.split(text, "\n", true);

        for(int index = 0; index < lines.length; ++index) {
            String[] fields = StringUtils.split(lines[index], ";");
            if(ids != null) {
                ids[index] = fields[0];
            }

            if(kinds != null) {
                kinds[index] = fields[1];
            }

            if(titles != null) {
                titles[index] = fields[2];
            }

            if(extras != null) {
                // E.g. "12;uid;Song" gives null for both extras, while "12;uid;Song;x" gives
                // extras "x" and a null moreExtras.
                extras[index] = fields.length > 3?fields[3]:null;
            }

            if(moreExtras != null) {
                moreExtras[index] = fields.length > 4?fields[4]:null;
            }
        }

    }

    public static final void saveCurrentRecord() {
        // Pruning the current card's id first leaves one line per id; the prune rewrites the file,
        // so the read below must follow it.
        pruneRecord(String.valueOf(Card.currentCard.userId));
        byte[] data = FileUtils.readFile(CachePaths.boughtContentsSavPath() );
        String text = StringUtils.decode(data);
        StringBuffer buffer = new StringBuffer();
        buffer.append(text);
        buffer.append(Card.currentCard.userId);
        buffer.append(";");
        // Records saved here always carry the literal "uid" as their kind.
        buffer.append("uid");
        buffer.append(";");
        buffer.append(Card.currentCard.title);
        buffer.append("\n");
        text = buffer.toString();
        data = StringUtils.encode(text);
        FileUtils.writeFile(CachePaths.boughtContentsSavPath(), data);
    }

    /**
     * Rewrites the store without every record whose id equals the argument, comparing by id only.
     * E.g. lines "7;uid;A" and "9;uid;B" pruned with "7" leave "9;uid;B\n"; with no match the same
     * records are written back.
     */
    public static final void pruneRecord(String id) {
    	Apps.logInfo( "PRUNING BOUGHT CONTENT [" + id + "]");
        int count = countRecords();
        String[] ids = new String[count];
        String[] kinds = new String[count];
        String[] titles = new String[count];
        String[] extras = new String[count];
        String[] moreExtras = new String[count];
        readRecords(ids, kinds, titles, extras, moreExtras);
        StringBuffer buffer = new StringBuffer();

        for(int index = 0; index < kinds.length; ++index) {
            if(!ids[index].equals(id)) {
                buffer.append(ids[index]);
                buffer.append(";");
                buffer.append(kinds[index]);
                buffer.append(";");
                buffer.append(titles[index]);
                // The second extra is written only inside the first, which keeps field positions;
                // readRecords yields a non-null moreExtras only when a fourth field exists as
                // well.
                if(extras[index] != null) {
                    buffer.append(";");
                    buffer.append(extras[index]);
                    if(moreExtras[index] != null) {
                        buffer.append(";");
                        buffer.append(moreExtras[index]);
                    }
                }

                buffer.append("\n");
            }
        }

        byte[] encoded = StringUtils.encode(buffer.toString());
        FileUtils.writeFile(CachePaths.boughtContentsSavPath(), encoded);
    }

    // Rewrites the store with the given records moved to the end, in reverse order of the arguments
    public static final void mergeRecords(String[] ids, String[] titles, String[] extras, String[] moreExtras) {
        int count = countRecords();
        String[] storedIds = new String[count];
        String[] storedKinds = new String[count];
        String[] storedTitles = new String[count];
        String[] storedExtras = new String[count];
        String[] storedMoreExtras = new String[count];
        readRecords(storedIds, storedKinds, storedTitles, storedExtras, storedMoreExtras);
        StringBuffer buffer = new StringBuffer();

        int outer;
        int inner;
        for(outer = 0; outer < storedIds.length; ++outer) {
            boolean matched = false;

            // First pass copies, in stored order, every stored record that matches no argument.
            for(inner = 0; inner < ids.length; ++inner) {
                if(storedIds[outer].equals(ids[inner]) && storedTitles[outer].equals(titles[inner]) && (storedMoreExtras[outer] == null?moreExtras[inner] == null:moreExtras[inner] != null && moreExtras[inner].equals(storedMoreExtras[outer])) && (storedExtras[outer] == null?extras[inner] == null:extras[inner] != null && extras[inner].equals(storedExtras[outer]))) {
                    matched = true;
                }
            }

            if(!matched) {
                buffer.append(storedIds[outer]);
                buffer.append(";");
                buffer.append(storedKinds[outer]);
                buffer.append(";");
                buffer.append(storedTitles[outer]);
                if(storedExtras[outer] != null) {
                    buffer.append(";");
                    buffer.append(storedExtras[outer]);
                    if(storedMoreExtras[outer] != null) {
                        buffer.append(";");
                        buffer.append(storedMoreExtras[outer]);
                    }
                }

                buffer.append("\n");
            }
        }

        // Second pass walks the arguments from last to first and appends the first stored match of
        // each, once, via break. E.g. stored A, B, C merged with [A, C] gives B, C, A. Duplicate
        // stored copies are all dropped in the first pass and only one returns; an argument
        // repeated twice is appended twice.
        for(outer = ids.length - 1; outer >= 0; --outer) {
            for(inner = 0; inner < storedIds.length; ++inner) {
                if(storedIds[inner].equals(ids[outer]) && storedTitles[inner].equals(titles[outer]) && (storedMoreExtras[inner] == null?moreExtras[outer] == null:moreExtras[outer] != null && moreExtras[outer].equals(storedMoreExtras[inner])) && (storedExtras[inner] == null?extras[outer] == null:extras[outer] != null && extras[outer].equals(storedExtras[inner]))) {
                    buffer.append(storedIds[inner]);
                    buffer.append(";");
                    buffer.append(storedKinds[inner]);
                    buffer.append(";");
                    buffer.append(storedTitles[inner]);
                    if(storedExtras[inner] != null) {
                        buffer.append(";");
                        buffer.append(storedExtras[inner]);
                        if(storedMoreExtras[inner] != null) {
                            buffer.append(";");
                            buffer.append(storedMoreExtras[inner]);
                        }
                    }

                    buffer.append("\n");
                    break;
                }
            }
        }

        byte[] encoded = StringUtils.encode(buffer.toString());
        FileUtils.writeFile(CachePaths.boughtContentsSavPath(), encoded);
    }
}
