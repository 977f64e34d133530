/*
 * Splash screen that shows a logo over a flat-coloured quad stretched across the view while the
 * engine starts. update does nothing until the load thread reports Ready, then calls bootstrap2
 * once. After that, each update advances the timers. When the main timer expires and the engine
 * thread is in ReadyWait or ReadyRunning, update toggles the engine thread and restarts the timer.
 * activate and deactivate are empty, so this screen does not add itself to the UI layer.
 */
package com.wellelia.candycollect.Screens;

import com.wellelia.pixelengine.EngineThread;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.LoadThread;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Utility.Timer;

public class GameStartScreen extends Screen {

	private UIObject logo;
	/**
	 * Stays true until the load thread reaches Ready, so bootstrap2 is called exactly once, on the
	 * first update that sees Ready.
	 */
	private boolean isFirst = true;
	private Timer timer = new Timer(3000);
	private Timer logoTimer = new Timer(1500);

	@Override
	public void activate() {
	}

	@Override
	public void deactivate() {
	}

	@Override
	public void doScreenAction(int action) {
	}

	@Override
	public void update() {
		
		if (isFirst && ObjectRegistry.loadthread.loadState == LoadThread.LoadState.Ready) {
			isFirst = false;
			ObjectRegistry.engine.bootstrap2(ObjectRegistry.engineThread);
			
		} else if (!isFirst) {
			timer.update();
			logoTimer.update();
		
			// The timer is reset only after a toggle, so if the engine thread is in neither ready
			// state the check repeats on every later update until it is.
			if (timer.isTimeUp()) {
				if (ObjectRegistry.engineThread.mEngineState == EngineThread.EngineState.ReadyWait || ObjectRegistry.engineThread.mEngineState == EngineThread.EngineState.ReadyRunning) {
					ObjectRegistry.engine.toggleEngineThread();
					timer.reset();						
				} 
			}					
		}

	}

	@Override
	public void scheduleForDraw() {
		drawableObjectList.scheduleForDraw();
	}
	
	@Override
	public void preloadTextures() {
		ObjectRegistry.libraryPrimative.allocateTexture("wellelia_logo");
	}

	@Override
	public void allocate() {
		drawableObjectList.recycle();
		
		UIObject bg = new UIObject();
		// A quad with no texture. Its X and Y are scaled separately to fill the view exactly,
		// which can stretch it, unlike the uniform cover scale in BackgroundScreen.
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		bg.setImage(image);
		// The colour components are normalised to the 0..1 range by dividing the 8-bit values by
		// 255.
		bg.color.setColor(244f / 255, 234f / 255, 223f / 255, 1);
		bg.imageScale.setBaseValueX((float)ObjectRegistry.contextParameters.viewWidthInGame / image.getWidth());
		bg.imageScale.setBaseValueY((float)ObjectRegistry.contextParameters.viewHeightInGame / image.getHeight());
		drawableObjectList.add(bg);
		
		
		logo = new UIObject();
		logo.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("wellelia_logo"));
		logo.setPosition(ObjectRegistry.contextParameters.halfViewWidth, ObjectRegistry.contextParameters.halfViewHeight);
		// The logo is drawn in screen space, so the half-view position centres it; its base scale
		// is 0.9.
		logo.isScreenSpace = true;
		logo.imageScale.setBaseValue(.9f);
		
		drawableObjectList.add(logo);
		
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
