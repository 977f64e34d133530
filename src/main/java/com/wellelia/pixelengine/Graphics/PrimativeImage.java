package com.wellelia.pixelengine.Graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wellelia.pixelengine.ObjectRegistry;

/**
 * A texture: a drawable resource found by its name. Its size is the size it was allocated with,
 * else the image's own. A name with no drawable has no bitmap and draws nothing.
 */
public class PrimativeImage {

	protected final String name;
	protected int width;
	protected int height;
	private Bitmap bitmap;
	private boolean loaded;

	protected PrimativeImage() {
		this(null, 0, 0);
	}

	public PrimativeImage(String name, int width, int height) {
		this.name = name;
		this.width = width;
		this.height = height;
	}

	/**
	 * A texture made from an image already in memory.
	 */
	public PrimativeImage(Bitmap bitmap) {
		this(null, bitmap.getWidth(), bitmap.getHeight());
		this.bitmap = bitmap;
		loaded = true;
	}

	public String getName() {
		return name;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public synchronized Bitmap getBitmap() {
		if (!loaded) {
			bitmap = load();
			loaded = true;
		}
		return bitmap;
	}

	/**
	 * Drops the bitmap so the next draw makes it again.
	 */
	public synchronized void unload() {
		bitmap = null;
		loaded = false;
	}

	protected Bitmap load() {
		Context context = ObjectRegistry.context;
		int id = findDrawable(context, name);
		if (id == 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		return BitmapFactory.decodeResource(context.getResources(), id, options);
	}

	static int findDrawable(Context context, String name) {
		if (context == null || name == null) {
			return 0;
		}
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
