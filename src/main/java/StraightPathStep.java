/**
 * Handles a straight track segment. advance moves the race state forward each frame without
 * turning and reports when lapY passes limit. fillOffsets lays out a straight edge on whichever
 * side the next segment turns toward, and bends its far rows using this step's offset table.
 */
public final class StraightPathStep extends PathStep
{
    private final MathUtil util;

    StraightPathStep(MathUtil util, int length, int speedLimit)
    {
        super(util);
        this.util = util;

        this.speedLimit = speedLimit;
        this.adjustSpeedLimit();
        this.direction = 0;
        this.length = length;
        this.offset = 0;
    }

    boolean advance()
    {
        int speed = (RaceCanvas.raceState.speed >> 1) * CarPhysics.frameMillis / RaceCanvas.baseSpeed;

        // Here tilt is heading/64 measured from this step's baseline rather than from a running
        // segmentOffset.
        RaceCanvas.raceState.tilt = (RaceCanvas.raceState.heading >> 6) - this.baseline;

        int delta = util.curveDelta( speed, RaceCanvas.raceState.tilt);

        // Unlike a turn, delta goes straight into lapYScaled at a tenth, with no gain applied.
        RaceCanvas.raceState.lapYScaled += delta / 10;
        RaceCanvas.raceState.lapY = RaceCanvas.raceState.lapYScaled >> 3;

        if (RaceCanvas.raceState.tilt > 0)
        {
            RaceCanvas.raceState.steerAngleScaled += (util.curveSlope( speed, RaceCanvas.raceState.tilt) << 8) / 80;
        }
        else
        {
            RaceCanvas.raceState.steerAngleScaled -= (util.curveSlope( speed, - RaceCanvas.raceState.tilt) << 8) / 80;
        }
        RaceCanvas.raceState.steerAngle = RaceCanvas.raceState.steerAngleScaled >> 8;

        if (RaceCanvas.raceState.lapY > this.limit)
        {
            return true;
        }
        return false;
    }

    boolean fillOffsets()
    {
        int dir = RaceCanvas.raceState.nextTrack.direction;

        // Only rows after the clamped remaining distance get curve offsets; the +1 leaves that row
        // on the straight baseline.
        int start = MathUtil.clampIndex(RaceCanvas.raceState.distanceLeft) + 1;
        if (dir < 0)
        {
            int spacing = (RaceCanvas.centerX - RaceCanvas.raceState.tilt - 8 - RaceCanvas.instance.leftEdge << 7) / 35;

            //straight baseline for every row
            for (int k = 0; k < 36; k++)
            {
                RaceCanvas.instance.leftOffsets[k] = spacing * k;
            }

            //curve offsets from the start row on
            for (int k = start; k < 36; k++)
            {
                // Distance is counted past distanceLeft and halved to index the table; for
                // example, a y_y1 value of 30 with distanceLeft 10 reads entry 10.
                int distance = MathUtil.y_y1[k] - RaceCanvas.raceState.distanceLeft;
                RaceCanvas.instance.leftOffsets[k] -= this.offsetTable[distance / 2];
            }

        }
        else
        {
            int spacing = (RaceCanvas.centerX - RaceCanvas.raceState.tilt + 8 - RaceCanvas.instance.rightEdge << 7) / 35;
            //straight baseline for every row
            for (int k = 0; k < 36; k++)
            {
                RaceCanvas.instance.rightOffsets[k] = spacing * k;
            }

            //curve offsets from the start row on
            for (int k = start; k < 36; k++) {
                int distance = MathUtil.y_y1[k] - RaceCanvas.raceState.distanceLeft;
                RaceCanvas.instance.rightOffsets[k] += this.offsetTable[distance / 2];
            }
        }
        // Returns true when the next segment turns left.
        return dir < 0;
    }
}
