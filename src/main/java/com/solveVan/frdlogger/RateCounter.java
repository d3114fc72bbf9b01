package com.solveVan.frdlogger;

/**
 * Holds counters and a smoothed rate per second, which starts at 10 before any interval is
 * measured.
 */
public final class RateCounter
{
    private int primaryCount;
    private int periodCount;
    private int failureCount;
    private long lastTimestamp;
    private double smoothedRate;
    
    public RateCounter() {
        super();
        this.primaryCount = 0;
        this.periodCount = 0;
        this.failureCount = 0;
        this.lastTimestamp = -1L;
        this.smoothedRate = 10.0;
    }
    
    public final int getPrimaryCount() {
        return this.primaryCount;
    }
    
    /** Updates the moving average of the rate (per second) from the time between calls in milliseconds. */
    public final void updateRate(final long n) {
        // The first call only records the time, and a timestamp of 0 counts as none; a repeated
        // timestamp gives no sample. Each sample weighs 1/25: at 10/s, a 50 ms gap gives
        // (20 + 240) / 25 = 10.4.
        if (this.lastTimestamp > 0L && n > this.lastTimestamp) {
            this.smoothedRate = (1000.0 / (n - this.lastTimestamp) + 24.0 * this.smoothedRate) / 25.0;
        }
        this.lastTimestamp = n;
    }
    
    public final void resetPeriodCount() {
        this.periodCount = 0;
    }
    
    public final int getPeriodCount() {
        return this.periodCount;
    }
    
    public final void incrementPrimaryCount() {
        ++this.primaryCount;
    }
    
    public final void incrementFailureCount() {
        ++this.failureCount;
    }
    
    public final int getFailureCount() {
        return this.failureCount;
    }
    
    public final double getRate() {
        return this.smoothedRate;
    }
    
    public final void incrementPeriodCount() {
        ++this.periodCount;
    }
    
    /**
     * Restores the constructor state, including the starting rate of 10.
     */
    public final void reset() {
        this.failureCount = (this.periodCount = (this.primaryCount = 0));
        this.lastTimestamp = -1L;
        this.smoothedRate = 10.0;
    }
}
