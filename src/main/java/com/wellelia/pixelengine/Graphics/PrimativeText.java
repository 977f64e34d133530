/*
 * Text is measured lazily with a Paint built from the public style fields, and the width and
 * height are cached until setText. load renders each line into an ARGB bitmap of that size.
 * setText clears the measurement and unloads the bitmap; changing style fields once measured
 * redoes neither.
 */
package com.wellelia.pixelengine.Graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.wellelia.pixelengine.ObjectRegistry;

/**
 * A text drawn into its own image. The style fields are read when the text is measured and drawn,
 * so they may be set after the text is allocated. Lines are split at '\n'.
 */
public class PrimativeText extends PrimativeImage {

	private static final int PADDING = 2;

	public Typeface tf;
	public float textSize = 20;
	public int color = Color.WHITE;
	public Paint.Align alignment = Paint.Align.LEFT;
	public String id;
	private String text = "";
	private boolean measured;

	public static Typeface getTypefaceFromAsset(String asset) {
		return Typeface.createFromAsset(ObjectRegistry.context.getAssets(), asset);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		measured = false;
		unload();
	}

	public String getText() {
		return text;
	}

	@Override
	public int getWidth() {
		measure();
		return width;
	}

	@Override
	public int getHeight() {
		measure();
		return height;
	}

	private Paint paint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(tf);
		paint.setTextSize(textSize);
		paint.setColor(color);
		paint.setTextAlign(alignment);
		return paint;
	}

	private void measure() {
		if (measured) {
			return;
		}
		Paint paint = paint();
		float widest = 0;
		// A limit of -1 keeps trailing empty lines, so "a\n" counts as two lines of height.
		String[] lines = text.split("\n", -1);
		for (String line : lines) {
			widest = Math.max(widest, paint.measureText(line));
		}
		// Widest line plus 2 px each side, and at least 1 so createBitmap gets a positive size;
		// for example, 37.2 gives 42.
		width = Math.max(1, (int) Math.ceil(widest) + PADDING * 2);
		height = Math.max(1, (int) Math.ceil(paint.getFontSpacing() * lines.length));
		measured = true;
	}

	@Override
	protected Bitmap load() {
		measure();
		Paint paint = paint();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The x anchor follows the Paint alignment: the centre, the right edge minus padding, or
		// the left padding.
		float x = alignment == Paint.Align.CENTER ? width / 2f : alignment == Paint.Align.RIGHT ? width - PADDING : PADDING;
		// Putting the first baseline at minus the ascent puts the top of the first line at y = 0.
		float y = -paint.ascent();
		for (String line : text.split("\n", -1)) {
			canvas.drawText(line, x, y, paint);
			y += paint.getFontSpacing();
		}
		return bitmap;
	}
}
