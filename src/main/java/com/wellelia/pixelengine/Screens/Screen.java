package com.wellelia.pixelengine.Screens;

import com.wellelia.pixelengine.DrawableObjectList;

/**
 * A screen of the game. While it is in the UI layer the engine updates and draws it; a blocking
 * screen keeps the screens below it from updating and from taking input, while they still draw.
 */
public abstract class Screen {

	protected DrawableObjectList drawableObjectList = new DrawableObjectList();
	boolean active;
	private boolean blocking;

	public boolean isActive() {
		return active;
	}

	public boolean isBlocking() {
		return blocking;
	}

	protected void setBlocking(boolean blocking) {
		this.blocking = blocking;
	}

	public abstract void activate();

	public abstract void deactivate();

	public abstract void preloadTextures();

	public abstract void allocate();

	public abstract void deallocate();

	public abstract void reset();

	public abstract void update();

	public abstract void scheduleForDraw();

	public abstract boolean doBackButton();

	public abstract void doScreenAction(int action);
}
