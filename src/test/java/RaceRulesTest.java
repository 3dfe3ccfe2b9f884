/*
 * Runs the game's track, road, lap, timing, ranking and points code directly on the objects the
 * running MIDlet holds. The tests share RaceCanvas.instance, raceState and GameOptions, so each
 * sets the fields it reads; the points test puts the mode back to grand prix at its end.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the race rests on, run on the game's own objects in the host. */
public class RaceRulesTest {
    @BeforeClass
    public static void start() {
        Host.start();
    }

    @Test
    public void eachTrackIsAClosedLapFromTheGridStraight() {
        MathUtil tables = RaceCanvas.mathTables;
        for (int level = 0; level < GameOptions.TRACK_COUNT; level++) {
            GameOptions.getInstance().selectedLevel = level;
            tables.initTables();
            PathStep first = tables.Tracks[0];
            assertEquals(0, first.direction);
            // The grid straight is built with 600 as its length argument, so a limit over 300
            // leaves room for the grid and the line.
            assertTrue("the grid and the finish line lie on the first straight", first.limit > 300);
            int turn = 0;
            int end = 0;
            for (int i = 0; i < tables.segmentCount; i++) {
                PathStep step = tables.Tracks[i];
                assertTrue(step.limit > end);
                end = step.limit;
                if (step.direction != 0) {
                    assertEquals(step.baseline, step.sibling.baseline - (step.direction > 0 ? step.offset : -step.offset));
                    turn += step.direction > 0 ? step.offset : -step.offset;
                }
            }
            // The generator stops only once its 360 degrees left reach 0 after a straight, so the
            // signed turns make one full circle, either way.
            assertEquals(360, Math.abs(turn));
            assertEquals(end, tables.trackLength);
            assertSame(first, tables.Tracks[tables.segmentCount - 1].sibling);
        }
    }

    @Test
    public void roadRowsProgressAndDrift() {
        MathUtil tables = RaceCanvas.mathTables;
        assertEquals(0, MathUtil.y_y1[0]);
        // Row 35: width 10560 - 273 * 35 = 1005, and (21 * 273 * 35 * 2 + 1005) / 2010 = 402315 /
        // 2010 = 200.
        assertEquals(200, MathUtil.y_y1[35]);
        assertEquals(35, MathUtil.distanceToLine(200));
        // 201 lies past every row, so distanceToLine gives 36, which clampIndex brings back to 35.
        assertEquals(36, MathUtil.distanceToLine(201));
        assertEquals(35, MathUtil.clampIndex(400));
        assertEquals(270, tables.normalizeAngle(-270));
        assertEquals(100, tables.curveDelta(100, 0));
        // With sin scaled by 1024, 100 * sin(90) >> 10 = 100; at 90 degrees, sin(180) is 0 and
        // gives no progress.
        assertEquals(0, tables.curveDelta(100, 90));
        assertEquals(tables.curveDelta(100, 30), tables.curveDelta(100, -30));
        // sin(30) is 512, so 100 * 512 >> 10 = 50; at -30, sin(330) = -512 gives -50.
        assertEquals(50, tables.curveSlope(100, 30));
        assertEquals(-50, tables.curveSlope(100, -30));
    }

    @Test
    public void lapsAreCountedAtTheFinishLineAndTheLastOneFinishes() {
        GameOptions.getInstance().gameMode = RaceCanvas.MODE_GRAND_PRIX;
        RaceCanvas race = RaceCanvas.instance;
        race.setupRace();
        CarPhysics physics = RaceCanvas.raceState;
        // Only lapYScaled is set: 301 << 3, eight times a position past the 295 that Host uses
        // just before the line.
        physics.lapYScaled = 301 << 3;
        physics.updatePhysics();
        // The first crossing is the start: lap 0 of 2, counted once.
        assertEquals(0, physics.announcedLap);
        physics.updatePhysics();
        assertEquals(0, physics.announcedLap);
        physics.lapCount = 1;
        physics.updatePhysics();
        assertEquals(1, physics.announcedLap);
        assertFalse(race.finished);
        physics.lapCount = 2;
        physics.updatePhysics();
        assertTrue(race.finished);
    }

