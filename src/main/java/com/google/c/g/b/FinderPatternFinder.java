/*
 * Locates finder patterns in a BitMatrix by their 1:1:3:1:1 run ratio. find() scans rows, and each
 * row match goes to handlePossibleCenter(), which confirms it with a vertical and then a second
 * horizontal cross-check and either merges it into possibleCenters or appends it. During the scan,
 * findRowSkip() and haveMultiplyConfirmedCenters() read that list to jump ahead or stop early;
 * afterwards selectBestPatterns() cuts it to three, which are ordered and wrapped in
 * FinderPatternInfo. Both cross-checks share one five-slot buffer, so an instance holds mutable
 * state between calls.
 */
package com.google.c.g.b;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Verilen bit matrisi içindeki bulucu desen (kare köşe işareti) noktalarını bulur.
 */
public class FinderPatternFinder 
{
    private final BitMatrix image;
    /**
     * Candidate centers as FinderPattern objects, in the order first found; a merge replaces an
     * entry in place, and only selectBestPatterns() reorders or shrinks the list. Nothing empties
     * it, so candidates from an earlier find() call on the same instance stay.
     */
    private final List possibleCenters;
    /**
     * Scratch runs shared by both cross-checks; getCrossCheckStateCount() zeroes it before each
     * use, so the two checks in handlePossibleCenter() must run one after the other.
     */
    private final int[] crossCheckStateCount;
    /**
     * May be null, in which case new candidates are simply not reported.
     */
    private final ResultPointCallback resultPointCallback;
    /**
     * Set only by findRowSkip() and only to true. From then on, hits lead to
     * haveMultiplyConfirmedCenters() instead of row skipping.
     */
    private boolean hasSkipped;

    public FinderPatternFinder(BitMatrix image, ResultPointCallback callback) 
    {
        this.image = image;
        this.possibleCenters = new ArrayList();
        this.crossCheckStateCount = new int[5];
        this.resultPointCallback = callback;
    }

    /**
     * Vertical cross-check along column centerX from row startY. Outer runs are bounded by maxCount
     * (at most maxCount upward, below it downward). Hitting the top or bottom edge fails, except
     * that the first run may reach the top. The five runs must sum to within 40% of expectedTotal:
     * for 14, a difference of at most 5. Returns the center row or NaN.
     */
    private float crossCheckVertical(int startY, int centerX, int maxCount, int expectedTotal) 
    {
        BitMatrix image = this.image;
        int height = image.getHeight();
        int[] counts = this.getCrossCheckStateCount();
        int y0;
        // Counting starts at startY itself, so the middle run includes the scanned row and then
        // grows upward while image.get holds.
        for(y0 = startY; y0 >= 0 && image.get(centerX, y0); --y0) 
        {
            ++counts[2];
        }

        // A y0 of -1 means the middle run reached the top, which fails at once.
        if (y0 >= 0)
        {
            // The loop may count one past maxCount; the test after it then rejects that run.
            while(y0 >= 0 && !image.get(centerX, y0) && counts[1] <= maxCount)
            {
                ++counts[1];
                --y0;
            }
            if (y0 >= 0 && counts[1] <= maxCount) 
            {
                while(y0 >= 0 && image.get(centerX, y0) && counts[0] <= maxCount) 
                {
                    ++counts[0];
                    --y0;
                }
                
                if (counts[0] <= maxCount) 
                {
                    // The downward scan starts one row below startY so that row is not counted
                    // twice in the middle run.
                    int y1 = startY + 1;

                    while(y1 < height && image.get(centerX, y1)) 
                    {
                        ++counts[2];
                        ++y1;
                    }

                    // The middle run reaching the bottom row fails.
                    if (y1 != height) 
                    {
                        // Below the center the bounds are strict, so runs 4 and 5 must be shorter
                        // than maxCount, while runs 1 and 2 above may equal it: with maxCount 6, a
                        // run of 6 passes above and fails below.
                        while(y1 < height && !image.get(centerX, y1) && counts[3] < maxCount)
                        {
                            ++counts[3];
                            ++y1;
                        }

                        if (y1 != height && counts[3] < maxCount)
                        {
                            while(y1 < height && image.get(centerX, y1) && counts[4] < maxCount) 
                            {
                                ++counts[4];
                                ++y1;
                            }

                            // The total test works in integers: five times the difference must be
                            // under twice expectedTotal. For 14, a sum of 19 gives 25 < 28 and
                            // passes, while 20 gives 30 and fails.
                            if (counts[4] < maxCount)
                                if (Math.abs(counts[0] + counts[1] + counts[2] + counts[3] + counts[4] - expectedTotal) * 5 < expectedTotal * 2)
                                {
                                    if (foundPatternCross(counts)) 
                                    {
                                        // y1 is the first row past run 5, so the result is a row
                                        // index on the same scale as startY.
                                        return centerFromEnd(counts, y1);
                                    }
                                }
                        }
                    }
                }
            }
        }
        
        return Float.NaN;
    }

