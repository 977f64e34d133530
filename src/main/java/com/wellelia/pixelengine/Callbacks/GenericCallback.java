package com.wellelia.pixelengine.Callbacks;

/**
 * A callback with no arguments. Declares nothing but doCallback(): anonymous subclasses in the
 * game rely on their other simple names reaching the enclosing class.
 */
public abstract class GenericCallback {

	public abstract void doCallback();
}
