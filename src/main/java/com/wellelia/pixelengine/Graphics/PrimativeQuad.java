package com.wellelia.pixelengine.Graphics;

/**
 * An untextured quad, drawn as a solid rectangle in the object's colour.
 */
public class PrimativeQuad extends PrimativeImage {

	public static final int SIZE = 16;

	public PrimativeQuad(String name) {
		super(name, SIZE, SIZE);
	}
}
