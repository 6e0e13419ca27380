package com.google.c.g.b;

import java.util.Comparator;

/**
 * Stand-in for zxing's FinderPatternFinder.FurthestFromAverageComparator (a private nested class in zxing releases
 * before 3.4), the finder pattern ordering used by com/google/c/g/b/FinderPatternFinder.java to drop outliers:
 * the pattern whose module size is furthest from the average comes first.
 */
final class FurthestFromAverageComparator implements Comparator
{
    private final float average;

    FurthestFromAverageComparator(float average)
    {
        this.average = average;
    }

    public int compare(Object first, Object second)
    {
        FinderPattern center1 = (FinderPattern) first;
        FinderPattern center2 = (FinderPattern) second;
        return Float.compare(Math.abs(center2.getEstimatedModuleSize() - average), Math.abs(center1.getEstimatedModuleSize() - average));
    }
}
