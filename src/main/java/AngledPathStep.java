/**
 * Models a turning track segment whose tuning comes from its normalized angle and offset. The
 * constructor picks pivot, damping, gain, an offset table and a variant index. advance is called
 * each frame to move the shared race state around the bend, and fillOffsets rebuilds one side's
 * row offsets. Both read and write RaceCanvas.raceState and compare against sibling.baseline, so
 * sibling must be set before either runs. A positive direction takes the right-turn branch and any
 * other value the left-turn branch.
 */
public final class AngledPathStep extends PathStep
{
    int angle;
    int pivot;
    int damping;
    int gain;
    private final MathUtil util;

    AngledPathStep(MathUtil util, int direction, int offset, int speedLimit)
    {
        super(util);
        this.util = util;

        this.speedLimit = speedLimit;
        this.adjustSpeedLimit();
        this.direction = direction;
        angle = util.normalizeAngle(direction);
        this.offset = offset;
        // Integer math truncates at each step: with angle 270 and normalized offset 90, 157*270/25
        // gives 1695, times 90 gives 152550, and divided by 360 gives a length of 423.
        length = 157 * this.angle / 25  * util.normalizeAngle(offset) / 360;
        // A normalized offset below 90 gives variant 0, above 110 gives 2, and 90 through 110
        // gives 1.
        if( util.normalizeAngle(offset) < 90 )
        {
            variant = 0;
        }
        else if( util.normalizeAngle(offset) > 110 )
        {
            variant = 2;
        }
        else
        {
            variant = 1;
        }
        // Only the angles 270, 450 and 800 set tuning; 800 also forces variant 0 and sets pivot to
        // a quarter of the angle, 200.
        switch( util.normalizeAngle(direction))
        {
            case 270:
                pivot = 73;
                damping = 10;
                gain = 6;
                offsetTable = util.right270Table;
                break;
            case 450:
                pivot = 113;
                damping = 8;
                gain = 9;
                offsetTable = util.right450Table;
                break;
            case 800:
                variant = 0;
                pivot = angle / 4;
                damping = 6;
                gain = 16;
                offsetTable = util.right800Table;
                break;
        }
        // Left turns move the variant into the range 3 to 5, applied after the 800 override.
        if( this.direction < 0 )
        {
            variant = variant + 3;
        }
    }
    boolean advance()
    {
        int speed = (RaceCanvas.raceState.speed >> 1) * CarPhysics.frameMillis / RaceCanvas.baseSpeed;

        // The shift divides the difference by 64, the same scale used against sibling.baseline
        // below.
        RaceCanvas.raceState.tilt = ( RaceCanvas.raceState.heading - RaceCanvas.raceState.segmentOffset) >> 6;

        int delta = util.curveDelta( speed, RaceCanvas.raceState.tilt);

        int turn;
        if( this.direction > 0 )
        {
            // Steering changes the divisor: with pivot 73, damping 10 and steerAngle 20, a right
            // turn divides delta*12 by 71.
            turn = delta * 12 / (this.pivot - RaceCanvas.raceState.steerAngle / this.damping);
            RaceCanvas.raceState.segmentOffset += turn;
        }
        else
        {
            turn = delta * 12 / (this.pivot + RaceCanvas.raceState.steerAngle / this.damping);
            RaceCanvas.raceState.segmentOffset -= turn;
        }

        int progress = turn * this.gain;

        // lapYScaled keeps three extra bits, so lapY is that value divided by 8; progress adds
        // gain tenths of turn.
        RaceCanvas.raceState.lapYScaled += progress / 10;
        RaceCanvas.raceState.lapY = RaceCanvas.raceState.lapYScaled >> 3;

        if (RaceCanvas.raceState.tilt > 0)
        {
            // steerAngleScaled keeps 8 extra bits; the slope is scaled by 256 and then divided by
            // 80, and its sign follows tilt.
            RaceCanvas.raceState.steerAngleScaled += (util.curveSlope( speed, RaceCanvas.raceState.tilt) << 8) / 80;
        }
        else
        {
            RaceCanvas.raceState.steerAngleScaled -= (util.curveSlope( speed, - RaceCanvas.raceState.tilt) << 8) / 80;
        }
        RaceCanvas.raceState.steerAngle = RaceCanvas.raceState.steerAngleScaled >> 8;

        // The segment ends once segmentOffset/64 passes the sibling's baseline in the direction of
        // the turn.
        if( this.direction > 0 )
        {
            if ((RaceCanvas.raceState.segmentOffset >> 6) > this.sibling.baseline)
            {
                return true;
            }
        }
        else
        {
            if ((RaceCanvas.raceState.segmentOffset >> 6) < this.sibling.baseline)
            {
                return true;
            }
        }
        return false;
    }

