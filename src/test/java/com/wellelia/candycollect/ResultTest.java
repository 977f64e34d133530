package com.wellelia.candycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultTest extends RoundHarness {

	/** Job 7: a round's end saves the score, adds the candy, shows the result page and swipes to Global Scores. */
	@Test
	public void roundEndSavesScoreAndShowsResults() {
		startRound();
		int score = scorePair();
		timeUp();
		assertTrue(db().getScores().contains(score));
		assertEquals(score, db().getHighScore());
		assertEquals(score, db().getInventory("dots"));
		assertNotNull(find("This Round"));
		assertNotNull(find("Your Top Scores"));
		assertNotNull(find("You have : " + score + " candy"));
		assertNotNull(find("power_time"));
		run(600);
		float[] title = find("Global Scores").getWorldTransform();
		assertTrue(title[2] > 500);
		swipeLeft();
		assertEquals(0, find("Global Scores").getWorldTransform()[2], 1);
	}

	/** Job 7: Play again starts a round; Back returns to the menu. */
	@Test
	public void playAgainAndBack() {
		startRound();
		timeUp();
		run(600);
		tapText("Play");
		assertTrue(runUntil(() -> Global.gameScreen.isActive(), 500));
		assertEquals(Arrays.asList(Global.bgScreen, Global.gameScreen), screens());
		timeUp();
		back();
		assertEquals(Arrays.asList(Global.bgScreen, Global.menuScreen), screens());
	}
}
