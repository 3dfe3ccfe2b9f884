import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * HUD elements of the race screen: digit rendering, countdown, the two
 * counters, the timer strip and the speed readout.
 */
final class TimerHud {

    /**
     * Standard digits, built once in the constructor as 4x7 images; indexed by digit value 0..9,
     * so callers must pass a value in that range.
     */
    Image[] DigitImage = new Image[10];

    // Small (compact) digit images
    Image[] SmallDigitImage = new Image[10];

    /**
     * Selects the header layout: false shows the left counter box, true shows the compact timer in
     * its place and changes the digit drawn beside the right counter.
     */
    boolean compactMode;

    // Title and subtitle bitmaps
    Image titleImage;       // speed unit label
    Image subtitleImage;    // label with a single digit slot

    // Layout metrics for the title area
    int subtitleInset;      // left inset before subtitle digit starts
    Image timerImage;       // timer strip

    Image countLabelImage;
    Image endLabelImage;
    Image startLabelImage;

    Image headerImage;      // header strip of the compact timer
    int timerWidth;
    int headerWidth;
    int countWidth;

    int scoreWidth = 12;
    int subtitleWidth;    // width of subtitle image
    int digitWidth;
    int fontHeight;
    int rowY;
    int countX;
    int spareX;
    int timerX;

    int textY = 2;

    // Cached digit indices for timer change detection
    int lastMinuteDigit;
    int lastSecondTens;
    int lastSecondOnes;

    // 7-segment digit layout
    int[][] dig = { // which line segments to draw for each digit
            { 0, 1, 2, 3, 4, 5 }, { 1, 2 }, { 0, 1, 6, 4, 3 }, { 0, 1, 2, 3, 6 },
            { 5, 6, 1, 2 }, { 5, 6, 2, 3, 0 }, { 0, 5, 4, 3, 2, 6 }, { 0, 1, 2 },
            { 0, 1, 2, 3, 4, 5, 6 }, { 0, 1, 2, 3, 5, 6 } };
    /**
     * Segment endpoints as {x1, y1, x2, y2}, indexed by the entries of dig; the coordinates span
     * 0..3 by 0..6, which fits the 4x7 digit images.
     */
    int[][] lines = { { 0, 0, 3, 0 }, { 3, 0, 3, 3 }, { 3, 3, 3, 6 }, { 0, 6, 3, 6 },
            { 0, 3, 0, 6 }, { 0, 0, 0, 3 }, { 0, 3, 3, 3 } };
    /**
     * The same seven segments scaled to 0..2 by 0..4, for the small 3-wide digits.
     */
    int[][] smallLines = { { 0, 0, 2, 0 }, { 2, 0, 2, 2 }, { 2, 2, 2, 4 }, { 0, 4, 2, 4 },
            { 0, 2, 0, 4 }, { 0, 0, 0, 2 }, { 0, 2, 2, 2 } };

    /**
     * Vertical offset at which the scratch strip is copied to the screen in drawTimer.
     */
    int iconY = 5;  // vertical offset of the cached HUD strip

