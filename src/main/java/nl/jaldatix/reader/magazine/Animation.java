package nl.jaldatix.reader.magazine;

/**
 * How a module appears, see ViewAnimation. StartInterval is the delay in milliseconds, -1 waits
 * for a click; AnimationType 2 and 3 slide in; Position 0 none, 1 right, 2 left, 3 top, 4 bottom.
 */
public class Animation
{
    public int StartInterval;

    public int Duration;

    public int AnimationType;

    public int Position;

    public void setAnimationType(String value)
    {
        AnimationType = toInt(value);
    }

    public void setPosition(String value)
    {
        Position = toInt(value);
    }

    /**
     * Empty or non-numeric text counts as 0 (no slide, no position).
     */
    private static int toInt(String value)
    {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
