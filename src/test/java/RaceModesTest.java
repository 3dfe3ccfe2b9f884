/*
 * Plays the three race modes from the main menu through Host, in the MIDlet started once per JVM,
 * and checks each mode's setup, what it records and its closing screen. No race is driven: lap
 * counters and lapY are set between frames with Host.serially, so the next frames cross the finish
 * line.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/** The three modes of the race, each played from the main menu. */
public class RaceModesTest {
    @BeforeClass
    public static void start() {
        Host.start();
    }

    @Test
    public void singleRaceAgainstFourRivalsEndsOnTheBlinkingRanking() throws Exception {
        Host.menu(0);
        assertSame(Host.field("teamSelect"), Host.current());
        Host.command(MotoGpMidlet.startCommand);
        Host.command("startGameCommand");
        Host.await(() -> Host.current() == RaceCanvas.instance && RaceCanvas.instance.countdown < 8);
        assertEquals(4, RaceCanvas.instance.oppCount);
        assertEquals(2, RaceCanvas.instance.finishLap);
        assertFalse(RaceCanvas.instance.hud.compactMode);
        // With auto throttle the bike gains speed once the start signal is over.
        Host.serially(() -> RaceCanvas.instance.countdown = 0);
        // speed is read shifted right by 4, so it must pass 20 in those units, and the first rival
        // must have moved too.
        Host.await(() -> RaceCanvas.raceState.speed >> 4 > 20 && RaceCanvas.instance.OppMoto[0].speed > 0);

        Host.finishRace();
        assertSame(MotoGpMidlet.listScreen, Host.current());
        assertEquals("the player crossed the line ahead of the rivals", 0, GameOptions.RaceRanking[0]);
        Field visible = RankingScreen.class.getDeclaredField("isVisible");
        visible.setAccessible(true);
        // isVisible is private to RankingScreen and read by reflection; the two reads, 250 ms
        // apart, must differ.
        boolean before = visible.getBoolean(MotoGpMidlet.listScreen);
        Thread.sleep(250);
        assertNotEquals("the player's row blinks", before, visible.getBoolean(MotoGpMidlet.listScreen));
        Host.command("okCommand");
        assertSame(MotoGpMidlet.mainMenu, Host.current());
    }

    @Test
    public void timeTrialRunsAloneKeepsTheBestLapAndReturnsToTheTrackSelect() throws Exception {
        Host.menu(4);
        Object trackSelect = Host.field("settingsScreen");
        assertSame(trackSelect, Host.current());
        Host.command("startGameCommand");
        Host.await(() -> Host.current() == RaceCanvas.instance && !RaceCanvas.paused);
        assertEquals(0, RaceCanvas.instance.oppCount);
        // A time trial runs with no rivals over 9 laps and the compact HUD, where the single race
        // had 4 rivals and 2 laps.
        assertEquals(9, RaceCanvas.instance.finishLap);
        assertTrue(RaceCanvas.instance.hud.compactMode);
        GameOptions options = GameOptions.getInstance();
        options.trackBestTime[options.selectedLevel] = 24000L;
        // The reversed ranking is a marker: the time trial must leave GameOptions.RaceRanking as
        // it found it.
        System.arraycopy(new int[] {4, 3, 2, 1, 0}, 0, GameOptions.RaceRanking, 0, 5);
        // One lap, faster than the track's best: it becomes the best.
        Host.serially(() -> {
            RaceCanvas.instance.countdown = 0;
            // Lap 1 is unannounced and the bike is at 295, just before the line, so the coming
            // frames announce lap 1 and weigh it against the best of 24000.
            RaceCanvas.raceState.lapCount = 1;
            RaceCanvas.raceState.announcedLap = 0;
            RaceCanvas.raceState.lapY = 295;
            RaceCanvas.raceState.lapYScaled = 295 << 3;
        });
        Host.await(() -> RaceCanvas.raceState.announcedLap == 1);
        long best = options.trackBestTime[options.selectedLevel];
        assertTrue(best < 24000L);
        // trackBestTime holds ten times the race's bestTime, so both record the same lap.
        assertEquals(best, RaceCanvas.instance.bestTime * 10);

        Host.finishRace();
        assertSame(trackSelect, Host.current());
        assertArrayEquals("the last race's ranking stays", new int[] {4, 3, 2, 1, 0}, GameOptions.RaceRanking);
        Host.command("backCommand");
        assertSame(MotoGpMidlet.mainMenu, Host.current());
    }

