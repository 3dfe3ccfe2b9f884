/*
 * Picks a user-interface language from the device locale and fills the game's text tables for it
 * in two steps. The constructor reads the microedition.locale property and sets localeCode and the
 * short fStr messages. loadLocalized later branches on localeCode to build the per-language team
 * table, then reads that language's resource file of strings. loadResourceFile parses the file
 * into the static texts array, reports progress to MotoGpMidlet.instance, and copies fixed index
 * ranges into the caption arrays, so the file must hold at least 86 entries (87 for Spanish).
 */
import java.io.DataInputStream;

class LocalizedStrings {
	/**
	 * Holds "e", "f" or "s" as set by the set*Strings methods; loadLocalized and loadResourceFile
	 * compare it with ==, which matches because those methods assign the same interned string
	 * literals that are compared against.
	 */
	static String localeCode;

	/**
	 * Number of entries in texts beyond the first 97: a 100-entry file gives 3, and a file shorter
	 * than 97 entries makes it negative.
	 */
	static int extraCount;

	String[] st_captionSelect;

	String[] st_captionNext;

	String[] st_captionFirst;

	String[] sr_caption;

	String[] s_caption;

	String[] r_raceCaption;

	String[] r_gpCaption;

	String[][] o_values = new String[3][1];

	String[] im_items = new String[3];

	String[][] trackName = new String[3][1];

	String[][] playerTeam = new String[10][1];

	String[] bestGamePlayers = new String[3];

	/**
	 * Short messages filled by the constructor through the set*Strings methods, before any
	 * resource file is read.
	 */
	static String[] fStr = new String[7];

	/**
	 * loadSpanishResources overwrites entry 15 in place, and because the array is static every
	 * instance sees the change.
	 */
	static String[] ostr = { "Honda", "Yamaha", "Yamaha", "Yamaha", "Yamaha",
			"Honda", "Suzuki", "Honda", "Suzuki", "Yamaha", "Valentino Rossi",
			"Max Biaggi", "Shinya Nakano", "Carlos Checa", "Norick Abe",
			"Alex Criville", "Sete Gibernau", "Tohru Ukawa", "Kenny Roberts",
			"Garry McCoy" };

	/**
	 * Filled by loadResourceFile; entries that are not copied into the caption arrays can be
	 * reached only through this array.
	 */
	static String[] texts;

	public LocalizedStrings() {
		try {
			// The property can be null, in which case startsWith throws and the catch falls back
			// to English, as it does for any locale not starting with es or fr.
			String loc = System.getProperty("microedition.locale");
			if (loc.startsWith("es")) {
				setSpanishStrings();
			} else if (loc.startsWith("fr")) {
				setFrenchStrings();
			} else {
				setEnglishStrings();
			}
		} catch (Exception e) {
			setEnglishStrings();
		}
	}

	void loadLocalized() {
		// Must run after the constructor has set localeCode; each branch rebuilds playerTeam and
		// then reads its own language's file.
		if (LocalizedStrings.localeCode == "f") {
			loadFrenchResources();
		} else if (LocalizedStrings.localeCode == "s") {
			loadSpanishResources();
		} else {
			loadEnglishResources();
		}
	}

	void setEnglishStrings() {
		LocalizedStrings.localeCode = "e";

		LocalizedStrings.fStr[0] = "EXIT";
		LocalizedStrings.fStr[1] = "OK";

		LocalizedStrings.fStr[3] = "Loading :";
		LocalizedStrings.fStr[4] = "Full Version.";

		LocalizedStrings.fStr[5] = "Cannot open resource!";
		LocalizedStrings.fStr[6] = "Error";
	}

	void loadEnglishResources() {
		// Rows hold one to three strings and their lengths differ between languages (the seventh
		// row has three here and two in French), so code reading a row must use that row's own
		// length.
		playerTeam = new String[][] {

		{ "Team Honda" },

		{ "Team Yamaha" },

		{ "Yamaha Tech 3" },

		{ "Team Yamaha" },

		{ "Antena 3", "Yamaha-d'Antin" },

		{ "Repsol YPF", "Honda Team" },

		{ "Telefonica", "Movistar", "Suzuki" },

		{ "Repsol YPF", "Honda Team" },

		{ "Telefonica", "Movistar", "Suzuki" },

		{ "Red Bull", "Yamaha WCM" } };
		loadResourceFile("/angl.rc");
	}

	void setFrenchStrings() {
		LocalizedStrings.localeCode = "f";

		LocalizedStrings.fStr[0] = "QUITTER";
		LocalizedStrings.fStr[1] = "OK";

		LocalizedStrings.fStr[3] = "Chargement:";
		LocalizedStrings.fStr[4] = "Version Compl" + (char) 232 + "te.";

		LocalizedStrings.fStr[5] = "Impossible d'ouvrir la ressource!";
		LocalizedStrings.fStr[6] = "Erreur!";
	}

	void loadFrenchResources() {
		playerTeam = new String[][] {

		{ "\u00c9quipe Honda" },

		{ "\u00c9quipe Yamaha" },

		{ "Yamaha Tech 3" },

		{ "\u00c9quipe Yamaha" },

		{ "Antena 3", "Yamaha-d'Antin" },

		{ "\u00c9quipe Repsol", "YPF Honda" },

		{ "Telefonica", "Movistar Suzuki" },

		{ "\u00c9quipe Repsol", "YPF Honda" },

		{ "Telefonica", "Movistar Suzuki" },

		{ "Red Bull", "Yamaha WCM" } };
		loadResourceFile("/franc.rc");
	}

