/*
 * Checks the three powers during a round. When one of each is owned, the time power winds the
 * clock back ten seconds, the eraser clears the lone candies at one point each and the exploder
 * reworks the board, and each use spends one. When none is owned, each button opens the power-up
 * screen on that power with the round's clock held, and Back resumes it. startRound must run after
 * startToMenu.
 */
package com.wellelia.candycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellelia.candycollect.View.ButtonPanel;
import com.wellelia.candycollect.View.PowerPanel;
import com.wellelia.pixelengine.PixelHelper;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PowerUpTest extends GameHarness {

	private Level startRound() {
		// One game already played makes Play skip the help screen and open a round; the 600 ms run
		// lets it start.
		PixelHelper.setPrefInt("numberOfGamesPlayed", 1);
		tapText("Play");
		assertTrue(runUntil(() -> Global.gameScreen.isActive(), 2000));
		run(600);
		return Global.gameScreen.level;
	}

	/** Job 5: owned time, eraser and exploder act on the round and each uses one. */
	@Test
	public void ownedPowersActAndUseOne() {
		startToMenu();
		db().addInventory("timeStop", 1);
		db().addInventory("shrinker", 1);
		db().addInventory("expander", 1);
		Level level = startRound();
		PowerPanel powers = Global.gameScreen.powers;

		long before = level.timer.getElapsed();
		tap(powers.timeButton);
		long dropped = before - level.timer.getElapsed();
		// The margin allows for frames that run between the two readings.
		assertTrue("dropped " + dropped, dropped > 9900 && dropped <= 10000);
		assertEquals(0, db().getInventory("timeStop"));

		Dot[][] dots = field(level, "dots");
		for (int y = 0; y < 6; y++) {
			for (int x = 0; x < 6; x++) {
				// Every dot gets group 0 except three lone ones, groups 1, 2 and 3 at (0,0), (3,2)
				// and (5,5).
				dots[y][x].group = x == 0 && y == 0 ? 1 : x == 3 && y == 2 ? 2 : x == 5 && y == 5 ? 3 : 0;
				Level.setColorByGroup(dots[y][x], dots[y][x].group, 1);
			}
		}
		List<Dot> lone = Arrays.asList(dots[0][0], dots[2][3], dots[5][5]);
		int score = level.score;
		tap(powers.shrinkButton);
		for (int y = 0; y < 6; y++) {
			for (int x = 0; x < 6; x++) {
				assertEquals(!lone.contains(dots[y][x]), dots[y][x].isUsable);
			}
		}
		// Exactly the three lone dots are disabled, adding one point each.
		assertEquals(score + 3, level.score);
		assertEquals(0, db().getInventory("shrinker"));

		run(600);
		tap(powers.expandButton);
		run(500);
		for (int y = 0; y < 6; y++) {
			for (int x = 0; x < 6; x++) {
				// Every dot ends in group 0, 1 or 2, so the group-3 dot has changed too, and none
				// is left at -1.
				assertTrue(dots[y][x].group >= 0 && dots[y][x].group <= 2);
			}
		}
		assertEquals(0, db().getInventory("expander"));
	}

	/** Job 5: with none owned, each power opens the power-up screen on it, the round paused; Back resumes it. */
	@Test
	public void noPowerOpensPowerScreenPausedAndBackResumes() {
		startToMenu();
		Level level = startRound();
		PowerPanel powers = Global.gameScreen.powers;
		ButtonPanel[] buttons = {powers.timeButton, powers.shrinkButton, powers.expandButton};
		// The button order matches the screen's selected index: 0 time, 1 eraser, 2 exploder.
		for (int i = 0; i < 3; i++) {
			tap(buttons[i]);
			assertTrue(Global.powerScreen.isActive());
			assertFalse(Global.gameScreen.isActive());
			assertEquals(i, (int) field(Global.powerScreen, "selected"));
			long paused = level.timer.getElapsed();
			run(500);
			// The clock must not move while the power screen shows.
			assertEquals(paused, level.timer.getElapsed());
			back();
			assertFalse(Global.powerScreen.isActive());
			assertTrue(Global.gameScreen.isActive());
			run(100);
			assertTrue(level.timer.getElapsed() > paused);
		}
	}
}
