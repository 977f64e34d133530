/*
 * Each frame, while not inactive, update scans the input event list for pointer events, using a
 * pressed flag to follow a touch from down to up; the events stay in the list for other objects.
 * The bufferX and bufferY factors scale both the drawn size and the area contains tests. showState
 * maps the button state to an image whenever the state, the images or the reset change.
 */
package com.wellelia.pixelengine.UI;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Graphics.Drawable;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Sound.Sound;
import com.wellelia.pixelengine.Utility.LinkedListNode;

/**
 * A button: it takes a touch that goes down inside it, shows its pressed image while held, and on
 * release inside it plays its sound and fires its callback. The images are by state: 0 up,
 * 1 pressed, 2 inactive; an empty slot shows the up image.
 */
public class ButtonCallback extends ButtonUI {

	public Sound sound;
	/**
	 * Multiplies the image's size both for drawing and for hit testing, so the visible size and
	 * the touch area stay equal.
	 */
	protected float bufferX = 1;
	protected float bufferY = 1;
	private DrawableImage[] images;
	private GenericCallback callback;
	private boolean pressed;

	public void setButtonImageState(DrawableImage[] images) {
		this.images = images;
		showState();
	}

	public void setCallback(GenericCallback callback) {
		this.callback = callback;
	}

	@Override
	public void setButtonState(ButtonState state) {
		super.setButtonState(state);
		showState();
	}

	@Override
	public void reset() {
		super.reset();
		pressed = false;
		showState();
	}

	@Override
	public void update() {
		// An inactive button ignores input but still runs its base update.
		if (mButtonState != ButtonState.Inactive) {
			takeInput();
		}
		super.update();
	}

	private void takeInput() {
		for (LinkedListNode node = ObjectRegistry.inputSystem.inputEvents.getRoot(); node != null; node = node.Next) {
			if (!(node.object instanceof InputEventPointer)) {
				continue;
			}
			InputEventPointer pointer = (InputEventPointer) node.object;
			boolean inside = contains(pointer.down.X, pointer.down.Y);
			if (pointer.state == InputEventPointer.InputState.DownEvent) {
				if (inside) {
					pressed = true;
					setButtonState(ButtonState.DOWN);
				}
			} else if (pressed && pointer.state == InputEventPointer.InputState.MoveEvent) {
				if (!inside) {
					release();
				}
			} else if (pressed && pointer.state == InputEventPointer.InputState.UpEvent) {
				// The button goes back to its up image before click, and the click fires only if
				// the up point is still inside.
				release();
				if (contains(pointer.up.X, pointer.up.Y)) {
					click();
				}
			}
			// A callback may make the button inactive; the scan then stops before the remaining
			// events.
			if (mButtonState == ButtonState.Inactive) {
				return;
			}
		}
	}

	@Override
	public void scheduleForDraw() {
		drawScaleX = bufferX;
		drawScaleY = bufferY;
		super.scheduleForDraw();
	}

	private void release() {
		pressed = false;
		// Only DOWN returns to UP, so a button made inactive while held keeps its inactive state.
		if (mButtonState == ButtonState.DOWN) {
			setButtonState(ButtonState.UP);
		}
	}

	private void click() {
		if (sound != null) {
			ObjectRegistry.soundSystem.play(sound, false, 1, 1);
		}
		if (callback != null) {
			callback.doCallback();
		}
	}

	/**
	 * Whether a pointer's point (pixels from the view's left and bottom) lies inside the button's
	 * bounds as drawn.
	 */
	public boolean contains(float pixelX, float pixelY) {
		Drawable image = getImage();
		// With no image, the button's own size is used, without the buffer factors.
		float width = image == null ? getWidth() : image.getWidth() * bufferX;
		float height = image == null ? getHeight() : image.getHeight() * bufferY;
		float[] world = getWorldTransform();
		// Each axis's scale is the length of its column in the world transform, whose translation
		// sits in slots 2 and 5, so a rotation leaves it unchanged.
		float scaleX = (float) Math.hypot(world[0], world[3]);
		float scaleY = (float) Math.hypot(world[1], world[4]);
		float x = ObjectRegistry.contextParameters.toGameX(pixelX) - world[2];
		float y = ObjectRegistry.contextParameters.toGameY(ObjectRegistry.contextParameters.viewHeight - pixelY) - world[5];
		// For example, a 100-wide image with bufferX 1 and world scale 2 accepts points up to 100
		// game units left or right of the centre.
		return Math.abs(x) <= width * scaleX / 2 && Math.abs(y) <= height * scaleY / 2;
	}

	private void showState() {
		if (images == null) {
			return;
		}
		// DOWN picks slot 1, Inactive slot 2 and any other state slot 0; an empty slot falls back
		// to slot 0.
		int slot = mButtonState == ButtonState.DOWN ? 1 : mButtonState == ButtonState.Inactive ? 2 : 0;
		setImage(images[slot] != null ? images[slot] : images[0]);
	}
}
