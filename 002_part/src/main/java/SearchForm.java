import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import com.synapsy.odpj2me.strings.PackedStrings;

public class SearchForm extends Form implements CommandListener {
    public Command searchCommand = null;
    public Command cancelCommand = null;
    public TextField queryField = null;

    public SearchForm() {
        super(PackedStrings.get(61));
        // The field holds at most 15 characters. Constraint 0 is TextField.ANY.
        this.queryField = new TextField("", "", 15, 0);
        this.append(this.queryField);
        // Type 4 is Command.OK and type 3 is Command.CANCEL. Search has the higher priority.
        this.searchCommand = new Command(PackedStrings.get(62), 4, 1);
        this.cancelCommand = new Command(PackedStrings.get(63), 3, 2);
        this.addCommand(this.searchCommand);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == this.searchCommand) {
            // The query is kept in Card.lastMessage, which action 33 validates. Cancel leaves it
            // unchanged.
            Card.lastMessage = this.queryField.getString();
            Apps.showScreen(Apps.canvas);
        } else if (command == this.cancelCommand) {
            Apps.showScreen(Apps.canvas);
        }

    }
}
