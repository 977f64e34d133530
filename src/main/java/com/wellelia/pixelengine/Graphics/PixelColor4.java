package com.wellelia.pixelengine.Graphics;

/**
 * The four-channel colour that the game creates and pools.
 */
public class PixelColor4 extends PixelColor {
}
