/*
 * Runs the game's application lifecycle. The constructor builds the splash canvas and the OK and
 * Cancel commands; the first startApp starts a loader thread on that canvas, and the loader builds
 * every other screen and command step by step while feeding a weighted progress bar. A shared
 * latch lets pauseApp hold the loader between steps. The static state field (0 before start, 1
 * loading, 2 intro image, 3 menu, 4 after a race is begun, 5 after a STOP command, -1 shut down)
 * tells startApp, pauseApp and the loader what to do. One command listener serves every screen,
 * moving the display between them and setting the game mode that later screens read.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class MotoGpMidlet
    extends MIDlet
{
    static Display display;
    static LocalizedStrings lang;
    private RaceCanvas engine;
    static MainMenu mainMenu;
    private HelpScreen helpMenu;
    static SettingsScreen2 optionsScreen;
    static RankingScreen listScreen;
    private RankingScreen resultScreen;
    private TeamSelectCanvas teamSelect;
    private static SettingsScreen settingsScreen;
    private ScoreBoardScreen scoreBoard;
    private Form mainForm;
    private Form exitForm;
    private Form warningForm;
    private Form errorForm;
    private Form spareForm;
    private Form aboutForm;
    static Form helpForm;
    private javax.microedition.lcdui.TextField nameField;
    private int selection = -1;
    private ScrollCreditsScreen creditsScreen;
    static SplashCanvas splashCanvas;
    private Form alertForm;
    /**
     * Cleared by showMainMenu and by shutdown; shutdown reopens the latch only while it is
     * non-null.
     */
    static Thread loaderThread;

    /**
     * Closed by pauseApp during loading and opened by the constructor, startApp and shutdown; the
     * loader calls awaitSignal on it between steps.
     */
    static SignalLatch loaderLatch;
    /**
     * Static and shared by schedule and cancelTask; shutdown stops it and sets it to null.
     */
    private static TaskScheduler scheduler = null;
    public static Image arrowSheet;

    static MotoGpMidlet instance;
    private GameOptions gameData;
    /**
     * True until showMainMenu runs; shutdown saves the options only once it is false.
     */
    static boolean loading = true;
    public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM,
        Font.STYLE_BOLD, Font.SIZE_LARGE);
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM,
        Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static javax.microedition.lcdui.Command startCommand;
    private javax.microedition.lcdui.Command backCommand;
    private javax.microedition.lcdui.Command nextCommand;
    private javax.microedition.lcdui.Command okCommand;
    private javax.microedition.lcdui.Command cancelCommand;
    /**
     * The listener ignores this blank command; it sits beside the real commands on the splash,
     * several forms and the credits.
     */
    static javax.microedition.lcdui.Command emptyCommand =
        new javax.microedition.lcdui.Command("", Command.SCREEN, 1);
    private javax.microedition.lcdui.Command yesCommand;
    private javax.microedition.lcdui.Command noCommand;
    private javax.microedition.lcdui.Command retryCommand;
    private javax.microedition.lcdui.Command closeCommand;
    private javax.microedition.lcdui.Command startGameCommand;
    boolean paused;

    /**
     * Bar position in percent, 0..100, read by SplashCanvas.paint. stepProgress is the 0..100
     * progress within the current step, stepWeight that step's share of the bar, and progressBase
     * the summed weights of finished steps.
     */
    protected static int progressTotal = 0;
    protected static int stepProgress = 0;
    protected static int stepWeight = 0;
    protected static int progressBase = 0;

    /**
     * Closes the current step by adding its full weight to the base, whether or not setProgress
     * reached 100 in it, then opens a new step of the given weight. The loader's weights 10, 60,
     * 10, 15 and 5 sum to 100, so the bar ends full.
     */
    public static void advanceProgress(int weight)
    {
        progressBase += stepWeight;
        progressTotal = progressBase;

        stepWeight = weight;
        stepProgress = 0;
    }

    /**
     * Scales value into the current step: with base 70 and weight 10, setProgress(50) gives 70 +
     * 50 * 10 / 100 = 75. Values over 100 are capped, negatives are not, and integer division
     * drops fractions.
     */
    public void setProgress(int value)
    {
        stepProgress = value;
        if (stepProgress > 100)
        {
            stepProgress = 100;
        }
        progressTotal = progressBase + stepProgress * stepWeight / 100;

        // An error flag raised by RaceCanvas becomes an alert at every progress report.
        if (RaceCanvas.ERROR)
        {
            showAlert(LocalizedStrings.fStr[6], LocalizedStrings.fStr[5]);
        }

        // Each progress report is also a point where a closed latch can hold the loader; the
        // repaint then shows the new bar.
        loaderLatch.awaitSignal();
        splashCanvas.repaint();
    }

    /**
     * Dispatches on the command first and the screen second. Commands are attached per screen by
     * the loader, so a command only meets the screen branches of screens that carry it.
     */
    public CommandListener commandListener = new CommandListener()
    {
        public void commandAction(Command command, Displayable displayable)
        {
            if (command == emptyCommand)
            {
                return;
            }
            else if (command == cancelCommand)
            {
                // Cancel is on the splash and is passed to the main menu; either way it ends the
                // app.
                destroyApp(false);
                notifyDestroyed();
            }
            else if (command == nextCommand)
            {
                // Next steps mainForm to aboutForm to mainMenu, and from settings to its help
                // screen.
                if (displayable == mainForm)
                {
                    display.setCurrent(aboutForm);
                }
                else if (displayable == aboutForm)
                {
                    display.setCurrent(mainMenu);
                }
                else if (displayable == settingsScreen)
                {
                    display.setCurrent(SettingsScreen.helpScreen);
                }
            }
            else if (command == backCommand)
            {
                // Back on mainForm does nothing; on aboutForm it returns to mainForm; on any other
                // screen it returns to the menu.
                if (displayable == mainForm)
                {
                    return;
                }
                else if (displayable == aboutForm)
                {
                    display.setCurrent(mainForm);
                }
                else
                {
                    display.setCurrent(mainMenu);
                }
            }
            else if (command == yesCommand)
            {
                if (displayable == exitForm)
                {
                    destroyApp(false);
                    notifyDestroyed();
                }
                else if (displayable == warningForm)
                {
                    // Yes on the warning form opens the credits scrolled back to the top.
                    display.setCurrent(creditsScreen);
                    creditsScreen.resetScroll();
                }
            }
            else if (command == noCommand)
            {
                if (displayable == exitForm)
                {
                    display.setCurrent(mainMenu);
                }
                else if (displayable == warningForm)
                {
                    display.setCurrent(mainMenu);
                }
            }
            else if (command == okCommand)
            {
                if (displayable == alertForm)
                {
                    display.setCurrent(mainMenu);
                }
                else if (displayable == errorForm)
                {
                    display.setCurrent(mainMenu);
                }
                else if (displayable == listScreen)
                {
                    // A saved championship goes on at the track select; after a championship race
                    // its standings follow.
                    if (RankingScreen.replayOnly)
                    {
                        RankingScreen.replayOnly = false;
                        display.setCurrent(settingsScreen);
                    }
                    else
                    {
                        // Outside a replayed save, only championship mode moves on to the
                        // standings on resultScreen.
                        display.setCurrent(GameOptions.getInstance().gameMode == RaceCanvas.MODE_CHAMPIONSHIP ? resultScreen : mainMenu);
                    }
                }
                else if (displayable == resultScreen)
                {
                    // After its last race the championship's total joins the best totals.
                    if (!GameOptions.getInstance().hasBackup)
                    {
                        // The mode is reset to grand prix, and the row returned by insertScore is
                        // the one marked on the board.
                        GameOptions.getInstance().gameMode = RaceCanvas.MODE_GRAND_PRIX;
                        showScoreBoard(ScoreBoardScreen.insertScore(true));
                    }
                    else
                    {
                        display.setCurrent(mainMenu);
                    }
                }
                else if (displayable == scoreBoard)
                {
                    display.setCurrent(mainMenu);
                }
                else if (displayable == SettingsScreen.helpScreen)
                {
                    display.setCurrent(settingsScreen);
                }
                else if (displayable == helpForm)
                {
                    display.setCurrent(mainMenu);
                }
            }
            else if (command == startGameCommand)
            {
                // startGameCommand is carried by the race canvas and settings; state 4 makes
                // startApp resume the race and pauseApp suspend it.
                state = 4;
                engine.beginRace();
            }
            else if (command == startCommand)
            {
                if ((displayable == mainForm) || (displayable == spareForm))
                {
                    // A time trial sends the player to the menu instead of straight into a race.
                    if (GameOptions.getInstance().gameMode == RaceCanvas.MODE_TIME_TRIAL)
                    {
                        display.setCurrent(mainMenu);
                    }
                    else
                    {
                        state = 4;
                        engine.beginRace();
                    }
                }
                else if (displayable == exitForm)
                {
                    {
                        display.setCurrent(creditsScreen);
                        creditsScreen.resetScroll();
                    }
                }
                else if (displayable == optionsScreen)
                {
                    display.setCurrent(settingsScreen);
                }
                else if (displayable == helpMenu)
                {
                    // Help menu rows by index: 0 helpForm, 1 mainForm, 2 warningForm; an index
                    // outside 0..2 throws ArrayIndexOutOfBoundsException.
                    display.setCurrent(new Displayable[] {helpForm, mainForm, warningForm}[helpMenu.getSelectedIndex()]);
                }
                else if (displayable == mainMenu)
                {
                    // Menu rows by index: 0 race, 1 saved championships, 2 ranking, 3 help, 4 time
                    // trial, 5 exit, 6 options, 7 new championship. Any other index does nothing.
                    switch (mainMenu.getSelectedIndex())
                    {
                        case 0:
                        {
                            // With at least one player the team is chosen first. Otherwise the
                            // race is a time trial, after which settings return to the menu.
                            if (GameOptions.getInstance().numPlayers > 0)
                            {
                                display.setCurrent(teamSelect);
                            } else
                            {
                                GameOptions.getInstance().gameMode = RaceCanvas.MODE_TIME_TRIAL;
                                display.setCurrent(settingsScreen);
                            }
                            break;
                        }

                        case 1:
                        {
                            // Without a label, or with no saved race, the menu stays as it is.
                            if (GameOptions.getInstance().getLabel() != null)
                            {
                                int i;
                                if ((i = GameOptions.getInstance().getSavedCount()) > 0)
                                {
                                    listScreen.setSavedRacesListing(i);
                                    RankingScreen.replayOnly = true;
                                    display.setCurrent(listScreen);
                                }
                            }
                            break;
                        }

                        case 2:
                        {
                            // From the menu the ranking leads back to the menu, never on to a
                            // championship's standings.
                            GameOptions.getInstance().gameMode = RaceCanvas.MODE_GRAND_PRIX;
                            RankingScreen.replayOnly = false;
                            display.setCurrent(listScreen);
                            break;
                        }
                        case 3:
                        {
                            display.setCurrent(helpMenu);
                            break;
                        }
                        case 4:
                        {
                            GameOptions.getInstance().gameMode = RaceCanvas.MODE_TIME_TRIAL;
                            display.setCurrent(settingsScreen);
                            break;
                        }
                        case 5:
                        {
                            display.setCurrent(exitForm);
                            break;
                        }

                        case 6:
                        {
                            display.setCurrent(optionsScreen);
                            break;
                        }

                        case 7:
                        {
                            // A new championship starts on its first track.
                            GameOptions.getInstance().gameMode = RaceCanvas.MODE_CHAMPIONSHIP;
                            GameOptions.getInstance().selectedLevel = 0;
                            display.setCurrent(settingsScreen);
                            break;
                        }

                    }
                }
                else if (displayable == teamSelect)
                {
                    // A race with rivals makes settings start a race rather than return to the
                    // menu.
                    GameOptions.getInstance().gameMode = RaceCanvas.MODE_GRAND_PRIX;
                    display.setCurrent(settingsScreen);
                }
            }
            else if (command == closeCommand)
            {
                // The race is left for the best totals.
                engine.pauseGame();
                showScoreBoard(-1);
            }
            else if (command == MainMenu.optionsCommand)
            {
                if (displayable == teamSelect)
                {
                    GameOptions options = GameOptions.getInstance();
                    // The number of saves, less one when a segment is in progress (runSegment >=
                    // 0). When that count reaches the saved count, the score board is shown once.
                    // After that, scoreBoard is non-null and this path goes to settings.
                    int tail = options.saveCount;
                    if (options.runSegment >= 0)
                    {
                        tail--;
                    }
                    options.gameMode = RaceCanvas.MODE_TIME_TRIAL;
                    if ((tail >= options.getSavedCount()) && (scoreBoard == null))
                    {
                        showScoreBoard(-1);
                        return;
                    }
                }
                // Other screens carrying this command, and the team select once a score board
                // exists, go to settings in time-trial mode.
                GameOptions.getInstance().gameMode = RaceCanvas.MODE_TIME_TRIAL;
                display.setCurrent(settingsScreen);
            }
            else if (command == retryCommand)
            {
                // After the last race there is no next one: the total goes to the best totals.
                if (!GameOptions.getInstance().hasBackup)
                {
                    // Retry is added only to resultScreen, so this runs resultScreen's OK branch,
                    // which sees hasBackup false again.
                    commandAction(okCommand, displayable);
                    return;
                }
                state = 4;
                engine.beginRace();
            }
            else if (command != MainMenu.resultCommand)
            {
                // Any other STOP-type command except resultCommand marks state 5 and flags the
                // race as paused.
                if (command.getCommandType() == Command.STOP)
                {
                    state = 5;
                    engine.paused = true;
                }
            }
        }

    };

    /**
     * Shows the best totals, with the given row marked (-1 for none); OK leaves for the menu.
     */
    void showScoreBoard(int row)
    {
        // Each call replaces the board field with a new one; the team select's options branch
        // tests that field for null.
        scoreBoard = new ScoreBoardScreen(row);
        scoreBoard.addCommand(okCommand);
        scoreBoard.setCommandListener(commandListener);
        display.setCurrent(scoreBoard);
    }

    void showMainMenu()
    {
        // Ends loading: the loader thread and splash become collectable, and loading false lets
        // shutdown save the options.
        loaderThread = null;
        splashCanvas = null;
        System.gc();
        loading = false;
        display.setCurrent(mainMenu);
    }

    public MotoGpMidlet()
    {
        // The loader builds RaceCanvas from this shared instance.
        instance = this;
        lang = new LocalizedStrings();

        // Only OK and Cancel are made here, from fStr; the other commands take labels from
        // LocalizedStrings.texts and are built by the loader after lang.loadLocalized.
        okCommand = new Command(LocalizedStrings.fStr[1], Command.SCREEN, 1);
        cancelCommand = new Command(LocalizedStrings.fStr[0], Command.SCREEN, 2);

        display = Display.getDisplay(this);

        // Being static, the scheduler is made once and reused until shutdown sets it to null.
        if (scheduler == null)
        {
            scheduler = new TaskScheduler();
        }

        splashCanvas = new SplashCanvas(this);
        splashCanvas.addCommand(emptyCommand);
        splashCanvas.addCommand(cancelCommand);
        splashCanvas.setCommandListener(commandListener);

        // The latch starts open so the loader's first steps can run.
        loaderLatch = new SignalLatch();
        loaderLatch.set(true);
    }

    static int state = 0;
    /**
     * Cleared at the end of shutdown, so shutdown and destroyApp do their work only once.
     */
    boolean active = true;

    public void startApp()
    {
        // The credits' last key is cleared on every start and every resume.
        ScrollCreditsScreen.lastKey = 0;
        // First start runs the loader on the splash canvas. In states 1 and 2 a resume reopens the
        // latch pauseApp closed; in later states the race resumes only if it is the current
        // screen.
        if (state == 0)
        {
            state = 1;
            loaderThread = new Thread(splashCanvas);
            loaderThread.start();
            loaderLatch.set(true);
            display.setCurrent(splashCanvas);
        }
        else if (state == 1)
        {
            loaderLatch.set(true);
        }
        else if (state == 2)
        {
            loaderLatch.set(true);
        } else if (display.getCurrent() == engine)
        {
            engine.resumeGame();
        }
    }

    public void pauseApp()
    {
        // In state 1 the loader stops at its next awaitSignal; in any other state a RaceCanvas not
        // already paused is suspended.
        if (state == 1)
        {
            loaderLatch.set(false);
        } else
        if (engine != null)
        {
            if (!RaceCanvas.paused)
            {
                engine.suspendGame();
            }
        }
    }

    void shutdown()
    {
        // state -1 is set before the active check, so a loader reaching its next state check
        // returns even if shutdown already ran.
        state = -1;
        if (!active)
        {
            return;
        }
        if (loaderThread != null)
        {
            // Reopening the latch lets a loader held by a pause go on to a state -1 check and
            // return.
            loaderLatch.set(true);
            loaderThread = null;
        }

        if (engine != null)
        {
            engine.pauseGame();
        }

        if (scheduler != null)
        {
            scheduler.stop();
        }
        scheduler = null;

        if (GameOptions.instance != null)
        {
            // Options are saved only once the menu has been reached (loading false), and are closed
            // either way.
            if (!loading)
            {
                GameOptions.instance.save();
            }
            GameOptions.instance.close();
        }

        // The strings, options and active flag are cleared last, after the options have been saved
        // and closed.
        lang = null;
        gameData = null;
        GameOptions.instance = null;
        active = false;
    }

    public void destroyApp(boolean unconditional)
    {
        // unconditional is ignored; an active app is always shut down.
        if (active)
        {
            shutdown();
        }
    }

    /**
     * A replay returns to helpForm. Otherwise gameMode chooses between settings and the ranking
     * list.
     */
    public static void navigateToMenu(boolean replay)
    {
        if (replay)
        {
            display.setCurrent(helpForm);
        } else
        {
            if (GameOptions.getInstance().gameMode == RaceCanvas.MODE_TIME_TRIAL)
            {
                display.setCurrent(settingsScreen);
            } else
            {
                display.setCurrent(listScreen);
            }
        }
    }

    public static final Object schedule(Runnable fn, long delay)
    {
        // Delegates to the shared scheduler, whose argument order is delay then task; the returned
        // handle is what cancelTask takes.
        return scheduler.schedule(delay, fn);
    }

    public static final void cancelTask(Object handle)
    {
        // Does nothing once shutdown has set the scheduler to null.
        if (scheduler != null)
        {
            scheduler.cancel(handle);
        }
    }

    void showAlert(String title, String message)
    {
        // Each call replaces alertForm with a new form; OK on it returns to the main menu.
        alertForm = new Form(title);
        alertForm.append(message);
        alertForm.addCommand(okCommand);
        alertForm.setCommandListener(commandListener);
        display.setCurrent(alertForm);
    }

    /**
     * Shows loading progress, then the intro image in state 2; its run method is the loader thread
     * body that startApp starts.
     */
    final class SplashCanvas
        extends Canvas
        implements Runnable
    {
        private Image splashImage;
        private final MotoGpMidlet midlet;

        SplashCanvas(MotoGpMidlet midletInstance)
        {
            midlet = midletInstance;
        }

        /**
         * After each awaitSignal a state -1 check lets shutdown end the load between steps; fields
         * not yet built stay null.
         */
        public void run()
        {
            // First step, weight 10: the bar moves to 1 % here, 5 % after the intro image loads,
            // and 10 % after RaceCanvas is built.
            MotoGpMidlet.advanceProgress(10);
            midlet.setProgress(10);

            MotoGpMidlet.display.setCurrent(this);

            // A 50 ms pause; any exception from the sleep is ignored.
            try
            { Thread.sleep(50); }
            catch (Exception ex) { }

            splashImage = RaceCanvas.loadImage("/intro.png");

            midlet.setProgress(50);

            MotoGpMidlet.loaderLatch.awaitSignal();
            if (MotoGpMidlet.state == -1)
                return;

            midlet.engine = new RaceCanvas(MotoGpMidlet.instance);
            System.gc();

            MotoGpMidlet.loaderLatch.awaitSignal();
            if (MotoGpMidlet.state == -1)
                return;

            midlet.setProgress(100);
            // The weight-60 step covers loadLocalized and has no setProgress call, so the bar
            // jumps from 10 to 70 when the next step opens.
            MotoGpMidlet.advanceProgress(60);

            MotoGpMidlet.lang.loadLocalized();

            MotoGpMidlet.advanceProgress(10);
            MotoGpMidlet.loaderLatch.awaitSignal();
            if (MotoGpMidlet.state == -1)
                return;

            // Commands with localized labels can only be made once texts has been loaded.
            MotoGpMidlet.startCommand =
                new Command(LocalizedStrings.texts[0], Command.SCREEN, 1);
            midlet.nextCommand =
                new Command(LocalizedStrings.texts[2], Command.SCREEN, 2);
            midlet.backCommand =
                new Command(LocalizedStrings.texts[1], Command.SCREEN, 2);

            midlet.yesCommand =
                new Command(LocalizedStrings.texts[3], Command.SCREEN, 1);
            midlet.noCommand =
                new Command(LocalizedStrings.texts[4], Command.SCREEN, 2);
            midlet.retryCommand =
                new Command(LocalizedStrings.texts[5], Command.SCREEN, 2);
            midlet.closeCommand =
                new Command(LocalizedStrings.texts[6], Command.SCREEN, 2);
            midlet.startGameCommand =
                new Command(LocalizedStrings.texts[7], Command.SCREEN, 1);

            MotoGpMidlet.loaderLatch.awaitSignal();
            if (MotoGpMidlet.state == -1)
                return;

            MotoGpMidlet.arrowSheet = RaceCanvas.loadImage("/arr_all.png");

            // Within the weight-10 step that began at 70, this shows 75 %.
            midlet.setProgress(50);
            System.gc();

            MotoGpMidlet.loaderLatch.awaitSignal();
            if (MotoGpMidlet.state == -1)
                return;

            // The new options object is held both by the midlet and by GameOptions.instance, which
            // shutdown saves and closes.
            midlet.gameData = GameOptions.instance =
                new GameOptions();

            midlet.mainForm =
                new Form(LocalizedStrings.texts[8]);
            midlet.mainForm.append(new StringBuffer().append(LocalizedStrings.texts[11]).append("\n\n").
                toString());
            midlet.mainForm.append(LocalizedStrings.texts[12]);
            midlet.mainForm.addCommand(MotoGpMidlet.emptyCommand);
            midlet.mainForm.addCommand(midlet.nextCommand);
            midlet.mainForm.setCommandListener(midlet.commandListener);

            MotoGpMidlet.loaderLatch.awaitSignal();
            if (MotoGpMidlet.state == -1)
                return;

            // 80 %; the weight-15 step reports nothing, so the bar jumps to 95 when the weight-5
            // step opens.
            midlet.setProgress(100);
            MotoGpMidlet.advanceProgress(15);

            // Close and start-game on the race canvas are both routed to the shared listener.
            midlet.engine.addCommand(midlet.closeCommand);
            midlet.engine.addCommand(midlet.startGameCommand);
            midlet.engine.setCommandListener(midlet.commandListener);

            MotoGpMidlet.loaderLatch.awaitSignal();
            if (MotoGpMidlet.state == -1)
                return;

            MotoGpMidlet.advanceProgress(5);

            midlet.aboutForm =
                new Form(LocalizedStrings.texts[9]);
            midlet.aboutForm.append(LocalizedStrings.texts[13]);
            midlet.aboutForm.append(LocalizedStrings.texts[14]);
            midlet.aboutForm.append("\n\n7-19575-70057-3");
            midlet.aboutForm.addCommand(MotoGpMidlet.emptyCommand);
            midlet.aboutForm.addCommand(midlet.nextCommand);
            midlet.aboutForm.addCommand(midlet.backCommand);
            midlet.aboutForm.setCommandListener(midlet.commandListener);
            // In the weight-5 step, 10 * 5 / 100 = 0, so the bar stays at 95.
            midlet.setProgress(10);

            System.gc();

            // The menu's content is loaded later, by loadContent.
            MotoGpMidlet.mainMenu =
                new MainMenu(midlet.commandListener, midlet.cancelCommand, MotoGpMidlet.startCommand);

            MotoGpMidlet.loaderLatch.awaitSignal();
            if (MotoGpMidlet.state == -1)
                return;

            midlet.teamSelect = new TeamSelectCanvas();
            midlet.teamSelect.addCommand(MotoGpMidlet.startCommand);
            midlet.teamSelect.addCommand(midlet.backCommand);
            midlet.teamSelect.addCommand(MainMenu.optionsCommand);
            midlet.teamSelect.setCommandListener(midlet.commandListener);

            MotoGpMidlet.loaderLatch.awaitSignal();
            MotoGpMidlet.settingsScreen = new SettingsScreen();
            MotoGpMidlet.settingsScreen.addCommand(midlet.startGameCommand);
            MotoGpMidlet.settingsScreen.addCommand(midlet.nextCommand);
            MotoGpMidlet.settingsScreen.addCommand(midlet.backCommand);
            MotoGpMidlet.settingsScreen.setCommandListener(midlet.commandListener);

            MotoGpMidlet.loaderLatch.awaitSignal();

            // In this weight-5 step, 20, 30, 50, 80, 90 and 95 give 96, 96, 97, 99, 99 and 99 by
            // integer division; only 100 gives 100.
            midlet.setProgress(20);
            midlet.helpMenu = new HelpScreen();
            midlet.helpMenu.addCommand(MotoGpMidlet.startCommand);
            midlet.helpMenu.addCommand(midlet.backCommand);
            midlet.helpMenu.setCommandListener(midlet.commandListener);

            MotoGpMidlet.loaderLatch.awaitSignal();
            MotoGpMidlet.optionsScreen =
                new SettingsScreen2(MotoGpMidlet.emptyCommand, MotoGpMidlet.startCommand);
            MotoGpMidlet.optionsScreen.addCommand(MotoGpMidlet.emptyCommand);
            MotoGpMidlet.optionsScreen.addCommand(midlet.backCommand);
            MotoGpMidlet.optionsScreen.setCommandListener(midlet.commandListener);

            MotoGpMidlet.loaderLatch.awaitSignal();
            // listScreen (false) and resultScreen (true) are two RankingScreen instances; only
            // resultScreen carries Retry.
            MotoGpMidlet.listScreen = new RankingScreen(false);
            MotoGpMidlet.listScreen.addCommand(midlet.okCommand);
            MotoGpMidlet.listScreen.setCommandListener(midlet.commandListener);

            midlet.setProgress(30);
            midlet.resultScreen = new RankingScreen(true);
            midlet.resultScreen.addCommand(midlet.okCommand);
            midlet.resultScreen.addCommand(midlet.retryCommand);
            midlet.resultScreen.setCommandListener(midlet.commandListener);

            midlet.setProgress(50);

            MotoGpMidlet.loaderLatch.awaitSignal();
            if (MotoGpMidlet.state == -1)
                return;

            MotoGpMidlet.loaderLatch.awaitSignal();
            MotoGpMidlet.mainMenu.loadContent();
            MotoGpMidlet.loaderLatch.awaitSignal();
            MotoGpMidlet.settingsScreen.loadContent();
            // SettingsScreen.helpScreen gets its OK command after settingsScreen.loadContent has
            // run; OK on it leads back to settings.
            SettingsScreen.helpScreen.addCommand(midlet.okCommand);
            SettingsScreen.helpScreen.setCommandListener(midlet.commandListener);
            MotoGpMidlet.loaderLatch.awaitSignal();

            midlet.setProgress(80);
            MotoGpMidlet.helpForm =
                new Form(LocalizedStrings.texts[15]);
            MotoGpMidlet.helpForm.append(LocalizedStrings.texts[16]);
            MotoGpMidlet.helpForm.addCommand(midlet.okCommand);
            MotoGpMidlet.helpForm.setCommandListener(midlet.commandListener);

            MotoGpMidlet.loaderLatch.awaitSignal();
            midlet.exitForm =
                new Form(LocalizedStrings.texts[17]);
            midlet.exitForm.append(LocalizedStrings.texts[18]);
            midlet.exitForm.addCommand(midlet.yesCommand);
            midlet.exitForm.addCommand(midlet.noCommand);
            midlet.exitForm.setCommandListener(midlet.commandListener);

            MotoGpMidlet.loaderLatch.awaitSignal();
            midlet.setProgress(90);
            // warningForm shares exitForm's title and its Yes and No commands, but Yes leads to
            // the credits instead of exiting.
            midlet.warningForm =
                new Form(LocalizedStrings.texts[17]);
            midlet.warningForm.append(LocalizedStrings.texts[19]);
            midlet.warningForm.addCommand(midlet.yesCommand);
            midlet.warningForm.addCommand(midlet.noCommand);
            midlet.warningForm.setCommandListener(midlet.commandListener);

            MotoGpMidlet.loaderLatch.awaitSignal();
            midlet.setProgress(95);

            midlet.errorForm =
                new Form(LocalizedStrings.fStr[6]);
            midlet.errorForm.append(LocalizedStrings.texts[20]);
            midlet.errorForm.addCommand(midlet.okCommand);
            midlet.errorForm.setCommandListener(midlet.commandListener);

            MotoGpMidlet.loaderLatch.awaitSignal();
            midlet.creditsScreen = new ScrollCreditsScreen();
            midlet.creditsScreen.addCommand(MotoGpMidlet.emptyCommand);
            midlet.creditsScreen.addCommand(midlet.backCommand);
            midlet.creditsScreen.setCommandListener(midlet.commandListener);

            midlet.setProgress(100);
            MotoGpMidlet.loaderLatch.awaitSignal();
            if (MotoGpMidlet.state == -1)
                return;

            // show the intro image for a moment before the main menu
            MotoGpMidlet.state = 2;

            // With the blank and Cancel commands removed, the intro image shows without commands;
            // the repaint switches paint to the image.
            this.removeCommand(MotoGpMidlet.emptyCommand);
            this.removeCommand(midlet.cancelCommand);
            this.repaint();
            
            try
            {
                // The intro stays up for 2 seconds; an interrupt only shortens it.
                Thread.sleep(2000L);
            }
            catch (InterruptedException ex)
            {
            }

            // A shutdown during the pause leaves state -1, so the menu is not shown.
            if (MotoGpMidlet.state == -1)
                return;
            MotoGpMidlet.state = 3;
            midlet.showMainMenu();
        }

        public void paint(Graphics g)
        {
            // State 2 draws only the intro image, if it loaded; every other state draws the
            // loading screen.
            if (MotoGpMidlet.state == 2)
            {
                if (splashImage != null)
                {
                    g.drawImage(splashImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                }
            }
            else
            {
                int y = 3;

                g.setColor(255, 255, 255);
                // The white fill leaves the bottom 7 pixels unpainted.
                g.fillRect(0, 0, getWidth(), getHeight() - 7);

                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.setColor(0, 0, 0);
                g.drawString("MotoGP", getWidth() / 2, y, Graphics.HCENTER | Graphics.TOP);
                y += g.getFont().getHeight();
                y += 10;

                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                g.drawString("MotoGP", 3, y, Graphics.LEFT | Graphics.TOP);
                y += g.getFont().getHeight();
                g.drawString(LocalizedStrings.fStr[4], 3, y, Graphics.LEFT | Graphics.TOP);
                y += g.getFont().getHeight();
                y += 3;

                g.drawString(LocalizedStrings.fStr[3], 2, y, Graphics.LEFT | Graphics.TOP);
                y += g.getFont().getHeight();
                y += 10;

                // The fill scales the inner width by progress: on a 176-pixel-wide canvas at 75 %,
                // (176 - 6) * 75 / 100 = 127 pixels inside a 172-pixel outline starting at x 2.
                int w = ((getWidth() - 6) * MotoGpMidlet.progressTotal) / 100;
                int h = 20;
                g.drawRect(2, y - 1, getWidth() - 4, h + 1);
                g.setColor(0, 0, 255);
                g.fillRect(3, y, w, h);
            }
        }

    }
}
