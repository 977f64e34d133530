package com.wellelia.pixelengine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.wellelia.pixelengine.Screens.Screen;

/**
 * The frame loop. It runs on the UI thread's Looper about 60 times a second. First the splash
 * screen runs alone while the load thread works; bootstrap2 then prepares the game (preload,
 * allocate, initialize) and toggleEngineThread switches the loop over to the game's screens.
 */
public class PixelEngine {

	public static final long FRAME_MS = 16;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			runFrame();
		}
	};
	private Screen splash;
	private View view;
	private boolean running;
	private boolean stopped;
	private boolean gameLoop;

	/**
	 * Shows the splash screen and starts loading and the frame loop.
	 */
	public void bootstrap(Screen splashScreen, View gameView) {
		splash = splashScreen;
		view = gameView;
		splash.preloadTextures();
		splash.allocate();
		ObjectRegistry.loadthread = new LoadThread(new Runnable() {
			@Override
			public void run() {
				ObjectRegistry.libraryPrimative.loadAll();
			}
		});
		ObjectRegistry.loadthread.start();
		resume();
	}

	/**
	 * Prepares the game while the splash still shows: preload, allocate and initialize, in that
	 * order.
	 */
	public void bootstrap2(EngineThread engineThread) {
		ObjectRegistry.engineThread = engineThread;
		engineThread.preload();
		engineThread.allocate();
		engineThread.initialize();
		engineThread.mEngineState = EngineThread.EngineState.ReadyWait;
	}

	/**
	 * Switches the loop between the splash and the game's screens.
	 */
	public void toggleEngineThread() {
		gameLoop = !gameLoop;
		ObjectRegistry.engineThread.mEngineState = gameLoop ? EngineThread.EngineState.ReadyRunning : EngineThread.EngineState.ReadyWait;
	}

	public boolean isGameLoop() {
		return gameLoop;
	}

	public boolean isStopped() {
		return stopped;
	}

	/**
	 * Starts the frames again after a pause.
	 */
	public void resume() {
		if (running || stopped) {
			return;
		}
		running = true;
		ObjectRegistry.timeSystem.restart();
		handler.post(frame);
	}

	/**
	 * Stops the frames until resume; the game's own pause hook runs.
	 */
	public void pause() {
		if (!running) {
			return;
		}
		running = false;
		handler.removeCallbacks(frame);
		if (ObjectRegistry.engineThread != null) {
			ObjectRegistry.engineThread.showPauseScreenAndPause();
		}
	}

	/**
	 * Stops the engine for good.
	 */
	public void stopEngine() {
		running = false;
		stopped = true;
		handler.removeCallbacks(frame);
		if (ObjectRegistry.engineThread != null) {
			ObjectRegistry.engineThread.stop();
			ObjectRegistry.engineThread.mEngineState = EngineThread.EngineState.Stopped;
		}
		ObjectRegistry.soundSystem.release();
	}

	private void runFrame() {
		if (!running) {
			return;
		}
		long start = SystemClock.uptimeMillis();
		ObjectRegistry.timeSystem.update();
		ObjectRegistry.inputSystem.beginFrame();
		if (gameLoop) {
			ObjectRegistry.screenManager.update();
			ObjectRegistry.actionManager.update();
			ObjectRegistry.engineThread.update();
		} else {
			splash.update();
		}
		ObjectRegistry.inputSystem.endFrame();
		if (running) {
			ObjectRegistry.gameRenderer.beginFrame();
			if (gameLoop) {
				ObjectRegistry.screenManager.scheduleForDraw();
			} else {
				splash.scheduleForDraw();
			}
			ObjectRegistry.gameRenderer.endFrame();
			view.invalidate();
			handler.postAtTime(frame, start + FRAME_MS);
		}
	}
}
