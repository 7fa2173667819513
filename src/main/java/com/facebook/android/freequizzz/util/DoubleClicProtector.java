/*
 * Accepts a click only when more than MIN_DURATION milliseconds have passed since the previous
 * one.
 */
package com.facebook.android.freequizzz.util;

public class DoubleClicProtector {
    
    public static long MIN_DURATION = 500;
    
    private long previousClicDate = 0;
    
    public synchronized boolean newClicAccepted() {
        long currentClicDate = System.currentTimeMillis();
        boolean newAccepted = (currentClicDate - previousClicDate) > MIN_DURATION;
        // The time is saved even for rejected clicks, so taps that keep coming less than 500 ms
        // apart keep being refused.
        previousClicDate = currentClicDate;
        return newAccepted;
    }
    
}
