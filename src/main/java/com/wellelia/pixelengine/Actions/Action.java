package com.wellelia.pixelengine.Actions;

import com.wellelia.pixelengine.Utility.Timer;

/**
 * Something the ActionManager runs each frame while it is active. A new action is active; it ends
 * itself with deactivate().
 */
public abstract class Action {

	protected boolean mIsActive = true;
	protected long mTimeToFinish;
	protected Timer mTimer = new Timer();

	public void activate() {
		mIsActive = true;
		mTimer.set(mTimeToFinish);
	}

	public void deactivate() {
		mIsActive = false;
	}

	public boolean isActive() {
		return mIsActive;
	}

	public void setTimeToFinish(long time) {
		mTimeToFinish = time;
		mTimer.set(time);
	}

	public abstract void update();

	/**
	 * Called when the action is handed back to the pool, so a reused one starts clean.
	 */
	protected void clear() {
		mTimer.reset();
	}
}
