/*
 * Moves the object by its velocity, given in units per second and scaled by the frame's elapsed
 * milliseconds. It then decays the velocity by friction, runs the base drawable update, and then
 * runs the AI actions in the order they were added. Recycling resets each action and returns it to
 * the pool, then zeroes the velocity before the base recycle.
 */
package com.wellelia.pixelengine.Entity;

import com.wellelia.pixelengine.AI.AIAction;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.EffectValue;
import com.wellelia.pixelengine.Utility.TimeSystem;
import com.wellelia.pixelengine.Utility.Vector3;

import java.util.ArrayList;

/**
 * A free-moving object: velocity in units per second, slowed each frame by its friction, with AI
 * actions executed on each update.
 */
public class EnvironmentalEntity extends DrawableObject {

	/**
	 * One 60 Hz frame in milliseconds, about 16.67; friction is defined as the fraction of
	 * velocity lost per such frame.
	 */
	private static final float FRAME_MS = 1000f / 60f;

	public Vector3 velocity = new Vector3();
	public EffectValue entityScale = new EffectValue(1);
	public EffectValue frictionX = new EffectValue(0);
	public EffectValue frictionY = new EffectValue(0);
	private final ArrayList<AIAction> aiActions = new ArrayList<AIAction>();

	public void addAIAction(AIAction action) {
		action.setOwner(this);
		aiActions.add(action);
	}

	@Override
	public void update() {
		float seconds = TimeSystem.ElapsedTime / 1000f;
		position.X += velocity.X * seconds;
		position.Y += velocity.Y * seconds;
		// Raising the per-frame factor to the power of the frame count keeps the decay independent
		// of frame rate. For example, friction 0.1 over 33.3 ms gives 2 frames and a factor of
		// 0.81, the same as two 16.7 ms frames.
		float frames = TimeSystem.ElapsedTime / FRAME_MS;
		velocity.X *= (float) Math.pow(1 - frictionX.getEffectValue(), frames);
		velocity.Y *= (float) Math.pow(1 - frictionY.getEffectValue(), frames);
		super.update();
		// The size is re-read on each pass, so an action added during execute also runs this
		// frame.
		for (int i = 0; i < aiActions.size(); i++) {
			aiActions.get(i).execute();
		}
	}

	@Override
	public void recycle() {
		for (AIAction action : aiActions) {
			action.reset();
			ObjectRegistry.superPool.release(action);
		}
		aiActions.clear();
		velocity.X = 0;
		velocity.Y = 0;
		super.recycle();
	}
}
