package com.wellelia.pixelengine;

/**
 * The view's size in pixels and in game units. The game is 1080 units wide; its origin is the
 * centre of the view and +Y points up. gameScale is pixels per unit.
 */
public class ContextParameters {

	public static final int GAME_WIDTH = 1080;

	public int viewWidth;
	public int viewHeight;
	public float halfViewWidth;
	public float halfViewHeight;
	public float gameScale;
	public int viewWidthInGame;
	public int viewHeightInGame;
	public float halfViewWidthInGame;
	public float halfViewHeightInGame;

	public void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		halfViewWidth = width / 2f;
		halfViewHeight = height / 2f;
		gameScale = width / (float) GAME_WIDTH;
		viewWidthInGame = GAME_WIDTH;
		viewHeightInGame = Math.round(height / gameScale);
		halfViewWidthInGame = viewWidthInGame / 2f;
		halfViewHeightInGame = viewHeightInGame / 2f;
	}

	/**
	 * Screen pixels (origin top-left, +Y down) to game units.
	 */
	public float toGameX(float pixelX) {
		return (pixelX - halfViewWidth) / gameScale;
	}

	public float toGameY(float pixelY) {
		return (halfViewHeight - pixelY) / gameScale;
	}
}
