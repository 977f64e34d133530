package com.wellelia.pixelengine.Entity;

import com.wellelia.pixelengine.DrawableObject;

/**
 * An object of the user interface: an image, a panel, a button or a group of them.
 */
public class UIObject extends DrawableObject {
}
