package com.wellelia.pixelengine.Graphics;

/**
 * What an object shows: an image or a number. Sizes are in game units at scale 1.
 */
public abstract class Drawable {

	public abstract int getWidth();

	public abstract int getHeight();
}
