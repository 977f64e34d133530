package com.wellelia.pixelengine.Utility;

/**
 * A value made of a base part that the game sets and an additional part that effects animate.
 * The base has an X and a Y side (a scale can stretch); getBase() is the X side.
 */
public class EffectValue {

	private float baseX = 1;
	private float baseY = 1;
	private float additional;

	public EffectValue() {
	}

	public EffectValue(float base) {
		baseX = base;
		baseY = base;
	}

	public void setBaseValue(float value) {
		baseX = value;
		baseY = value;
	}

	public void setBaseValueX(float value) {
		baseX = value;
	}

	public void setBaseValueY(float value) {
		baseY = value;
	}

	public float getBase() {
		return baseX;
	}

	public void setAdditionalValue(float value) {
		additional = value;
	}

	public float getAdditoinal() {
		return additional;
	}

	/**
	 * The current value, base and effect together (X side).
	 */
	public float getEffectValue() {
		return baseX + additional;
	}

	public float getEffectValueY() {
		return baseY + additional;
	}
}
