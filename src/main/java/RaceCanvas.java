/*
 * Runs a pseudo-3D motorcycle race on a MIDP Canvas. The constructor loads images and builds the
 * renderer, HUD, physics state, opponents, banner and markers. setupRace then configures a track
 * and mode, and startGame or resumeGame starts run(), which updates, paints, sleeps and
 * reschedules itself through callSerially for as long as the static paused flag stays false. paint
 * draws the sky, the scrolling backdrop, the road stripes, the kerbs, the sorted sprite list, the
 * bike and the HUD, reading the shared static raceState. Once a loop sees paused with finished
 * set, it settles championship points and leaves for the menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class RaceCanvas extends Canvas implements Runnable
{
	// track/render configuration
	static int baseSpeed = 160;
	/**
	 * Replaced by setupRace before any race is drawn.
	 */
	static int bgColor = 9282994;
	/**
	 * The two band colours that drawRoadStripes alternates; both are set in setupRace.
	 */
	static int stripeColorOne;
	static int stripeColorTwo;
	// player key bindings
	static int keyUpCode;
	static int keyDownCode;
	static int keyLeftCode;
	static int keyRightCode;
	// game modes
	public static final int MODE_GRAND_PRIX = 0;
	public static final int MODE_TIME_TRIAL = 1;
	public static final int MODE_CHAMPIONSHIP = 2;
	// error flag for resource load failures
	static boolean ERROR = false;
	// singletons
	static RaceCanvas instance;
	MotoGpMidlet game;
	static MathUtil mathTables;
	static CarPhysics raceState;
	// opponents
	Racer[] OppMoto = new Racer[4];
	TimerHud hud;
	BikeRenderer sceneRenderer;
	PositionMarker banner;
	int markerCount = 2;
	TrackSprite[] markers = new TrackSprite[markerCount];
	// resources
	Image spriteSheet;
	Image backdrop;
	// layout
	static int screenWidth;
	static int centerX;
	int oppCount = 4;
	int finishLap;
	long bestTime;
	long pauseStart;
	static int trackBaseY = 129;
	// state flags
	static boolean paused = true;
	boolean finished = false;
	/**
	 * Seconds left before the race starts. setupRace sets it to 8, and update lowers it once a
	 * second while physics stays frozen.
	 */
	int countdown;
	// road geometry buffers
	int[] lineWidths = new int[36];
	int leftEdge;
	int rightEdge;
	/**
	 * Road edge x per scanline above trackBaseY; index 0 is the bottom, nearest line.
	 */
	int[] Left = new int[36];
	int[] Right = new int[36];
	/**
	 * Per-line curve offsets that computeRoadEdges reads shifted right by 7.
	 */
	int[] leftOffsets = new int[36];
	int[] rightOffsets = new int[36];
	/**
	 * Edges of the 11 rows drawn below trackBaseY, indices 0 to 10, each drawn 3 px high.
	 */
	int[] Left_Add = new int[12];
	int[] Right_Add = new int[12];
	// sorted draw order for sprites (insertion sort)
	int objectCount;
	Sprite firstObject;
	/**
	 * A 12-pixel-high offscreen strip; paint redraws it through drawScene once after each start.
	 */
	static Image scratchImage;
	static Graphics scratchGraphics;
	boolean backBufferDrawn = false;
	/**
	 * Kerb width per scanline, from 6 px near the bottom to 2 px at the top.
	 */
	int[] add_w = {6, 6, 6, 6, 6, 6, 6, 5, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3, 3, 3, 3,
			3, 3, 3, 2, 2, 2, 2, 2, 2};
	/**
	 * Stripe parity per scanline, stored at index line + 10 for lines -10 to 35; drawKerbs paints
	 * red where it is 0 and white otherwise.
	 */
	int[] Lines = new int[48];

	/**
	 * Expects MotoGpMidlet.instance to be set already, because progress is reported through it at
	 * 50, 90 and 100 while resources load; gc runs between the large allocations.
	 */
	public RaceCanvas(MotoGpMidlet game)
	{
		// init backdrop
		this.loadBackdrop(false);
		// init loading
		MotoGpMidlet.instance.setProgress(50);
		Runtime.getRuntime().gc();
		// init self
		this.game = game;
		// derive screen geometry
		screenWidth = this.getWidth();
		centerX = screenWidth >> 1;
		// init renderer
		RaceCanvas.instance = this;
		this.sceneRenderer = new BikeRenderer(game);
		Runtime.getRuntime().gc();
		// init loading
		MotoGpMidlet.instance.setProgress(90);
		// init scratch buffer for the hud header
		RaceCanvas.scratchImage = Image.createImage(this.getWidth(), 12);
		RaceCanvas.scratchGraphics = RaceCanvas.scratchImage.getGraphics();
		// init timer hud
		this.hud = new TimerHud();
		// init resource
		this.spriteSheet = RaceCanvas.loadImage("/s_all.png");
		// init controls
		RaceCanvas.keyUpCode = this.getKeyCode(Canvas.UP);
		RaceCanvas.keyDownCode = this.getKeyCode(Canvas.DOWN);
		RaceCanvas.keyLeftCode = this.getKeyCode(Canvas.LEFT);
		RaceCanvas.keyRightCode = this.getKeyCode(Canvas.RIGHT);
		Runtime.getRuntime().gc();
		// init math tables
		RaceCanvas.mathTables = new MathUtil();
		// setup world line spacing
		for (int i = 0; i < 36; i++)
		{
			// Example: i = 0 gives 10560, which is 165 px after >> 6 and matches the 165 px road
			// that computeRoadEdges lays out; i = 35 gives 1005, which is 15 px.
			this.lineWidths[i] = 10560 - 273 * i;
		}
		Runtime.getRuntime().gc();
		// init physics engine
		RaceCanvas.raceState = new CarPhysics();
		// init opponents
		for (int i = 0; i < this.oppCount; i++)
		{
			// Slot numbers start at 1 so that they never clash with the player's 0 in RaceRanking.
			this.OppMoto[i] = new Racer(i + 1);
		}
		// init banner (start/finish line)
		int[] bannerWidths = {26, 15, 10, 5};
		int[] bannerHeights = {26, 15, 10, 5};
		this.banner = new PositionMarker("/baner.png", bannerWidths, bannerHeights);
		// init loading finished
		MotoGpMidlet.instance.setProgress(100);
		// init track markers
		int[] markerWidths = {12, 8, 6, 4};
		int[] markerHeights = {33, 23, 18, 13};
		this.markers[0] = new TrackSprite("m", markerWidths, markerHeights);
		int[] bigMarkerWidths = {15, 10, 7, 6};
		int[] bigMarkerHeights = {38, 23, 18, 13};
		this.markers[1] = new TrackSprite("mm", bigMarkerWidths, bigMarkerHeights);
	}

	void loadBackdrop(boolean createEmpty)
	{
		// loadImage retries five times and then substitutes a 1x1 image, setting ERROR.
		this.backdrop = RaceCanvas.loadImage("/bkg.png");
		if ((this.backdrop == null))
		{
			if (createEmpty)
			{
				this.backdrop = Image.createImage(1, 1);
			}
			else
			{
				RaceCanvas.ERROR = false;
			}
		}
	}

	/**
	 * Must run before startGame. It resets colours, tables and the best time, picks the opponents
	 * and lap count for the mode, and restarts physics, banner, markers and countdown.
	 */
	public void setupRace()
	{
		// safety: ensure backdrop present
		if (this.backdrop == null)
		{
			this.loadBackdrop(true);
		}
		RaceCanvas.bgColor = 5611434;
		RaceCanvas.stripeColorOne = 3336754;
		RaceCanvas.stripeColorTwo = 1351700;
		// setup game mode
		boolean timeTrial = true;
		RaceCanvas.mathTables.initTables();
		// The best time is kept here at one tenth of the stored value; checkFinish writes it back
		// multiplied by ten.
		this.bestTime = GameOptions.getInstance().trackBestTime[GameOptions.getInstance().selectedLevel] / 10L;
		switch (GameOptions.getInstance().gameMode)
		{
			case RaceCanvas.MODE_GRAND_PRIX:
			case RaceCanvas.MODE_CHAMPIONSHIP:
				timeTrial = false;
				this.oppCount = 4;
				this.finishLap = GameOptions.trackLaps[GameOptions.getInstance().selectedLevel];
				for (int i = 0; i < this.oppCount + 1; i++)
				{
					// Starts the order with the player last. With 4 opponents RaceRanking becomes
					// {4, 3, 2, 1, 0}.
					GameOptions.RaceRanking[i] = this.oppCount - i;
				}
				for (int i = 0; i < this.oppCount; i++)
				{
					this.OppMoto[i].reset();
				}
				break;
			case RaceCanvas.MODE_TIME_TRIAL:
				this.oppCount = 0;
				timeTrial = true;
				// A time trial ends once announcedLap reaches 9.
				this.finishLap = 9;
				break;
		}
		this.hud.compactMode = timeTrial;
		this.finished = false;
		// race started
		RaceCanvas.raceState.startRun(timeTrial);
		RaceCanvas.raceState.lapStartTime = System.currentTimeMillis();
		// Places the start/finish banner 250 units ahead of the current lapY.
		this.banner.setPosition(RaceCanvas.raceState.lapY + 250, 92);
		for (int i = 0; i < this.markerCount; i++)
		{
			this.markers[i].reset();
		}
		this.countdown = 8;
		this.sceneRenderer.state = 6;
	}

	/**
	 * Called once per frame by run(). lapStartTime serves as the countdown clock until the
	 * countdown ends, and each one-second step restarts it, so the last step marks the race start.
	 */
	public void update()
	{
		// update game
		if (this.countdown == 0)
		{
			RaceCanvas.raceState.update();
			for (int i = 0; i < this.oppCount; i++)
			{
				this.OppMoto[i].update();
			}
			this.banner.update();
			for (int i = 0; i < this.markerCount; i++)
			{
				this.markers[i].update();
			}
			// Rebuilt after every move so that paint and the ahead count see the new positions.
			this.rebuildObjectList();
		}
		else
		{
			// game: countdown
			if (System.currentTimeMillis() - RaceCanvas.raceState.lapStartTime > 1000L)
			{
				this.countdown--;
				RaceCanvas.raceState.lapStartTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Clears input, waits in reset, then runs one physics and object step so the first paint has
	 * edges and a draw list before the loop thread begins.
	 */
	public void startGame()
	{
		// reset input
		RaceCanvas.raceState.clearSteering();
		// reset game state
		this.reset();
		// mainloop
		Thread g = new Thread(this);
		// update
		RaceCanvas.raceState.lapStartTime = System.currentTimeMillis();
		RaceCanvas.raceState.updatePhysics();
		for (int i = 0; i < this.oppCount; i++)
		{
			this.OppMoto[i].update();
		}
		this.banner.update();
		for (int i = 0; i < this.markerCount; i++)
		{
			this.markers[i].update();
		}
		this.rebuildObjectList();
		// resume
		this.backBufferDrawn = false;
		// Must be cleared before g.start(), or run() would see paused and return at once.
		RaceCanvas.paused = false;
		g.start();
		// dispose the reference
		g = null;
	}

	/**
	 * Sets the race up for the selected track and mode, shows this canvas and starts its loop. A
	 * loop still running stops first, during the pause that startGame makes.
	 */
	void beginRace()
	{
		this.pauseGame();
		this.setupRace();
		MotoGpMidlet.display.setCurrent(this);
		this.startGame();
	}

	public void pauseGame()
	{
		// run() reschedules itself only while this flag is false, so the loop stops after its
		// current frame.
		RaceCanvas.paused = true;
	}

	public void suspendGame()
	{
		// Remembered so that resumeGame can push lapStartTime forward by the length of the pause.
		this.pauseStart = System.currentTimeMillis();
		this.pauseGame();
	}

	public void resumeGame()
	{
		// reset input
		RaceCanvas.raceState.clearSteering();
		// reset
		this.reset();
		// mainloop
		Thread g = new Thread(this);
		// update
		RaceCanvas.raceState.lapStartTime += System.currentTimeMillis() - this.pauseStart;
		// resume
		RaceCanvas.paused = false;
		g.start();
		// dispose the reference
		g = null;
	}

	/**
	 * Runs gc, then sleeps 300 ms unless the last suspend began less than 500 ms ago and after a
	 * positive interval; pauseStart starts at 0, so the first start always sleeps.
	 */
	public void reset()
	{
		// clean up resource
		Runtime.getRuntime().gc();
		if ((System.currentTimeMillis() - this.pauseStart) >= 500L || (System.currentTimeMillis() - this.pauseStart) <= 0)
		{
			try
			{
				Thread.sleep(300);
			}
			catch (Exception e)
			{
			}
		}
	}

	public void showNotify()
	{
	}

	public void hideNotify()
	{
	}

	/**
	 * The first frame runs on the thread made by startGame or resumeGame. serviceRepaints blocks
	 * until paint finishes, and callSerially queues each later frame on the display's event
	 * thread.
	 */
	public void run()
	{
		// update and render
		if (!RaceCanvas.paused)
		{
			this.update();
			this.repaint();
			this.serviceRepaints();
			// continue running, a little later: on a fast host a frame of a few milliseconds would
			// round every speed and turn step to nothing; 60 ms keeps the smallest (coasting,
			// 3 * frameMillis / baseSpeed) above zero
			try
			{
				Thread.sleep(60);
			}
			catch (InterruptedException ex)
			{
			}
			MotoGpMidlet.display.callSerially(this);
		}
		else if (this.finished)
		{
			// Runs before selectedLevel is advanced, so the standings use the track just raced.
			this.updateGpStandings();
			GameOptions o = GameOptions.getInstance();
			if (o.gameMode == RaceCanvas.MODE_CHAMPIONSHIP)
			{
				// The championship goes on with the next track, saved so that it can be continued
				// from the menu; after the last track there is nothing left to continue.
				if (++o.selectedLevel < GameOptions.GP_TRACK_COUNT)
				{
					o.saveBackup();
				}
				else
				{
					o.selectedLevel = 0;
					o.hasBackup = false;
					o.runSegment = -1;
				}
			}
			MotoGpMidlet.navigateToMenu(RaceCanvas.raceState.raceFinished);
		}
	}

	void drawScene(Graphics g)
	{
		// Equals 33 with trackBaseY at 129; the sky covers rows 0 to 32.
		int horizon = RaceCanvas.trackBaseY - 72 + 36 - 60;
		g.setColor(RaceCanvas.bgColor);
		g.fillRect(0, 0, RaceCanvas.screenWidth, horizon);
		this.hud.drawHeader(g);
		this.hud.drawTimerBuffer(this.bestTime);
	}

	/**
	 * Updates edges, stripes and Lines in this order every frame, because drawKerbs reads the
	 * Lines values that drawRoadStripes has just written.
	 */
	public void paint(Graphics g)
	{
		if (!this.backBufferDrawn)
		{
			this.backBufferDrawn = true;
			this.drawScene(RaceCanvas.scratchGraphics);
		}
		// draw background
		int horizon = RaceCanvas.trackBaseY - 72 + 36 - 60;
		g.setColor(RaceCanvas.bgColor);
		g.fillRect(0, 12, RaceCanvas.screenWidth, horizon - 12);
		g.fillRect(0, 0, RaceCanvas.screenWidth, 6);
		// The backdrop scrolls with heading and is wrapped into -360..360 as a 360-pixel cycle.
		// Example: heading 25600 gives -(400) - 20 = -420, wrapped to -60.
		int bgX = -(RaceCanvas.raceState.heading >> 6) - 20;
		if (bgX < -360)
		{
			bgX += 360;
		}
		if (bgX > 360)
		{
			bgX -= 360;
		}
		// Anchor 20 is Graphics.TOP | Graphics.LEFT.
		g.drawImage(this.backdrop, bgX, horizon, 20);
		// A second copy 360 px to the left or right fills the gap that one copy leaves at either
		// screen edge.
		if (bgX > 0)
		{
			g.drawImage(this.backdrop, bgX - 360, horizon, 20);
		}
		else if (bgX < -(360 - RaceCanvas.screenWidth))
		{
			g.drawImage(this.backdrop, bgX + 360, horizon, 20);
		}
		// draw track
		this.computeRoadEdges();
		this.drawRoadStripes(g);
		this.drawKerbs(g);
		// draw sprites
		Sprite s = this.firstObject;
		for (int i = 0; i < this.objectCount; i++)
		{
			s.render(g);
			s = s.next;
			// Full clip is restored after each sprite so that a clip left behind by one render
			// call does not cut the next.
			g.setClip(0, 0, RaceCanvas.screenWidth, this.getHeight());
		}
		// draw player bike
		if (!this.finished)
		{
			this.sceneRenderer.drawBike(g, RaceCanvas.raceState.turnState);
		}
		else
		{
			this.sceneRenderer.drawIdle(g);
		}
		g.setClip(0, 0, RaceCanvas.screenWidth, this.getHeight());
		// draw hud
		this.hud.drawTimer(g);
		// draw traffic direction indicator
		if (RaceCanvas.raceState.nextTrack.direction != 0 && RaceCanvas.raceState.distanceLeft < 250)
		{
			g.setClip(RaceCanvas.centerX - 10, 40, 20, 20);
			// The 20x20 clip shows one frame of the sprite sheet; shifting the sheet 20 px left
			// per variant selects the frame.
			g.drawImage(this.spriteSheet, RaceCanvas.centerX - 10 - (20 * RaceCanvas.raceState.nextTrack.variant), 40, 20);
			g.setClip(0, 0, RaceCanvas.screenWidth, this.getHeight());
		}
		// draw countdown
		if (this.countdown != 0)
		{
			// Passes 4 minus the remaining count to the HUD.
			this.hud.drawCountdown(g, 4 - this.countdown);
		}
	}

	/**
	 * Keypad 4/6/2/8 or the arrow game actions set steering and throttle flags; flags are
	 * separate, so several keys may be held at once.
	 */
	protected void keyPressed(int key)
	{
		// digital input
		if (key == Canvas.KEY_NUM4 || key == this.getKeyCode(Canvas.LEFT))
		{
			RaceCanvas.raceState.steerLeft = true;
		}
		if (key == Canvas.KEY_NUM6 || key == this.getKeyCode(Canvas.RIGHT))
		{
			RaceCanvas.raceState.steerRight = true;
		}
		if (key == Canvas.KEY_NUM2 || key == this.getKeyCode(Canvas.UP))
		{
			RaceCanvas.raceState.accelerating = true;
		}
		if (key == Canvas.KEY_NUM8 || key == this.getKeyCode(Canvas.DOWN))
		{
			RaceCanvas.raceState.braking = true;
		}
	}

	/**
	 * Mirrors keyPressed and clears the flag for the key released.
	 */
	protected void keyReleased(int i)
	{
		if (i == Canvas.KEY_NUM4 || i == this.getKeyCode(Canvas.LEFT))
		{
			RaceCanvas.raceState.steerLeft = false;
		}
		if (i == Canvas.KEY_NUM6 || i == this.getKeyCode(Canvas.RIGHT))
		{
			RaceCanvas.raceState.steerRight = false;
		}
		if (i == Canvas.KEY_NUM2 || i == this.getKeyCode(Canvas.UP))
		{
			RaceCanvas.raceState.accelerating = false;
		}
		if (i == Canvas.KEY_NUM8 || i == this.getKeyCode(Canvas.DOWN))
		{
			RaceCanvas.raceState.braking = false;
		}
	}

	/**
	 * Writes the final order into RaceRanking using the ahead count from rebuildObjectList. The
	 * player (0) sits at index ridersAhead. Opponents ahead fill downward from ridersAhead - 1 and
	 * opponents behind fill downward from oppCount. Example with 4 opponents and 2 ahead: the
	 * player goes to [2], the ones ahead to [1] and [0], the rest to [4] and [3].
	 */
	void updateRanking()
	{
		GameOptions.RaceRanking[RaceCanvas.raceState.ridersAhead] = 0;
		// frontside
		int p = RaceCanvas.raceState.ridersAhead - 1;
		int q = this.oppCount;
		for (int i = 0; i < this.oppCount; i++)
		{
			if (this.OppMoto[i].posX > 0)
			{
				GameOptions.RaceRanking[p] = this.OppMoto[i].slot;
				p--;
			}
			else
			{
				GameOptions.RaceRanking[q] = this.OppMoto[i].slot;
				q--;
			}
		}
	}

	// grand prix mode
	void updateGpStandings()
	{
		GameOptions o = GameOptions.getInstance();
		if (o.gameMode != RaceCanvas.MODE_CHAMPIONSHIP)
		{
			return;
		}
		int[] v = {10, 7, 5, 2, 0};
		// The first track starts the table from this race alone and resets the accumulated time.
		if (o.selectedLevel == 0)
		{
			for (int i = 0; i < GameOptions.PLAYER_SLOTS; i++)
			{
				GameOptions.GPRanking[i][0] = GameOptions.RaceRanking[i];
				GameOptions.GPRanking[i][1] = v[i];
			}
			o.championshipTime = (int)RaceCanvas.raceState.totalTime;
			return;
		}
		for (int i = 0; i < GameOptions.PLAYER_SLOTS; i++)
		{
			int j = 0;
			int m = GameOptions.GPRanking[i][0];
			// Finds the place j at which this row's slot finished the race just run.
			for (j = 0; j < GameOptions.PLAYER_SLOTS; j++)
			{
				if (GameOptions.RaceRanking[j] == m)
				{
					break;
				}
			}
			GameOptions.GPRanking[i][1] += v[j];
		}
		// An exchange sort by falling points, with ties going to the lower slot. Example: 17
		// points sorts ahead of 15, and two rows on 12 put slot 0 before slot 3.
		for (int i = 0; i < GameOptions.PLAYER_SLOTS; i++)
		{
			for (int j = i; j < GameOptions.PLAYER_SLOTS; j++)
			{
				if (GameOptions.GPRanking[j][1] > GameOptions.GPRanking[i][1]
						|| (GameOptions.GPRanking[j][1] == GameOptions.GPRanking[i][1] && GameOptions.GPRanking[j][0] < GameOptions.GPRanking[i][0]))
				{
					int t = GameOptions.GPRanking[j][1];
					GameOptions.GPRanking[j][1] = GameOptions.GPRanking[i][1];
					GameOptions.GPRanking[i][1] = t;
					t = GameOptions.GPRanking[j][0];
					GameOptions.GPRanking[j][0] = GameOptions.GPRanking[i][0];
					GameOptions.GPRanking[i][0] = t;
				}
			}
		}
		o.championshipTime += RaceCanvas.raceState.totalTime;
		// After track index 2 the accumulated time is multiplied by ten into championshipTotal.
		if (o.selectedLevel == 2)
		{
			o.championshipTotal = o.championshipTime * 10;
		}
	}

	// check to see if the lap is finished (or if finish line has been crossed)
	public void checkFinish()
	{
		if (RaceCanvas.raceState.announcedLap > 0)
		{
			// check for best time
			if (RaceCanvas.raceState.lapTime / 100 < this.bestTime)
			{
				this.bestTime = RaceCanvas.raceState.lapTime / 100;
				this.hud.drawTimerBuffer(this.bestTime);
				GameOptions.getInstance().trackBestTime[GameOptions.getInstance().selectedLevel] = this.bestTime * 10;
			}
			if (RaceCanvas.raceState.announcedLap >= this.finishLap)
			{
				this.finished = true;
				// a time trial has no rivals: the last race's ranking stays as it was
				if (this.oppCount > 0)
				{
					this.updateRanking();
				}
			}
			else
			{
				this.hud.drawScore(RaceCanvas.raceState.announcedLap + 1);
			}
		}
		else
		{
			this.hud.drawScore(RaceCanvas.raceState.announcedLap + 1);
		}
	}

	/**
	 * Counts the opponents with posX > 0 as ahead and pushes each of them, the banner and every
	 * marker through insertObject, which drops anything out of range.
	 */
	void rebuildObjectList()
	{
		this.objectCount = 0;
		int ahead = 0;
		for (int i = 0; i < this.oppCount; i++)
		{
			if (this.OppMoto[i].posX > 0)
			{
				ahead++;
				this.insertObject(this.OppMoto[i]);
			}
		}
		// ridersAhead holds how many opponents are ahead, i.e. have posX > 0. The HUD is redrawn
		// only when that count changes, and is frozen once the race is finished.
		if (RaceCanvas.raceState.ridersAhead != ahead && !this.finished)
		{
			RaceCanvas.raceState.ridersAhead = ahead;
			this.hud.drawSmallScore(ahead + 1);
		}
		this.insertObject(this.banner);
		for (int i = 0; i < this.markerCount; i++)
		{
			this.insertObject(this.markers[i]);
		}
	}

	/**
	 * Keeps the list ordered by falling posX and ignores posX outside 0..200. It inserts before
	 * the first entry with a smaller posX, so ties go after existing entries; for example, 100
	 * goes between 150 and 80.
	 */
	void insertObject(Sprite s)
	{
		int dist = s.posX;
		if (dist < 0 || dist > 200)
		{
			return;
		}
		// objectCount is set to 0 on each rebuild, so old next links are overwritten here and
		// never followed.
		if (this.objectCount != 0)
		{
			// sort sprite
			Sprite t = this.firstObject;
			Sprite compare = this.firstObject;
			for (int i = 0; i < this.objectCount; i++)
			{
				if (dist > t.posX)
				{
					if (i == 0)
					{
						this.firstObject = s;
						this.firstObject.next = t;
						this.objectCount++;
						return;
					}
					compare.next = s;
					s.next = t;
					this.objectCount++;
					return;
				}
				compare = t;
				t = compare.next;
			}
			compare.next = s;
			this.objectCount++;
			s.next = null;
			return;
		}
		this.firstObject = s;
		this.objectCount = 1;
		this.firstObject.next = null;
	}

	protected void computeRoadEdges()
	{
		// The base road is 165 px wide, starting 82 px left of centre and moved by the steering
		// angle.
		this.leftEdge = RaceCanvas.centerX - 82 - RaceCanvas.raceState.steerAngle;
		this.rightEdge = this.leftEdge + 165;
		// compute road edges per line
		if (RaceCanvas.raceState.currentTrack.fillOffsets())
		{
			for (int i = 0; i < 36; i++)
			{
				this.Left[i] = this.leftEdge + (this.leftOffsets[i] >> 7);
				this.Right[i] = this.Left[i] + (this.lineWidths[i] >> 6);
			}
			for (int i = 0; i <= 10; i++)
			{
				this.Left_Add[i] = this.leftEdge - (this.leftOffsets[i + 2] >> 7);
				this.Right_Add[i] = (this.rightEdge << 1) - this.Right[(i + 2)];
			}
		}
		else
		{
			for (int i = 0; i < 36; i++)
			{
				this.Right[i] = this.rightEdge + (this.rightOffsets[i] >> 7);
				this.Left[i] = this.Right[i] - (this.lineWidths[i] >> 6);
			}
			for (int i = 0; i <= 10; i++)
			{
				this.Right_Add[i] = this.rightEdge - (this.rightOffsets[i + 2] >> 7);
				this.Left_Add[i] = (this.leftEdge << 1) - this.Left[(i + 2)];
			}
		}
	}

	/**
	 * Needs Left, Right and the Add arrays from computeRoadEdges and Lines from drawRoadStripes in
	 * the same frame. Far lines are 1 px high; near lines are drawn every second line at 2 px and
	 * every third line at 3 px, overlapping.
	 */
	public void drawKerbs(Graphics g)
	{
		int c;
		// >>> to bottom
		// kerb
		for (int i = 14; i < 36; i++)
		{
			// color
			if (this.Lines[(i + 10)] == 0)
			{
				g.setColor(255, 0, 0);
			}
			else
			{
				g.setColor(255, 255, 255);
			}
			c = RaceCanvas.trackBaseY - i - 1;
			g.fillRect(this.Left[i] - this.add_w[i], c, this.add_w[i], 1);
			g.fillRect(this.Right[i], c, this.add_w[i], 1);
		}
		// kerb
		for (int i = 0; i < 15; i = i + 2)
		{
			// color
			if (this.Lines[(i + 10)] == 0)
			{
				g.setColor(255, 0, 0);
			}
			else
			{
				g.setColor(255, 255, 255);
			}
			c = RaceCanvas.trackBaseY - i - 1;
			g.fillRect(this.Left[i] - this.add_w[i], c, this.add_w[i], 2);
			g.fillRect(this.Right[i], c, this.add_w[i], 2);
		}
		// kerb
		for (int i = 0; i <= 10; i = i + 3)
		{
			// color
			if (this.Lines[(i + 10)] == 0)
			{
				g.setColor(255, 0, 0);
			}
			else
			{
				g.setColor(255, 255, 255);
			}
			c = RaceCanvas.trackBaseY - i - 1;
			g.fillRect(this.Left[i] - this.add_w[i], c, this.add_w[i], 3);
			g.fillRect(this.Right[i], c, this.add_w[i], 3);
		}
		// top to >>>
		// kerb	
		for (int i = 0; i <= 10; i = i + 3)
		{
			// color
			if (this.Lines[(10 - i)] == 0)
			{
				g.setColor(255, 0, 0);
			}
			else
			{
				g.setColor(255, 255, 255);
			}
			c = RaceCanvas.trackBaseY + i;
			g.fillRect(this.Left_Add[i] - 6, c, 6, 3);
			g.fillRect(this.Right_Add[i], c, 6, 3);
		}
		// road surface
		g.setColor(128, 128, 128);
		// The grey surface fills only the span between Left and Right, so it leaves the kerbs
		// drawn outside those edges.
		for (int i = 14; i < 36; i++)
		{
			c = RaceCanvas.trackBaseY - i - 1;
			g.fillRect(this.Left[i], c, this.Right[i] - this.Left[i], 1);
		}
		for (int i = 0; i < 15; i = i + 2)
		{
			c = RaceCanvas.trackBaseY - i - 1;
			g.fillRect(this.Left[i], c, this.Right[i] - this.Left[i], 2);
		}
		for (int i = 0; i <= 10; i = i + 3)
		{
			c = RaceCanvas.trackBaseY + i;
			g.fillRect(this.Left_Add[i], c, this.Right_Add[i] - this.Left_Add[i], 3);
		}
		// >>> to bottom, draw track marks
		int test = 310 - RaceCanvas.raceState.lapY;
		if (RaceCanvas.raceState.segmentIndex != 0 || test < -20 || test >= 400)
		{
			return;
		}
		if (test < 0)
		{
			test = -MathUtil.distanceToLine(-test);
		}
		else
		{
			test = MathUtil.distanceToLine(test);
		}
		if (test <= -10 || test >= 36)
		{
			return;
		}
		this.drawTrackMarks(test, g);
	}

	/**
	 * Draws a checkered band starting at line i, or at Add row -i when i is negative. k = (width -
	 * 2) / 12 lines: for a 165 px road k = 13, and each square is a quarter of a line's width, 40
	 * px there.
	 */
	protected void drawTrackMarks(int i, Graphics g)
	{
		g.setColor(255, 255, 255);
		int al;
		int x;
		if (i >= 0)
		{
			al = this.Left[i];
			x = this.Right[i];
		}
		else
		{
			al = this.Left_Add[-i];
			x = this.Right_Add[-i];
		}
		int k = (x - al - 2) / 4 / 3;
		for (int j = 0; j < k; j = j + 2)
		{
			int index = i - j;
			if (index < 0)
			{
				break;
			}
			int q = this.Left[index];
			int d = (this.Right[index] - q - 2) / 4;
			int w = d;
			int a = q + 1;
			// Clips a dash that starts left of the screen by shortening it by the overshoot, down
			// to zero width.
			if (a < 0)
			{
				w = d + (q + 1);
				a = 0;
				if (w < 0)
				{
					w = 0;
				}
			}
			g.fillRect(a, RaceCanvas.trackBaseY + 6 - i + j, w, 2);
			g.fillRect(q + d * 2 + 1, RaceCanvas.trackBaseY + 6 - i + j, d, 2);
			// The second row of squares sits k lines further on and is offset by one square, which
			// forms the checker.
			index = i - j - k;
			if (index >= 0)
			{
				q = this.Left[index];
				a = d = (this.Right[index] - q - 2) / 4;
				w = q + d + 1;
				if (w < 0)
				{
					a = d + w;
					if (a < 0)
					{
						a = 0;
					}
					w = 0;
				}
				g.fillRect(w, RaceCanvas.trackBaseY + 6 - i + j + k, a, 2);
				g.fillRect(q + d * 3 + 1, RaceCanvas.trackBaseY + 6 - i + j + k, d, 2);
			}
		}
	}

	/**
	 * Fills full-width bands that alternate between the two stripe colours. A new band starts
	 * where the perspective table passes the next multiple of 30 world units, with phase lapY % 30
	 * and parity (lapY / 30) % 2, so the bands scroll as lapY grows. Example: lapY 45 gives a
	 * first boundary of 9 and starting parity 1.
	 */
	public void drawRoadStripes(Graphics g)
	{
		// draw lines
		int h = -13;
		// calulate first line position
		int b = RaceCanvas.raceState.lapY;
		b = 30 - b % 30;
		b = b - 6;
		int c = RaceCanvas.raceState.lapY / 30;
		c = c % 2;
		int y = b;
		for (int i = -10; i < 36; i++)
		{
			// calculate y position
			int w;
			if (i > 0)
			{
				w = MathUtil.y_y1[i];
			}
			else
			{
				w = -MathUtil.y_y1[-i];
			}
			if (w > y)
			{
				y += 30;
				if (c == 0)
				{
					// first stripe color
					c = 1;
					g.setColor(RaceCanvas.stripeColorOne);
					// draw box
					if (i > h)
					{
						g.fillRect(0, RaceCanvas.trackBaseY - i - 1, RaceCanvas.screenWidth, i - h);
					}
					else
					{
						g.fillRect(0, RaceCanvas.trackBaseY - i - 1, RaceCanvas.screenWidth, h - i);
					}
					h = i;
				}
				else
				{
					g.setColor(RaceCanvas.stripeColorTwo);
					// draw box
					c = 0;
					if (i > h)
					{
						g.fillRect(0, RaceCanvas.trackBaseY - i - 1, RaceCanvas.screenWidth, i - h);
					}
					else
					{
						g.fillRect(0, RaceCanvas.trackBaseY - i - 1, RaceCanvas.screenWidth, h - i);
					}
					h = i;
				}
			}
			// Parity is recorded for every line, including those between boundaries, so drawKerbs
			// can colour each kerb line.
			this.Lines[(i + 10)] = c;
		}
	}

	// load image from jar
	static Image loadImage(String name)
	{
		Image img = null;
		// try
		for (int i = 0; i < 5; i++)
		{
			boolean loaded = true;
			try
			{
				img = Image.createImage(name);
			}
			catch (Exception ex)
			{
				loaded = false;
			}
			// got it
			if (loaded)
			{
				break;
			}
		}
		// error handle
		if (img == null)
		{
			RaceCanvas.ERROR = true;
			img = Image.createImage(1, 1);
		}
		return img;
	}
}
