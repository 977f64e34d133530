package com.wellelia.candycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseTest extends RoundHarness {

	/** Job 6: Back and the time panel open the pause dialog, which holds the clock; Unpause resumes the same round. */
	@Test
	public void backOrTimePanelPausesAndUnpauseResumes() {
		startRound();
		int score = scorePair();
		back();
		run(400);
		assertEquals(Arrays.asList(Global.bgScreen, Global.gameScreen, Global.dialogScreen), screens());
		long elapsed = level().timer.getElapsed();
		run(1000);
		assertEquals(elapsed, level().timer.getElapsed());
		tapText("Unpause");
		assertEquals(Arrays.asList(Global.bgScreen, Global.gameScreen), screens());
		run(500);
		assertTrue(level().timer.getElapsed() > elapsed);
		assertEquals(score, level().score);
		tapText("Time");
		assertEquals(Arrays.asList(Global.bgScreen, Global.gameScreen, Global.dialogScreen), screens());
	}

	/** Job 6: Restart and Exit to Menu keep the round's candy; Restart starts a new round, Exit returns to the menu. */
	@Test
	public void restartAndExitKeepTheCandy() {
		startRound();
		int score = scorePair();
		back();
		run(400);
		tapText("Restart");
		assertEquals(score, db().getInventory("dots"));
		assertEquals(Arrays.asList(Global.bgScreen, Global.gameScreen), screens());
		assertEquals(0, level().score);
		assertTrue(level().timer.getElapsed() < 100);
		run(600);
		scorePair();
		back();
		run(400);
		tapText("Exit to Menu");
		assertEquals(score * 2, db().getInventory("dots"));
		assertEquals(Arrays.asList(Global.bgScreen, Global.menuScreen), screens());
	}
}
