package com.wellelia.candycollect;

/**
 * A cell of the board: column x and row y.
 */
public class GridPosition {

	public int x;
	public int y;

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
