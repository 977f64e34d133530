package com.wellelia.pixelengine.Graphics;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.wellelia.pixelengine.ObjectRegistry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The textures by drawable name. Allocating a name again returns the texture made the first time.
 */
public class LibraryPrimative {

	private final HashMap<String, PrimativeImage> textures = new HashMap<String, PrimativeImage>();

	public PrimativeImage allocateTexture(String name) {
		return allocateTexture(name, 0, 0);
	}

	/**
	 * The size comes from an integer-array resource holding the width and the height.
	 */
	public PrimativeImage allocateTexture(String name, int sizeArrayId) {
		int[] size = ObjectRegistry.context.getResources().getIntArray(sizeArrayId);
		return allocateTexture(name, size[0], size[1]);
	}

	public synchronized PrimativeImage allocateTexture(String name, int width, int height) {
		PrimativeImage texture = textures.get(name);
		if (texture == null) {
			if (width <= 0 || height <= 0) {
				int[] size = imageSize(ObjectRegistry.context, name);
				width = size[0];
				height = size[1];
			}
			texture = new PrimativeImage(name, width, height);
			textures.put(name, texture);
		}
		return texture;
	}

	/**
	 * Decodes every texture allocated so far that is not decoded yet.
	 */
	public void loadAll() {
		ArrayList<PrimativeImage> all;
		synchronized (this) {
			all = new ArrayList<PrimativeImage>(textures.values());
		}
		for (PrimativeImage texture : all) {
			texture.getBitmap();
		}
	}

	private static int[] imageSize(Context context, String name) {
		int id = PrimativeImage.findDrawable(context, name);
		if (id == 0) {
			return new int[] {1, 1};
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inScaled = false;
		BitmapFactory.decodeResource(context.getResources(), id, options);
		return new int[] {Math.max(1, options.outWidth), Math.max(1, options.outHeight)};
	}
}
