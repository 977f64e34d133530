// Stand-in for the engine's GPU renderer (not rebuilt): frames are drawn on an android.graphics.Canvas.
package com.wellelia.pixelengine.Graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.SparseArray;

import com.wellelia.pixelengine.ContextParameters;
import com.wellelia.pixelengine.ObjectRegistry;

import java.util.ArrayList;

/**
 * Stand-in for the engine's GPU renderer, which is not rebuilt: each frame collects what the
 * screens schedule, and the game view draws the last complete frame on an android.graphics.Canvas.
 * Images are tinted by the colour of their object.
 */
public class GameRenderer {

	/**
	 * One image to draw: its world transform in game units (x' = a*u + b*v + tx, y' = c*u + d*v
	 * + ty, +Y up) and its colour.
	 */
	static final class DrawCommand {
		Drawable drawable;
		final float[] transform = new float[6];
		final float[] color = new float[4];
	}

	/**
	 * Two command lists: submit fills building while draw reads frame, and endFrame swaps them.
	 * Commands are reused, so the lists grow to the largest frame and never shrink; the counts,
	 * not the sizes, mark which entries are valid.
	 */
	private ArrayList<DrawCommand> building = new ArrayList<DrawCommand>();
	private ArrayList<DrawCommand> frame = new ArrayList<DrawCommand>();
	private int buildingCount;
	private int frameCount;
	/**
	 * Set by requestTextLoadCallback and cleared by the next draw, which renders the bitmaps of
	 * pending texts before drawing the frame.
	 */
	private boolean textLoadRequested;
	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	/**
	 * One multiplicative filter per packed RGB value, so repeated draws with the same tint reuse
	 * it.
	 */
	private final SparseArray<LightingColorFilter> filters = new SparseArray<LightingColorFilter>();

	public void requestTextLoadCallback() {
		textLoadRequested = true;
	}

	public void requestTextureLoadCallback() {
		// Decodes every allocated texture on the calling thread.
		ObjectRegistry.libraryPrimative.loadAll();
	}

	public void beginFrame() {
		// Only the count is reset; the old commands stay in the list for reuse.
		buildingCount = 0;
	}

	public void submit(Drawable drawable, float[] transform, float[] color) {
		if (buildingCount == building.size()) {
			building.add(new DrawCommand());
		}
		DrawCommand command = building.get(buildingCount++);
		command.drawable = drawable;
		// The transform and colour are copied, so callers may reuse their arrays; they need at
		// least 6 and 4 floats.
		System.arraycopy(transform, 0, command.transform, 0, 6);
		System.arraycopy(color, 0, command.color, 0, 4);
	}

	/**
	 * The collected frame becomes the one the view draws.
	 */
	public void endFrame() {
		// The list that was drawn becomes the next building list.
		ArrayList<DrawCommand> swap = frame;
		frame = building;
		frameCount = buildingCount;
		building = swap;
	}

	public void draw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		if (textLoadRequested) {
			textLoadRequested = false;
			for (PrimativeText text : ObjectRegistry.libraryPrimativeText.takePending()) {
				text.getBitmap();
			}
		}
		ContextParameters view = ObjectRegistry.contextParameters;
		for (int i = 0; i < frameCount; i++) {
			DrawCommand command = frame.get(i);
			Drawable drawable = command.drawable;
			if (drawable instanceof DrawableNumber) {
				drawNumber(canvas, view, (DrawableNumber) drawable, command);
			} else if (drawable instanceof DrawableImage) {
				PrimativeImage primative = ((DrawableImage) drawable).getPrimative();
				if (primative != null) {
					drawPrimative(canvas, view, primative, command.transform, 0, command.color);
				}
			}
		}
	}

	private void drawNumber(Canvas canvas, ContextParameters view, DrawableNumber number, DrawCommand command) {
		// Glyph centres are laid out from the left edge, at 0 or at minus half the total width.
		// For example, glyphs 10 and 12 wide (width 22) put their centres at -6 and 5 when
		// centred.
		float u = number.getAlignment() == DrawableNumber.AlignLeft ? 0 : -number.getWidth() / 2f;
		for (PrimativeImage glyph : number.getGlyphs()) {
			drawPrimative(canvas, view, glyph, command.transform, u + glyph.getWidth() / 2f, command.color);
			u += glyph.getWidth();
		}
	}

	/**
	 * Draws an image whose centre lies offsetU units along the object's x axis.
	 */
	private void drawPrimative(Canvas canvas, ContextParameters view, PrimativeImage primative, float[] t, float offsetU, float[] color) {
		Bitmap bitmap = primative.getBitmap();
		boolean solid = primative instanceof PrimativeQuad;
		if (bitmap == null && !solid) {
			return;
		}
		float w = primative.getWidth();
		float h = primative.getHeight();
		float bw = solid ? w : bitmap.getWidth();
		float bh = solid ? h : bitmap.getHeight();
		float gs = view.gameScale;
		// Shifts the origin offsetU units along the object's x axis through the a and c terms.
		float a = t[0], b = t[1], tx = t[2] + a * offsetU, c = t[3], d = t[4], ty = t[5] + c * offsetU;
		// Maps bitmap pixels to screen pixels. Each bitmap is stretched by w/bw and h/bh to the
		// primitive's size in units, then multiplied by gameScale. Y is negated because the screen
		// grows downward, and the origin is placed at the view centre. The w/2 and h/2 terms
		// centre the image on (tx, ty), so the bitmap's top row lands at v = +h/2.
		values[Matrix.MSCALE_X] = gs * a * w / bw;
		values[Matrix.MSKEW_X] = -gs * b * h / bh;
		values[Matrix.MTRANS_X] = view.halfViewWidth + gs * (tx - a * w / 2 + b * h / 2);
		values[Matrix.MSKEW_Y] = -gs * c * w / bw;
		values[Matrix.MSCALE_Y] = gs * d * h / bh;
		values[Matrix.MTRANS_Y] = view.halfViewHeight - gs * (ty - c * w / 2 + d * h / 2);
		values[Matrix.MPERSP_0] = 0;
		values[Matrix.MPERSP_1] = 0;
		values[Matrix.MPERSP_2] = 1;
		matrix.setValues(values);

		// Channels are clamped to 0..1 before being scaled to 0..255, so values that overshoot
		// during a fade cannot wrap.
		int alpha = Math.round(clamp(color[3]) * 255);
		int rgb = Color.rgb(Math.round(clamp(color[0]) * 255), Math.round(clamp(color[1]) * 255), Math.round(clamp(color[2]) * 255));
		// The Paint is shared between draws, so each branch sets every property it uses. Quads are
		// filled directly in the colour with no filter; bitmaps use white paint with the alpha
		// applied, tinted by the RGB filter.
		if (solid) {
			paint.setColorFilter(null);
			paint.setColor((alpha << 24) | (rgb & 0xFFFFFF));
			canvas.save();
			canvas.concat(matrix);
			canvas.drawRect(0, 0, w, h, paint);
			canvas.restore();
		} else {
			paint.setColor(Color.WHITE);
			paint.setAlpha(alpha);
			paint.setColorFilter(filter(rgb));
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}

	private LightingColorFilter filter(int rgb) {
		LightingColorFilter filter = filters.get(rgb);
		if (filter == null) {
			filter = new LightingColorFilter(rgb, 0);
			filters.put(rgb, filter);
		}
		return filter;
	}

	private static float clamp(float value) {
		return value < 0 ? 0 : value > 1 ? 1 : value;
	}
}
