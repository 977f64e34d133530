package com.wellelia.pixelengine.Graphics;

/**
 * A colour as red, green, blue and alpha from 0 to 1.
 */
public class PixelColor {

	public float[] color = {1, 1, 1, 1};

	public void setColor(float r, float g, float b, float a) {
		color[0] = r;
		color[1] = g;
		color[2] = b;
		color[3] = a;
	}

	public void setColor(PixelColor other) {
		setColor(other.color[0], other.color[1], other.color[2], other.color[3]);
	}

	/**
	 * Multiplies all four channels, alpha included.
	 */
	public void mult(float factor) {
		for (int i = 0; i < 4; i++) {
			color[i] *= factor;
		}
	}
}
