/*
 * Draws the game's randomness from one shared java.util.Random: floats and ints in [min, max), and
 * shuffled orders of 0 to n-1.
 */
package com.wellelia.pixelengine.Utility;

import java.util.Random;

/**
 * Random numbers for the game. Upper bounds are exclusive.
 */
public class Utility {

	private static final Random random = new Random();

	public static float getRandomFloat(float min, float max) {
		// An empty or reversed range returns min, so the methods never pass a bound of zero or
		// less to the Random.
		if (max <= min)
			return min;
		float value = min + random.nextFloat() * (max - min);
		// Float rounding can land exactly on max; that case returns min, so max is never returned.
		return value < max ? value : min;
	}

	public static int getRandomInt(int min, int max) {
		if (max <= min)
			return min;
		return min + random.nextInt(max - min);
	}

	public static int[] getRandomIntArray(int n) {
		int[] values = new int[n];
		for (int i = 0; i < n; i++)
			values[i] = i;
		// Each position, counting down from the end, swaps with a random index at or below it, so
		// n = 3 gives one of its 6 orders.
		for (int i = n - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int swap = values[i];
			values[i] = values[j];
			values[j] = swap;
		}
		return values;
	}
}
