/*
 * Opens each screen from the main menu in the MIDlet that Host starts once per JVM, moves through
 * it with keys and commands, and checks where each command leads. Before each test atTheMenu gives
 * one backCommand if another screen shows, then waits for the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Every screen, reached from the main menu, with the commands it carries. */
public class ScreensTest {
    @BeforeClass
    public static void start() {
        Host.start();
    }

    @Before
    public void atTheMenu() throws Exception {
        if (Host.current() != MotoGpMidlet.mainMenu) {
            Host.command("backCommand");
        }
        Host.await(() -> Host.current() == MotoGpMidlet.mainMenu);
    }

    @Test
    public void eachMenuEntryOpensItsScreen() throws Exception {
        // null marks entries with no screen field to look up: 2 and 6 have static screens, and 1
        // leaves the main menu showing.
        String[] screens = {"teamSelect", null, null, "helpMenu", "settingsScreen", "exitForm", null, "settingsScreen"};
        for (int entry = 0; entry < 8; entry++) {
            Host.menu(entry);
            Displayable expected = entry == 2 ? MotoGpMidlet.listScreen : entry == 6 ? MotoGpMidlet.optionsScreen
                    : screens[entry] == null ? MotoGpMidlet.mainMenu : (Displayable) Host.field(screens[entry]);
            assertSame("entry " + entry, expected, Host.current());
            // Each screen is left with the command it answers: OK on the race ranking, no on the
            // exit question, back elsewhere; entry 1 needs none.
            if (entry == 2) {
                Host.command("okCommand");
            } else if (entry == 5) {
                Host.command("noCommand");
            } else if (entry != 1) {
                Host.command("backCommand");
            }
            assertSame(MotoGpMidlet.mainMenu, Host.current());
        }
        assertEquals(0, GameOptions.getInstance().selectedLevel);
        // The championship left at its track select has no standings to follow the race ranking.
        Host.menu(2);
        Host.command("okCommand");
        assertSame(MotoGpMidlet.mainMenu, Host.current());
    }

