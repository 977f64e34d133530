/*
 * Wraps a primitive image that may be null or be swapped later; width and height read 0 while
 * there is none.
 */
package com.wellelia.pixelengine.Graphics;

/**
 * An object's view of a texture, a text or a quad.
 */
public class DrawableImage extends Drawable {

	private PrimativeImage primative;
	/**
	 * Set only by the library that hands out pooled images, and checked when the image is
	 * recycled.
	 */
	boolean recyclable;

	public DrawableImage() {
	}

	public DrawableImage(PrimativeImage primative) {
		this.primative = primative;
	}

	public void setPrimative(PrimativeImage primative) {
		this.primative = primative;
	}

	public PrimativeImage getPrimative() {
		return primative;
	}

	public boolean isRecyclable() {
		return recyclable;
	}

	@Override
	public int getWidth() {
		return primative == null ? 0 : primative.getWidth();
	}

	@Override
	public int getHeight() {
		return primative == null ? 0 : primative.getHeight();
	}
}
