import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;

/**
 * класс для прокручиваемого блока
 *
 */
final class ScrollBar extends CustomItem {
    /**
     * These are static, so constructing any ScrollBar resets mode to 0 for every instance.
     */
    private static int width;
    private static int height;
    private static int mode;

    /**
     * инициализировать переменные
     */
    ScrollBar() {
        super(null);
        // инициализировать переменные
        width = 230; // ширина окна
        height = 200; // высота окна

        mode = 0;
    }

    /**
     * вернуть минимальную высоту.
     * @return минимальная высота
     */
    protected final int getMinContentHeight() {
        return height;
    }

    /**
     * вернуть минимальную ширину
     * @return минимальная ширина
     */
    protected final int getMinContentWidth() {
        return width;
    }

    /**
     * Возвращает запрашиваемую высоту содержимого данного элемента,
     * учитывая заданную ширину.
     * @param width запрашиваемая ширина содержимого
     * @return высота содержимого
     */
    protected final int getPrefContentHeight(int width) {
        return height;
    }

    /**
     * Возвращает запрашиваемую ширину содержимого данного элемента,
     * учитывая заданную высоту.
     * @param height запрашиваемая высота содержимого
     * @return ширина содержимого
     */
    protected final int getPrefContentWidth(int height) {
        return width;
    }

    /**
     * нарисовать сообщение
     * @param g контекст рисования
     * @param w ширина
     * @param h высота
     */
    protected final void paint(Graphics g, int w, int h) {
        g.setFont(MainCanvas.font);
        // Draws EditForm.current, so this only works after an EditForm has set it.
        MainCanvas.drawItem(g, EditForm.current, 0, 0, w, h, true, mode);
    }

    /**
     * Перерисовать содержимое элемента.
     */
    public final void refresh() {
        this.repaint();
    }

    /**
     * Вызывается, когда обработчик приготовился отобразить этот элемент.
     */
    protected final void showNotify() {
        this.repaint();
    }

    /**
     * обработчик нажатия кнопок
     * @param keyCode нажатая кнопка
     */
    protected final void keyPressed(int keyCode) {
        MainCanvas.gameAction(keyCode);
    }

    /**
     * Перемещение внутри блока: прокрутка содержимого по кнопкам,
     * выход из блока, когда прокручивать дальше некуда.
     */
    protected final boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect_inout) {
        // The masks test single key values: 1 << key & 2 is nonzero for key 1, and & 0x40 for key
        // 6. Java masks the shift to 5 bits, so key 33 also matches 2.
        int key = MainCanvas.gameAction(dir);
        if (mode == 0) {
            if ((1 << key & 2) != 0)
                mode = 1;
            // In mode 0, key 6 with state <= 0 returns false, which lets focus leave this item.
            if ((1 << key & 0x40) != 0)
                if (EditForm.current.state <= 0) {
                    return false;
                }
        } else {
            if ((1 << key & 0x40) != 0)
                if (EditForm.current.state > 0) {
                    mode = 1;
                }
        }
        if (mode == 1) {
            if ((1 << key & 2) != 0) {
                // Key 1 only scrolls when count >= maxLength, and state is clamped so state +
                // maxLength never exceeds count. For example, with count 10 and maxLength 4, state
                // 6 goes to 7, 7 + 4 > 10, so it is set back to 6.
                if (EditForm.current.count >= EditForm.current.maxLength)
                    if (++EditForm.current.state + EditForm.current.maxLength > EditForm.current.count) {
                        EditForm.current.state = EditForm.current.count - EditForm.current.maxLength;
                    }
                this.repaint();
            }
            if ((1 << key & 0x40) != 0) {
                // Stepping below 0 clamps state to 0, returns to mode 0 and gives up focus.
                if (--EditForm.current.state < 0) {
                    EditForm.current.state = 0;
                    mode = 0;
                    this.repaint();
                    return false;
                }
                mode = 1;
                this.repaint();
                return true;
            }
            return true;
        }
        // Any other key keeps focus inside the item.
        return true;
    }
}
