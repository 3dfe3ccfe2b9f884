import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsInTheHostAndReachesTheMainMenu() throws Exception {
        Host.start();
        assertFalse("no resource is missing", RaceCanvas.ERROR);
        assertEquals(100, MotoGpMidlet.progressTotal);
        assertEquals(8, MotoGpMidlet.mainMenu.itemCount);
        Host.key(Canvas.DOWN);
        Host.key(Canvas.DOWN);
        assertEquals(2, MotoGpMidlet.mainMenu.getSelectedIndex());
        Host.key(Canvas.UP);
        assertEquals(1, MotoGpMidlet.mainMenu.getSelectedIndex());
        assertSame(MotoGpMidlet.mainMenu, Host.current());
    }
}
