package com.google.c.g.b;

import java.util.Comparator;

/**
 * Stand-in for zxing's finder pattern ordering used by com/google/c/g/b/e.java to drop outliers:
 * the pattern whose module size is furthest from the average comes first.
 */
final class h implements Comparator
{
    private final float average;

    h(float average)
    {
        this.average = average;
    }

    public int compare(Object first, Object second)
    {
        d a = (d) first;
        d b = (d) second;
        return Float.compare(Math.abs(b.getEstimatedModuleSize() - average), Math.abs(a.getEstimatedModuleSize() - average));
    }
}