	void setSpanishStrings() {
		LocalizedStrings.localeCode = "s";

		LocalizedStrings.fStr[0] = "SALIR";
		LocalizedStrings.fStr[1] = "OK";

		LocalizedStrings.fStr[3] = "Cargando :";
		LocalizedStrings.fStr[4] = "Versi" + (char) 243 + "n Completa.";

		LocalizedStrings.fStr[5] = (char) 161 + "No se puede abrir el recurso!";
		LocalizedStrings.fStr[6] = (char) 161 + "Error!";
	}

	void loadSpanishResources() {
		playerTeam = new String[][] {

		{ "Equipo Honda" },

		{ "Equipo Yamaha" },

		{ "Yamaha Tech 3" },

		{ "Equipo Yamaha" },

		{ "Antena 3", "Yamaha-d'Antin" },

		{ "Equipo Repsol", "YPF Honda" },

		{ "Telef" + (char) 243 + "nica", "Movistar Suzuki" },

		{ "Equipo Repsol", "YPF Honda" },

		{ "Telef" + (char) 243 + "nica", "Movistar Suzuki" },

		{ "Red Bull", "Yamaha WCM" } };

		LocalizedStrings.ostr[15] = "Alex Crivill" + (char) 233;
		loadResourceFile("/span.rc");
	}

	void loadResourceFile(String fName) {
		DataInputStream sInputStream;
		int iPos;
		int iCtr;
		int realLen;
		// 255 bytes fit the longest possible entry, since each entry length is a single unsigned
		// byte (0 to 255).
		byte sBuffer[] = new byte[255];
		char c;
		int rpt = 0;
		boolean loaded;
		boolean plainString;
		texts = new String[1];

		loaded = false;

		// try reading the resource up to five times
		for (; rpt < 5; rpt++) {
			try {
				// A missing resource gives a null stream, so the first read throws and the attempt
				// counts as a failure.
				sInputStream = new DataInputStream((getClass())
						.getResourceAsStream(fName));
				// The first unsigned byte is the entry count; each entry follows as a one-byte
				// length and then that many bytes.
				texts = new String[sInputStream.readUnsignedByte()];
				for (iPos = 0; iPos < texts.length; iPos++) {
					texts[iPos] = "";
					plainString = true;

					realLen = sInputStream.readUnsignedByte();

					sInputStream.readFully(sBuffer, 0, realLen);
					for (iCtr = 0; iCtr < realLen; iCtr++) {
						// Bytes map to chars of the same unsigned value: a negative byte gains
						// 256, so -24 becomes 232.
						if (sBuffer[iCtr] > 0) {
							c = (char) sBuffer[iCtr];
						} else {
							c = (char) (0x100 + sBuffer[iCtr]);
						}
						// a backslash starts an escape; only "\n" produces output
						if (!plainString || c == '\\') {
							plainString = false;
							if (c == 'n') {
								plainString = true;
								c = '\n';
							}
						}
						// Example: the bytes a, backslash, n, b yield "a", a newline, then "b";
						// the backslash and any characters between it and the next n are dropped.
						if (plainString) {
							texts[iPos] += c;
						}
					}
					// Progress is reported before each entry is counted, so with 100 entries it
					// runs from 0 to 99 and never reaches 100 here.
					MotoGpMidlet.instance.setProgress(100 * iPos
							/ texts.length);
				}
				sInputStream.close();
				loaded = true;
			} catch (Exception e) {
				// A failed pass discards partial results and starts over; after five failures
				// texts keeps whatever the last attempt left, and the indexed reads below can
				// throw.
				iPos = 0;
				loaded = false;
			}
			if (loaded)
				break;

		}

		// Fixed index map into the file: 34-40 trackName, 41-43 bestGamePlayers, 57-63 o_values,
		// 69-71 im_items, 72-83 the two-element caption arrays, 84 onward r_gpCaption.
		bestGamePlayers[0] = texts[41];
		bestGamePlayers[1] = texts[42];
		bestGamePlayers[2] = texts[43];
		o_values[0] = new String[2];
		o_values[1] = new String[2];
		o_values[2] = new String[3];
		o_values[0][0] = texts[57];
		o_values[0][1] = texts[58];
		o_values[1][0] = texts[59];
		o_values[1][1] = texts[60];
		o_values[2][0] = texts[61];
		o_values[2][1] = texts[62];
		o_values[2][2] = texts[63];
		trackName[0] = new String[2];
		trackName[1] = new String[3];
		trackName[2] = new String[2];
		trackName[0][0] = texts[34];
		trackName[0][1] = texts[35];
		trackName[1][0] = texts[36];
		trackName[1][1] = texts[37];
		trackName[1][2] = texts[38];
		trackName[2][0] = texts[39];
		trackName[2][1] = texts[40];
		im_items[0] = texts[69];
		im_items[1] = texts[70];
		im_items[2] = texts[71];
		st_captionSelect = new String[2];
		st_captionSelect[0] = texts[72];
		st_captionSelect[1] = texts[73];
		st_captionNext = new String[2];
		st_captionNext[0] = texts[74];
		st_captionNext[1] = texts[75];
		st_captionFirst = new String[2];
		st_captionFirst[0] = texts[76];
		st_captionFirst[1] = texts[77];
		sr_caption = new String[2];
		sr_caption[0] = texts[78];
		sr_caption[1] = texts[79];
		s_caption = new String[2];
		s_caption[0] = texts[80];
		s_caption[1] = texts[81];
		r_raceCaption = new String[2];
		r_raceCaption[0] = texts[82];
		r_raceCaption[1] = texts[83];
		// Spanish reads one extra GP caption, so its file also needs entry 86.
		int cnt = 2;
		if (localeCode == "s") {
			cnt = 3;
		}
		r_gpCaption = new String[cnt];
		for (iCtr = 0; iCtr < cnt; iCtr++) {
			r_gpCaption[iCtr] = texts[84 + iCtr];
		}

		extraCount = texts.length - 97;
	}
}
