/*
 * Checks when the rate-me dialog appears. One test plays a full round from the menu that scores at
 * least 50 and follows the dialog's OK to a view intent naming the app's package. The other test
 * calls Global.showRateMe directly against each limit in turn.
 */
package com.wellelia.candycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelHelper;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RateTest extends GameHarness {

	/** Job 11: after 10 games a round scoring 50 or more ends in the rate dialog, whose OK opens the store page. */
	@Test
	public void rateDialogAfterGoodRoundOpensStore() {
		startToMenu();
		// Ten is the lowest played-game count that rateRules shows being accepted; nine is
		// refused.
		PixelHelper.setPrefInt("numberOfGamesPlayed", 10);
		tapText("Play");
		assertTrue(runUntil(() -> Global.gameScreen.isActive(), 2000));
		run(600);
		Level level = Global.gameScreen.level;
		Dot[][] dots = field(level, "dots");
		// All 36 dots get group 0 and its color, so the tap at (2,2) lands on one uniform board.
		for (int y = 0; y < 6; y++) {
			for (int x = 0; x < 6; x++) {
				dots[y][x].group = 0;
				Level.setColorByGroup(dots[y][x], 0, 1);
			}
		}
		tap(dots[2][2]);
		assertTrue(runUntil(() -> level.score >= 50, 3000));
		// The dialog comes only once the round is over, so this limit leaves room for the round's
		// timer to run out.
		assertTrue(runUntil(() -> Global.dialogScreen.isActive(), 65000));
		// The private message field is read by reflection; the shop test expects 4 and 2 for its
		// dialogs.
		assertEquals(0, (int) field(Global.dialogScreen, "message"));
		run(400);
		tapText("OK");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().contains(activity.getPackageName()));
	}

	/** Rules of Global.showRateMe: not before 10 games, under 50, within 12 hours of the last ask, or after 6 asks. */
	@Test
	public void rateRules() {
		startToMenu();
		PixelHelper.setPrefInt("numberOfGamesPlayed", 9);
		assertFalse(asks(50));
		PixelHelper.setPrefInt("numberOfGamesPlayed", 10);
		assertFalse(asks(49));
		// The stamp is in minutes: now minus 11 × 60 is eleven hours ago, inside the 12-hour
		// window, so there is no ask.
		ObjectRegistry.gameDatabase.updateSetting("rateTimeStamp", (System.currentTimeMillis() / 60000 - 11 * 60) + "");
		assertFalse(asks(50));
		// Thirteen hours ago clears the window, which leaves the ask count of 6 as the only reason
		// to refuse.
		ObjectRegistry.gameDatabase.updateSetting("rateTimeStamp", (System.currentTimeMillis() / 60000 - 13 * 60) + "");
		ObjectRegistry.gameDatabase.updateSetting("numRateAsked", "6");
		assertFalse(asks(50));
		ObjectRegistry.gameDatabase.updateSetting("numRateAsked", "5");
		assertTrue(asks(50));
		// A shown ask raises the stored count from 5 to 6.
		assertEquals("6", ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "numRateAsked"));
	}

	/**
	 * Closing the dialog after each call keeps one shown ask from making the next check pass.
	 */
	private boolean asks(int score) {
		Global.showRateMe(score);
		boolean shown = Global.dialogScreen.isActive();
		Global.dialogScreen.deactivate();
		return shown;
	}
}
