package com.google.c;

/**
 * Stand-in for the obfuscated zxing "not found" exception (com.google.zxing.NotFoundException)
 * that com/google/c/g/b/e.java throws when fewer than three finder patterns are found.
 */
public final class i extends Exception
{
    private i()
    {
        super("not found");
    }

    public static i a()
    {
        return new i();
    }
}
