import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The My-apps grid: one cell per bought content, store, shortcut or phone app, with its icon and
 * label. With no cells, hasOptions is set and the empty page (SCREEN_HELP) is shown instead.
 */
public class GridPanel {
    private Screen screen = null;
    /** per cell: the record id (store id, content id or the shortcut's URL) */
    public String[] cellIds;
    /** per cell: the MIDlet name of a phone app */
    public String[] midletNames;
    /** per cell: the row of a phone app in the embedded list, -1 for the others */
    public int[] optionIndex;
    /** per cell: the action FIRE runs */
    public int[] actions = new int[0];
    public String[] labels;
    public Image[] icons;
    public boolean hasOptions;
    int selected = 0;
    private int firstRow = 0;

    public GridPanel(String[] ids, String[] midletNames, int[] optionIndex, String[] labels, Image[] icons, String emptyText) {
        this.cellIds = ids == null ? new String[0] : ids;
        this.midletNames = midletNames == null ? new String[0] : midletNames;
        this.optionIndex = optionIndex == null ? new int[0] : optionIndex;
        this.labels = labels == null ? new String[0] : labels;
        this.icons = icons == null ? new Image[0] : icons;
        this.hasOptions = this.cellIds.length == 0;
    }

    public void attach(Screen target) {
        screen = target;
        screen.scrollY = screen.lineHeight + Layout.PADDING;
        screen.scrollMax = GameScreen.screenHeight - screen.scrollY - screen.barHeight - Layout.PADDING;
        keepSelectionInView();
    }

    private int cellWidth() {
        return ImageCache.getImage(17).getWidth() + 2 * Layout.SPACING;
    }

    private int cellHeight() {
        return ImageCache.getImage(17).getHeight() + labelHeight() + 2 * Layout.SPACING;
    }

    private static int labelHeight() {
        return TextUtil.tinyFont.getHeight();
    }

    private int columns() {
        return Math.max(1, (GameScreen.screenWidth - Layout.RIGHT_MARGIN) / cellWidth());
    }

    /** the selected cell */
    public int selectedIndex() {
        return selected;
    }

    /** keeps the selection in range and its row in view */
    public void keepSelectionInView() {
        selected = Math.max(0, Math.min(selected, cellIds.length - 1));
        int row = selected / columns();
        int rows = Math.max(1, screen.scrollMax / cellHeight());
        if (row < firstRow) {
            firstRow = row;
        } else if (row >= firstRow + rows) {
            firstRow = row - rows + 1;
        }
    }

    /** moves the selection by dx cells and dy rows; false when it would leave the grid */
    public boolean move(int dx, int dy) {
        int target = selected + dx + dy * columns();
        if (target < 0 || target >= cellIds.length || dx != 0 && target / columns() != selected / columns()) {
            return false;
        }
        selected = target;
        keepSelectionInView();
        return true;
    }

    public void paint(Graphics graphics) {
        ClipState.clipToLayer(graphics, screen);
        int columns = columns();
        for (int i = firstRow * columns; i < cellIds.length; i++) {
            int x = Layout.SPACING + (i % columns) * cellWidth();
            int y = screen.scrollY + (i / columns - firstRow) * cellHeight();
            if (i == selected && !MainScreen.highlighted) {
                GameScreen.fillSolidRect(graphics, x - Layout.SPACING, y, cellWidth(), cellHeight(), 16053492);
            }
            ImageCache.drawAnchored(graphics, ImageCache.getImage(17), x + Layout.SPACING, y + Layout.SPACING, 0);
            ImageCache.drawAnchored(graphics, icons[i], x + Layout.SPACING, y + Layout.SPACING, 0);
            ClipState.intersectClip(graphics, x - Layout.SPACING, 0, cellWidth(), GameScreen.screenHeight);
            TextUtil.drawAlignedText(graphics, labels[i], TextUtil.tinyFont, i == selected && !MainScreen.highlighted ? 10271566 : 16777215, x - Layout.SPACING + cellWidth() / 2, y + Layout.SPACING + ImageCache.getImage(17).getHeight(), 3);
            ClipState.clipToLayer(graphics, screen);
        }
        ClipState.resetClip(graphics);
    }
}
