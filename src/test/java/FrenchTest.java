/*
 * Starts the MIDlet on a French default locale and checks the French command, menu and caption
 * texts, then runs a time trial through to its track select.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.Locale;

import org.junit.Test;

public class FrenchTest {
    @Test
    public void aFrenchPhoneGetsTheFrenchTextsAndRaces() throws Exception {
        // Host.launch copies this language into microedition.locale, but only on the first start
        // in the JVM.
        Locale.setDefault(Locale.FRENCH);
        Host.start();
        assertSame("f", LocalizedStrings.localeCode);
        assertEquals("Choisir", MotoGpMidlet.startCommand.getLabel());
        assertEquals("Course simple", LocalizedStrings.texts[21]);
        assertEquals(2, MotoGpMidlet.lang.r_gpCaption.length);
        Host.menu(4);
        Host.command("startGameCommand");
        Host.finishRace();
        assertSame(Host.field("settingsScreen"), Host.current());
        assertFalse("the French pictures are there", RaceCanvas.ERROR);
    }
}
