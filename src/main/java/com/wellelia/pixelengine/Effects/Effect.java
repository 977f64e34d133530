package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Utility.TimeSystem;

/**
 * Something that changes an object over time. The object runs it from its update until the effect
 * finishes; then the callback fires once.
 */
public abstract class Effect {

	protected DrawableObject mOwner;
	protected long mTimeToFinish;
	protected long mElapsed;
	private GenericCallback callback;
	private boolean finished;

	public void setCallback(GenericCallback callback) {
		this.callback = callback;
	}

	public GenericCallback getCallback() {
		return callback;
	}

	public void setTimeToFinish(long time) {
		mTimeToFinish = time;
	}

	/**
	 * Called when the effect starts on its owner.
	 */
	public void activate() {
	}

	public abstract void update();

	public boolean isFinished() {
		return finished;
	}

	void start(DrawableObject owner) {
		mOwner = owner;
		mElapsed = 0;
		finished = false;
		activate();
	}

	/**
	 * Moves the effect on by one frame and gives its progress, from 0 to 1.
	 */
	protected float step() {
		mElapsed += TimeSystem.ElapsedTime;
		return mTimeToFinish <= 0 ? 1 : Math.min(1f, mElapsed / (float) mTimeToFinish);
	}

	protected void finish() {
		finished = true;
	}

	/**
	 * Called when the effect leaves its owner, whether it finished or was stopped.
	 */
	protected void onRemove(boolean completed) {
	}

	/**
	 * Readies the effect for reuse from the pool.
	 */
	protected void clear() {
		callback = null;
		mOwner = null;
		finished = false;
	}
}
