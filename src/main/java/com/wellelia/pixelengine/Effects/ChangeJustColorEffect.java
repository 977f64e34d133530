package com.wellelia.pixelengine.Effects;

/**
 * Changes the owner's red, green and blue to the target's, leaving alpha alone.
 */
public class ChangeJustColorEffect extends ChangeColorEffect {

	@Override
	protected int channels() {
		return 3;
	}
}
