/*
 * Runs the midlet under a Spanish default locale and checks the loaded texts, the three-entry
 * caption array, the race flow back to the settings screen and that no picture failed to load.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.Locale;

import org.junit.Test;

public class SpanishTest {
    @Test
    public void aSpanishPhoneGetsTheSpanishTextsWithTheThirdStandingsLine() throws Exception {
        Locale.setDefault(new Locale("es"));
        Host.start();
        // assertSame needs the very same interned string object, not just an equal one.
        assertSame("s", LocalizedStrings.localeCode);
        assertEquals("Elegir", MotoGpMidlet.startCommand.getLabel());
        assertEquals(3, MotoGpMidlet.lang.r_gpCaption.length);
        assertEquals("campeonato", MotoGpMidlet.lang.r_gpCaption[2]);
        assertEquals("Honda Racing", LocalizedStrings.texts[87]);
        Host.menu(4);
        Host.command("startGameCommand");
        Host.finishRace();
        assertSame(Host.field("settingsScreen"), Host.current());
        assertFalse("the Spanish pictures are there", RaceCanvas.ERROR);
    }
}