    @Test
    public void teamSelectCyclesTheTenRidersWithDistinctRivals() throws Exception {
        Host.menu(0);
        int[] riders = GameOptions.getInstance().IDPlayers;
        int first = riders[0];
        Host.key(Canvas.LEFT);
        // LEFT moves the player's rider back one of 10, wrapping; ten RIGHT presses go round once
        // to the same rider.
        assertEquals((first + 9) % 10, riders[0]);
        for (int i = 0; i < 10; i++) {
            Host.key(Canvas.RIGHT);
        }
        assertEquals((first + 9) % 10, riders[0]);
        // The player and four rivals in IDPlayers[0..4] must be pairwise distinct.
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < i; j++) {
                assertNotEquals(riders[i], riders[j]);
            }
        }
    }

    @Test
    public void trackSelectChoosesTheTrackAndOpensItsHelp() throws Exception {
        Host.menu(4);
        SettingsScreen trackSelect = (SettingsScreen) Host.current();
        GameOptions.getInstance().selectedLevel = 0;
        Host.key(Canvas.LEFT);
        // With 3 tracks, LEFT from 0 gives (0 + 3 - 1) % 3 = 2; two RIGHTs give 0, then 1.
        assertEquals(2, GameOptions.getInstance().selectedLevel);
        Host.key(Canvas.RIGHT);
        Host.key(Canvas.RIGHT);
        assertEquals(1, GameOptions.getInstance().selectedLevel);
        // paint sets the caption, so the wait sees a paint in the select mode.
        Host.await(() -> trackSelect.lines == MotoGpMidlet.lang.st_captionSelect);
        Host.command("nextCommand");
        // nextCommand opens the static help form; its OK returns to this track select.
        assertSame(SettingsScreen.helpScreen, Host.current());
        Host.command("okCommand");
        assertSame(trackSelect, Host.current());
    }

    @Test
    public void optionsChangeTheGameAtOnceAndLeadOnToTheTrackSelect() throws Exception {
        Host.menu(6);
        GameOptions options = GameOptions.getInstance();
        boolean throttle = options.autoThrottle;
        Host.key(Canvas.RIGHT);
        assertEquals(!throttle, options.autoThrottle);
        Host.key(Canvas.LEFT);
        assertEquals(throttle, options.autoThrottle);
        Host.key(Canvas.DOWN);
        Host.key(Canvas.DOWN);
        int difficulty = GameOptions.difficulty;
        Host.key(Canvas.RIGHT);
        // Two rows down, RIGHT raises the difficulty by one, wrapping at 3, and LEFT puts it back.
        assertEquals((difficulty + 1) % 3, GameOptions.difficulty);
        Host.key(Canvas.LEFT);
        for (int i = 0; i < 6; i++) {
            Host.key(Canvas.DOWN);
        }
        // Six more DOWN presses from row 2 leave row 6 selected, and startCommand there opens the
        // track select.
        assertEquals(6, MotoGpMidlet.optionsScreen.getSelectedIndex());
        Host.command(MotoGpMidlet.startCommand);
        assertSame(Host.field("settingsScreen"), Host.current());
    }

    @Test
    public void helpEntriesOpenTheHowToTheAboutPagesAndTheCredits() throws Exception {
        Host.menu(3);
        Host.command(MotoGpMidlet.startCommand);
        assertSame(MotoGpMidlet.helpForm, Host.current());
        Host.command("okCommand");

        Host.menu(3);
        Host.key(Canvas.DOWN);
        Host.command(MotoGpMidlet.startCommand);
        // Help entry 1 opens mainForm; next leads to aboutForm and back returns; two more nexts
        // end at the main menu.
        assertSame(Host.field("mainForm"), Host.current());
        Host.command("nextCommand");
        assertSame(Host.field("aboutForm"), Host.current());
        Host.command("backCommand");
        assertSame(Host.field("mainForm"), Host.current());
        Host.command("nextCommand");
        Host.command("nextCommand");
        assertSame(MotoGpMidlet.mainMenu, Host.current());

        Host.menu(3);
        Host.key(Canvas.DOWN);
        Host.key(Canvas.DOWN);
        Host.command(MotoGpMidlet.startCommand);
        // Help entry 2 asks first in warningForm; yes starts the scrolling credits.
        assertSame(Host.field("warningForm"), Host.current());
        Host.command("yesCommand");
        ScrollCreditsScreen credits = (ScrollCreditsScreen) Host.current();
        int offset = credits.scrollOffset;
        Thread.sleep(500);
        assertTrue("the lines scroll", credits.scrollOffset > offset);
        int down = RaceCanvas.keyDownCode;
        // The down key stays pressed, not released, through the next half second, where it must
        // scroll more than 10.
        Host.display().keyPressed(down);
        offset = credits.scrollOffset;
        Thread.sleep(500);
        assertTrue("down speeds up", credits.scrollOffset - offset > 10);
        // After its last line the credits leave for the options.
        Host.await(() -> Host.current() == MotoGpMidlet.optionsScreen);
        // Released only after the credits have left for the options screen.
        Host.display().keyReleased(down);
    }

    @Test
    public void bestTotalsOpenFromTheTeamSelectAndTheRace() throws Exception {
        // As after a fresh start, no board has been shown yet.
        java.lang.reflect.Field board = MotoGpMidlet.class.getDeclaredField("scoreBoard");
        board.setAccessible(true);
        board.set(MotoGpMidlet.instance, null);
        Host.menu(0);
        Host.command(MainMenu.optionsCommand);
        assertTrue(Host.current() instanceof ScoreBoardScreen);
        Host.command("okCommand");
        assertSame(MotoGpMidlet.mainMenu, Host.current());
        // Once shown, the same command leads to a time trial.
        Host.menu(0);
        // With the board shown once, the same command on the team select sets time trial mode and
        // opens the track select.
        Host.command(MainMenu.optionsCommand);
        assertSame(Host.field("settingsScreen"), Host.current());
        assertEquals(RaceCanvas.MODE_TIME_TRIAL, GameOptions.getInstance().gameMode);
        Host.command("startGameCommand");
        Host.await(() -> Host.current() == RaceCanvas.instance && !RaceCanvas.paused);
        Host.command("closeCommand");
        // closeCommand during the race shows a score board and sets RaceCanvas.paused.
        assertTrue(Host.current() instanceof ScoreBoardScreen);
        assertTrue("the race is left", RaceCanvas.paused);
        Host.command("okCommand");
    }

    @Test
    public void aRacePausedByTheHostResumesWithoutCountingThePause() throws Exception {
        Host.menu(4);
        Host.command("startGameCommand");
        Host.await(() -> Host.current() == RaceCanvas.instance && !RaceCanvas.paused);
        Host.serially(() -> RaceCanvas.instance.countdown = 0);
        Host.await(() -> RaceCanvas.raceState.lapTime > 500);
        // pauseApp is called as the host would; lapY must not move in the next 1.5 s.
        MIDletBridge.getMIDletAccess().pauseApp();
        long lap = RaceCanvas.raceState.lapTime;
        int lapY = RaceCanvas.raceState.lapY;
        Thread.sleep(1500);
        assertEquals(lapY, RaceCanvas.raceState.lapY);
        MIDletBridge.getMIDletAccess().startApp();
        Host.await(() -> RaceCanvas.raceState.lapTime > lap);
        assertFalse(RaceCanvas.paused);
        // After startApp, lapTime may exceed its paused value by under a second, though 1.5 s
        // passed.
        assertTrue("the pause is not counted", RaceCanvas.raceState.lapTime < lap + 1000);
        Host.command("closeCommand");
        Host.command("okCommand");
    }
}
