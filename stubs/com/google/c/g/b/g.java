package com.google.c.g.b;

import java.util.Comparator;

/**
 * Stand-in for zxing's finder pattern ordering used by com/google/c/g/b/e.java to keep the best
 * three: most often found first, then closest to the average module size.
 */
final class g implements Comparator
{
    private final float average;

    g(float average)
    {
        this.average = average;
    }

    public int compare(Object first, Object second)
    {
        d a = (d) first;
        d b = (d) second;
        if (a.getCount() != b.getCount())
        {
            return b.getCount() - a.getCount();
        }
        return Float.compare(Math.abs(a.getEstimatedModuleSize() - average), Math.abs(b.getEstimatedModuleSize() - average));
    }
}
