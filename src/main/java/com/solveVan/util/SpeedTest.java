/*
 * Gives a rough device speed score: the number of passes through a fixed floating-point loop that
 * fit in a 100 ms window, so faster devices score higher.
 */
package com.solveVan.util;

/**
 * Measures how fast this device runs a fixed piece of work.
 */
public final class SpeedTest {
    private SpeedTest() {
        super();
    }

    /**
     * Passes of a thousand-step arithmetic loop done in 100 ms.
     */
    public static int measure() {
        long end = System.nanoTime() + 100000000L;
        long passes = 0;
        double sink = 1;
        while(System.nanoTime() < end) {
            for(int i = 1; i < 1000; i++) {
                sink = sink * 1.000001 + i % 7;
            }
            passes++;
        }
        // sink starts at 1 and only grows, so this always adds 0; it only makes the result depend
        // on the loop's arithmetic.
        return (int) (passes + (sink < 0 ? 1 : 0));
    }
}
