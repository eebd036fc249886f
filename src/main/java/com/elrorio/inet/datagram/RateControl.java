/*
 * Pacing parameters: takes a window size and a round trip, and exposes the period, the interval
 * and the round trip.
 */
package com.elrorio.inet.datagram;

public interface RateControl {

    void setWindowSize(int windowSize);

    long getPeriod();

    void setRoundTrip(long millis);

    long getInterval();

    long getRoundTrip();
}
