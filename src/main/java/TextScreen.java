/*
 * Base canvas for the text and menu screens. paint clears the screen, draws the heading lines
 * either beside the splash image or centered at the top, and leaves cursorY below them so
 * subclasses can go on drawing from there after calling super.paint. A task scheduled in
 * showNotify and cancelled in hideNotify calls run, which steps animFrame and repaints; the
 * selector helpers use animFrame to pick arrow frames from MotoGpMidlet.arrowSheet. keyPressed
 * moves selectedIndex within itemCount, which callers read through getSelectedIndex.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextScreen extends Canvas implements Runnable {
        /**
         * Taken once when the object is built, so later size changes do not reach it.
         */
        protected final int    width = getWidth();
        protected int selectedIndex = 0;
        protected int itemCount;
    

        protected int animFrame = 0;
        protected String[] lines;
        boolean hasImage;

        /**
         * selectedIndex stays in 0 to itemCount-1 and repaints only when it changes; with
         * itemCount 1 the keys do nothing.
         */
        protected void keyPressed(int code) {
                if(code == RaceCanvas.keyDownCode) {
                        if(selectedIndex < itemCount-1) {
                                selectedIndex++;
                                repaint();
                        }
                }
                if(code == RaceCanvas.keyUpCode) {
                        if(selectedIndex > 0) {
                                selectedIndex--;
                                repaint();
                        }
                }
                
        }
        protected Object pendingTimer;

        /**
         * Cycles animFrame 0, 1, 2, 0 so each repaint shows the next arrow frame.
         */
        public void run() {
                animFrame++;
                if(animFrame == 3) {
                        animFrame = 0;
                }
                repaint();
        }
        
        protected void paint(Graphics g) {
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, width, getHeight()-7);
                Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
                g.setFont(font);
                
                // The heading lines are vertically centered against the splash image and
                // horizontally centered in the space to its right.
                if(hasImage) {
                        int leftOff = MainMenu.splashImage.getWidth();
                        g.drawImage(MainMenu.splashImage, 0, 5,  Graphics.LEFT | Graphics.TOP);
                        g.setColor(255, 0, 0);
                        g.fillRect(50, MainMenu.splashImage.getHeight()-7+10, getWidth(), 2);
                        g.setColor(0, 0, 0);
                        g.fillRect(0, 0, 2, 2);
                        // E.g. a 60 px image with two 15 px lines gives (60 - 30) / 2 - 7 = 8, so
                        // the lines are drawn at y 6 and 21.
                        int y = (MainMenu.splashImage.getHeight()-font.getHeight()*(lines.length))/2-7;
                        g.setColor(255, 255, 0);
                        for(int i = 0; i < lines.length; i++) {
                                int widthOff=font.stringWidth(lines[i]);
                                int xPos = leftOff+(width-leftOff-widthOff)/2;                                
                                // A line wider than the space beside the image is pushed left so
                                // it ends at the right edge.
                                if(xPos+widthOff > width) {
                                        xPos = width-widthOff;
                                }
                                g.drawString(lines[i],xPos, y+i*font.getHeight()-2,  Graphics.LEFT | Graphics.TOP);
                        }
                        cursorY = MainMenu.splashImage.getHeight() +10;
                }else{
                        g.setColor(255, 255, 0);
                        for(int i = 0; i < lines.length; i++) {                        
                                g.drawString(lines[i],(width-font.stringWidth(lines[i]))/2, i*font.getHeight(),  Graphics.LEFT | Graphics.TOP);
                        }
                        // E.g. one 15 px heading line leaves cursorY at 25.
                        cursorY = font.getHeight() * lines.length + 10;
                }
        }

        /**
         * Draws the given lines centered from y and puts one animated arrow on each side of the
         * widest line, both at y + (hAll - 9) / 2.
         */
        protected final void drawCenteredSelector(Graphics g, String[] cl, int y) {
          Font font;
          font = g.getFont();
          int wMax = 0, i;
      
          for(i = 0; i < cl.length; i++) {
            if(wMax < font.stringWidth(cl[i])) {
              wMax = font.stringWidth(cl[i]);
            }
          }
          int hAll = cl.length*font.getHeight();
      
          int middleX = (width-wMax)/2;
          for(i = 0; i < cl.length; i++) {
            g.drawString(cl[i],width/2, y+i*font.getHeight(),  Graphics.HCENTER  | Graphics.TOP);
          }
            
          // While run keeps animFrame in 0 to 2, part equals animFrame; the left arrow shows frame
          // part and the right one frame 5 minus part, each clipped to one frame before the clip
          // is reset.
          int part = animFrame>2?(3-animFrame+1):animFrame;
          int partWidth = MotoGpMidlet.arrowSheet.getWidth()/6;
          int partHeight = MotoGpMidlet.arrowSheet.getHeight();
          
          g.setClip(middleX-partWidth-1, y+(hAll-9)/2, partWidth, partHeight);
          g.drawImage(MotoGpMidlet.arrowSheet, middleX-partWidth-part*partWidth-1, y+(hAll-9)/2,  Graphics.LEFT | Graphics.TOP);
          
          g.setClip(middleX+wMax+1, y+(hAll-9)/2, partWidth, partHeight);
          g.drawImage(MotoGpMidlet.arrowSheet, middleX+wMax+1-(2-part)*partWidth-3*partWidth, y+(hAll-9)/2,  Graphics.LEFT | Graphics.TOP);
          
          g.setClip(0, 0, getWidth(), getHeight());
        }

        /**
         * Draws the lines centered from cy, the selected one in yellow between animated arrows and
         * the rest in white, moving cy down one font height per line.
         */
        protected final void drawSelectableLines(Graphics g, String[] lines, int cy) {
                for(int i = 0; i < lines.length; i++) {
                        int xPos = (width-g.getFont().stringWidth(lines[i]))/2;
                        if(i == selectedIndex) {
                                int part = animFrame>2?(3-animFrame+1):animFrame;
                                int partWidth = MotoGpMidlet.arrowSheet.getWidth()/6;
                                int partHeight = MotoGpMidlet.arrowSheet.getHeight();
                                
                                g.setClip(xPos-partWidth-1, cy, partWidth, partHeight);
                                g.drawImage(MotoGpMidlet.arrowSheet, xPos-partWidth-part*partWidth-1, cy,  Graphics.LEFT | Graphics.TOP);

                                g.setClip(xPos+g.getFont().stringWidth(lines[i])+1, cy, partWidth, partHeight);
                                g.drawImage(MotoGpMidlet.arrowSheet, xPos+g.getFont().stringWidth(lines[i])+1-(2-part)*partWidth-3*partWidth, cy,  Graphics.LEFT | Graphics.TOP);
                                
                                g.setClip(0, 0, getWidth(), getHeight());
                                g.setColor(255, 255, 0);
                        }else {
                                g.setColor(255, 255, 255);
                        }
                        g.drawString(lines[i],width/2, cy,  Graphics.HCENTER  | Graphics.TOP);
                        cy += g.getFont().getHeight();
                }
        }

        /**
         * Cancels any earlier task first so one screen never holds two, then schedules run after
         * 200 ms.
         */
        public void showNotify()  {
                if(pendingTimer != null) {
                        MotoGpMidlet.cancelTask(pendingTimer);
                }
                pendingTimer = MotoGpMidlet.schedule(this, 200L);
        }

        /**
         * Dropping the handle lets the next showNotify start a fresh task.
         */
        public void hideNotify()  {
                if(pendingTimer != null) {
                        MotoGpMidlet.cancelTask(pendingTimer);
                }
                pendingTimer = null;
        }

        public final int getSelectedIndex() {
                return selectedIndex;
        }
        
        /**
         * Valid only after this class's paint has run in the current paint call; subclasses
         * advance it as they draw rows.
         */
        int cursorY;
        void setLines(String line) {
                lines = new String[1];
                lines[0] = line;
        }
        void setLines(String[] newlines) {
                lines = newlines;
        }
        /**
         * items bounds the base key navigation; drawImg selects the splash-image heading layout.
         */
        TextScreen(String[] newlines, int items, boolean drawImg) {
                lines = newlines;
                itemCount = items;
                hasImage = drawImg;
        }
        TextScreen(String newlines, int items, boolean drawImg) {
                lines = new String[1];
                lines[0] = newlines;
                itemCount = items;
                hasImage = drawImg;
        }
}
