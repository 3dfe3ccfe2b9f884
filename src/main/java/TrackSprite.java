/*
 * A roadside sprite that scrolls toward the player along the track and is drawn by distance from a
 * sheet of four frames laid side by side. reset sets its first distance and side; update
 * recomputes its distance from the race's lap position and moves it further on once passed; render
 * picks a frame by distance and clips the sheet to it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TrackSprite
    extends Sprite
{
    int index = 0;
    static int count = 0;
    Image image;
    int[] frameWidths = new int[4];
    int[] frameHeights = new int[4];
    int[] frameOffsets = new int[4];
    boolean loaded = false;
    int nextSpawn;

    TrackSprite(String spriteSheetPath, int[] frameWidths, int[] frameHeights)
    {
        // count numbers instances in creation order; the index staggers spawn distances and
        // chooses the starting side.
        index = count;
        count++;

        for (int i = 0; i < 4; i++)
        {
            this.frameWidths[i] = frameWidths[i];
            this.frameHeights[i] = frameHeights[i];
        }
        frameOffsets[0] = 0;
        // Frames sit left to right on the sheet: widths 10, 20, 30 and 40 give offsets 0, 10, 30
        // and 60.
        for (int i = 1; i < 4; i++)
        {
            frameOffsets[i] = frameOffsets[i - 1] + frameWidths[i - 1];
        }

        image = RaceCanvas.loadImage(
            ("/" + spriteSheetPath + ".png"));
        loaded = true;
    }

    void update()
    {
        // posX is the distance still ahead, from nextSpawn and the lap position lapY.
        posX = (nextSpawn - RaceCanvas.raceState.lapY);
        if (posX < 0)
        {
            // Once passed, the spawn moves on by a gap: with lapY 1000 and index 2, 350 + 100 + 6
            // = 456 is even, so the sprite switches side. posX is only recomputed at the next
            // update.
            int gap = 350 + (RaceCanvas.raceState.lapY % 300) + (index * 3);
            nextSpawn += gap;
            if ((gap & 1) == 0)
            {
                posY = -posY;
            }
            if (nextSpawn > RaceCanvas.mathTables.trackLength)
            {
                nextSpawn += 500;
            }
        }
    }

    public void reset()
    {
        // Index 0 starts 400 ahead at +140 and index 1 starts 600 ahead at -140; odd indices start
        // on the other side.
        nextSpawn = 400 + (index * 200);
        posY = 140;
        if ((index % 2) == 1)
        {
            posY = -posY;
        }
    }

    public void render(Graphics g)
    {
        // Only sprites 0..200 ahead are drawn.
        if ((posX >= 0) && (posX <= 200))
        {
            int line;
            int x;
            int strip;

            line = MathUtil.distanceToLine(posX);
            // The side offset posY is scaled by the row width: width 320 and posY 140 give (44800
            // >> 6) / 165 = 4, plus Right[line], minus 320 >> 7 = 2.
            x = (RaceCanvas.instance.lineWidths[line] * posY >> 6) / 165 +
                RaceCanvas.instance.Right[line] -
                (RaceCanvas.instance.lineWidths[line] >> 7);
            // Nearer sprites use earlier frames: under 10 frame 0, under 40 frame 1, under 100
            // frame 2, otherwise frame 3.
            if (posX < 10)
            {
                strip = 0;
            } else
            {
                if (posX < 40)
                {
                    strip = 1;
                } else
                {
                    if (posX < 100)
                    {
                        strip = 2;
                    } else
                    {
                        strip = 3;
                    }
                }
            }

            // The clip is one frame's rectangle with its bottom at trackBaseY - line; drawing the
            // sheet shifted left by that frame's offset leaves only the frame visible.
            g.setClip(x - (frameWidths[strip] / 2),
                RaceCanvas.trackBaseY - line - frameHeights[strip],
                frameWidths[strip], frameHeights[strip]);

            g.drawImage(image, x - (frameWidths[strip] / 2) - frameOffsets[strip],
                RaceCanvas.trackBaseY - line - frameHeights[strip],
                Graphics.LEFT | Graphics.TOP);
        }
    }

}