    /**
     * Center of the middle run, from the end index just past run 5. For runs {2,2,6,2,2} ending at
     * 14: 14 - 2 - 2 - 6/2 = 7.0.
     */
    private static float centerFromEnd(int[] stateCount, int end) 
    {
        return (float)(end - stateCount[4] - stateCount[3]) - (float)stateCount[2] / 2.0F;
    }

    /**
     * Checks a 1:1:3:1:1 ratio in fixed point with 8 fraction bits. Every run must be non-zero and
     * the total at least 7. Each outer run must lie within half a module of one module, and the
     * middle run within 1.5 modules of three. For {2,2,6,2,2}, total 14 gives moduleSize 512 and
     * maxVariance 256, and every difference is 0.
     */
    protected static boolean foundPatternCross(int[] stateCount) 
    {
        int total = 0;

        for(int i = 0; i < 5; ++i) 
        {
            int count = stateCount[i];
            if (count == 0) 
            {
                return false;
            }
            total += count;
        }

        if (total < 7) {
            return false;
        } 
        else 
        {
            // Shifting left by 8 keeps fractions in integer math: a total of 14 gives 3584 / 7 =
            // 512, i.e. 2.0 pixels per module.
            int moduleSize = (total << 8) / 7;
            int maxVariance = moduleSize / 2;
            // Failing example: {1,1,3,1,2} has total 8, so moduleSize 292 and maxVariance 146; run
            // 5 differs by |292 - 512| = 220, which is over 146, so the ratio fails.
            return (Math.abs(moduleSize - (stateCount[0] << 8)) < maxVariance) && (
                    Math.abs(moduleSize - (stateCount[1] << 8)) < maxVariance) && (
                    Math.abs(3 * moduleSize - (stateCount[2] << 8)) < 3 * maxVariance) && (
                    Math.abs(moduleSize - (stateCount[3] << 8)) < maxVariance) && (
                    Math.abs(moduleSize - (stateCount[4] << 8)) < maxVariance);
        }
    }

    /**
     * Returns the shared buffer crossCheckStateCount zeroed. Each call overwrites the previous
     * counts, so the array must not be kept across calls.
     */
    private int[] getCrossCheckStateCount() 
    {
        this.crossCheckStateCount[0] = 0;
        this.crossCheckStateCount[1] = 0;
        this.crossCheckStateCount[2] = 0;
        this.crossCheckStateCount[3] = 0;
        this.crossCheckStateCount[4] = 0;
        return this.crossCheckStateCount;
    }

