/*
 * Changes the options, a track's best time, the best totals and a saved championship, quits
 * through the menu's exit entry, and checks that a new GameOptions reads each value back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SavedGameTest {
    @Test
    public void leavingFromTheMenuSavesWhatTheNextStartReadsBack() throws Exception {
        Host.start();
        GameOptions options = GameOptions.getInstance();
        // Options: auto brake off, difficulty hard.
        Host.menu(6);
        Host.key(Canvas.DOWN);
        Host.key(Canvas.RIGHT);
        Host.key(Canvas.DOWN);
        // From 0, LEFT wraps the difficulty to 2, the value read back below.
        GameOptions.difficulty = 0;
        Host.key(Canvas.LEFT);
        Host.command("backCommand");
        options.trackBestTime[1] = 4321L;
        options.championshipTotal = 99000;
        // Puts championshipTotal 99000 into the best totals, where the read finds it as the first
        // row.
        ScoreBoardScreen.insertScore(true);
        options.championshipTime = 777;
        options.selectedLevel = 1;
        options.saveBackup();
        assertTrue("a start after the save alone finds the championship", new GameOptions().hasBackup);
        LocalizedStrings texts = MotoGpMidlet.lang;

        Host.menu(5);
        Host.command("yesCommand");
        assertEquals("the game quits", -1, MotoGpMidlet.state);

        // The next start reads the record store "Options" back.
        MotoGpMidlet.lang = texts;
        // lang is restored and the names and difficulty cleared, so what is asserted next can only
        // come from the read.
        texts.bestGamePlayers = new String[3];
        GameOptions.difficulty = 0;
        GameOptions read = new GameOptions();
        assertEquals(true, read.autoThrottle);
        assertEquals(false, read.autoBrake);
        assertEquals(2, GameOptions.difficulty);
        assertArrayEquals(new long[] {24000L, 4321L, 24000L}, read.trackBestTime);
        assertEquals(99000, read.bestGameRanking[0]);
        assertEquals(LocalizedStrings.texts[10], texts.bestGamePlayers[0]);
        assertEquals("Alex", texts.bestGamePlayers[1]);
        assertTrue(read.getLabel() != null);
        assertEquals(1, read.getSavedCount());
        // restoreBackup brings back the championship saved above, its time and its mode.
        assertTrue(read.restoreBackup());
        assertEquals(777, read.championshipTime);
        assertEquals(RaceCanvas.MODE_CHAMPIONSHIP, read.gameMode);
    }
}
