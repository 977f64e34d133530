package com.wellelia.candycollect;

import static org.junit.Assert.assertTrue;

/** Rounds and the dialog's message for the tests of the flagged jobs. */
public abstract class FlagHarness extends GameHarness {

	/** Plays the round just started to its end: 0 taps nothing, 2 clears a pair (2 points: column 0, rows 2 and 3), 36 clears the board (72). */
	protected void playRound(int clear) {
		assertTrue(runUntil(() -> Global.gameScreen.isActive() && Global.gameScreen.level.isGameStarted, 3000));
		run(600);
		if (clear > 0) {
			Dot[][] dots = field(Global.gameScreen.level, "dots");
			for (int y = 0; y < 6; y++) {
				for (int x = 0; x < 6; x++) {
					dots[y][x].group = clear > 2 || x == 0 && (y == 2 || y == 3) ? 0 : (x + y) % 2 + 1;
					Level.setColorByGroup(dots[y][x], dots[y][x].group, 1);
				}
			}
			tap(dots[2][0]);
		}
		assertTrue(runUntil(() -> Global.resultScreen.isActive(), 70000));
	}

	protected static int message() {
		return Global.dialogScreen.isActive() ? (Integer) field(Global.dialogScreen, "message") : -1;
	}
}
