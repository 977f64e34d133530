package com.wellelia.pixelengine.Actions;

import com.wellelia.pixelengine.ObjectRegistry;

import java.util.ArrayList;

/**
 * Runs queued actions once a frame until they deactivate, then hands them back to the pool.
 */
public class ActionManager {

	private final ArrayList<Action> actions = new ArrayList<Action>();
	private final ArrayList<Action> running = new ArrayList<Action>();

	public void add(Action action) {
		action.activate();
		actions.add(action);
	}

	public void update() {
		running.clear();
		running.addAll(actions);
		for (int i = 0; i < running.size(); i++) {
			Action action = running.get(i);
			// An action may have been dropped by recycle() while an earlier one ran.
			if (action.isActive() && actions.contains(action)) {
				action.update();
			}
		}
		for (int i = actions.size() - 1; i >= 0; i--) {
			Action action = actions.get(i);
			if (!action.isActive()) {
				actions.remove(i);
				release(action);
			}
		}
	}

	/**
	 * Drops every queued action.
	 */
	public void recycle() {
		for (int i = 0; i < actions.size(); i++) {
			release(actions.get(i));
		}
		actions.clear();
	}

	private static void release(Action action) {
		action.clear();
		if (ObjectRegistry.superPool != null) {
			ObjectRegistry.superPool.release(action);
		}
	}
}
