package com.wellelia.pixelengine.Input;

/**
 * A key press, by Android key code.
 */
public class InputEventKey {

	public int mKeyCode;

	public InputEventKey(int keyCode) {
		mKeyCode = keyCode;
	}
}
