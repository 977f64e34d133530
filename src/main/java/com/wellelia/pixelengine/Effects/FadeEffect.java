package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Utility.TimeSystem;

/**
 * After the wait time, fades the owner's alpha from where it is then to the end opacity. With
 * removeOnDeactivate the owner is recycled when the fade ends.
 */
public class FadeEffect extends Effect {

	public boolean removeOnDeactivate;
	private float endOpacity;
	private long waitTime;
	private long waited;
	private float startOpacity;
	private boolean fading;

	public void setEndOpacity(float opacity) {
		endOpacity = opacity;
	}

	public void setWaitTime(long time) {
		waitTime = time;
	}

	@Override
	public void activate() {
		waited = 0;
		fading = false;
	}

	@Override
	public void update() {
		if (waited < waitTime) {
			waited += TimeSystem.ElapsedTime;
			return;
		}
		if (!fading) {
			fading = true;
			startOpacity = mOwner.color.color[3];
		}
		float t = step();
		mOwner.color.color[3] = startOpacity + (endOpacity - startOpacity) * t;
		if (t >= 1) {
			finish();
		}
	}

	@Override
	protected void onRemove(boolean completed) {
		if (completed && removeOnDeactivate) {
			mOwner.recycle();
		}
	}

	@Override
	protected void clear() {
		super.clear();
		removeOnDeactivate = false;
		waitTime = 0;
	}
}
