/*
 * Draws the best-results table under its heading, each row pairing a player name in the medium
 * font with a formatted time right-aligned in the small font. insertScore finds where
 * GameOptions.championshipTotal ranks in the ascending bestGameRanking array and can write it in
 * with a default name. The row it returns can be passed to the constructor to highlight that row.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScoreBoardScreen extends TextScreen {

	int selectedRow;
	int rowCount;

	public void paint(Graphics g) {
		super.paint(g);
		
		GameOptions  o = GameOptions.getInstance();
		
		cursorY += 10;
		// The small-font time is pushed down by the difference in font heights so its bottom lines
		// up with the name's; e.g. heights 15 and 12 give an offset of 3.
		int heightCorrection = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight()-
		                       Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
		for(int i = 0; i < rowCount; i++) {
			// With a highlighted row (selectedRow >= 0) every other row turns yellow while that
			// row stays white; with -1 all rows are white.
			if(selectedRow >= 0 && selectedRow != i) {
				g.setColor(255, 255, 0);
			}else {
				g.setColor(255, 255, 255);
			}
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			String s = GameOptions.formatTime(o.bestGameRanking[i]);
			g.drawString(s, getWidth()-g.getFont().stringWidth(s)-1, cursorY+2+heightCorrection,  Graphics.LEFT | Graphics.TOP);
			
			if(selectedRow >= 0 && selectedRow != i) {
				g.setColor(255, 255, 0);
			}else {
				g.setColor(255, 255, 255);
			}
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
			g.drawString(MotoGpMidlet.lang.bestGamePlayers[i], 2, cursorY+2,  Graphics.LEFT | Graphics.TOP);
			cursorY += g.getFont().getHeight();
		}
	}
	
	// Returns the row the current result would take, or -1; writes it into the table when asked to.
	public static int insertScore(boolean insertonly) {
		GameOptions  o = GameOptions.getInstance();
		int insIdx = -1;
		int rc = o.bestGameRanking.length;
		for(int i = 0; i < rc; i++) {
			// The first entry greater than championshipTotal is where the current result belongs, so
			// the table is kept in ascending order (lower is better).
			if(o.bestGameRanking[i] > o.championshipTotal) {
				insIdx = i;
				break;
			}
		}
		if(insIdx >= 0) {
			if(insertonly) {
				// Shifting from the bottom up drops the last entry; e.g. {100,200,300} with total
				// 150 gives index 1 and becomes {100,150,200}. A total equal to an entry lands
				// below it, and a total no entry exceeds returns -1 with nothing written.
				for(int i = rc-1; i > insIdx; i--) {
					o.bestGameRanking[i] = o.bestGameRanking[i-1];
					MotoGpMidlet.lang.bestGamePlayers[i] = MotoGpMidlet.lang.bestGamePlayers[i-1];
				}
				o.bestGameRanking[insIdx] =  o.championshipTotal;
				MotoGpMidlet.lang.bestGamePlayers[insIdx] = LocalizedStrings.texts[10];
			}
			return insIdx;
		}
		return -1;
	}

	public ScoreBoardScreen(int selRow) {
		super(MotoGpMidlet.lang.s_caption, 1, false);
		GameOptions o = GameOptions.getInstance();
		selectedRow = selRow;
		rowCount = o.bestGameRanking.length;
	}

}
