package com.google.c;

/**
 * Stand-in for the obfuscated zxing result point callback (com.google.zxing.ResultPointCallback)
 * that com/google/c/g/b/e.java tells of each new candidate point.
 */
public interface p
{
    void a(o point);
}
