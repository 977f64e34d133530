/*
 * Draws whenever Android redraws this view. Drawing is skipped until both the renderer and the
 * view parameters are registered, because the renderer reads the view's scale and centre.
 */
package com.wellelia.pixelengine.Graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.wellelia.pixelengine.ObjectRegistry;

/**
 * The game's view: draws the renderer's last frame.
 */
public class GameView extends View {

	public GameView(Context context) {
		super(context);
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (ObjectRegistry.gameRenderer != null && ObjectRegistry.contextParameters != null) {
			ObjectRegistry.gameRenderer.draw(canvas);
		}
	}
}
