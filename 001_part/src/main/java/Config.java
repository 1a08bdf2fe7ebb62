/**
 * Пункты меню
 *
 */
final class Config {
    /**
     * Plain data holder with no methods or constructor, so every field starts at its Java default
     * (null, false or 0) until assigned.
     */
    String text1;
    String text2;
    String text3;
    String text4;
    String[] items;
    String[] choices;
    String[] values;
    String[] labels;
    String[] names;
    boolean enabled;
    boolean hidden;
    boolean locked;
    int param1;
    int index;
    int commands;
    int param2;
    int param3;
    int param4;
    int param5;
    int param6;
    int param7;
    int param8;
}
