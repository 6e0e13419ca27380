package com.google.c;

import com.google.zxing.DecodeHintType;

/**
 * Stand-in for the obfuscated zxing decode hint keys (com.google.zxing.DecodeHintType) that
 * com/google/c/g/b/e.java looks up in its hint map; the key is zxing core's own.
 */
public final class e_2
{
    public static final DecodeHintType TRY_HARDER = DecodeHintType.TRY_HARDER;

    private e_2()
    {
    }
}
