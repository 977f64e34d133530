package com.wellelia.pixelengine.AI;

import com.wellelia.pixelengine.Entity.EnvironmentalEntity;

/**
 * Behaviour attached to an entity, executed on each of its updates.
 */
public abstract class AIAction {

	protected EnvironmentalEntity mOwner;

	public void setOwner(EnvironmentalEntity owner) {
		mOwner = owner;
	}

	public abstract void execute();

	/**
	 * Readies the action for reuse from the pool.
	 */
	public void reset() {
		mOwner = null;
	}
}