    /**
     * Same scan along row centerY, but the total must be within 20% of expectedTotal: for 14, a
     * difference of at most 2. The first run may reach the left edge.
     */
    private float crossCheckHorizontal(int startX, int centerY, int maxCount, int expectedTotal)
    {
        BitMatrix image = this.image;
        int width = image.getWidth();
        int[] counts = this.getCrossCheckStateCount();

        int x0;
        // As in the vertical check, counting starts at startX, so the middle run includes the
        // starting column.
        for(x0 = startX; x0 >= 0 && image.get(x0, centerY); --x0)
        {
            ++counts[2];
        }

        // The middle run reaching the left edge fails.
        if (x0 < 0)
        {
            return Float.NaN;
        }
        else
        {
            // Left of the center a run may equal maxCount, right of it runs must be shorter, just
            // as above and below the center in crossCheckVertical().
            while(x0 >= 0 && !image.get(x0, centerY) && counts[1] <= maxCount)
            {
                ++counts[1];
                --x0;
            }

            if (x0 >= 0 && counts[1] <= maxCount)
            {
                while(x0 >= 0 && image.get(x0, centerY) && counts[0] <= maxCount) 
                {
                    ++counts[0];
                    --x0;
                }

                if (counts[0] > maxCount) 
                {
                    return Float.NaN;
                } 
                else 
                {
                    int x1;
                    for(x1 = startX + 1; x1 < width && image.get(x1, centerY); ++x1) 
                    {
                        ++counts[2];
                    }

                    // The middle run reaching the right edge fails.
                    if (x1 == width) 
                    {
                        return Float.NaN;
                    } 
                    else 
                    {
                        while(x1 < width && !image.get(x1, centerY) && counts[3] < maxCount) 
                        {
                            ++counts[3];
                            ++x1;
                        }

                        if (x1 != width && counts[3] < maxCount)
                        {
                            while(x1 < width && image.get(x1, centerY) && counts[4] < maxCount)
                            {
                                ++counts[4];
                                ++x1;
                            }

                            // Run 5 must be shorter than maxCount; then the total faces the 20%
                            // test in integers: for expectedTotal 14, a sum of 16 gives 10 < 14
                            // and passes, while 17 gives 15 and fails.
                            if (counts[4] >= maxCount)
                            {
                                return Float.NaN;
                            } 
                            else if (Math.abs(counts[0] + counts[1] + counts[2] + counts[3] + counts[4] - expectedTotal) * 5 >= expectedTotal) 
                            {
                                return Float.NaN;
                            } 
                            else 
                            {
                                // x1 is the first column past run 5, so centerFromEnd() gives the
                                // refined column.
                                return foundPatternCross(counts) ? centerFromEnd(counts, x1) : Float.NaN;
                            }
                        } 
                        else 
                        {
                            return Float.NaN;
                        }
                    }
                }
            } 
            else 
            {
                return Float.NaN;
            }
        }
    }

    /**
     * Returns 0 unless two entries with getCount() of at least 2 exist. At the second such entry it sets
     * hasSkipped and returns half of the x distance minus the y distance between the two, truncated.
     */
    private int findRowSkip()
    {
        int size = this.possibleCenters.size();
        // With at most one candidate there is no pair to measure.
        if (size <= 1) return 0;
        else
        {
            FinderPattern firstConfirmed = null;
            Iterator iterator = this.possibleCenters.iterator();
            while(iterator.hasNext()) 
            {
                FinderPattern pattern = (FinderPattern)iterator.next();
                // Only entries whose getCount() is 2 or more are considered; the first is
                // remembered and the second ends the search.
                if (pattern.getCount() >= 2) 
                {
                    if (firstConfirmed != null) 
                    {
                        // hasSkipped is set even when find() then skips nothing because the result
                        // is not larger than stateCount[2].
                        this.hasSkipped = true;
                        // The int cast applies before the halving: candidates at (100, 50) and
                        // (180, 60) give (80 - 10) / 2 = 35.
                        return (int)(Math.abs(firstConfirmed.getX() - pattern.getX()) - Math.abs(firstConfirmed.getY() - pattern.getY())) / 2;
                    }

                    firstConfirmed = pattern;
                }
            }
            return 0;
        }
    }