    @Test
    public void championshipRunsTheThreeTracksInTurnAndEndsOnTheBestTotals() throws Exception {
        GameOptions options = GameOptions.getInstance();
        // Copied first, to show that the abandoned championship adds nothing and the full one adds
        // a single row.
        int[] best = options.bestGameRanking.clone();
        // A championship left during its first race: the menu's race ranking leads back to the
        // menu, and no total joins the best totals.
        Host.menu(7);
        Host.command("startGameCommand");
        Host.await(() -> Host.current() == RaceCanvas.instance && !RaceCanvas.paused);
        // closeCommand leaves the race and OK answers the screen after it; entry 2 then shows the
        // race ranking, whose OK returns to the menu.
        Host.command("closeCommand");
        Host.command("okCommand");
        Host.menu(2);
        Host.command("okCommand");
        assertSame(MotoGpMidlet.mainMenu, Host.current());
        assertArrayEquals(best, options.bestGameRanking);

        Host.menu(7);
        SettingsScreen trackSelect = (SettingsScreen) Host.field("settingsScreen");
        assertSame(trackSelect, Host.current());
        // The caption is set in paint, so the wait sees the first-race caption of a new
        // championship on track 0.
        Host.await(() -> trackSelect.lines == MotoGpMidlet.lang.st_captionFirst);
        assertEquals(0, options.selectedLevel);
        Host.command("startGameCommand");
        Host.finishRace();
        int total = (int) RaceCanvas.raceState.totalTime;
        Host.command("okCommand");
        assertSame(Host.field("resultScreen"), Host.current());
        int[] points = new int[5];
        assertPointsGoByTheFinishingOrder(points);
        // After the first race a backup with one race exists, and entry 1 below continues from it.
        assertTrue("saved to go on later", options.hasBackup);
        assertEquals(1, options.getSavedCount());

        // Back to the menu, and on from there: the saved standings, then the next track.
        Host.command("okCommand");
        Host.menu(1);
        assertSame(MotoGpMidlet.listScreen, Host.current());
        Host.command("okCommand");
        assertSame(trackSelect, Host.current());
        Host.await(() -> trackSelect.lines == MotoGpMidlet.lang.st_captionNext);
        assertEquals(1, options.selectedLevel);
        Host.command("startGameCommand");
        Host.finishRace();
        total += (int) RaceCanvas.raceState.totalTime;
        Host.command("okCommand");
        assertPointsGoByTheFinishingOrder(points);

        // The standings' next race command runs the third track.
        Host.command("retryCommand");
        // retryCommand starts the third track at once, with no track select or startGameCommand
        // between.
        assertEquals(2, options.selectedLevel);
        Host.finishRace();
        total += (int) RaceCanvas.raceState.totalTime;
        Host.command("okCommand");
        assertFalse("nothing left to continue", options.hasBackup);
        // On the last standings the next race command, as OK, leads to the best totals, which
        // gain one row: the championship's total.
        Host.command("retryCommand");
        ScoreBoardScreen board = (ScoreBoardScreen) Host.current();
        int[] expected = new int[best.length];
        for (int i = 0, j = 0; i < best.length; i++) {
            // The expected table is the old one with total * 10 put in at selectedRow: the rows
            // below move down one and the old last row drops, as j stops one short.
            expected[i] = i == board.selectedRow ? total * 10 : best[j++];
        }
        assertArrayEquals(expected, options.bestGameRanking);
        Host.command("okCommand");
        Host.menu(2);
        Host.command("okCommand");
        assertSame(MotoGpMidlet.mainMenu, Host.current());
        assertArrayEquals("joined once", expected, options.bestGameRanking);
    }

    /** Adds 10, 7, 5, 2 and 0 to the riders in the last race's order; the standings hold the sums. */
    private static void assertPointsGoByTheFinishingOrder(int[] points) {
        int[] award = {10, 7, 5, 2, 0};
        for (int i = 0; i < 5; i++) {
            // points is indexed by rider id and kept by the caller, so each call adds the latest
            // race to the earlier ones.
            points[GameOptions.RaceRanking[i]] += award[i];
        }
        for (int i = 0; i < 5; i++) {
            // Each standings row pairs a rider id with its points; each id's sum is checked, not
            // the order of the rows.
            assertEquals(points[GameOptions.GPRanking[i][0]], GameOptions.GPRanking[i][1]);
        }
    }
}
