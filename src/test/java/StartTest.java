/*
 * Launches the midlet in the host, pauses it during loading to show the loader stalls, then
 * resumes it and checks full progress, the eight-item main menu and key navigation.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
    @Test
    public void startsInTheHostWaitsWhilePausedAndReachesTheMainMenu() throws Exception {
        Host.launch();
        assertEquals(1, MotoGpMidlet.state);
        // Paused by the host while loading, the loader waits until it is resumed.
        MIDletBridge.getMIDletAccess().pauseApp();
        // After three seconds paused, state still 1 and progress under 100 show the loader did not
        // run on.
        Thread.sleep(3000);
        assertEquals(1, MotoGpMidlet.state);
        assertTrue(MotoGpMidlet.progressTotal < 100);
        MIDletBridge.getMIDletAccess().startApp();
        Host.start();

        assertFalse("no resource is missing", RaceCanvas.ERROR);
        assertEquals(100, MotoGpMidlet.progressTotal);
        assertEquals(8, MotoGpMidlet.mainMenu.itemCount);
        // Two DOWN presses from the first entry land on index 2; UP moves back to 1.
        Host.key(Canvas.DOWN);
        Host.key(Canvas.DOWN);
        assertEquals(2, MotoGpMidlet.mainMenu.getSelectedIndex());
        Host.key(Canvas.UP);
        assertEquals(1, MotoGpMidlet.mainMenu.getSelectedIndex());
        assertSame(MotoGpMidlet.mainMenu, Host.current());
    }
}
