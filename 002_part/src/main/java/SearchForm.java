/*
 * Collects a search query: the search command copies the field text into Card.lastMessage and
 * returns to the game canvas, and cancel returns without storing. Action 32 refills the field from
 * Card.lastMessage before showing the form, and action 33 runs the search on the stored text.
 */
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
        // The field holds at most 15 characters.
        this.queryField = new TextField("", "", 15, TextField.ANY);
        this.append(this.queryField);
        // Search has the higher priority.
        this.searchCommand = new Command(PackedStrings.get(62), Command.OK, 1);
        this.cancelCommand = new Command(PackedStrings.get(63), Command.CANCEL, 2);
        this.addCommand(this.searchCommand);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == this.searchCommand) {
            // Only the text is stored here; no search starts until action 33 runs.
            Card.lastMessage = this.queryField.getString();
            Apps.showScreen(Apps.canvas);
        } else if (command == this.cancelCommand) {
            Apps.showScreen(Apps.canvas);
        }

    }
}
