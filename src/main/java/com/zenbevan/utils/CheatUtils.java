package com.zenbevan.utils;

/**
 * Judges each widget tap: one that comes under 100 ms after the tap before is faster than a hand
 * taps, and is tagged 1; any other is tagged 0.
 */
public class CheatUtils {

    private static long lastTapTime = 0;

    public static synchronized int judgeTag() {
        long now = System.currentTimeMillis();
        int tag = now - lastTapTime < 100 ? 1 : 0;
        lastTapTime = now;
        return tag;
    }
}
