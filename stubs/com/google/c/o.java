package com.google.c;

import com.google.zxing.ResultPoint;

/**
 * Stand-in for the obfuscated zxing result point (com.google.zxing.ResultPoint) used by
 * com/google/c/g/b/e.java; it is a zxing core ResultPoint.
 */
public class o extends ResultPoint
{
    public o(float x, float y)
    {
        super(x, y);
    }

    /** The x coordinate. */
    public final float a()
    {
        return getX();
    }

    /** The y coordinate. */
    public final float b()
    {
        return getY();
    }

    /** Orders three patterns in place as bottom-left, top-left, top-right (zxing's ordering). */
    public static void a(o[] patterns)
    {
        ResultPoint.orderBestPatterns(patterns);
    }
}
