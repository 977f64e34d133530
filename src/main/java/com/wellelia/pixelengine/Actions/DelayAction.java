package com.wellelia.pixelengine.Actions;

import java.util.ArrayList;

/**
 * Waits mTimeToFinish milliseconds, then runs the added actions each frame until every one has
 * deactivated itself.
 */
public class DelayAction extends Action {

	private final ArrayList<Action> actions = new ArrayList<Action>();

	public void addAction(Action action) {
		actions.add(action);
	}

	@Override
	public void activate() {
		super.activate();
		mTimer.reset();
	}

	@Override
	public void update() {
		mTimer.update();
		if (!mTimer.isTimeUp()) {
			return;
		}
		boolean running = false;
		for (int i = 0; i < actions.size(); i++) {
			Action action = actions.get(i);
			if (action.isActive()) {
				action.update();
				running |= action.isActive();
			}
		}
		if (!running) {
			deactivate();
		}
	}

	@Override
	protected void clear() {
		super.clear();
		actions.clear();
	}
}
