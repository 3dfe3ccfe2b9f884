/**
 * Abstract base holding a track segment's shared fields; subclasses implement the per-frame
 * advance and the row-offset fill.
 */
public abstract class PathStep
{
    int speedLimit;
    int direction;
    int length;
    int offset;
    int baseline;
    int limit;
    PathStep sibling;
    int offsetTable[];
    int variant;
    private final MathUtil util;

    public PathStep(MathUtil util)
    {
        this.util = util;

    }
    abstract boolean advance();
    abstract boolean fillOffsets();

    /**
     * Difficulty 0 lowers the limit by 45 and difficulty 1 by 10; any other value leaves it
     * unchanged.
     */
    void adjustSpeedLimit()
    {
        if (GameOptions.difficulty == 0)
            speedLimit = speedLimit - 45;
        else if (GameOptions.difficulty == 1)
            speedLimit = speedLimit - 10;
    }
}
