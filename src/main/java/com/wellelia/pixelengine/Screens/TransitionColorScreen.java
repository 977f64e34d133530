/*
 * A screen holding one quad scaled past the view's edges, so it covers the whole view; allocate
 * must run before activate, because activate writes the quad's colour. update adds each frame's
 * elapsed time and drives the quad's alpha through a wait, a rise and a fall, then takes the
 * screen out of the UI layer and fires the callback. It never calls setBlocking, so the screens
 * below keep updating and taking input while it shows.
 */
package com.wellelia.pixelengine.Screens;

import android.graphics.Color;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.TimeSystem;

/**
 * A colour laid over everything for a moment: after a delay it fades in to its opacity, fades out
 * again, leaves the UI layer and fires its callback.
 */
public class TransitionColorScreen extends Screen {

	private UIObject cover;
	private int color = Color.BLACK;
	private float opacity = 1;
	private long delay;
	private long fadeIn;
	private long fadeOut;
	private long elapsed;
	private GenericCallback callback;

	/**
	 * Times are in the units of TimeSystem.ElapsedTime, which update adds up.
	 */
	public void set(int delay, int fadeIn, int fadeOut) {
		this.delay = delay;
		this.fadeIn = fadeIn;
		this.fadeOut = fadeOut;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public void setCallback(GenericCallback callback) {
		this.callback = callback;
	}

	@Override
	public void activate() {
		if (!isActive()) {
			elapsed = 0;
			// Alpha starts at 0 so nothing shows during the delay; the colour's 0–255 channels are
			// turned into 0–1 values.
			cover.color.setColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, 0);
			ObjectRegistry.screenManager.addToUILayer(this);
		}
	}

	@Override
	public void deactivate() {
		if (isActive()) {
			ObjectRegistry.screenManager.removeFromUILayer(this);
		}
	}

	@Override
	public void preloadTextures() {
	}

	@Override
	public void allocate() {
		drawableObjectList.recycle();
		cover = new UIObject();
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		cover.setImage(image);
		// The 1.2 factor makes the quad run past every edge of the view.
		cover.imageScale.setBaseValueX(ObjectRegistry.contextParameters.viewWidthInGame * 1.2f / image.getWidth());
		cover.imageScale.setBaseValueY(ObjectRegistry.contextParameters.viewHeightInGame * 1.2f / image.getHeight());
		drawableObjectList.add(cover);
	}

	@Override
	public void deallocate() {
	}

	@Override
	public void reset() {
	}

	@Override
	public void update() {
		elapsed += TimeSystem.ElapsedTime;
		// Negative while the delay is still running; afterwards it is the time into the fade.
		long t = elapsed - delay;
		float alpha;
		if (t < 0) {
			// A zero fadeIn or fadeOut makes its test false for every t of 0 or more, so that
			// phase is skipped and its division never runs.
			alpha = 0;
		} else if (t < fadeIn) {
			// With opacity 0.8, fadeIn 500 and t 250 the alpha is 0.4.
			alpha = opacity * t / fadeIn;
		} else if (t < fadeIn + fadeOut) {
			// With fadeIn 500, fadeOut 500 and t 750 this gives 0.8 × (1 − 250/500) = 0.4; the
			// float cast keeps the division from truncating.
			alpha = opacity * (1 - (t - fadeIn) / (float) fadeOut);
		} else {
			// The screen leaves the UI layer before the callback runs, so a callback that calls
			// activate again passes its isActive check and restarts from zero.
			deactivate();
			if (callback != null) {
				callback.doCallback();
			}
			return;
		}
		cover.color.color[3] = alpha;
	}

	@Override
	public void scheduleForDraw() {
		drawableObjectList.scheduleForDraw();
	}

	@Override
	public boolean doBackButton() {
		return false;
	}

	@Override
	public void doScreenAction(int action) {
	}
}
