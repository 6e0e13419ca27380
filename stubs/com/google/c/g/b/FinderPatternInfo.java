package com.google.c.g.b;

/**
 * Stand-in for zxing's finder pattern info (com.google.zxing.qrcode.detector.FinderPatternInfo), which
 * takes zxing's own FinderPattern objects: the three finder patterns, ordered bottom-left, top-left, top-right.
 */
public final class FinderPatternInfo
{
    /**
     * Public fields here; zxing's class offers getBottomLeft(), getTopLeft() and getTopRight()
     * instead.
     */
    public final FinderPattern bottomLeft;
    public final FinderPattern topLeft;
    public final FinderPattern topRight;

    public FinderPatternInfo(FinderPattern[] patterns)
    {
        bottomLeft = patterns[0];
        topLeft = patterns[1];
        topRight = patterns[2];
    }
}
