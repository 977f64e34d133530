package com.wellelia.pixelengine.UI;

import com.wellelia.pixelengine.Entity.UIObject;

/**
 * An object with a button state. An Inactive button ignores presses until it is reset.
 */
public class ButtonUI extends UIObject {

	public enum ButtonState {
		UP, DOWN, Inactive
	}

	protected ButtonState mButtonState = ButtonState.UP;

	public void setButtonState(ButtonState state) {
		mButtonState = state;
	}

	@Override
	public void reset() {
		super.reset();
		mButtonState = ButtonState.UP;
	}
}
