import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Универсальная форма для редактирования параметров.
 */
final class EditForm extends Form implements CommandListener {
    /**
     * Конструктор формы редактирования параметра
     * @param f ссылка на параметр
     * @param setting ссылка на пункт
     */
    public EditForm(Setting f, Setting setting) {
        super(MainCanvas.formTitle(setting.title));

        MainCanvas.open_6 = 0;
        MainCanvas.run_5 = 0;
        // These fields are static, so building a new form replaces field, input and current for
        // any earlier instance.
        field = f;
        current = setting;
        // ScrollBar.traverse uses state as a scroll offset, so each new form starts it at 0.
        setting.state = 0;
        // TextField throws IllegalArgumentException if f.text is longer than f.maxLength.
        input = new TextField(f.title,
                f.text,
                f.maxLength,
                TextField.INITIAL_CAPS_SENTENCE);
        scroller = new ScrollBar();

        // The scroller is appended first, so it sits above the text field.
        append(scroller);
        append(input);

        // команды
        addCommand(new Command(MainCanvas.commandLabels[0], Command.OK, 1));
        addCommand(new Command(MainCanvas.commandLabels[4], Command.CANCEL, 1));
        setCommandListener(this);

        if (MainCanvas.Code_19 == 1) MainCanvas.display.setCurrentItem(input);
    }

    /**
     * отработка нажатия кнопок.
     * @param command команда
     * @param displayable экран, на котором была нажата кнопка
     */
    public final void commandAction(Command command, Displayable displayable) {
        cancelled = (command.getCommandType() == Command.CANCEL);
        // Cancel or unchanged text leaves field.text as it is. Otherwise the text is cut to
        // maxLength and every '|' becomes '¦'. For example, with maxLength 5, "ab|cdef" becomes
        // "ab¦cd".
        if (!cancelled && !field.text.equals(input.getString())) {
            if (input.getString().length() <= field.maxLength) {
                field.text = input.getString().replace('|', '\u00a6');
            } else {
                field.text = input.getString().substring(0, field.maxLength).replace('|', '\u00a6');
            }
        }
        // Both OK and Cancel end here, and cancelled stays set for later reads.
        MainCanvas.display.setCurrent(MainCanvas.mainScreen);
    }

    /**
     * Флаг отмены ввода
     */
    static boolean cancelled;
    private static Setting field;
    private static TextField input;
    /**
     * Прокручиваемый блок с содержимым пункта
     */
    static ScrollBar scroller;
    /**
     * редактируемый пункт
     */
    static Setting current;
}
