package com.wellelia.candycollect;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelRulesTest extends RoundHarness {

	/** Board rules: a lone candy burns out for -5, groups join only orthogonally through one colour, six or more clear the colour at double points. */
	@Test
	public void loneBurnsOutAndSixOrMoreClearTheColourDouble() {
		startRound();
		checker();
		assertEquals(-5, tapDot(2, 2));
		assertEquals(-1, dot(2, 2).group);
		paint(0, 0, 5, 1, 5, 2, 5, 3, 5, 4, 5, 5, 5, 3, 2);
		assertEquals(-5 + 7 * 2, tapDot(0, 5));
	}
}