    /**
     * True only with at least three entries whose getCount() is at least 2, and when the summed
     * deviation of getEstimatedModuleSize() over all entries from the average is at most 5% of
     * those entries' summed getEstimatedModuleSize().
     */
    private boolean haveMultiplyConfirmedCenters()
    {
        int size = this.possibleCenters.size();
        float modTotal = 0.0F;
        int matchCount = 0;
        float modVariance = 0.0F;
        Iterator iterator = this.possibleCenters.iterator();

        while(iterator.hasNext()) 
        {
            FinderPattern pattern = (FinderPattern)iterator.next();
            if (pattern.getCount() >= 2)
            {
                ++matchCount;
                // Only those entries add to matchCount and modTotal.
                modTotal += pattern.getEstimatedModuleSize();
            }
        }

        if (matchCount < 3) 
        {
            return false;
        } 
        else 
        {
            float average = modTotal / (float)size;
            Iterator varianceIterator = this.possibleCenters.iterator();

            while(varianceIterator.hasNext()) 
            {
                FinderPattern pattern = (FinderPattern)varianceIterator.next();
                modVariance += Math.abs(pattern.getEstimatedModuleSize() - average);
            }

            // Three entries, all with getCount() of 2 or more and module sizes 4, 4 and 4.4:
            // modTotal 12.4, average about 4.13, summed deviation about 0.53, limit 0.62, so this
            // returns true.
            return modVariance <= 0.05F * modTotal;
        }
    }

    /**
     * With more than three entries, those whose getEstimatedModuleSize() is farther from the mean
     * than max(0.2 times mean, std dev) are removed, never going below three. Any surplus is then
     * cut after sorting by CenterComparator. For getEstimatedModuleSize() values 4, 4, 4, 8: mean 5, std dev
     * about 1.73, limit 1.73, so 8 is removed.
     */
    private FinderPattern[] selectBestPatterns() throws NotFoundException 
    {
        int size = this.possibleCenters.size();
        if (size < 3) 
        {
            // Fewer than three candidates ends the search without a result.
            throw NotFoundException.getNotFoundInstance();
        } 
        else 
        {
            float average;
            if (size > 3) 
            {
                float squareSum = 0.0F;
                float sum = 0.0F;
                Iterator iterator = this.possibleCenters.iterator();

                float moduleSize;
                while(iterator.hasNext()) 
                {
                    FinderPattern pattern = (FinderPattern)iterator.next(); moduleSize = pattern.getEstimatedModuleSize();
                    sum += moduleSize;
                    squareSum += moduleSize * moduleSize;
                }

                average = sum / (float)size;
                // Population standard deviation as the root of the mean of squares minus the
                // squared mean; for 4, 4, 4 and 8 that is 28 - 25 = 3, root about 1.73.
                float stdDev = (float)Math.sqrt(squareSum / (float)size - average * average);
                Collections.sort(this.possibleCenters, new FurthestFromAverageComparator(average));
                // The limit never drops below 20% of the mean, so nearly equal sizes are not
                // thinned out by a tiny deviation.
                float limit = Math.max(0.2F * average, stdDev);

                for(int index = 0; index < this.possibleCenters.size() && this.possibleCenters.size() > 3; ++index) 
                {
                    FinderPattern pattern = (FinderPattern)this.possibleCenters.get(index);
                    if (Math.abs(pattern.getEstimatedModuleSize() - average) > limit)
                    {
                        this.possibleCenters.remove(index);
                        // Step back so the element shifted into this index is not skipped.
                        --index;
                    }
                }
            }

            // More than three can still be left when the filter kept them all; the average is
            // recomputed over those that remain before sorting.
            if (this.possibleCenters.size() > 3) 
            {
                float total = 0.0F;
                FinderPattern pattern;
                for(Iterator iterator = this.possibleCenters.iterator(); iterator.hasNext(); total += pattern.getEstimatedModuleSize()) 
                {
                    pattern = (FinderPattern)iterator.next();
                }

                average = total / (float)this.possibleCenters.size();
                Collections.sort(this.possibleCenters, new CenterComparator(average));
                // subList is a view, so clearing it removes entries 3 onward from possibleCenters
                // itself.
                this.possibleCenters.subList(3, this.possibleCenters.size()).clear();
            }

            // Exactly three entries remain here: the list had at least three, and both cuts stop
            // at three.
            return new FinderPattern[] {(FinderPattern)this.possibleCenters.get(0), (FinderPattern)this.possibleCenters.get(1), (FinderPattern)this.possibleCenters.get(2)};
        }
    }

