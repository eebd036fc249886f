package com.elrorio.inet.datagram;

import com.elrorio.util.Clock;
import com.elrorio.util.Duration;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps a window of samples and derives a timeout from their average as
 * {@code avg * SAMPLE_LIMIT}, bounded between MIN_TIMEOUT and a configurable maximum.
 * Transitions from initial to steady state after SAMPLE_LIMIT observations.
 * Counts consecutive samples within and beyond {@code average + timeout}.
 */
public class LatencyTracker {

	private final long maxTimeout;
	private final Duration source;
	private final List<Sample> samples;

	private Phase phase;
	private long average;
	private long timeout;
	private int fastRun;
	private int slowRun;

	private static final int SAMPLE_LIMIT = 5;

	private static final long MIN_TIMEOUT = 10000;

	private static final String[] TEXT = {
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("")
	};

	public LatencyTracker(long maxTimeout, Duration source) {
		this.maxTimeout = maxTimeout;
		this.source = source;
		samples = new LinkedList<Sample>();
		phase = Phase.INITIAL;
	}

	public void record(long timestamp) {
		phase.onSample(this, timestamp);
	}

	public int getFastRun() {
		return fastRun;
	}

	public int getSlowRun() {
		return slowRun;
	}

	@Override
	public String toString() {
		return TEXT[3] + maxTimeout + TEXT[0] + source + TEXT[4] + samples + TEXT[1] + phase + TEXT[6] + average + TEXT[2] + timeout + TEXT[5] + fastRun + TEXT[7] + slowRun + '}';
	}

	//--- internal impl

	/**
	 * Appends a sample to the window. Enters steady state when the window fills up.
	 */
	private void addSample(long timestamp) {
		samples.add(new Sample(timestamp));
		Collections.sort(samples);
		if (!isWindowFull()) {
			return;
		}

		computeAverage();
		updateTimeout();
		phase = Phase.STEADY;
	}

	/**
	 * Replaces a sample if warranted, prunes expired samples, and classifies the new value.
	 */
	private void update(long timestamp) {
		trimAndAdd(timestamp);
		pruneSamples();
		classify(timestamp);
	}

	/**
	 * Has the window been filled to the limit?
	 */
	private boolean isWindowFull() {
		return samples.size() == SAMPLE_LIMIT;
	}

	/**
	 * Replaces the first sample when the new value is below it and below
	 * average + timeout, then recomputes the average.
	 */
	private void trimAndAdd(long timestamp) {
		if (timestamp >= samples.get(0).timestamp) {
			return;
		}
		if (timestamp >= (average + timeout)) {
			return;
		}
		samples.remove(0);
		samples.add(new Sample(timestamp));
		Collections.sort(samples);
		computeAverage();
	}

	/**
	 * Purges expired samples, keeping at least one.
	 */
	private void pruneSamples() {
		for (Sample sample : new LinkedList<Sample>(samples)) {
			if (sample.isExpired(source) && (samples.size() > 1)) {
				samples.remove(sample);
			}
		}
	}

	/**
	 * A value greater than average + timeout counts as slow, any other value as fast.
	 */
	private void classify(long timestamp) {
		if (timestamp > (average + timeout)) {
			countSlow();
		} else {
			countFast();
		}
	}

	private void countSlow() {
		++slowRun;
		fastRun = 0;
	}

	private void countFast() {
		++fastRun;
		slowRun = 0;
	}

	private void computeAverage() {
		long total = 0;
		long count = 0;

		for (Sample sample : samples) {
			total += sample.timestamp;
			++count;
		}

		average = total / count;
	}

	/**
	 * Timeout = min(avg * SAMPLE_LIMIT, maxTimeout), floored at MIN_TIMEOUT.
	 */
	private void updateTimeout() {
		timeout = Math.max(Math.min(average * SAMPLE_LIMIT, maxTimeout), MIN_TIMEOUT);
	}

	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 109;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 80;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 98;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	//--- static entry points taking the tracker explicitly

	static void addSampleOf(LatencyTracker tracker, long timestamp) {
		tracker.addSample(timestamp);
	}

	static void updateOf(LatencyTracker tracker, long timestamp) {
		tracker.update(timestamp);
	}

	/**
	 * One delay value, with the time it was taken so that it can age out of the window.
	 */
	static class Sample implements Comparable<Sample> {

		final long timestamp;
		private final long takenAt;

		Sample(long timestamp) {
			this.timestamp = timestamp;
			this.takenAt = Clock.now();
		}

		boolean isExpired(Duration lifetime) {
			return Clock.now() - takenAt > lifetime.toMillis();
		}

		public int compareTo(Sample other) {
			return Long.compare(timestamp, other.timestamp);
		}

		@Override
		public String toString() {
			return String.valueOf(timestamp);
		}
	}

	/**
	 * Filling the window first, then tracking.
	 */
	enum Phase {
		INITIAL {
			void onSample(LatencyTracker tracker, long timestamp) {
				addSampleOf(tracker, timestamp);
			}
		},
		STEADY {
			void onSample(LatencyTracker tracker, long timestamp) {
				updateOf(tracker, timestamp);
			}
		};

		abstract void onSample(LatencyTracker tracker, long timestamp);
	}
}
