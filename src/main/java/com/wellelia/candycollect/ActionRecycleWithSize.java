package com.wellelia.candycollect;

import com.wellelia.pixelengine.AI.AIAction;

public class ActionRecycleWithSize extends AIAction {

	/** The size is a float referring to the effect value(current scale size)
	 *  of the AI object image.  If the value is less than this, then this AIAction will
	 *  recycle the owner.	 */ 
	private float sizeTarget;
	
	@Override
	public void execute() {
		// Uses strict less-than, so a scale equal to the target keeps the owner. Until
		// setSizeTarget is called the target is 0, so only a negative scale recycles.
		if(mOwner.imageScale.getEffectValue() < sizeTarget)
		{
			mOwner.recycle();
		}
	}
	
	
	/**
	 * The size is a float referring to the effect value(current scale size)
	 *  of the AI object image.  If the sprites size drops below this size, then this AIAction 
	 *  will recycle the owner.
	 * @param size
	 */
	public void setSizeTarget(float size)
	{
		sizeTarget = size;
	}
	
	

	@Override
	public void reset() {
		super.reset();
	}

}
