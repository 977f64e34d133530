package com.wellelia.candycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.TimeSystem;
import com.wellelia.pixelengine.Utility.Timer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimerTest extends GameHarness {

	/** Timer: up once the elapsed time reaches the target, and up until reset. */
	@Test
	public void timerUpAtTargetUntilReset() {
		Timer timer = new Timer(50);
		TimeSystem.ElapsedTime = 25;
		timer.update();
		assertFalse(timer.isTimeUp());
		timer.update();
		assertTrue(timer.isTimeUp());
		timer.update();
		assertTrue(timer.isTimeUp());
		timer.reset();
		assertFalse(timer.isTimeUp());
	}

	/** TimeSystem.timer1000 is up on one frame per second only, through the frame loop. */
	@Test
	public void timer1000UpOnOneFramePerSecond() {
		startToMenu();
		int ups = 0;
		long last = -1;
		for (int frame = 0; frame < 200; frame++) {
			run(16);
			if (ObjectRegistry.timeSystem.timer1000.isTimeUp()) {
				if (last >= 0) {
					assertEquals(1000, (frame - last) * 16, 16);
				}
				last = frame;
				ups++;
			}
		}
		assertTrue(ups >= 3);
	}
}
