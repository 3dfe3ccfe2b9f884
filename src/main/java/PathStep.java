/**
 * Base of the track path steps; advance moves race state along one step, fillOffsets rebuilds the
 * per-row edge offsets.
 */
public abstract class PathStep
{
    int baseAngle;
    int direction;
    int stepRate;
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

    void adjustBaseAngle()
    {
        if (GameOptions.difficulty == 0)
            baseAngle = baseAngle - 45;
        else if (GameOptions.difficulty == 1)
            baseAngle = baseAngle - 10;
    }
}
