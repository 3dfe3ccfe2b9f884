/*
 * Relays each command to its MainMenu: stores the command, sets commandIndex to 2, then calls the
 * menu's showNotify directly.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

class MainMenuListener implements CommandListener {
     private final MainMenu owner;

     final public void commandAction(Command command, Displayable d) {
          owner.command = command;
          owner.commandIndex = 2;
          owner.showNotify();
     }

     MainMenuListener(MainMenu caller) {
          this.owner = caller;
     }
}