    /**
     * Scans rows of the image, collects candidates in possibleCenters, then reduces them to three
     * via selectBestPatterns(), which throws NotFoundException when fewer than three exist. The row
     * step iSkip is 3*height/228 with a floor of 3, so height 456 gives 6 and height 200 gives 3.
     * TRY_HARDER present as a key, whatever its value, forces 3.
     */
    final FinderPatternInfo find(Map hints) throws NotFoundException
    {
        boolean tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER);
        int maxI = this.image.getHeight();
        int maxJ = this.image.getWidth();
        int iSkip = 3 * maxI / 228;
        if (iSkip < 3 || tryHarder) 
        {
            iSkip = 3;
        }

        // done turns true only through haveMultiplyConfirmedCenters(), and then stops the row loop
        // early.
        boolean done = false;
        int[] stateCount = new int[5];

        // The first row scanned is iSkip - 1, e.g. row 2 for a step of 3; i can also grow inside
        // the loop through a row skip.
        for (int i = iSkip - 1; i < maxI && !done; i += iSkip) 
        {
            // Runs are reset for each row so that no run spans two rows.
            stateCount[0] = 0;
            stateCount[1] = 0;
            stateCount[2] = 0;
            stateCount[3] = 0;
            stateCount[4] = 0;
            // Even states 0, 2 and 4 count pixels where image.get holds, odd states 1 and 3 count
            // pixels where it does not. A pixel that doesn't fit the current state advances it.
            int currentState = 0;
            // Leading unset pixels move straight to state 1 with state 0 still 0, and
            // foundPatternCross() rejects any zero run, so they cannot begin a match.
            for (int j = 0; j < maxJ; ++j) 
            {
                if (this.image.get(j, i)) 
                {
                    // A set pixel after an odd state opens the next even run.
                    if ((currentState & 1) == 1) 
                    {
                        ++currentState;
                    }
                    ++stateCount[currentState];
                } 
                else 
                {
                    if ((currentState & 1) == 0) 
                    {
                        // A fifth run has just ended, so its ratios are checked before scanning
                        // on.
                        if (currentState == 4) 
                        {
                            if (foundPatternCross(stateCount)) 
                            {
                                // j is the first pixel after run 5, which handlePossibleCenter()
                                // takes as endColumn.
                                if (this.handlePossibleCenter(stateCount, i, j)) 
                                {
                                    if (this.hasSkipped) 
                                    {
                                        // Once hasSkipped is set, each further hit tests whether
                                        // the gathered candidates agree well enough to stop.
                                        done = this.haveMultiplyConfirmedCenters();
                                    } 
                                    else
                                    {
                                        int rowSkip = this.findRowSkip();
                                        // E.g. rowSkip 35 with stateCount[2] 6: i grows by 27 here
                                        // and by 2 at the loop step, 29 rows in all.
                                        if (rowSkip > stateCount[2]) 
                                        {
                                            // With iSkip set to 2 below, the net jump is rowSkip -
                                            // stateCount[2] rows. Setting j to maxJ - 1 ends this
                                            // row.
                                            i += rowSkip - stateCount[2] - 2;
                                            j = maxJ - 1;
                                        }
                                    }

                                    stateCount[0] = 0;
                                    stateCount[1] = 0;
                                    stateCount[2] = 0;
                                    stateCount[3] = 0;
                                    stateCount[4] = 0;
                                    // From here on rows are stepped by 2 until the end-of-row
                                    // check may change that.
                                    iSkip = 2;
                                    currentState = 0;
                                }
                                else 
                                {
                                    // No match: the first two runs are dropped and the last three
                                    // become the start of a new window, with the current pixel as
                                    // run 3. This way overlapping patterns on the same row are
                                    // still tried.
                                    stateCount[0] = stateCount[2];
                                    stateCount[1] = stateCount[3];
                                    stateCount[2] = stateCount[4];
                                    stateCount[3] = 1;
                                    stateCount[4] = 0;
                                    currentState = 3;
                                }
                            } 
                            else
                            {
                                // Same shift as above when the five runs fail the ratio test.
                                stateCount[0] = stateCount[2];
                                stateCount[1] = stateCount[3];
                                stateCount[2] = stateCount[4];
                                stateCount[3] = 1;
                                stateCount[4] = 0;
                                currentState = 3;
                            }
                        }
                        else 
                        {
                            // An unset pixel ending state 0 or 2 opens the next odd state and
                            // counts as its first pixel.
                            ++currentState;
                            ++stateCount[currentState];
                        }
                    } 
                    else 
                    {
                        // An unset pixel continuing state 1 or 3.
                        ++stateCount[currentState];
                    }
                }
            }

            // A pattern whose last run touches the right edge never sees a closing pixel, so it is
            // checked here with maxJ as the end. On a hit the next row step becomes stateCount[0].
            if (foundPatternCross(stateCount) && this.handlePossibleCenter(stateCount, i, maxJ)) 
            {
                // The row step becomes the first run's width, e.g. 2 for runs {2,2,6,2,2}; runs
                // cleared by a hit earlier in the row are all zero and fail the ratio test unless
                // five new runs formed since.
                iSkip = stateCount[0];
                if (this.hasSkipped) 
                {
                    done = this.haveMultiplyConfirmedCenters();
                }
            }
        }

