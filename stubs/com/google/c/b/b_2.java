package com.google.c.b;

import com.google.zxing.common.BitMatrix;

/**
 * Stand-in for the obfuscated zxing bit matrix (com.google.zxing.common.BitMatrix) that
 * com/google/c/g/b/e.java reads; it hands on to zxing core's BitMatrix.
 */
public final class b_2
{
    private final BitMatrix matrix;

    public b_2(BitMatrix matrix)
    {
        this.matrix = matrix;
    }

    /** Whether the pixel at column x, row y is set (dark). */
    public boolean a(int x, int y)
    {
        return matrix.get(x, y);
    }

    /** Width in pixels. */
    public int d()
    {
        return matrix.getWidth();
    }

    /** Height in pixels. */
    public int e()
    {
        return matrix.getHeight();
    }
}
