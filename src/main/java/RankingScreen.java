import javax.microedition.lcdui.Graphics;

public class RankingScreen extends TextScreen {
     
     private boolean gpMode;
     private boolean isVisible = false;
     /** Set while the list shows a saved championship instead of the last race. */
     static boolean replayOnly;
     private int savedRaces;

     // toggles the blinking of the player's row
     public final void run() {
          isVisible = !isVisible;
          repaint();
     }

     protected final void paint(Graphics g) {
          boolean gpMode = this.gpMode || replayOnly;
          setLines(gpMode ? MotoGpMidlet.lang.r_gpCaption : MotoGpMidlet.lang.r_raceCaption);
          super.paint(g);
          if (replayOnly) {
               g.drawString(savedRaces + "/" + GameOptions.GP_TRACK_COUNT, width - 2, cursorY, Graphics.RIGHT | Graphics.TOP);
          }
          cursorY += 10;
          GameOptions  o = GameOptions.getInstance();
          for(int i = 0; i < GameOptions.PLAYER_SLOTS; i++) {
               g.setFont(MotoGpMidlet.smallFont);
               
               // In GP mode column 0 holds the driver index and column 1 the points; driver index
               // 0 is the player.
               int driverIdx = gpMode?GameOptions.GPRanking[i][0]:GameOptions.RaceRanking[i];
               // The player's row is skipped on alternate ticks of run(), which makes it blink;
               // other rows always draw.
               if(driverIdx != 0 || isVisible) {
                    g.setColor(255, 255, 255);
                    if(driverIdx == 0) {
                         g.setColor(255, 255, 0);
                    }
                    // IDPlayers maps the driver slot to a name offset within ostr starting at 10.
                    g.drawString(""+(i+1)+". "+LocalizedStrings.ostr[10+ o.IDPlayers[driverIdx]], 2, cursorY,  Graphics.LEFT | Graphics.TOP);
                    if(gpMode) {
                         String s = Integer.toString(GameOptions.GPRanking[i][1]);
                         g.drawString(s, width-g.getFont().stringWidth(s)-2, cursorY,  Graphics.LEFT | Graphics.TOP);
                    }
               }
               cursorY += MotoGpMidlet.smallFont.getHeight();
          }
     }

     /**
      * Lists the saved championship, which goes on from here: its standings after the given number
      * of races.
      */
     void setSavedRacesListing(int races) {
          GameOptions.getInstance().restoreBackup();
          savedRaces = races;
     }

     public RankingScreen(boolean isGrandPrix) {
          super(isGrandPrix?MotoGpMidlet.lang.r_gpCaption:MotoGpMidlet.lang.r_raceCaption, 1, false);
          gpMode = isGrandPrix;
     }

}
