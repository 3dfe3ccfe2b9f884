/*
 * Holds the game's settings, best times, high-score names and a saved championship, and persists
 * them all as one record in the "Options" record store. The constructor opens or creates the store
 * and loads record 1 through unpack, and save serialises everything with pack and then adds or
 * overwrites that record. saveBackup copies the live championship fields (time, rider ids,
 * standings, difficulty, level) into the save_ fields and writes them. restoreBackup copies them
 * back and switches to championship mode. pack and unpack must handle the same fields in the same
 * order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class GameOptions {
    public static final int PLAYER_SLOTS = 5;
    public static final int TRACK_COUNT = 3;
    public static final int RANKING_SIZE = 10;
    public static final int GP_TRACK_COUNT = 3;
    public static final int[] trackLaps = { 2, 2, 2 };
    public static final int[] trackSeeds = { 4242, 4005, 4933 };
    public boolean autoBrake = true;
    public boolean autoThrottle = true;
    public static boolean musicEnabled = true;
    /**
     * Per-track best times in the hundredths of a second that formatTime reads; the default 24000
     * shows as 4:00:00.
     */
    public long[] trackBestTime = { 24000L, 24000L, 24000L };
    public int championshipTotal = 0;
    public int[] bestGameRanking = { 180000, 186000, 192000 };
    public int selectedLevel = 0;
    public int gameMode = RaceCanvas.MODE_GRAND_PRIX;
    static int difficulty = 0;
    public int championshipTime = 0;
    public int[] IDPlayers = new int[PLAYER_SLOTS];
    /**
     * RaceRanking and GPRanking are static and shared by every instance; Racer reads RaceRanking
     * by slot to set its start place and skill.
     */
    public static int[] RaceRanking = new int[PLAYER_SLOTS];
    public static int[][] GPRanking = new int[PLAYER_SLOTS][2];
    /**
     * Set once a championship backup exists, and persisted, so it survives restarts.
     */
    boolean hasBackup = false;
    public int saveChampionshipTime;
    public int[] save_IDPlayers = new int[PLAYER_SLOTS];
    public int[][] save_GPRanking = new int[PLAYER_SLOTS][2];
    public int saveDifficulty;
    public int saveSelected;
    /** Rivals that race the player; with none the menu's race entry goes to a time trial. */
    public int numPlayers = PLAYER_SLOTS - 1;
    /** Championship races saved (saveBackup) since the game started. */
    public int saveCount = 0;
    /** The championship race that a saved championship goes on with, -1 when none. */
    public int runSegment = -1;
    private RecordStore recordStore = null;
    static GameOptions instance = null;

    /**
     * time is in hundredths of a second; for example, 12345 gives 2 minutes, 345 / 100 = 3 seconds
     * and 45 hundredths, printed as 2:03:45. Seconds and hundredths are zero-padded to two digits,
     * but minutes are not.
     */
    public static final String formatTime(long time) {
        long minutes = time / 60L / 100L;
        long seconds = time % 6000L / 100L;
        long hundredths = time % 100L;
        return new StringBuffer().append(minutes).append(":").append(seconds > 9L ? "" : "0")
                .append(seconds).append(":").append(hundredths > 9L ? "" : "0").append(hundredths).toString();
    }

    public boolean restoreBackup() {
        // Without a backup nothing changes, and false is returned.
        if (this.hasBackup) {
            this.championshipTime = this.saveChampionshipTime;

            int i;
            for (i = 0; i < PLAYER_SLOTS; ++i) {
                this.IDPlayers[i] = this.save_IDPlayers[i];
            }

            for (i = 0; i < PLAYER_SLOTS; ++i) {
                GPRanking[i][0] = this.save_GPRanking[i][0];
                GPRanking[i][1] = this.save_GPRanking[i][1];
            }

            difficulty = this.saveDifficulty;
            this.selectedLevel = this.saveSelected;
            // Restoring always continues as a championship, whatever mode was set before.
            this.gameMode = RaceCanvas.MODE_CHAMPIONSHIP;
        }

        return this.hasBackup;
    }

    /** Name of the track that the saved championship goes on with, null when none is saved. */
    public String getLabel() {
        return this.hasBackup ? MotoGpMidlet.lang.trackName[this.saveSelected][0] : null;
    }

    /** Races that the saved championship has run, 0 when none is saved. */
    public int getSavedCount() {
        return this.hasBackup ? this.saveSelected : 0;
    }

    public boolean saveBackup() {
        // saveCount and runSegment live only in memory, because pack writes neither of them.
        this.saveCount++;
        this.runSegment = this.selectedLevel;
        this.saveChampionshipTime = this.championshipTime;

        int i;
        for (i = 0; i < PLAYER_SLOTS; ++i) {
            this.save_IDPlayers[i] = this.IDPlayers[i];
        }

        for (i = 0; i < PLAYER_SLOTS; ++i) {
            this.save_GPRanking[i][0] = GPRanking[i][0];
            this.save_GPRanking[i][1] = GPRanking[i][1];
        }

        this.saveDifficulty = difficulty;
        this.saveSelected = this.selectedLevel;
        // The backup counts as present even if writing to the store failed; the record keeps the
        // flag, so it is set before the write.
        this.hasBackup = true;
        return this.save();
    }

    private void unpack(byte[] data) {
        try {
            // Fields are read in exactly pack's order. If any read fails, for example on a shorter
            // record, reading stops there: values already read are kept and the rest keep their
            // defaults.
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
            this.autoBrake = stream.readBoolean();
            this.autoThrottle = stream.readBoolean();
            musicEnabled = stream.readBoolean();

            int i;
            for (i = 0; i < TRACK_COUNT; ++i) {
                this.trackBestTime[i] = stream.readLong();
            }

            this.IDPlayers[0] = stream.readInt();
            this.selectedLevel = stream.readInt();
            difficulty = stream.readInt();

            StringBuffer buffer;
            int length;
            // Each name is stored as a length followed by that many chars, and a length of 0 or
            // less leaves the built-in name in place. The number of names comes from the language
            // table, so it must match the one that wrote the record.
            for (i = 0; i < MotoGpMidlet.lang.bestGamePlayers.length; ++i) {
                length = stream.readInt();
                if (length > 0) {
                    MotoGpMidlet.lang.bestGamePlayers[i] = "";

                    for (int j = 0; j < length; ++j) {
                        buffer = new StringBuffer();
                        String[] players = MotoGpMidlet.lang.bestGamePlayers;
                        players[i] = buffer.append(players[i]).append(stream.readChar()).toString();
                    }
                }
            }

            for (i = 0; i < this.bestGameRanking.length; ++i) {
                this.bestGameRanking[i] = stream.readInt();
            }

            this.hasBackup = stream.readBoolean();
            this.saveChampionshipTime = stream.readInt();

            for (i = 0; i < PLAYER_SLOTS; ++i) {
                this.save_IDPlayers[i] = stream.readInt();
            }

            for (i = 0; i < PLAYER_SLOTS; ++i) {
                this.save_GPRanking[i][0] = stream.readInt();
                this.save_GPRanking[i][1] = stream.readInt();
            }

            this.saveDifficulty = stream.readInt();
            this.saveSelected = stream.readInt();
            stream.close();
        } catch (Exception ignored) {
        }
    }

    private byte[] pack() {
        byte[] bytes = null;

        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(byteStream);
            stream.writeBoolean(this.autoBrake);
            stream.writeBoolean(this.autoThrottle);
            stream.writeBoolean(musicEnabled);

            int i;
            for (i = 0; i < TRACK_COUNT; ++i) {
                stream.writeLong(this.trackBestTime[i]);
            }

            stream.writeInt(this.IDPlayers[0]);
            // An out-of-range level is reset to 0 in the live field as well as in the record.
            if (this.selectedLevel > 2) {
                this.selectedLevel = 0;
            }

            stream.writeInt(this.selectedLevel);
            stream.writeInt(difficulty);

            for (i = 0; i < MotoGpMidlet.lang.bestGamePlayers.length; ++i) {
                stream.writeInt(MotoGpMidlet.lang.bestGamePlayers[i].length());
                // writeChars writes two bytes per char, which matches the readChar loop in unpack.
                stream.writeChars(MotoGpMidlet.lang.bestGamePlayers[i]);
            }

            for (i = 0; i < this.bestGameRanking.length; ++i) {
                stream.writeInt(this.bestGameRanking[i]);
            }

            stream.writeBoolean(this.hasBackup);
            stream.writeInt(this.saveChampionshipTime);

            for (i = 0; i < PLAYER_SLOTS; ++i) {
                stream.writeInt(this.save_IDPlayers[i]);
            }

            for (i = 0; i < PLAYER_SLOTS; ++i) {
                stream.writeInt(this.save_GPRanking[i][0]);
                stream.writeInt(this.save_GPRanking[i][1]);
            }

            stream.writeInt(this.saveDifficulty);
            stream.writeInt(this.saveSelected);
            // bytes stays null if any write throws; save then throws on its length inside its own
            // try and returns false.
            bytes = byteStream.toByteArray();
            stream.close();
            return bytes;
        } catch (Exception e) {
            return bytes;
        }
    }

    public GameOptions() {
        try {
            this.recordStore = RecordStore.openRecordStore("Options", true);
            // If opening fails, recordStore stays null and save returns false without writing; an
            // empty store keeps every default.
            if (this.recordStore != null && this.recordStore.getNumRecords() > 0) {
                this.unpack(this.recordStore.getRecord(1));
            }
        } catch (Exception ignored) {
        }

    }

    public boolean save() {
        boolean saved = false;
        if (this.recordStore != null) {
            byte[] bytes = this.pack();

            try {
                // The first save adds the record, which a new store numbers 1; later saves
                // overwrite record 1, the one the constructor reads.
                if (this.recordStore.getNumRecords() == 0) {
                    this.recordStore.addRecord(bytes, 0, bytes.length);
                } else {
                    this.recordStore.setRecord(1, bytes, 0, bytes.length);
                }

                saved = true;
            } catch (Exception ignored) {
            }
        }

        return saved;
    }

    public void close() {
        if (this.recordStore != null) {
            try {
                this.recordStore.closeRecordStore();
            } catch (Exception ignored) {
            }
        }

    }

    public static GameOptions getInstance() {
        return instance;
    }
}
