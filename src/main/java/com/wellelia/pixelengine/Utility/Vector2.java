package com.wellelia.pixelengine.Utility;

/**
 * A point or direction in two dimensions.
 */
public class Vector2 {

	public float X;
	public float Y;
}
