import java.util.Random;
import java.util.Vector;

/**
 * Road geometry and the track of a race: the distance ahead of each of the 36 road rows, the
 * offsets that bend the road edge ahead of a curve of each radius, progress and drift from speed
 * and angle, and the steps of the selected track, one lap from the grid straight back to it.
 */
final class MathUtil
{
    /**
     * Distance ahead of each road row, row 0 at the bike and row 35 at 200 units. A row's road width
     * is lineWidths[i] = 10560 - 273 * i, so with the eye 21 units behind row 0 the distance is
     * 21 * (10560 / width - 1).
     */
    static final int[] y_y1 = new int[36];
    /** Edge offset (in 1/128 pixel) at 2 units per entry into a curve of radius 270, 450 and 800. */
    int[] right270Table;
    int[] right450Table;
    int[] right800Table;
    /** sin of 0..90 degrees, scaled by 1024. */
    private final int[] sine = new int[91];
    /** The steps of one lap, each linked to the next by sibling, the last back to the first. */
    PathStep[] Tracks;
    /**
     * How many steps Tracks holds: at least three, since a lap needs a curve between its first and
     * last straights.
     */
    int segmentCount;
    /** Length of one lap: the limit of its last step. */
    int trackLength;

    MathUtil()
    {
        for (int i = 0; i < 36; i++)
        {
            int width = 10560 - 273 * i;
            // The rounded value of 21 * 273 * i / width. For row 35 the width is 1005, and 200655
            // / 1005 = 199.7 rounds to 200.
            y_y1[i] = (21 * 273 * i * 2 + width) / (2 * width);
        }
        for (int i = 0; i <= 90; i++)
        {
            // Rounded to the nearest whole, so sine[90] is exactly 1024.
            sine[i] = (int) (Math.sin(Math.toRadians(i)) * 1024 + 0.5);
        }
        right270Table = curveTable(270);
        right450Table = curveTable(450);
        right800Table = curveTable(800);
    }

    /**
     * A curve of the given radius leaves the straight line by y * y / (2 * radius) at y units in,
     * drawn here twice as strong and shrunk by the perspective of that distance.
     */
    private static int[] curveTable(int radius)
    {
        int[] table = new int[101];
        for (int k = 0; k < table.length; k++)
        {
            int y = 2 * k;
            // Entry k is y = 2k units in. For radius 270 and k = 50: 100 * 100 * 60 / 270 = 2222,
            // shifted to 284416, divided by 121 gives 2350. Every product stays far below the int
            // limit.
            table[k] = ((y * y * 60 / radius) << 7) / (y + 21);
        }
        return table;
    }

    /** The size of an angle or radius, whichever way it turns. */
    int normalizeAngle(int angle)
    {
        return angle < 0 ? -angle : angle;
    }

    /** sin of any whole degree, scaled by 1024. */
    private int sin(int degrees)
    {
        // Java's % keeps the sign of the dividend, so -30 % 360 is -30 and needs 360 added.
        degrees %= 360;
        if (degrees < 0)
        {
            degrees += 360;
        }
        if (degrees > 180)
        {
            // degrees - 180 lies in 1..179, so this recurses only once.
            return -sin(degrees - 180);
        }
        return sine[degrees > 90 ? 180 - degrees : degrees];
    }

    /** Progress along the road of a move of the given speed at the given angle to it. */
    int curveDelta(int speed, int angle)
    {
        // sin(angle + 90) is the cosine, and the shift removes the 1024 scale. Speed 100 at 60
        // degrees gives 100 * 512 >> 10 = 50.
        return speed * sin(angle + 90) >> 10;
    }

    /** Drift across the road of a move of the given speed at the given angle to it. */
    int curveSlope(int speed, int angle)
    {
        return speed * sin(angle) >> 10;
    }

    /** The first road row at least the given distance ahead, 36 when it lies past the last row. */
    static int distanceToLine(int distance)
    {
        int row = 0;
        // y_y1 only grows with the row, so the scan stops at the first row that reaches the
        // distance. Zero or less gives row 0.
        while (row < 36 && y_y1[row] < distance)
        {
            row++;
        }
        return row;
    }

    /** As distanceToLine, but never past the last row (35). */
    static int clampIndex(int distance)
    {
        int row = distanceToLine(distance);
        return row > 35 ? 35 : row;
    }

    /** The speed level a curve of the given radius is taken at, before adjustSpeedLimit. */
    private static int curveSpeed(int radius)
    {
        // Any radius other than 270 and 450 gets 800's level.
        return radius == 270 ? 140 : radius == 450 ? 175 : 215;
    }

    /**
     * Builds the track of GameOptions.selectedLevel from its seed: the grid straight, then curves
     * with straights between them until the turns add up to a full circle in the lap's direction,
     * and a last straight back to the grid. A straight is taken at the speed of the curve after it.
     */
    void initTables()
    {
        // The seed is fixed per track, so rebuilding the same level gives the same lap.
        Random random = new Random(GameOptions.trackSeeds[GameOptions.getInstance().selectedLevel]);
        int[] radii = {270, 450, 800};
        int turn = random.nextInt(2) == 0 ? 1 : -1;
        Vector steps = new Vector();
        int heading = 0;
        int length = 0;
        // Degrees still to turn in the lap's direction. A bend the other way adds to it.
        int left = 360;
        PathStep step = new StraightPathStep(this, 600, 255);
        while (true)
        {
            step.baseline = heading;
            length += step.length;
            step.limit = length;
            steps.addElement(step);
            // Only a straight ends the lap, so the lap always closes with one.
            if (left == 0 && step.direction == 0)
            {
                break;
            }
            if (step.direction != 0)
            {
                heading += step.direction > 0 ? step.offset : -step.offset;
                step = new StraightPathStep(this, 150 + 50 * random.nextInt(5), 255);
                continue;
            }
            int radius = radii[random.nextInt(3)];
            int degrees = 30 + 15 * random.nextInt(7);
            int sign = turn;
            // Now and then a bend the other way, while the lap is still short.
            if (left < 360 && steps.size() < 12 && random.nextInt(4) == 0)
            {
                sign = -turn;
            }
            else if (degrees > left)
            {
                // Cut so the last bend ends exactly at a full circle. left stays a multiple of 15,
                // so this can give 15.
                degrees = left;
            }
            left -= sign * turn * degrees;
            // The sign of the radius gives the bend's direction.
            step = new AngledPathStep(this, sign * radius, degrees, curveSpeed(radius));
        }
        segmentCount = steps.size();
        trackLength = length;
        Tracks = new PathStep[segmentCount];
        steps.copyInto(Tracks);
        for (int i = 0; i < segmentCount; i++)
        {
            step = Tracks[i];
            // The modulo links the last step back to the first.
            step.sibling = Tracks[(i + 1) % segmentCount];
            if (step.direction == 0 && step.sibling.direction != 0)
            {
                step.speedLimit = step.sibling.speedLimit;
                // The offset table goes along too, so the road edge already bends on the straight
                // before the curve.
                step.offsetTable = step.sibling.offsetTable;
            }
        }
    }
}
