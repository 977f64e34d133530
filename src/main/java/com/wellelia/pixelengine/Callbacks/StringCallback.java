package com.wellelia.pixelengine.Callbacks;

/**
 * A callback that receives one string.
 */
public abstract class StringCallback {

	public abstract void doCallback(String value);
}
