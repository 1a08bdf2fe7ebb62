import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Окно ввода текста для редактирования параметра
 */
final class TextBoxForm extends TextBox implements CommandListener {
    /**
     * Конструктор
     * @param f вводимый параметр
     */
    TextBoxForm(Setting f) {
        // TextBox throws if f.text is longer than f.maxLength.
        super(f.title,
                f.text,
                f.maxLength,
                TextField.ANY);

        MainCanvas.open_6 = 0;
        MainCanvas.run_5 = 0;
        // Static field, so a newer TextBoxForm redirects an older one's commands to its own
        // setting.
        field = f;
        // A state of 2 replaces ANY with PASSWORD.
        if (f.state == 2)
            setConstraints(TextField.PASSWORD);
        // команды
        addCommand(new Command(MainCanvas.commandLabels[0], Command.OK, 1));
        addCommand(new Command(MainCanvas.commandLabels[4], Command.CANCEL, 1));
        setCommandListener(this);
    }

    /**
     * отработка нажатия кнопок.
     * @param command команда
     * @param displayable экран, на котором была нажата кнопка
     */
    public final void commandAction(Command command, Displayable displayable) {
        cancelled = (command.getCommandType() == Command.CANCEL);
        // The same rule as in EditForm applies: with maxLength 3, "a|bcd" is stored as "a¦b".
        if (!cancelled && !field.text.equals(this.getString())) {
            if (this.getString().length() <= field.maxLength) {
                field.text = this.getString().replace('|', '\u00a6');
            } else {
                field.text = this.getString().substring(0, field.maxLength).replace('|', '\u00a6');
            }
        }
        MainCanvas.display.setCurrent(MainCanvas.mainScreen);
    }

    /**
     * Флаг отмены ввода
     */
    static boolean cancelled;
    private static Setting field;
}
