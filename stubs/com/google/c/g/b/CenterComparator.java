package com.google.c.g.b;

import java.util.Comparator;

/**
 * Stand-in for zxing's FinderPatternFinder.CenterComparator (a private nested class in zxing releases before 3.4),
 * the finder pattern ordering used by com/google/c/g/b/FinderPatternFinder.java to keep the best
 * three: most often found first, then closest to the average module size.
 */
final class CenterComparator implements Comparator
{
    private final float average;

    CenterComparator(float average)
    {
        this.average = average;
    }

    public int compare(Object first, Object second)
    {
        FinderPattern center1 = (FinderPattern) first;
        FinderPattern center2 = (FinderPattern) second;
        if (center1.getCount() != center2.getCount())
        {
            return center2.getCount() - center1.getCount();
        }
        return Float.compare(Math.abs(center1.getEstimatedModuleSize() - average), Math.abs(center2.getEstimatedModuleSize() - average));
    }
}
