import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The main menu: eight entries under the logo, with animated arrows on the selected one. Its own
 * MainMenuListener records each command, and showNotify hands it on to the MIDlet's listener.
 */
public class MainMenu extends TextScreen {
        /** The logo, drawn by every TextScreen built with drawImg true. */
        static Image splashImage;
        /** Leads to the track select for a time trial; on the team select it may show the best totals. */
        static Command optionsCommand;
        /** A command the MIDlet's listener passes over. */
        static Command resultCommand;
        /**
         * The command MainMenuListener recorded, which showNotify hands on to the MIDlet's
         * listener.
         */
        Command command;
        /** 2 while a command waits for showNotify. */
        int commandIndex;
        private final CommandListener listener;
        private final String[] items = new String[8];

        protected void paint(Graphics g) {
                super.paint(g);
                g.setFont(MotoGpMidlet.smallFont);
                drawSelectableLines(g, items, cursorY);
        }

        public void showNotify() {
                super.showNotify();
                if (commandIndex == 2) {
                        // Cleared before the call, so a showNotify reached again from inside
                        // commandAction does not hand the same command on twice.
                        commandIndex = 0;
                        listener.commandAction(command, this);
                }
        }

        /** Loads the logo and the entry texts. */
        void loadContent() {
                splashImage = RaceCanvas.loadImage("/logo.png");
                // Entry i is text 21 + i, so the eight entries are texts 21 to 28.
                for (int i = 0; i < items.length; i++) {
                        items[i] = LocalizedStrings.texts[21 + i];
                }
        }

        public MainMenu(CommandListener commandListener, Command exit, Command select) {
                // Eight lines under the logo. The caption is text 29, just after the entries.
                super(LocalizedStrings.texts[29], 8, true);
                listener = commandListener;
                // Static, so each new MainMenu replaces the command that other screens see.
                optionsCommand = new Command(LocalizedStrings.texts[47], Command.SCREEN, 3);
                addCommand(exit);
                addCommand(select);
                setCommandListener(new MainMenuListener(this));
        }
}
