import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;

/**
 * Track select: left and right choose among the three tracks, under the caption of the mode. In a
 * championship the track is the next one of the championship and cannot be changed.
 */
public class SettingsScreen extends TextScreen {
        /** How the track select works; its OK returns here. */
        static Form helpScreen;

        protected final void keyPressed(int code) {
                GameOptions o = GameOptions.getInstance();
                // In a championship the keys change nothing, and the screen is not repainted.
                if (o.gameMode == RaceCanvas.MODE_CHAMPIONSHIP) {
                        return;
                }
                if (code == RaceCanvas.keyLeftCode) {
                        // Adding TRACK_COUNT - 1 keeps the sum non-negative, so left from track 0
                        // wraps to the last track instead of going below 0.
                        o.selectedLevel = (o.selectedLevel + GameOptions.TRACK_COUNT - 1) % GameOptions.TRACK_COUNT;
                } else if (code == RaceCanvas.keyRightCode) {
                        o.selectedLevel = (o.selectedLevel + 1) % GameOptions.TRACK_COUNT;
                }
                repaint();
        }

        protected final void paint(Graphics g) {
                GameOptions o = GameOptions.getInstance();
                if (o.gameMode != RaceCanvas.MODE_CHAMPIONSHIP) {
                        // The caption is chosen on each paint, because the same screen serves
                        // every mode.
                        setLines(MotoGpMidlet.lang.st_captionSelect);
                } else {
                        setLines(o.selectedLevel == 0 ? MotoGpMidlet.lang.st_captionFirst : MotoGpMidlet.lang.st_captionNext);
                }
                super.paint(g);
                g.setFont(MotoGpMidlet.smallFont);
                g.setColor(255, 255, 255);
                drawCenteredSelector(g, MotoGpMidlet.lang.trackName[o.selectedLevel], cursorY + 10);
        }

        /** Builds the help page. */
        void loadContent() {
                helpScreen = new Form(LocalizedStrings.texts[64]);
                helpScreen.append(LocalizedStrings.texts[65]);
        }

        public SettingsScreen() {
                // One line and no logo.
                super(MotoGpMidlet.lang.st_captionSelect, 1, false);
        }
}
