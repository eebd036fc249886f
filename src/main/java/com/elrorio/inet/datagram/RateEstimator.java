/*
 * Turns a window size into a send interval. The rate is clock.toBaseUnits() divided by windowSize
 * times 8, and the interval is one million divided by the rate, rounded. The period is stored in
 * microseconds. The round trip is only stored and read back. interval and roundTrip are volatile
 * so other threads see new values. windowSize and rate change only inside setWindowSize.
 */
package com.elrorio.inet.datagram;

import com.elrorio.util.Duration;
import com.elrorio.util.NotNull;
import com.elrorio.util.TimeValue;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RateEstimator implements RateControl {

    private final TimeValue clock;

    private final long period;

    private final Logger logger;

    private int windowSize;

    private double rate;

    private volatile long roundTrip;

    private volatile long interval;

    //<editor-fold desc="Public methods">
    public RateEstimator(TimeValue clock, Duration period) {
        NotNull.check(clock);
        this.clock = clock;
        // Converted once to microseconds. getPeriod returns the value in that unit.
        this.period = period.toMicros();
        this.logger = Logger.getLogger("");
    }

    public void setWindowSize(int windowSize) {
        this.windowSize = windowSize;
        this.updateRate();
        this.updateInterval();
    }

    public long getPeriod() {
        return period;
    }

    public void setRoundTrip(long roundTrip) {
        this.roundTrip = roundTrip;
    }

    public long getInterval() {
        return interval;
    }

    public long getRoundTrip() {
        return roundTrip;
    }

    @Override
    public String toString() {
        return "" +
                clock +
                "" + period +
                "" + windowSize +
                "" + roundTrip +
                "" + interval +
                '}';
    }
    //</editor-fold>

    //<editor-fold desc="Private methods">
    private void updateRate() {
        // Multiplying by 8d works in double, so a large windowSize cannot overflow an int. For
        // example, 1,000,000 base units and a windowSize of 1000 give a rate of 125. A windowSize
        // of 0 gives an infinite rate.
        rate = clock.toBaseUnits() / (windowSize * 8d);
    }

    private void updateInterval() {
        // Continuing the example, a rate of 125 gives an interval of 8000. An infinite rate gives
        // an interval of 0.
        interval = Math.round(1000000d / rate);
        this.logStats();
    }

    private void logStats() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format("", rate, roundTrip, interval));
        }
    }
    //</editor-fold>
}
