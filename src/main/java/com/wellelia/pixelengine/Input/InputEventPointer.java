package com.wellelia.pixelengine.Input;

import com.wellelia.pixelengine.Utility.Vector2;

/**
 * A touch, in screen pixels with +Y down: origin is where the touch went down, down where it is
 * now and up where it lifted.
 */
public class InputEventPointer {

	public enum InputState {
		DownEvent, MoveEvent, UpEvent
	}

	public InputState state;
	public Vector2 origin = new Vector2();
	public Vector2 down = new Vector2();
	public Vector2 up = new Vector2();
}
