import com.synapsy.odpj2me.lib.StringUtils;

/**
 * Distances of the screens' layout in pixels. initLayout runs after the images and fonts are
 * loaded, and again when the screen size changes.
 */
public class Layout {
    public static int margin, padding, sideMargin, scrollBarWidth;
    public static int BUTTON_GAP, EDGE_MARGIN, FEATURED_HEIGHT, FEATURED_MARGIN, FEATURED_PADDING, HEADER_HEIGHT, ICON_X, ITEM_SPACING, PADDING, RIGHT_MARGIN, ROW_PADDING, SIDE_MARGIN, SMALL_GAP, SPACING, TEXT_MARGIN;
    public static int badgeGap, bottomMargin, descriptionLineSpacing, descriptionPadding, gapX, headerMargin, imageSpacing, itemPadding, listMargin, listPadding, marginX, marginY, optionSpacing, scrollStep, statusHeight, statusLineSpacing, titleLineSpacing;

    public static final void initLayout() {
        margin = 4;
        padding = 3;
        sideMargin = 2;
        // the scroll thumb is tiled down the bar, so the bar is as wide as the thumb image
        scrollBarWidth = ImageCache.getImage(21).getWidth();
        BUTTON_GAP = 2;
        EDGE_MARGIN = 6;
        FEATURED_MARGIN = 2;
        FEATURED_PADDING = 2;
        ICON_X = 4;
        ITEM_SPACING = 2;
        PADDING = 3;
        RIGHT_MARGIN = scrollBarWidth + sideMargin;
        ROW_PADDING = 2;
        SIDE_MARGIN = 2;
        SMALL_GAP = 2;
        SPACING = 4;
        TEXT_MARGIN = 4;
        // the sort buttons stand inside the header box
        HEADER_HEIGHT = ImageCache.getImage(45).getHeight() + 2 * SIDE_MARGIN + 2;
        // the featured block holds the banner beside a caption and three rows
        FEATURED_HEIGHT = 2 * FEATURED_MARGIN + 2 * FEATURED_PADDING + Math.max(ImageCache.getImage(15).getHeight(), StringUtils.fontHeight(TextUtil.boldLabelFont) + 2 * SMALL_GAP + 3 * (StringUtils.fontHeight(TextUtil.valueFont) + 2 * ROW_PADDING + 1));
        badgeGap = 2;
        bottomMargin = 4;
        descriptionLineSpacing = 2;
        descriptionPadding = 4;
        gapX = 4;
        headerMargin = 4;
        imageSpacing = 4;
        itemPadding = 2;
        listMargin = 2;
        listPadding = 2;
        marginX = 4;
        marginY = 4;
        optionSpacing = 2;
        scrollStep = 10;
        statusLineSpacing = 2;
        titleLineSpacing = 2;
        // the status block holds the icon beside the title, the producer and the vote count
        statusHeight = Math.max(ImageCache.getImage(17).getHeight(), StringUtils.fontHeight(TextUtil.boldFont) + 2 * StringUtils.fontHeight(TextUtil.smallFont) + 2 * statusLineSpacing) + marginY;
    }
}