    boolean fillOffsets()
    {
        if (this.direction > 0) {
            int segmentOffset = 90 - this.sibling.baseline + (RaceCanvas.raceState.segmentOffset >> 6);
            // A shift binds more loosely than addition, so the whole edge distance is scaled by
            // 128 before being split over 35 rows.
            int spacing = (RaceCanvas.centerX - RaceCanvas.raceState.tilt + 8 - RaceCanvas.instance.rightEdge << 7) / 35;
            int curveStep;
            if (segmentOffset > 0) {
                curveStep = MathUtil.clampIndex(util.curveDelta( this.angle - 50, segmentOffset));
            } else {
                curveStep = 35;
            }

            //rows up to curveStep follow the curve table
            for (int j = 1; j <= curveStep; j = j + 1)
            {
                RaceCanvas.instance.rightOffsets[j] = spacing * j;
                int distance = MathUtil.y_y1[j];
                RaceCanvas.instance.rightOffsets[j] += this.offsetTable[distance / 2];

            }

            // The slope is chosen so the line from row curveStep would reach the shifted target at
            // row 36; a curveStep of 35 gives divisor 1 and an empty tail loop.
            int i = ((RaceCanvas.centerX - RaceCanvas.raceState.tilt + 8 + ( 90 - segmentOffset) - RaceCanvas.instance.rightEdge << 7) - RaceCanvas.instance.rightOffsets[curveStep]) / (36 - curveStep);
            int j = RaceCanvas.instance.rightOffsets[curveStep];

            //remaining rows are interpolated linearly
            for (int k = curveStep + 1; k < 36; k = k + 1)
            {
                RaceCanvas.instance.rightOffsets[k] = j + (k - curveStep) * i;
            }


        }
        else
        {
            // This mirrors the right turn: the baseline and offset signs flip, the edge is
            // leftEdge with -8, and table values are subtracted.
            int segmentOffset = 90 + this.sibling.baseline - (RaceCanvas.raceState.segmentOffset >> 6);
            int spacing = (RaceCanvas.centerX - RaceCanvas.raceState.tilt - 8 - RaceCanvas.instance.leftEdge << 7) / 35;

            int curveStep;

            if ( segmentOffset > 0)
            {
                curveStep = MathUtil.clampIndex(util.curveDelta(this.angle - 50, segmentOffset));
            } else {
                curveStep = 35;
            }

            //rows up to curveStep follow the curve table
            for (int j = 1; j <= curveStep; j = j + 1)
            {
                RaceCanvas.instance.leftOffsets[j] = spacing * j;
                int distance = MathUtil.y_y1[j];
                RaceCanvas.instance.leftOffsets[j] -= this.offsetTable[distance / 2];
            }

            int i = ((RaceCanvas.centerX - RaceCanvas.raceState.tilt - 8 + ( - 90 + segmentOffset) - RaceCanvas.instance.leftEdge << 7) - RaceCanvas.instance.leftOffsets[curveStep]) / (36 - curveStep);
            int j = RaceCanvas.instance.leftOffsets[curveStep];

            //remaining rows are interpolated linearly
            for (int k = curveStep + 1; k < 36; k = k + 1)
            {
                RaceCanvas.instance.leftOffsets[k] = j + (k - curveStep) * i;
            }
        }
        return this.direction <= 0;
    }
}
