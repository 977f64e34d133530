package com.wellelia.candycollect;

import com.wellelia.pixelengine.Entity.EnvironmentalEntity;
import com.wellelia.pixelengine.Entity.UIObject;

/**
 * A subclass of EnvironmentalEntity
 * @see EnvironmentalEntity
 */
public class NeonEntity extends EnvironmentalEntity {

	public UIObject bg;
	
	/**
	 * Assigns a UIObject background to the entity
	 * @param aBg -the UIObject
	 */
	public void setBG(UIObject aBg)
	{
		bg = aBg;
	}
	
	/**
	 * Overridden update method to update the NeonEntity and it's background
	 * @see EnvironmentalEntity#update()
	 */
	@Override
	public void update() {
		super.update();
		// Runs after super.update(), so the background follows this frame's position and scale.
		setBGValues();
	}
	
	public void setBGValues()
	{
		if (bg != null)
		{
			bg.position.setVector(position);
			bg.imageScale.setBaseValue(imageScale.getBase());
			bg.imageScale.setAdditionalValue(imageScale.getAdditoinal());
			// Only alpha is copied across, so the background keeps its own RGB.
			bg.color.color[3] = color.color[3];
		}
	}
	
	@Override
	public void scheduleForDraw()
	{
		if (bg != null)
		{
			// The background is queued before the entity itself.
			bg.scheduleForDraw();
		}
		super.scheduleForDraw();
	}
	
	/**
	 * Overrides Entity recycling to recycle the neon entity and its background, if any
	 * @see EnvironmentalEntity#recycle()
	 */
	@Override
	public void recycle()
	{
		super.recycle();
		if (bg != null)
			bg.recycle();
		// Clearing the reference stops a pooled instance from later touching a background it has
		// already recycled.
		bg = null;
	}	
}
