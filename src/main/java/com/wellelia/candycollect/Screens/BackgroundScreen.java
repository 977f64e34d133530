/*
 * Shows one background image on the UI layer, scaled to cover the whole view and centred on it.
 * preloadTextures reserves the 1024x1024 "background" texture, and allocate later builds the
 * static bg object from it, so preloading has to come first. activate and deactivate add or remove
 * the screen through the screen manager only when its active state changes, and deactivate also
 * stops the sound held in musicControl. bg is not put in drawableObjectList, so scheduleForDraw
 * schedules it on its own ahead of the list.
 */
package com.wellelia.candycollect.Screens;

import com.wellelia.candycollect.Global;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.Drawable;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Utility.Timer;

public class BackgroundScreen extends Screen {
	/**
	 * Static and set only by allocate; scheduleForDraw and reposition both read it, so allocate
	 * must run before the screen is drawn.
	 */
	public static UIObject bg;
	private int musicControl;
	private Timer timer = new Timer(700);

	@Override
	public void activate() {
		// The isActive check keeps the screen from being added to the UI layer twice when activate
		// is called again.
		if (isActive()==false) {
			ObjectRegistry.screenManager.addToUILayer(this);
		}
	}


	@Override
	public void deactivate() {
		if (isActive()) {
			ObjectRegistry.screenManager.removeFromUILayer(this);
			// Stopping the sound is inside the isActive check, so a second deactivate call does
			// not stop it again.
			ObjectRegistry.soundSystem.stop(musicControl);
		}
	}

	@Override
	public void doScreenAction(int action) {
	}

	@Override
	public void update() {
		timer.update();
		if (timer.isTimeUp()) {
			timer.reset();
			
		}
		drawableObjectList.update();
	}

	@Override
	public void scheduleForDraw() {
		// bg is drawn separately because it is not a member of drawableObjectList.
		bg.scheduleForDraw();
		drawableObjectList.scheduleForDraw();
	}

	@Override
	public void preloadTextures() {
		ObjectRegistry.libraryPrimative.allocateTexture("background", 1024, 1024);
	}

	@Override
	public void allocate() {
		drawableObjectList.recycle();
		
		bg = new UIObject();
		
		DrawableImage image;
		float h;
		float w;
		image = ObjectRegistry.libraryDrawableImage.getNewImage("background");			
		bg.setImage(image);
		
		// Both axis ratios are taken and the larger one is used for a uniform scale, so the image
		// covers the view and overflows on one axis. For example, a 720x1280 view with a 1024x1024
		// image gives h=1.25 and w≈0.70, so the scale is 1.25 and the image becomes 1280x1280.
		h = ((float)ObjectRegistry.contextParameters.viewHeightInGame / (image.getHeight()));
		w = ((float)ObjectRegistry.contextParameters.viewWidthInGame / (image.getWidth()));
		
		// Scale to cover the whole view
		if (h > w) 
			bg.imageScale.setBaseValue(h);
		else 
			bg.imageScale.setBaseValue(w);
		
		// bg is positioned in screen space, so the half-view coordinates below put its centre at
		// the middle of the view.
		bg.isScreenSpace = true;

		bg.setPosition(ObjectRegistry.contextParameters.halfViewWidth, ObjectRegistry.contextParameters.halfViewHeight);

	}
	
	public void reposition() {
		// Does nothing until Global.isAllocateDone is set and bg exists. It only re-centres bg on
		// the current half-view values and leaves the scale that allocate chose.
		if (Global.isAllocateDone && bg != null) {
			float h;
			float w;
			Drawable image = bg.getImage();			
			h = ((float)ObjectRegistry.contextParameters.viewHeightInGame / (image.getHeight()));
			w = ((float)ObjectRegistry.contextParameters.viewWidthInGame / (image.getWidth()));
		
			bg.setPosition(ObjectRegistry.contextParameters.halfViewWidth, ObjectRegistry.contextParameters.halfViewHeight);	

		}
	}

	@Override
	public void deallocate() {
	}
	
	@Override
	public void reset() {
	}
	
	@Override
	public boolean doBackButton() {
		return false;
	}
}
