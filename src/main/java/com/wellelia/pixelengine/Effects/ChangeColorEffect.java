/*
 * Blends the owner's colour channels linearly from their values when the effect starts to a target
 * colour over the effect's time.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Graphics.PixelColor;

/**
 * Changes the owner's colour, alpha included, from where it is to the target.
 */
public class ChangeColorEffect extends Effect {

	protected final float[] start = new float[4];
	protected final float[] end = new float[4];

	public void setColor(PixelColor target) {
		System.arraycopy(target.color, 0, end, 0, 4);
	}

	protected int channels() {
		return 4;
	}

	@Override
	public void activate() {
		System.arraycopy(mOwner.color.color, 0, start, 0, 4);
	}

	@Override
	public void update() {
		float t = step();
		for (int i = 0; i < channels(); i++) {
			// Example: alpha going from 1 to 0 at t = 0.25 gives 0.75.
			mOwner.color.color[i] = start[i] + (end[i] - start[i]) * t;
		}
		if (t >= 1) {
			finish();
		}
	}
}
