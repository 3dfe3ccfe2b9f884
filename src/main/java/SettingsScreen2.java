/*
 * Lets the player change three options and pick one of four actions. Rows 0 to 2 hold auto
 * throttle, auto brake and difficulty, each cycling through the localized values in
 * MotoGpMidlet.lang.o_values; rows 3 to 6 are centered action lines. keyPressed replaces the base
 * handler: up and down move selectedIndex over all seven rows, left and right change an option row
 * and write it at once to GameOptions through applySettings. paint draws the rows from cursorY
 * with animated arrows on the selected one.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public class SettingsScreen2 extends TextScreen {
     /**
      * Current value index per option row; each indexes MotoGpMidlet.lang.o_values for that row.
      */
     private int[] optionIndexes = new int[3];
     private Command okCommand;
     private Command optionsCommand;

     protected final void keyPressed(int code) {
          if(code == RaceCanvas.keyDownCode) {
               if(selectedIndex < 6) {
                    selectedIndex++;
               }
               // Moving down onto row 3, the first action row, swaps emptyCommand for
               // startCommand; moving up back to row 2 swaps them again.
               if(this.selectedIndex == 3) {
                    this.removeCommand(MotoGpMidlet.emptyCommand);
                    this.addCommand(MotoGpMidlet.startCommand);
               }
          }
          if(code == RaceCanvas.keyUpCode) {
               if(selectedIndex > 0) {
                    selectedIndex--;
               }
               if(this.selectedIndex == 2) {
                    this.removeCommand(MotoGpMidlet.startCommand);
                    this.addCommand(MotoGpMidlet.emptyCommand);
               }
          }
          if(code == RaceCanvas.keyLeftCode) {
               // Left and right wrap around; e.g. with three values, left from 0 gives 2 and right
               // from 2 gives 0. Action rows ignore both keys.
               if(selectedIndex < 3) {
                    optionIndexes[selectedIndex]--;
                    if(optionIndexes[selectedIndex] < 0) optionIndexes[selectedIndex] = MotoGpMidlet.lang.o_values[selectedIndex].length-1;
                    applySettings();
               }
          }
          if(code == RaceCanvas.keyRightCode) {
               if(selectedIndex < 3) {
                    optionIndexes[selectedIndex]++;
                    if(optionIndexes[selectedIndex] == MotoGpMidlet.lang.o_values[selectedIndex].length)
                         optionIndexes[selectedIndex] = 0;
                    applySettings();
               }
          }

     }
    
     protected final void paint(Graphics g) {
          super.paint(g);
          for(int i = 0; i < 3; i++) {
               g.setFont(MotoGpMidlet.smallFont);
               String s = MotoGpMidlet.lang.o_values[i][optionIndexes[i]];
               int partWidth = MotoGpMidlet.arrowSheet.getWidth()/6;
               int partHeight = MotoGpMidlet.arrowSheet.getHeight();
               // The value is right-aligned 5 px from the edge, with its left arrow just before it
               // and its right arrow at the screen edge.
               int xpos = width-MotoGpMidlet.smallFont.stringWidth(s)-5;
               
               g.setColor(255, 255, 255);
               if(i == selectedIndex) {
                    g.setColor(255, 255, 0);
                    // The arrow sheet holds six equal frames side by side; each arrow is clipped
                    // to one frame and the image is shifted left so that frame lands in the clip:
                    // the left arrow shows frame part, the right one frame 5 minus part.
                    int part = animFrame>2?(3-animFrame+1):animFrame;
                    g.setClip(xpos-(partWidth-1), cursorY, partWidth, partHeight);
                    g.drawImage(MotoGpMidlet.arrowSheet, xpos-(partWidth-1)-part*partWidth, cursorY,  Graphics.LEFT | Graphics.TOP);
                    g.setClip(width-(partWidth-2), cursorY, partWidth, partHeight);
                    g.drawImage(MotoGpMidlet.arrowSheet, width-(partWidth-2)-(2-part)*partWidth-3*partWidth, cursorY,  Graphics.LEFT | Graphics.TOP);
                    g.setClip(0, 0, getWidth(), getHeight());
               }
               g.drawString(LocalizedStrings.texts[50+i], 0, cursorY,  Graphics.LEFT | Graphics.TOP);
               g.setColor(255, 0, 128);
               g.drawString(s, xpos, cursorY,  Graphics.LEFT | Graphics.TOP);
               cursorY += MotoGpMidlet.smallFont.getHeight();
          }
          // The four action rows follow; the selected one (selectedIndex 3 to 6) is drawn yellow
          // between animated arrows.
          for(int i = 0; i < 4; i++) {
               g.setFont(MotoGpMidlet.smallFont);
               if(i+3 != selectedIndex) {
                    g.setColor(255, 255, 255);
                    g.drawString(
                         LocalizedStrings.texts[53+i],
                         width/2, cursorY,
                         Graphics.HCENTER | Graphics.TOP);
               }else {
                    g.setColor(255, 255, 0);
                    drawCenteredSelector(g, new String[] {LocalizedStrings.texts[53+i]}, cursorY);
               }
               cursorY += MotoGpMidlet.smallFont.getHeight();
          }
     }

     void applySettings() {
          GameOptions o = GameOptions.getInstance();
          // Value index 0 means on for both toggles.
          o.autoThrottle = optionIndexes[0] == 0;
          o.autoBrake     = optionIndexes[1] == 0;
          // Option row 2 selects the difficulty directly by its index.
          GameOptions.difficulty      = optionIndexes[2];
     }

     public SettingsScreen2(Command okCmd, Command optionsCmd) {
          super(LocalizedStrings.texts[32], 1, false);
          GameOptions o = GameOptions.getInstance();
          // Start from the stored settings so the rows open on the current values.
          optionIndexes[0] = o.autoThrottle?0:1;
          optionIndexes[1] = o.autoBrake?0:1;
          optionIndexes[2] = GameOptions.difficulty;
          okCommand = okCmd;
          optionsCommand = optionsCmd;
     }

}
