package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.ObjectRegistry;

/**
 * Makes the DrawableImages that objects show. Recyclable images come from the pool and go back to
 * it when the object showing them is recycled.
 */
public class LibraryDrawableImage {

	public DrawableImage getNewImage(PrimativeImage primative) {
		return new DrawableImage(primative);
	}

	public DrawableImage getNewImage(String textureName) {
		return getNewImage(ObjectRegistry.libraryPrimative.allocateTexture(textureName));
	}

	public DrawableImage getRecyclableImage(PrimativeImage primative) {
		DrawableImage image = (DrawableImage) ObjectRegistry.superPool.get(DrawableImage.class);
		image.setPrimative(primative);
		image.recyclable = true;
		return image;
	}

	public DrawableImage getRecyclableImage(String textureName) {
		return getRecyclableImage(ObjectRegistry.libraryPrimative.allocateTexture(textureName));
	}

	public void recycle(DrawableImage image) {
		if (image.recyclable) {
			image.setPrimative(null);
			ObjectRegistry.superPool.release(image);
		}
	}
}
