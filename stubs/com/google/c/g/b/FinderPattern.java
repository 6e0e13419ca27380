package com.google.c.g.b;

import com.google.zxing.ResultPoint;

/**
 * Stand-in for zxing's QR finder pattern (com.google.zxing.qrcode.detector.FinderPattern),
 * whose constructor is not public in zxing core: a point with an estimated module size and the
 * number of times it was found, as com/google/c/g/b/FinderPatternFinder.java uses it.
 */
public final class FinderPattern extends ResultPoint
{
    private final float moduleSize;
    private final int count;

    public FinderPattern(float x, float y, float moduleSize)
    {
        this(x, y, moduleSize, 1);
    }

    private FinderPattern(float x, float y, float moduleSize, int count)
    {
        super(x, y);
        this.moduleSize = moduleSize;
        this.count = count;
    }

    /** Estimated module size in pixels. */
    public float getEstimatedModuleSize()
    {
        return moduleSize;
    }

    /** How many times this pattern has been found. */
    public int getCount()
    {
        return count;
    }

    /** Whether a candidate at row i, column j with the given module size is this same pattern. */
    boolean aboutEquals(float size, float i, float j)
    {
        if (Math.abs(i - getY()) > size || Math.abs(j - getX()) > size)
        {
            return false;
        }
        float sizeDiff = Math.abs(size - moduleSize);
        return sizeDiff <= 1.0F || sizeDiff <= moduleSize;
    }

    /** This pattern merged with a new finding at row i, column j: the count-weighted average. */
    FinderPattern combineEstimate(float i, float j, float newModuleSize)
    {
        int newCount = count + 1;
        return new FinderPattern((count * getX() + j) / newCount, (count * getY() + i) / newCount,
                (count * moduleSize + newModuleSize) / newCount, newCount);
    }
}