        // Throws NotFoundException, ending find(), when fewer than three candidates were
        // collected.
        FinderPattern[] patternInfo = this.selectBestPatterns();
        // Puts the three points in a fixed order before they are wrapped.
        ResultPoint.orderBestPatterns(patternInfo);
        return new FinderPatternInfo(patternInfo);
    }

    /**
     * stateCount holds the five runs; row is the scanned row and endColumn the column just past the
     * last run. The horizontal center is cross-checked vertically, then horizontally again at the
     * refined row. Only if both pass is the candidate merged or added and true returned.
     */
    protected final boolean handlePossibleCenter(int[] stateCount, int row, int endColumn)
    {
        int total = stateCount[0] + stateCount[1] + stateCount[2] + stateCount[3] + stateCount[4];
        float centerJ = centerFromEnd(stateCount, endColumn);
        // The middle run's width serves as the run limit and the row total as the expected total
        // of the vertical check.
        float centerI = this.crossCheckVertical(row, (int)centerJ, stateCount[2], total);
        if (!Float.isNaN(centerI)) 
        {
            // The vertical center fixes the row for a second horizontal pass, which starts from
            // the truncated column.
            float refinedJ = this.crossCheckHorizontal((int)centerJ, (int)centerI, stateCount[2], total);
            if (!Float.isNaN(refinedJ))
            {
                // Module size comes from the row scan alone: a total of 14 gives 2.0. It feeds
                // both the merge test and any new entry.
                float moduleSize = (float)total / 7.0F;
                boolean found = false;

                for(int index = 0; index < this.possibleCenters.size(); ++index) 
                {
                    FinderPattern pattern = (FinderPattern)this.possibleCenters.get(index);
                    // Only the first entry for which pattern.aboutEquals returns true is replaced by
                    // pattern.combineEstimate. Here the row comes before the column, while the FinderPattern
                    // constructor below takes the column first.
                    if (pattern.aboutEquals(moduleSize, centerI, refinedJ))
                    {
                        this.possibleCenters.set(index, pattern.combineEstimate(centerI, refinedJ, moduleSize));
                        found = true;
                        break;
                    }
                }

                if (!found)
                {
                    FinderPattern newPattern = new FinderPattern(refinedJ, centerI, moduleSize);
                    this.possibleCenters.add(newPattern);
                    // The callback fires for new entries only, never on a merge.
                    if (this.resultPointCallback != null) 
                    {
                        this.resultPointCallback.foundPossibleResultPoint(newPattern);
                    }
                }

                // True tells find() to reset its runs and possibly skip rows, whether the
                // candidate was merged or added.
                return true;
            }
        }
        return false;
    }
}
