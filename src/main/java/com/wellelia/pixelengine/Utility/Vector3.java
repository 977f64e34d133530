package com.wellelia.pixelengine.Utility;

/**
 * A position; Z is kept for depth and is 0 throughout the game.
 */
public class Vector3 {

	public float X;
	public float Y;
	public float Z;

	public void setVector(Vector3 other) {
		X = other.X;
		Y = other.Y;
		Z = other.Z;
	}
}
