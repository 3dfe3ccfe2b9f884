/*
 * Builds every bike sprite frame from image strips once at construction, then draws the player's
 * bike, its fall, idle poses, wheel spray and rival bikes each frame from shared race globals. The
 * constructor cuts b1 and b2 into matching 15-frame lean strips, then the mid and far rival
 * strips, and loadSprites adds the idle, spray and fall frames. drawBike chooses between riding,
 * idle-transition and fall drawing from the race state's cooldown and speed. It keeps its
 * animation step in the state field, which drawFall and drawIdle also rewrite. Rival bikes use one
 * of three strips, chosen by how far ahead they are.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BikeRenderer {
    /**
     * Index 7 is the middle of each 15-frame strip, and drawBike and drawRacer add a lean or
     * swerve to it, so those values must stay within -7 to 7.
     */
    SpriteFrame[] bikeFrames = new SpriteFrame[15];
    Image bikeImage;
    SpriteFrame[] bikeReflectFrames = new SpriteFrame[15];
    Image reflectImage;
    SpriteFrame[] idleFrames = new SpriteFrame[5];
    Image idleImage;
    SpriteFrame[] fallFrames = new SpriteFrame[10];
    Image fallImage;
    SpriteFrame[] midBikeFrames = new SpriteFrame[15];
    Image midBikeImage;
    SpriteFrame[] farBikeFrames = new SpriteFrame[15];
    Image farBikeImage;
    SpriteFrame[] sprayFrames = new SpriteFrame[3];
    Image sprayImage;
    /**
     * Animation step for drawBike. While riding, 0 and 1 alternate. Steps 2 to 6 count down out of
     * the idle pose, and 7 to 10 count down into it. It starts at 6, the pose held until speed
     * passes 32.
     */
    int state = 6;
    /**
     * Spray animation counter, cycled 0 to 3 by drawBike.
     */
    int sprayIndex = 0;

    void loadSprites(MotoGpMidlet midlet) {
        Runtime.getRuntime().gc();
        idleImage = RaceCanvas.loadImage("/all2.png");
        // Each row holds clip x, width, bottom rows trimmed and anchor x, in the order
        // SpriteFrame's constructor takes them.
        int[][] idleRects = {
            { 0, 20, 1, 9 },
            { 20, 21, 1, 29 },
            { 41, 16, 3, 47 },
            { 57, 16, 0, 63 },
            { 73, 14, 6, 78 }
        };
        for (int i = 0; i < 5; i++) {
            idleFrames[i] = new SpriteFrame(this, idleImage, idleRects[i][0], idleRects[i][1], idleRects[i][2], idleRects[i][3]);
        }
        sprayImage = RaceCanvas.loadImage("/spray.png");
        sprayFrames[0] = new SpriteFrame(this, sprayImage, 0, 16, 0, 8);
        sprayFrames[1] = new SpriteFrame(this, sprayImage, 16, 20, 0, 26);
        sprayFrames[2] = new SpriteFrame(this, sprayImage, 36, 14, 0, 43);
        // Frame i spans fallStarts[i] up to fallStarts[i + 1], so this table has one more entry
        // than there are frames; for example, frame 1 starts at 28 and is 44 pixels wide.
        int[] fallStarts = {
            0, 28, 72, 133, 205, 264, 330, 376, 402, 435, 473
        };
        int[] fallAnchors = {
            11, 50, 116, 182, 245, 308, 352, 382, 409, 440
        };
        fallImage = RaceCanvas.loadImage("/falls1.png");
        for (int i = 0; i < 10; i++) {
            fallFrames[i] = new SpriteFrame(this, fallImage, fallStarts[i], fallStarts[i + 1] - fallStarts[i], 0, fallAnchors[i]);
        }
    }

    BikeRenderer(MotoGpMidlet midlet) {
        Runtime.getRuntime().gc();
        // Bottom rows that SpriteFrame trims from each strip frame: 8 at both ends of the strip,
        // falling to 0 in the middle.
        int[] offsetsY = {
            8, 6, 4, 3, 1, 0, 0, 0, 0, 0, 1, 3, 4, 6, 8
        };
        // Sixteen boundaries for fifteen frames. Strip frame i runs from clipXs[i] to clipXs[i +
        // 1]; for example, strip frame 0 covers x 0 to 29 and is anchored at x 6.
        int[] clipXs = {
            0, 29, 54, 75, 96, 113, 129, 145, 159, 175, 191, 208, 229, 250, 275, 303
        };
        int[] anchorXs = {
            6, 34, 58, 79, 100, 119, 137, 151, 166, 183, 203, 224, 245, 268, 297
        };
        bikeImage = RaceCanvas.loadImage("/b1.png");
        for (int i = 0; i < 15; i++) {
            // Frames are stored reversed, so strip frame 0 lands in bikeFrames[14], while strip
            // frame 7 (x 145, 14 wide) stays at index 7.
            bikeFrames[14 - i] = new SpriteFrame(this, bikeImage, clipXs[i], clipXs[i + 1] - clipXs[i], offsetsY[i], anchorXs[i]);
        }
        loadMidBikes();
        loadFarBikes();
        reflectImage = RaceCanvas.loadImage("/b2.png");
        for (int i = 0; i < 15; i++) {
            // The reflection strip reuses the same clips and anchors but trims no rows, so each
            // reflection frame is drawn over the full image height.
            bikeReflectFrames[14 - i] = new SpriteFrame(this, reflectImage, clipXs[i], clipXs[i + 1] - clipXs[i], 0, anchorXs[i]);
        }
        // The idle, spray and fall frames load last, after all the lean strips.
        loadSprites(midlet);
    }

    void loadMidBikes() {
        int[] clipXs = {
            0, 22, 41, 57, 72, 86, 98, 110, 120, 132, 144, 158, 173, 189, 208, 230
        };
        int[] anchorXs = {
            6, 27, 45, 61, 76, 91, 104, 115, 125, 138, 153, 168, 183, 202, 222
        };
        int[] offsetsY = {
            6, 4, 3, 2, 1, 0, 0, 0, 0, 0, 1, 2, 3, 4, 6
        };
        midBikeImage = RaceCanvas.loadImage("/b3.png");
        // Uses the same reversed storing as the near strip, with narrower frames for rivals 10 to
        // 89 units ahead.
        for (int i = 0; i < 15; i++) {
            midBikeFrames[14 - i] = new SpriteFrame(this, midBikeImage, clipXs[i], clipXs[i + 1] - clipXs[i], offsetsY[i], anchorXs[i]);
        }
    }

    void loadFarBikes() {
        int[] clipXs = {
            0, 16, 29, 41, 52, 62, 70, 79, 86, 96, 104, 114, 125, 137, 150, 166
        };
        int[] anchorXs = {
            5, 21, 33, 44, 54, 65, 75, 82, 91, 99, 110, 121, 132, 145, 161
        };
        int[] offsetsY = {
            4, 3, 2, 2, 1, 0, 0, 0, 0, 0, 1, 2, 2, 3, 4
        };
        farBikeImage = RaceCanvas.loadImage("/b4.png");
        // Far strip, which drawRacer uses for rivals 90 to 200 units ahead.
        for (int i = 0; i < 15; i++) {
            farBikeFrames[14 - i] = new SpriteFrame(this, farBikeImage, clipXs[i], clipXs[i + 1] - clipXs[i], offsetsY[i], anchorXs[i]);
        }
    }

    public void drawFall(Graphics graphics) {
        int offset = 0;
        // cooldown counts down from about 18, so fallStep rises from 0 each frame; steps 0 to 5
        // pick single frames and steps 6 to 8 draw frame 6 shifted 28 pixels left under frames 7
        // to 9.
        int fallStep = 18 - RaceCanvas.raceState.cooldown;
        if (fallStep >= 0 && fallStep < 9) {
            if (fallStep < 6) {
                fallFrames[fallStep].draw(graphics, RaceCanvas.trackBaseY + 3, 0);
            } else {
                fallFrames[6].draw(graphics, RaceCanvas.trackBaseY + 3, -28);
                fallFrames[fallStep + 1].draw(graphics, RaceCanvas.trackBaseY + 3, 0);
            }
        } else {
            int wobble = fallStep % 2;
            fallFrames[6].draw(graphics, (RaceCanvas.trackBaseY + 3) + wobble, -28 - 2 * (fallStep - 9));
            fallFrames[9].draw(graphics, (RaceCanvas.trackBaseY + 3) - wobble, 0);
        }
        // Each call uses up one step. When the cooldown reaches 0, the racer is put back and state
        // 6 makes drawBike start again from the idle pose.
        RaceCanvas.raceState.cooldown--;
        if (RaceCanvas.raceState.cooldown <= 0) {
            RaceCanvas.raceState.cooldown = 0;
            RaceCanvas.raceState.resetPosition();
            state = 6;
        }
    }

    public void drawBike(Graphics graphics, int lean) {
        // A nonzero cooldown means a fall is playing, and drawFall replaces all of the bike
        // drawing for that frame.
        if (RaceCanvas.raceState.cooldown != 0) {
            drawFall(graphics);
            return;
        }
        // lean must be between -7 and 7 so the index stays inside the 15 frames.
        int bikeIndex = 7 + lean;
        int bikeY = RaceCanvas.trackBaseY + 3;
        // Lifts the bike one pixel while a gear change is flagged and gearIndex is above 1.
        if (RaceCanvas.raceState.gearShifted && RaceCanvas.raceState.gearIndex > 1) {
            bikeY--;
        }
        // While riding, state alternates between 0 and 1. On 0 the full frame is drawn. On 1 only
        // the frame's top 18 rows (slice 6 times 3) are drawn, then the reflection frame in full.
        // Below speed 32 the state jumps to 10, which starts the slow-down sequence and sends this
        // frame through the second branch.
        if (state < 2) {
            state++;
            state %= 2;
            if (RaceCanvas.raceState.speed < 32) {
                state = 10;
            }
            if (state == 0) {
                // When centred and in a gear above 4, idle frame 4 stands in for the middle lean
                // frame.
                if (bikeIndex == 7 && RaceCanvas.raceState.gearIndex > 4) {
                    idleFrames[4].draw(graphics, bikeY, 0);
                } else {
                    bikeFrames[bikeIndex].draw(graphics, bikeY, 0);
                }
            } else {
                if (bikeIndex == 7 && RaceCanvas.raceState.gearIndex > 4) {
                    // Keeps only the top 15 rows, and shifts reflection frame 7 one pixel right;
                    // the early return skips the spray.
                    idleFrames[4].draw(graphics, bikeY, 0, 5);
                    bikeReflectFrames[7].draw(graphics, bikeY, 1);
                    return;
                } else {
                    bikeFrames[bikeIndex].draw(graphics, bikeY, 0, 6);
                    bikeReflectFrames[bikeIndex].draw(graphics, bikeY, 0);
                }
            }
            // sprayIndex runs 0, 1, 2, 3, and 3 maps to frame 1, giving the loop 0, 1, 2, 1. The
            // spray sits 4 pixels below the bike's base and shifts against the lean.
            if (RaceCanvas.raceState.slowingDown) {
                sprayIndex++;
                sprayIndex %= 4;
                if (sprayIndex == 3) {
                    sprayFrames[1].draw(graphics, RaceCanvas.trackBaseY + 7, -lean);
                } else {
                    sprayFrames[sprayIndex].draw(graphics, RaceCanvas.trackBaseY + 7, -lean);
                }
            }
            return;
        }
        // States 2 to 6 step back toward riding only while speed is above 32. At exactly 32
        // neither this check nor the riding branch's check changes state, so the current mode
        // holds.
        if (state <= 6) {
            if (state > 4) {
                idleFrames[0].draw(graphics, bikeY, 0);
            } else {
                idleFrames[1].draw(graphics, bikeY, 0);
            }
            if (RaceCanvas.raceState.speed > 32) {
                state--;
            }
        } else {
            // States 10 down to 7 always count down, showing idle frame 1 for 10 to 8 and frame 0
            // for 7, then settle at 6.
            if (state >= 8) {
                idleFrames[1].draw(graphics, bikeY, 0);
            } else {
                idleFrames[0].draw(graphics, bikeY, 0);
            }
            state--;
        }
    }

    public void drawIdle(Graphics graphics) {
        int bikeY = RaceCanvas.trackBaseY + 3;
        // Flips state between 0 and 1 to alternate idle frames 2 and 3. Because it leaves state
        // below 2, the next drawBike goes straight into its riding branch.
        state++;
        state %= 2;
        if (state == 0) {
            idleFrames[2].draw(graphics, bikeY, 0);
        } else {
            idleFrames[3].draw(graphics, bikeY, 0);
        }
    }

    public void drawRacer(Graphics graphics, Racer racer) {
        int posX = racer.posX;
        // Only rivals 0 to 200 units ahead of the player are drawn, and nearer ones use larger
        // strips.
        if (posX >= 0 && posX <= 200) {
            int baseY = RaceCanvas.trackBaseY + 3;
            // The returned row index serves both as the lift above baseY and as the index into the
            // per-row width and Right tables.
            int index = MathUtil.distanceToLine(posX);
            // Scales posY by the row's width and offsets it from Right; for example, a width of
            // 1280 and posY of 50 give 64000 >> 6 = 1000, and 1000 / 165 = 6, plus Right, minus
            // 1280 >> 7 = 10.
            int x = ((RaceCanvas.instance.lineWidths[index] * racer.posY) >> 6) / 165 +
                    RaceCanvas.instance.Right[index] - (RaceCanvas.instance.lineWidths[index] >> 7);
            if (posX < 10) {
                bikeFrames[7 + racer.swerve].draw(graphics, baseY - index, x - RaceCanvas.centerX);
            } else {
                if (posX < 90) {
                    midBikeFrames[7 + racer.swerve].draw(graphics, baseY - index, x - RaceCanvas.centerX);
                } else {
                    farBikeFrames[7 + racer.swerve].draw(graphics, baseY - index, x - RaceCanvas.centerX);
                }
            }
        }
    }

    /**
     * Scales by nearest neighbour to targetHeight while keeping the aspect ratio. For each target
     * pixel, source is drawn shifted so the wanted pixel lands in a 1x1 scratch image, which is
     * then copied into target. target must be a mutable image at least targetWidth by
     * targetHeight, and a source with zero height throws ArithmeticException.
     */
    public static void scaleImage(Image source, Image target, int targetHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        // For example, a 40x20 source scaled to height 10 gives width 20, and column 5 then
        // samples source x 10.
        int targetWidth = width * targetHeight / height;
        Image tiny = Image.createImage(1, 1);
        Graphics tinyGraphics = tiny.getGraphics();
        Graphics targetGraphics = target.getGraphics();
        for (int col = 0; col < targetWidth; col++) {
            int srcX = col * width / targetWidth;
            for (int row = 0; row < targetHeight; row++) {
                // Anchor 20 is TOP | LEFT, so the negated offsets put the sampled source pixel at
                // the scratch image's origin.
                tinyGraphics.drawImage(source, -srcX, -(row * height / targetHeight), 20);
                targetGraphics.drawImage(tiny, col, row, 20);
            }
        }
    }
}
