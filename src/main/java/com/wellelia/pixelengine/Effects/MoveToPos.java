package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.Vector3;

/**
 * Moves the owner in a straight line from where it is to the final position.
 */
public class MoveToPos extends Effect {

	private float startX;
	private float startY;
	private float endX;
	private float endY;

	public void setFinalPosition(float x, float y) {
		endX = x;
		endY = y;
	}

	/**
	 * Takes the position and hands the vector back to the pool.
	 */
	public void setFinalPosition(Vector3 position) {
		setFinalPosition(position.X, position.Y);
		ObjectRegistry.superPool.release(position);
	}

	@Override
	public void activate() {
		startX = mOwner.position.X;
		startY = mOwner.position.Y;
	}

	@Override
	public void update() {
		float t = step();
		mOwner.position.X = startX + (endX - startX) * t;
		mOwner.position.Y = startY + (endY - startY) * t;
		if (t >= 1) {
			finish();
		}
	}
}
