/*
 * Shows a localized heading over a three-item selectable list of MotoGpMidlet.lang.im_items, drawn
 * two pixels below the base heading; the locale code decides whether the splash image appears.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class HelpScreen extends TextScreen {

        protected final void paint(Graphics g) {
                super.paint(g);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                drawSelectableLines(g, MotoGpMidlet.lang.im_items, cursorY+2);
        }

        public HelpScreen() {
                super(LocalizedStrings.texts[30], 3, LocalizedStrings.localeCode != "f");
        }

}
