package com.wellelia.pixelengine.Utility;

/**
 * Counts frame time up to a target in milliseconds. It is up once the elapsed time reaches the
 * target, and stays up until reset.
 */
public class Timer {

	private long target;
	private long elapsed;

	public Timer() {
	}

	public Timer(long target) {
		this.target = target;
	}

	public void update() {
		elapsed += TimeSystem.ElapsedTime;
	}

	public boolean isTimeUp() {
		return elapsed >= target;
	}

	public void reset() {
		elapsed = 0;
	}

	public void set(long target) {
		this.target = target;
	}

	public long getTargetTime() {
		return target;
	}

	public long getElapsed() {
		return elapsed;
	}

	public void setElapsed(long elapsed) {
		this.elapsed = elapsed;
	}
}
