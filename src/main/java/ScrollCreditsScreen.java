/*
 * Scrolls the credit lines, LocalizedStrings.extraCount texts starting at index 97, upward through
 * the area below the heading. Each timer tick in run advances scrollOffset, faster or backward
 * while a direction key is held, with keyPressed and keyReleased keeping lastKey. paint turns the
 * offset into the y of the first visible line and clips drawing to the region between the heading
 * and the bottom margin.
 */
import javax.microedition.lcdui.Graphics;

public class ScrollCreditsScreen extends TextScreen {
        boolean atEnd = false;
        int scrollOffset = 10;
        static int lastKey = 0;
        int maxScroll = 0;

        public void run() {
                // Down adds 8 and up subtracts 8 per tick; no key or any other key scrolls by the
                // normal 2. Going below 0 wraps to the end and clears atEnd.
                if(lastKey != 0) {
                        if(lastKey == RaceCanvas.keyDownCode) {
                                scrollOffset += 8;
                        }else if(lastKey == RaceCanvas.keyUpCode) {
                                scrollOffset -= 8;
                        }else {
                                scrollOffset += 2;
                        }
                }else {
                        scrollOffset += 2;
                }
                // The first overrun only sets atEnd and restarts; a second overrun in a row leaves
                // for the options screen.
                if(scrollOffset > maxScroll) {
                        if(!atEnd) {
                                atEnd = true;
                        }else {
                                MotoGpMidlet.display.setCurrent(MotoGpMidlet.optionsScreen);
                        }
                        scrollOffset = 10;
                }else if(scrollOffset < 0) {
                        atEnd = false;
                        scrollOffset = maxScroll;
                }
                repaint();
        }
        protected void paint(Graphics g) {
                super.paint(g);
                g.setColor(255, 255, 255);
                g.setFont(MotoGpMidlet.smallFont);
                //paint text line by line
                
                g.setClip(0, cursorY, width, getHeight()- cursorY -7);
                // Lines start scrollOffset pixels above the bottom; the loop skips lines whose
                // bottom would sit above cursorY, counting them in stringIds so drawing resumes at
                // the first line still in view.
                int cy = getHeight()-scrollOffset;

                int stringIds = 0;
                while((cy+MotoGpMidlet.smallFont.getHeight()) < cursorY) {
                        cy += MotoGpMidlet.smallFont.getHeight();
                        stringIds++;
                }
                if(stringIds < LocalizedStrings.extraCount) {
                        for(int i = stringIds; i < LocalizedStrings.extraCount; i++) {
                                // Lines at or below the bottom are skipped but the loop still runs
                                // to the last index.
                                if(cy < getHeight()) {
                                        g.drawString(LocalizedStrings.texts[97 + i],(width-g.getFont().stringWidth(LocalizedStrings.texts[97 + i]))/2, cy,  Graphics.LEFT | Graphics.TOP);
                                        cy += MotoGpMidlet.smallFont.getHeight();
                                }
                        }
                }
                g.setClip(0, 0, width, getHeight());
        }

        protected final void keyPressed(int code) {
                lastKey = code;
        }
        protected final void keyReleased(int code) {
                lastKey = 0;
        }

        /**
         * Marks atEnd so the next overrun leaves the screen instead of starting over.
         */
        public void resetScroll() {
                atEnd = true;
                scrollOffset = 10;
        }

        public ScrollCreditsScreen() {
                super(LocalizedStrings.texts[31], 1, true);
                // Scrolling ends once all lines have passed; e.g. 20 lines of 12 px on a 160 px
                // canvas give 240 + 160 - 53 = 347.
                maxScroll = LocalizedStrings.extraCount*MotoGpMidlet.smallFont.getHeight()+getHeight()-4*10-3-10;
        }
}
