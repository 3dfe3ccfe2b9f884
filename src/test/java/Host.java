import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless host, once per test JVM, and plays it as a player
 * does: commands and keys go through the host to the screen that shows.
 */
final class Host {
    /**
     * Lets await take a lambda.
     */
    interface Condition {
        boolean holds();
    }

    private static boolean started;

    /** Starts the MIDlet as the host does and waits for the main menu. */
    static void start() {
        launch();
        await(() -> MotoGpMidlet.state == 3 && current() == MotoGpMidlet.mainMenu);
    }

    /** Starts the MIDlet as the host does. */
    static void launch() {
        // Headless.main runs once per JVM and later calls return at once, so every test class
        // shares one running MIDlet.
        if (!started) {
            started = true;
            // As the host does for a MIDlet, whose System.getProperty it answers.
            System.setProperty("microedition.locale", java.util.Locale.getDefault().getLanguage());
            // --usesystemclassloader loads the MIDlet with the test's own classes, so the statics
            // the tests read and set are the ones the game uses.
            Headless.main(new String[] {"--usesystemclassloader", "MotoGpMidlet"});
        }
    }

    static Displayable current() {
        // Null until the MIDlet has set its display.
        return MotoGpMidlet.display == null ? null : MotoGpMidlet.display.getCurrent();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Gives the command of the MIDlet's field of that name to the screen that shows. */
    static void command(String name) throws Exception {
        command((Command) field(name));
    }

    static void command(Command command) throws Exception {
        display().commandAction(command, current());
        // Gives the event thread time to act before the caller checks the result.
        Thread.sleep(100);
    }

    /** Presses and releases the key of a game action. */
    static void key(int gameAction) throws Exception {
        // Key codes come from the canvas's own mapping. The screen that shows must be a Canvas, or
        // the cast fails.
        int code = ((Canvas) current()).getKeyCode(gameAction);
        display().keyPressed(code);
        display().keyReleased(code);
        Thread.sleep(50);
    }

    /** The MIDlet's field of that name. */
    static Object field(String name) throws Exception {
        Field field = MotoGpMidlet.class.getDeclaredField(name);
        field.setAccessible(true);
        // Fields are read from the running instance; a static field ignores it.
        return field.get(MotoGpMidlet.instance);
    }

    /** Chooses the main menu entry of that index. */
    static void menu(int index) throws Exception {
        await(() -> current() == MotoGpMidlet.mainMenu);
        // One key per step, so the selection moves one entry at a time until it reaches the index.
        while (MotoGpMidlet.mainMenu.getSelectedIndex() > index) {
            key(Canvas.UP);
        }
        while (MotoGpMidlet.mainMenu.getSelectedIndex() < index) {
            key(Canvas.DOWN);
        }
        command(MotoGpMidlet.startCommand);
    }

    /** Runs the action on the host's event thread, between two frames of the race loop. */
    static void serially(Runnable action) throws Exception {
        // The action runs between frames, so it never sees or leaves a half-updated race state.
        MotoGpMidlet.display.callSerially(action);
        Thread.sleep(100);
    }

    /**
     * Plays the race on screen to its end: once the start signal is over, the player is put just
     * before the finish line of the last lap, and the race runs on until it leaves its canvas.
     */
    static void finishRace() throws Exception {
        await(() -> current() == RaceCanvas.instance && !RaceCanvas.paused);
        // These are separate calls, so the start signal is over before the player is moved.
        serially(() -> RaceCanvas.instance.countdown = 0);
        serially(() -> {
            CarPhysics race = RaceCanvas.raceState;
            // The lap count is set to the finish lap with the lap before it announced, so the next
            // crossing ends the race.
            race.lapCount = RaceCanvas.instance.finishLap;
            race.announcedLap = RaceCanvas.instance.finishLap - 1;
            // lapYScaled holds lapY times 8, so both must name the same place.
            race.lapY = 295;
            race.lapYScaled = 295 << 3;
        });
        await(() -> current() != RaceCanvas.instance);
    }

    static void await(Condition condition) {
        // Up to 30 seconds, checked every 20 ms. A failure names the screen that shows.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; showing " + current());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
