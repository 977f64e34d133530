package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Utility.EffectValue;

/**
 * Pulses a value from one size to another in the first half of the time and back in the second.
 */
public class ResizeGrowShrinkEffect extends Effect {

	private float from;
	private float to;
	private EffectValue target;

	public void setSize(float from, float to, EffectValue value) {
		this.from = from;
		this.to = to;
		target = value;
	}

	@Override
	public void update() {
		float t = step();
		float pulse = t < 0.5f ? t * 2 : (1 - t) * 2;
		target.setAdditionalValue(from + (to - from) * pulse - target.getBase());
		if (t >= 1) {
			finish();
		}
	}

	@Override
	protected void onRemove(boolean completed) {
		target.setAdditionalValue(from - target.getBase());
	}

	@Override
	protected void clear() {
		super.clear();
		target = null;
	}
}