    @Test
    public void eachFrameCountsTheTimeSinceTheFrameBefore() throws Exception {
        RaceCanvas.instance.setupRace();
        RaceCanvas.raceState.update();
        Thread.sleep(100);
        long before = System.currentTimeMillis();
        RaceCanvas.raceState.update();
        Thread.sleep(100);
        RaceCanvas.raceState.update();
        // frameMillis spans the second update to the third, so it covers the 100 ms sleep yet not
        // the time since before.
        long frame = System.currentTimeMillis() - before;
        assertTrue("frameMillis " + CarPhysics.frameMillis, CarPhysics.frameMillis >= 90 && CarPhysics.frameMillis <= frame);
    }

    @Test
    public void theRankingPutsTheRivalsAheadBeforeThePlayer() {
        RaceCanvas race = RaceCanvas.instance;
        race.oppCount = 4;
        // Rival i shows as id i + 1 and the player as 0. With ridersAhead 2, the rivals at 60 (id
        // 4) and 25 (id 2) lead, then the player, then -5 (id 3) and -40 (id 1).
        int[] gaps = {-40, 25, -5, 60};
        for (int i = 0; i < 4; i++) {
            race.OppMoto[i].posX = gaps[i];
        }
        RaceCanvas.raceState.ridersAhead = 2;
        race.updateRanking();
        assertArrayEquals(new int[] {4, 2, 0, 3, 1}, GameOptions.RaceRanking);
    }

    @Test
    public void championshipPointsAddUpAndSortHighestFirst() {
        GameOptions options = GameOptions.getInstance();
        options.gameMode = RaceCanvas.MODE_CHAMPIONSHIP;
        options.selectedLevel = 0;
        GameOptions.RaceRanking = new int[] {3, 0, 1, 2, 4};
        RaceCanvas.instance.updateGpStandings();
        // First race, ranking 3, 0, 1, 2, 4: rider 3 leads with 10, rider 4 ends last with 0.
        assertArrayEquals(new int[] {3, 10}, GameOptions.GPRanking[0]);
        assertArrayEquals(new int[] {4, 0}, GameOptions.GPRanking[4]);
        options.selectedLevel = 1;
        GameOptions.RaceRanking = new int[] {0, 1, 3, 4, 2};
        RaceCanvas.instance.updateGpStandings();
        // 0: 7 + 10, 3: 10 + 5, 1: 5 + 7, 4: 0 + 2, 2: 2 + 0; the tie at 2 goes to the lower id.
        assertArrayEquals(new int[] {0, 17}, GameOptions.GPRanking[0]);
        assertArrayEquals(new int[] {3, 15}, GameOptions.GPRanking[1]);
        assertArrayEquals(new int[] {1, 12}, GameOptions.GPRanking[2]);
        assertArrayEquals(new int[] {2, 2}, GameOptions.GPRanking[3]);
        assertArrayEquals(new int[] {4, 2}, GameOptions.GPRanking[4]);
        options.gameMode = RaceCanvas.MODE_GRAND_PRIX;
    }

    @Test
    public void onlyALapFasterThanTheBestBecomesTheBest() {
        RaceCanvas race = RaceCanvas.instance;
        GameOptions options = GameOptions.getInstance();
        race.finishLap = 9;
        race.bestTime = 500;
        RaceCanvas.raceState.announcedLap = 1;
        RaceCanvas.raceState.lapTime = 60000;
        // bestTime keeps lapTime / 100: 60000 would be 600, slower than 500, so it stays; 42000
        // gives 420, and trackBestTime 4200.
        race.checkFinish();
        assertEquals(500, race.bestTime);
        RaceCanvas.raceState.lapTime = 42000;
        race.checkFinish();
        assertEquals(420, race.bestTime);
        assertEquals(4200, options.trackBestTime[options.selectedLevel]);
    }
}
