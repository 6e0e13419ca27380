package com.google.c.g.b;

/**
 * Stand-in for the obfuscated zxing finder pattern info (com.google.zxing.qrcode.detector.FinderPatternInfo):
 * the three finder patterns, ordered bottom-left, top-left, top-right.
 */
public final class i
{
    public final d bottomLeft;
    public final d topLeft;
    public final d topRight;

    public i(d[] patterns)
    {
        bottomLeft = patterns[0];
        topLeft = patterns[1];
        topRight = patterns[2];
    }
}
