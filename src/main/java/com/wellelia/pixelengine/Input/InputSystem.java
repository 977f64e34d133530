package com.wellelia.pixelengine.Input;

import android.view.MotionEvent;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.TLinkedList;

import java.util.ArrayList;

/**
 * Takes touches and keys from the activity and hands them to the screens one frame at a time in
 * inputEvents. While input is blocked, new input is dropped. A pointer's X is in pixels from the
 * view's left and its Y in pixels from the view's bottom.
 */
public class InputSystem {

	private static boolean blockInput;

	public TLinkedList inputEvents = new TLinkedList();
	private final ArrayList<Object> waiting = new ArrayList<Object>();
	private float originX;
	private float originY;

	public static boolean isBlockInput() {
		return blockInput;
	}

	public static void setBlockInput(boolean block) {
		blockInput = block;
	}

	public synchronized void onTouchEvent(MotionEvent event) {
		InputEventPointer pointer = new InputEventPointer();
		float x = event.getX();
		float y = ObjectRegistry.contextParameters.viewHeight - event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				originX = x;
				originY = y;
				pointer.state = InputEventPointer.InputState.DownEvent;
				break;
			case MotionEvent.ACTION_MOVE:
				pointer.state = InputEventPointer.InputState.MoveEvent;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pointer.state = InputEventPointer.InputState.UpEvent;
				pointer.up.X = x;
				pointer.up.Y = y;
				break;
			default:
				return;
		}
		pointer.origin.X = originX;
		pointer.origin.Y = originY;
		pointer.down.X = x;
		pointer.down.Y = y;
		add(pointer);
	}

	public synchronized void onKeyDown(int keyCode) {
		add(new InputEventKey(keyCode));
	}

	private void add(Object event) {
		if (!blockInput) {
			waiting.add(event);
		}
	}

	/**
	 * Moves the input that arrived since the last frame into inputEvents.
	 */
	public synchronized void beginFrame() {
		inputEvents.clear();
		if (!blockInput) {
			for (Object event : waiting) {
				inputEvents.add(event);
			}
		}
		waiting.clear();
	}

	/**
	 * Drops what no screen took this frame.
	 */
	public void endFrame() {
		inputEvents.clear();
	}
}
