package com.wellelia.pixelengine;

/**
 * The game's hooks into the engine loop: preload, allocate and initialize run once, in that order,
 * then update runs every frame while the game loop is the one running.
 */
public abstract class EngineThread {

	public enum EngineState {
		Loading, ReadyWait, ReadyRunning, Stopped
	}

	public volatile EngineState mEngineState = EngineState.Loading;

	public abstract void preload();

	public abstract void allocate();

	public abstract void initialize();

	public abstract void update();

	public abstract void reset();

	public abstract void showPauseScreenAndPause();

	public abstract void stop();
}
