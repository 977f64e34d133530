package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Utility.EffectValue;

/**
 * Moves a value from where it is to an absolute end over the effect's time; a negative end takes
 * it through 0. The value keeps its end when the effect finishes.
 */
public class ResizeGrowFloatEffect extends Effect {

	private float endSize;
	private EffectValue target;
	private float startSize;

	public void setEndSize(float end, EffectValue value) {
		endSize = end;
		target = value;
	}

	@Override
	public void activate() {
		startSize = target.getEffectValue();
	}

	@Override
	public void update() {
		float t = step();
		target.setAdditionalValue(startSize + (endSize - startSize) * t - target.getBase());
		if (t >= 1) {
			finish();
		}
	}

	@Override
	protected void clear() {
		super.clear();
		target = null;
	}
}