    /**
     * Loads all HUD images (digits, titles, labels).
     */
    TimerHud() {
        this.timerWidth = 25;
        this.scoreWidth = 12;
        // Collects garbage before the images are allocated so the allocations that follow have the
        // most free heap.
        Runtime.getRuntime().gc();
        for (int d = 0; d < 10; d++) {
            // Standard-size digits
            this.DigitImage[d] = Image.createImage(4, 7);
            Graphics g = this.DigitImage[d].getGraphics();
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, 4, 7);
            g.setColor(255, 255, 0);
            drawDigit(g, d, 0, 0);
        }
        for (int d = 0; d < 10; d++) {
            // Small-size digits
            this.SmallDigitImage[d] = Image.createImage(3, 6);
            Graphics g = this.SmallDigitImage[d].getGraphics();
            g.setColor(0, 0, 0);
            // The fill is clipped to the 3x6 image, so the whole image ends up black.
            g.fillRect(0, 0, 4, 7);
            g.setColor(255, 255, 0);
            drawSmallDigit(g, d, 0, 0, true);
        }
        // Use the subtitle and title images tuned for the current locale
        // One sheet holds every locale's speed-unit art; the negative y offsets below pick out one
        // band of it for each image.
        Image mphImg = RaceCanvas.loadImage("/mph.png");
        this.titleImage = Image.createImage(31, 9);
        String titleFile;
        if (LocalizedStrings.localeCode == "f") { // French
            titleFile = "/titles_fr.png";
            this.headerWidth = 26;
            this.countWidth = 23;
            this.titleImage.getGraphics().drawImage(mphImg, 0, -9, 20);
            this.subtitleWidth = 31;
            this.subtitleImage = Image.createImage(this.subtitleWidth, 7);
            this.subtitleImage.getGraphics().drawImage(mphImg, 0, -39, 20);
            this.subtitleInset = 17;
        } else if (LocalizedStrings.localeCode == "s") { // Spanish, with a wider timer panel
            this.timerWidth = 31;
            titleFile = "/titles_sp.png";
            this.headerWidth = 22;
            this.countWidth = 22;
            this.titleImage.getGraphics().drawImage(mphImg, 0, 0, 20);
            this.subtitleWidth = 36;
            this.subtitleImage = Image.createImage(this.subtitleWidth, 7);
            this.subtitleImage.getGraphics().drawImage(mphImg, 0, -32, 20);
            this.subtitleInset = 29;
        } else { // default layout
            titleFile = "/titles.png";
            this.headerWidth = 15;
            this.countWidth = 11;
            this.titleImage.getGraphics().drawImage(mphImg, 0, 0, 20);
            this.subtitleWidth = 31;
            this.subtitleImage = Image.createImage(this.subtitleWidth, 7);
            this.subtitleImage.getGraphics().drawImage(mphImg, 0, -18, 20);
            this.subtitleInset = 17;
        }
        mphImg = null;
        // Drops the sheet references first so this collection can reclaim that memory before the
        // next image sheet is loaded.
        Runtime.getRuntime().gc();
        // Allocate the timer, header, and label images
        this.timerImage = Image.createImage(this.timerWidth, 13);
        this.headerImage = Image.createImage(this.headerWidth, 6);
        this.countLabelImage = Image.createImage(this.countWidth, 5);
        this.endLabelImage = Image.createImage(7, 5);
        this.startLabelImage = Image.createImage(this.scoreWidth, 5);
        Runtime.getRuntime().gc();
        // The negative offsets cut each label out of its region of the title sheet; every draw
        // here uses anchor 20, which is TOP|LEFT.
        Image tileImg = RaceCanvas.loadImage(titleFile);
        this.timerImage.getGraphics().drawImage(tileImg, 0, 0, 20);
        this.countLabelImage.getGraphics().drawImage(tileImg, -15, -13, 20);
        this.startLabelImage.getGraphics().drawImage(tileImg, -1, -13, 20);
        this.endLabelImage.getGraphics().drawImage(tileImg, -22, -7, 20);
        this.headerImage.getGraphics().drawImage(tileImg, -1, -18, 20);
        tileImg = null;
    }

    /**
     * Draws the static header elements: the left counter or the compact timer,
     * the right counter and the centred timer block.
     *
     * @param g target graphics context
     */
    public void drawHeader(Graphics g) {
        // The same font that the counters use when they are redrawn.
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.digitWidth = font.stringWidth("0");
        this.fontHeight = font.getHeight();
        this.rowY = 5;
        if (!this.compactMode) {
            // Left counter box with its labels
            g.setColor(0, 0, 0);
            g.fillRect(1, this.rowY, this.scoreWidth + 4 + this.digitWidth + 14 + 1, 7);
            g.drawImage(this.startLabelImage, 2, this.rowY + 1, 20);
            g.drawImage(this.endLabelImage, this.scoreWidth + 6 + this.digitWidth, this.rowY + 1, 20);
            drawSmallDigit(g, 5, (this.scoreWidth + 21) - 6 + this.digitWidth, this.rowY + 1, false);
            // Initial counter value
            g.setFont(font);
            g.setColor(255, 255, 255);
            g.drawString("5", this.scoreWidth + 3, this.textY, 20);
            g.drawImage(this.startLabelImage, 2, this.rowY + 1, 20);
        } else {
            // The header is centred over the timer when the timer is wider; otherwise the box
            // grows to the header's width and the digits are centred under it instead.
            int border = (this.timerWidth - this.headerWidth) / 2;
            // 19 is the span of four 3-wide small digits placed at 0, 6, 10 and 16, so with a
            // timer width of 25, digitStart = 3, and with 31 it is 6.
            int digitStart = (this.timerWidth - 19) / 2;
            g.setColor(0, 0, 0);
            if (this.timerWidth >= this.headerWidth) {
                g.fillRect(1, 0, this.timerWidth, 13);
                g.drawImage(this.headerImage, border + 1, 0, 20);
            } else {
                g.fillRect(1, 0, this.headerWidth + 2, 13);
                g.drawImage(this.headerImage, 2, 0, 20);
                digitStart = (this.headerWidth - 19) / 2;
            }
            // Compact timer placeholder: dashes and colons
            drawSmallDigit(g, -1, digitStart + 1, 7, true);
            drawSmallDigit(g, -1, (digitStart + 1) + 4 + 2, 7, true);
            drawSmallDigit(g, -1, (digitStart + 1) + 4 + 2 + 4, 7, true);
            drawSmallDigit(g, -1, ((digitStart + 1) + 4 + 2 + 4) + 4 + 2, 7, true);
            g.setColor(255, 255, 0);
            g.fillRect((digitStart + 1) + 4, 8, 1, 1);
            g.fillRect((digitStart + 1) + 4, 10, 1, 1);
            g.fillRect(((digitStart + 1) + 4 + 2 + 4) + 4, 8, 1, 1);
            g.fillRect(((digitStart + 1) + 4 + 2 + 4) + 4, 10, 1, 1);
        }
        // Compute the right-aligned counter box placement
        int boxW = this.countWidth + 4 + this.digitWidth + 14;
        g.setColor(0, 0, 0);
        // The right box ends 1 pixel from the screen edge; countX is set 1 pixel further left so
        // the label and digit offsets below line up with the left box.
        g.fillRect((RaceCanvas.screenWidth - boxW) - 1, this.rowY, boxW, 7);
        this.countX = (RaceCanvas.screenWidth - boxW) - 2;
        // Draw the right-aligned labels
        g.drawImage(this.countLabelImage, this.countX + 2, this.rowY + 1, 20);
        g.drawImage(this.endLabelImage, ((this.countX + this.countWidth) + 12) - 1 - 6 + this.digitWidth, this.rowY + 1, 20);
        // The digit beside the right label depends on the mode
        if (this.compactMode) {
            drawSmallDigit(g, 9, ((this.countX + this.countWidth) + 21) - 1 - 6 + this.digitWidth, this.rowY + 1, false);
        } else {
            drawSmallDigit(g, 2, ((this.countX + this.countWidth) + 21) - 1 - 6 + this.digitWidth, this.rowY + 1, false);
        }
        // Initial value of the right counter
        g.setFont(font);
        g.setColor(255, 255, 255);
        g.drawString("0", this.countX + this.countWidth + 3, this.textY, 20);
        int digitStart = (this.timerWidth - 19) / 2;
        // Pre-build the timer strip
        Graphics tg = this.timerImage.getGraphics();
        tg.setColor(0, 0, 0);
        // Clears only the lower rows of the timer strip (from y = 7), leaving the title art above
        // intact, and adds the two colons between the digit pairs.
        tg.fillRect(0, 7, this.timerWidth, 14);
        tg.setColor(255, 255, 0);
        tg.fillRect(digitStart + 4, 8, 1, 1);
        tg.fillRect(digitStart + 4, 10, 1, 1);
        tg.fillRect((digitStart + 4 + 2 + 4) + 4, 8, 1, 1);
        tg.fillRect((digitStart + 4 + 2 + 4) + 4, 10, 1, 1);
        // Reset the subtitle digit to 0
        drawSubtitleDigit(0);
        // Draw the centred timer block between the two counters
        int headerMinX = this.scoreWidth + 4 + this.digitWidth + 14 + 1 + 1;
        int headerMaxX = (RaceCanvas.screenWidth - headerMinX) - (boxW + 1);
        this.timerX = headerMinX + ((headerMaxX - 25) / 2);
        g.setColor(0, 0, 0);
        g.fillRect(this.timerX, 2, 25, 9);
        g.drawImage(this.DigitImage[0], this.timerX + 1, 3, 20);
        g.drawImage(this.DigitImage[0], this.timerX + 1 + 5 + 2, 3, 20);
        g.drawImage(this.DigitImage[0], this.timerX + 1 + 5 + 2 + 5, 3, 20);
        g.drawImage(this.DigitImage[0], ((this.timerX + 1 + 5 + 2 + 5) + 5) + 2, 3, 20);
        g.setColor(255, 255, 0);
        g.fillRect(this.timerX + 1 + 5, 5, 1, 1);
        g.fillRect(this.timerX + 1 + 5, 7, 1, 1);
        g.fillRect((this.timerX + 1 + 5 + 2 + 5) + 5, 5, 1, 1);
        g.fillRect((this.timerX + 1 + 5 + 2 + 5) + 5, 7, 1, 1);
        // These caches must match the zeros just drawn; drawTimer redraws a digit only when it
        // differs from its cache, so if they were out of step, stale digits would stay on screen.
        this.lastMinuteDigit = 0;
        this.lastSecondTens = 0;
        this.lastSecondOnes = 0;
    }

    /**
     * Renders the running clock, updating cached digits only when each
     * segment changes, and the speed readout.
     *
     * @param g target graphics context
     */
    public void drawTimer(Graphics g) {
        // Early in a lap after the first, show the previous lap time instead
        int lapCentiseconds = ((int) RaceCanvas.raceState.lapTime) / 100;
        // For the first 5000 units of every lap after the first, the previous lap's time is shown
        // instead of the running one.
        if (RaceCanvas.raceState.lapTime < 5000L && RaceCanvas.raceState.announcedLap > 0) {
            lapCentiseconds = ((int) RaceCanvas.raceState.lastLapTime) / 100;
        }
        int minuteTens = (lapCentiseconds / 600) % 10;
        if (minuteTens != this.lastMinuteDigit) {
            // Drawn into the scratch strip, which keeps its contents between frames, so unchanged
            // digits need no redraw.
            RaceCanvas.scratchGraphics.drawImage(this.DigitImage[minuteTens], this.timerX + 1, 3, 20);
            this.lastMinuteDigit = minuteTens;
        }
        int secondTens = (lapCentiseconds / 100) % 6;
        if (secondTens != this.lastSecondTens) {
            RaceCanvas.scratchGraphics.drawImage(this.DigitImage[secondTens], this.timerX + 1 + 5 + 2, 3, 20);
            this.lastSecondTens = secondTens;
        }
        int secondOnes = (lapCentiseconds / 10) % 10;
        if (secondOnes != this.lastSecondOnes) {
            RaceCanvas.scratchGraphics.drawImage(this.DigitImage[secondOnes], this.timerX + 1 + 5 + 2 + 5, 3, 20);
            this.lastSecondOnes = secondOnes;
        }
        // The last digit changes almost every frame, so it is drawn without a cache check.
        RaceCanvas.scratchGraphics.drawImage(this.DigitImage[lapCentiseconds % 10], ((this.timerX + 1 + 5 + 2 + 5) + 5) + 2, 3, 20);
        // Paint the cached strip into the visible buffer
        g.drawImage(RaceCanvas.scratchImage, 0, this.iconY, 20);

        /* Draw the timer strip and updated subtitle */
        g.drawImage(this.timerImage, 1, (this.rowY + 8) + this.iconY + 2, 20);
        if (RaceCanvas.raceState.gearShifted) {
            // Refresh the numeric digit in the subtitle
            drawSubtitleDigit(RaceCanvas.raceState.gearIndex);
        }
        // Position the speed label and value
        int headerHalf = 18;
        g.drawImage(this.titleImage, RaceCanvas.screenWidth - 31, (RaceCanvas.trackBaseY - headerHalf) + 2, 20);
        g.drawImage(this.subtitleImage, RaceCanvas.screenWidth - this.subtitleWidth, (RaceCanvas.trackBaseY - 5) + 2, 20);
        // Draw the speed digits, skipping leading zeros
        int speedValue = RaceCanvas.raceState.speed >> 4;
        boolean leadingZero = false;
        int hundreds = speedValue / 100;
        // Leading zeros are suppressed: 7 shows only "7", 40 shows "40", and a zero hundreds digit
        // is never drawn.
        if (hundreds == 0) {
            leadingZero = true;
        } else {
            g.drawImage(this.DigitImage[hundreds], (RaceCanvas.screenWidth - 31) + 1, ((RaceCanvas.trackBaseY - headerHalf) + 1) + 2, 20);
        }
        int tens = (speedValue / 10) % 10;
        boolean skipTens = false;
        if (tens == 0 && leadingZero) {
            skipTens = true;
        } else {
            g.drawImage(this.DigitImage[tens], ((RaceCanvas.screenWidth - 31) + 1) + 4 + 1, ((RaceCanvas.trackBaseY - headerHalf) + 1) + 2, 20);
        }
        int ones = speedValue % 10;
        // When both higher digits were skipped, a ones value of 0 is not drawn either, so a speed
        // of 0 leaves the readout blank.
        if (ones != 0 || !skipTens) {
            g.drawImage(this.DigitImage[ones], (((RaceCanvas.screenWidth - 31) + 1) + 4 + 1) + 4 + 1, ((RaceCanvas.trackBaseY - headerHalf) + 1) + 2, 20);
        }
    }

    /** Draws a single standard-size 7-segment digit at the given position. */
    void drawDigit(Graphics g, int digitValue, int x, int y) {
        g.setColor(255, 255, 0);
        // Each digit lights the segments listed in dig; for example, digit 1 draws segments 1 and
        // 2, the right-hand side.
        for (int i = 0; i < this.dig[digitValue].length; i++) {
            g.drawLine(this.lines[this.dig[digitValue][i]][0] + x, this.lines[this.dig[digitValue][i]][1] + y, this.lines[this.dig[digitValue][i]][2] + x, this.lines[this.dig[digitValue][i]][3] + y);
        }
    }

    /** Draws a single compact 7-segment digit at the specified coordinates; a negative value draws a dash. */
    void drawSmallDigit(Graphics g, int digitValue, int x, int y, boolean loading) {
        g.setColor(255, 255, 0);
        if (digitValue < 0) {
            // A negative value draws only segment 6, the middle bar, as a dash.
            g.drawLine(this.smallLines[6][0] + x, this.smallLines[6][1] + y, this.smallLines[6][2] + x, this.smallLines[6][3] + y);
            return;
        }
        for (int i = 0; i < this.dig[digitValue].length; i++) {
            g.drawLine(this.smallLines[this.dig[digitValue][i]][0] + x, this.smallLines[this.dig[digitValue][i]][1] + y, this.smallLines[this.dig[digitValue][i]][2] + x, this.smallLines[this.dig[digitValue][i]][3] + y);
        }
    }

    /**
     * Draws the countdown numeric box before the race begins.
     *
     * @param g target graphics context
     * @param countdownStep 0 = "3", 1 = "2", 2 = "1", 3 = start message
     */
    public void drawCountdown(Graphics g, int countdownStep) {
        // Steps outside 0..3 draw nothing.
        if (countdownStep < 0 || countdownStep > 3) return;
        // SIZE_MEDIUM is larger than the header font.
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setFont(font);
        int boxHeight = font.getHeight() + 4;
        if (countdownStep < 3) {
            int boxWidth = font.stringWidth("0") + 12;
            g.setColor(255, 255, 255);
            g.fillRect((RaceCanvas.centerX - (boxWidth / 2)), ((55 - (boxHeight / 2)) + 5), boxWidth, boxHeight);
            g.setColor(0, 0, 0);
            g.drawRect((RaceCanvas.centerX - (boxWidth / 2)), ((55 - (boxHeight / 2)) + 5), boxWidth, boxHeight);
            // Steps 0, 1 and 2 show 3, 2 and 1; the box is sized for a single digit with 6 pixels
            // of padding on each side.
            g.drawString(Long.toString(3 - countdownStep), (RaceCanvas.centerX - (boxWidth / 2)) + 6, ((55 - (boxHeight / 2)) + 5) + 3, 20);
            return;
        }
        // At step 3 the box widens to fit the localized start text.
        int boxWidth = font.stringWidth(LocalizedStrings.texts[33]) + 12;
        g.setColor(255, 255, 255);
        g.fillRect((RaceCanvas.centerX - (boxWidth / 2)), ((55 - (boxHeight / 2)) + 5), boxWidth, boxHeight);
        g.setColor(0, 0, 0);
        g.drawRect((RaceCanvas.centerX - (boxWidth / 2)), ((55 - (boxHeight / 2)) + 5), boxWidth, boxHeight);
        g.drawString(LocalizedStrings.texts[33], (RaceCanvas.centerX - (boxWidth / 2)) + 6, ((55 - (boxHeight / 2)) + 5) + 3, 20);
    }

    /** Redraws the number in the right-hand counter. */
    public void drawScore(int opponentScore) {
        Graphics g = RaceCanvas.scratchGraphics;
        g.setColor(RaceCanvas.bgColor);
        // The number is drawn at textY = 2, above the black box that starts at rowY, so both the
        // background strip and the box are cleared before the new number is drawn.
        g.fillRect(this.countX + this.countWidth + 3, 0, this.digitWidth, this.rowY);
        g.setColor(0, 0, 0);
        g.fillRect(this.countX + this.countWidth + 3, this.rowY, this.digitWidth, 7);
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString(Long.toString(opponentScore), this.countX + this.countWidth + 3, this.textY, 20);
    }

    /** Draws a time reading into the compact timer of the header. */
    public void drawSmallTimer(int centiseconds) {
        // The compact timer exists only in compact mode; otherwise this does nothing.
        if (!this.compactMode) {
            return;
        }
        Graphics g = RaceCanvas.scratchGraphics;
        // Uses the same centring as drawHeader, so the digits land on the dashes drawn there.
        int digitStart = (this.timerWidth - 19) / 2;
        if (this.headerWidth > this.timerWidth) {
            digitStart = (this.headerWidth - 19) / 2;
        }
        g.drawImage(this.SmallDigitImage[(centiseconds / 600) % 10], digitStart + 1, 7, 20);
        g.drawImage(this.SmallDigitImage[(centiseconds / 100) % 6], (digitStart + 1) + 4 + 2, 7, 20);
        g.drawImage(this.SmallDigitImage[(centiseconds / 10) % 10], ((digitStart + 1) + 4 + 2) + 4, 7, 20);
        g.drawImage(this.SmallDigitImage[centiseconds % 10], (((digitStart + 1) + 4 + 2) + 4) + 4 + 2, 7, 20);
    }

    /** Redraws the number in the left-hand counter. */
    public void drawSmallScore(int opponentScore) {
        Graphics g = RaceCanvas.scratchGraphics;
        g.setColor(RaceCanvas.bgColor);
        // The same two-part clear as drawScore, but for the left counter.
        g.fillRect(this.scoreWidth + 3, 0, this.digitWidth, this.rowY);
        g.setColor(0, 0, 0);
        g.fillRect(this.scoreWidth + 3, this.rowY, this.digitWidth, 7);
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString(Long.toString(opponentScore), this.scoreWidth + 3, this.textY, 20);
    }

    /** Draws a digit centred in the digit slot of the subtitle image. */
    protected void drawSubtitleDigit(int digitValue) {
        Graphics g = this.subtitleImage.getGraphics();
        // Centres the digit in the area right of the inset. For example, with a width of 31, an
        // inset of 17 and a 3-wide digit: 17 + (31 - 17 - 3) / 2 = 22.
        int digitX = this.subtitleInset + ((((this.subtitleImage.getWidth() - this.subtitleInset) - this.SmallDigitImage[digitValue].getWidth()) / 2));
        g.drawImage(this.SmallDigitImage[digitValue], digitX, 1, 20);
    }

    /** Writes a time reading into the timer strip image. */
    protected void drawTimerBuffer(long centiseconds) {
        // Unlike drawSmallTimer, there is no +1 here, because the strip image's x = 0 is its own
        // left edge.
        int digitStart = (this.timerWidth - 19) / 2;
        int centi = (int) centiseconds;
        Graphics g = this.timerImage.getGraphics();
        g.drawImage(this.SmallDigitImage[(centi / 600) % 10], digitStart, 7, 20);
        g.drawImage(this.SmallDigitImage[(centi / 100) % 6], digitStart + 4 + 2, 7, 20);
        g.drawImage(this.SmallDigitImage[(centi / 10) % 10], digitStart + 4 + 2 + 4, 7, 20);
        g.drawImage(this.SmallDigitImage[centi % 10], ((digitStart + 4 + 2) + 4) + 4 + 2, 7, 20);
    }
}
