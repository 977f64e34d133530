/*
 * Follows one round from Play to the result screen. The board must be moving at first and settle
 * within 600 ms, and the timer shows 60. A scored pair gives 2 and adds effect children, then the
 * board settles again. The tick sound is first heard after the timer shows 7 and before the result
 * screen.
 */
package com.wellelia.candycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.wellelia.candysplash.R;
import com.wellelia.pixelengine.Graphics.DrawableNumber;
import com.wellelia.pixelengine.Utility.TLinkedList;
import com.wellelia.pixelengine.Utility.Vector3;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundTest extends RoundHarness {

	/** Job 4: a round from the menu flies in, scores a group, refills, sparks, ticks and ends on the result screen. */
	@Test
	public void roundFromMenuScoresRefillsAndEndsOnResults() {
		startToMenu();
		db().incrementNumGamesPlayed();
		tapText("Play");
		assertTrue(runUntil(() -> Global.gameScreen.isActive(), 1000));
		assertFalse(settled());
		assertTrue(runUntil(this::settled, 600));
		assertEquals(60, shown());
		assertEquals(2, scorePair());
		assertTrue(((TLinkedList) field(Global.gameScreen.effectLayer, "children")).size() > 0);
		assertTrue(runUntil(this::settled, 1000));
		// The long limit leaves time for the shown count to fall from 60 to 7.
		assertTrue(runUntil(() -> shown() == 7, 60000));
		assertFalse(sounds().wasResourcePlayed(R.raw.tick));
		assertTrue(runUntil(() -> Global.resultScreen.isActive(), 8000));
		assertTrue(sounds().wasResourcePlayed(R.raw.tick));
		assertFalse(Global.gameScreen.isActive());
		assertNotNull(find("2 "));
	}

	private long shown() {
		return ((DrawableNumber) Global.gameScreen.timerUI.getImage()).getNumber();
	}

	/**
	 * A dot counts as settled when it is usable, has a group of 0 or more, and lies within 0.01 on
	 * both axes of the cell position that Level.setGridPosition gives.
	 */
	private boolean settled() {
		Vector3 cell = new Vector3();
		for (int y = 0; y < 6; y++) {
			for (int x = 0; x < 6; x++) {
				Level.setGridPosition(cell, x, y);
				Dot dot = dot(x, y);
				if (!dot.isUsable || dot.group < 0 || Math.abs(dot.position.X - cell.X) > 0.01f || Math.abs(dot.position.Y - cell.Y) > 0.01f) {
					return false;
				}
			}
		}
		return true;
	}
}
