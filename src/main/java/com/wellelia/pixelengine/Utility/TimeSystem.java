package com.wellelia.pixelengine.Utility;

import android.os.SystemClock;

/**
 * The frame clock. ElapsedTime is the time of the last frame; timer25 and timer1000 are up on the
 * one frame in which each 25 ms or 1000 ms period ends.
 */
public class TimeSystem {

	public static long ElapsedTime;

	public Timer timer25 = new Timer(25);
	public Timer timer1000 = new Timer(1000);

	private long lastTime = -1;

	/**
	 * Starts a frame: measures the time since the last one and moves the periodic timers on.
	 */
	public void update() {
		long now = SystemClock.uptimeMillis();
		ElapsedTime = lastTime < 0 ? 0 : now - lastTime;
		lastTime = now;
		tick(timer25);
		tick(timer1000);
	}

	/**
	 * Forgets the last frame time, so a pause does not count as one long frame.
	 */
	public void restart() {
		lastTime = -1;
	}

	private static void tick(Timer timer) {
		if (timer.isTimeUp()) {
			timer.setElapsed(timer.getElapsed() - timer.getTargetTime());
		}
		timer.update();
	}
}
