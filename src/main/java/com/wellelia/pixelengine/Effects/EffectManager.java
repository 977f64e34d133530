/*
 * Keeps one object's effect list. update runs over a snapshot of the list, then removes finished
 * effects in their original order and releases them. Only after that does it fire their callbacks,
 * so a callback can add new effects to the same object.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.ObjectRegistry;

import java.util.ArrayList;

/**
 * The effects running on one object. Finished effects leave it, fire their callbacks and go back to
 * the pool.
 */
public class EffectManager {

	private final ArrayList<Effect> effects = new ArrayList<Effect>();
	private final ArrayList<Effect> running = new ArrayList<Effect>();
	private final ArrayList<Effect> done = new ArrayList<Effect>();

	public void add(DrawableObject owner, Effect effect) {
		effects.add(effect);
		effect.start(owner);
	}

	public void update() {
		if (effects.isEmpty()) {
			return;
		}
		running.clear();
		// The snapshot lets an update add or remove effects. An added effect first runs on the
		// next frame, and contains() skips one removed in the meantime.
		running.addAll(effects);
		for (int i = 0; i < running.size(); i++) {
			Effect effect = running.get(i);
			if (!effect.isFinished() && effects.contains(effect)) {
				effect.update();
			}
		}
		done.clear();
		for (int i = effects.size() - 1; i >= 0; i--) {
			if (effects.get(i).isFinished()) {
				// Inserting at index 0 while walking backwards keeps done in list order.
				done.add(0, effects.remove(i));
			}
		}
		for (int i = 0; i < done.size(); i++) {
			Effect effect = done.get(i);
			// Read before release, because clear() sets the callback to null.
			GenericCallback callback = effect.getCallback();
			effect.onRemove(true);
			release(effect);
			if (callback != null) {
				callback.doCallback();
			}
		}
	}

	/**
	 * Stops and releases every effect, without callbacks.
	 */
	public void recycle() {
		for (int i = 0; i < effects.size(); i++) {
			Effect effect = effects.get(i);
			effect.onRemove(false);
			release(effect);
		}
		effects.clear();
	}

	private static void release(Effect effect) {
		effect.clear();
		if (ObjectRegistry.superPool != null) {
			ObjectRegistry.superPool.release(effect);
		}
	}
}
