package com.wellelia.pixelengine;

/**
 * Runs the engine's loading work off the UI thread while the splash shows, then reports Ready.
 */
public class LoadThread extends Thread {

	public enum LoadState {
		Loading, Ready
	}

	public volatile LoadState loadState = LoadState.Loading;
	private final Runnable work;

	public LoadThread(Runnable work) {
		super("LoadThread");
		this.work = work;
	}

	@Override
	public void run() {
		try {
			work.run();
		} finally {
			loadState = LoadState.Ready;
		}
	}
}
