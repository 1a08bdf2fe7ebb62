/**
 * Пункты меню
 *
 */
final class Option {
    /**
     * Plain data holder whose fields are read and written directly by other classes.
     */
    int type;
    int index;
    String[] labels;
}
