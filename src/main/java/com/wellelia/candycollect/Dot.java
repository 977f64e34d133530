/*
 * Draws one candy cell of the grid as three child objects: a half-transparent backing disc, a glow
 * that starts invisible, and the candy image chosen by group. group -1 marks a cell with no candy;
 * setGroup chooses one of five shared images and saves the colour that select and unselect later
 * animate back to. Animations are effects taken from ObjectRegistry.superPool; most methods
 * recycle the target's running effects first so two animations do not fight over the same value.
 * Removal shrinks the dot and, once that finishes, asks the level to shift the dot's column.
 */
package com.wellelia.candycollect;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Effects.ChangeJustColorEffect;
import com.wellelia.pixelengine.Effects.Effect;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Effects.MoveToPos;
import com.wellelia.pixelengine.Effects.ResizeGrowFloatEffect;
import com.wellelia.pixelengine.Effects.ResizeGrowShrinkEffect;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PixelColor;
import com.wellelia.pixelengine.Graphics.PixelColor4;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.Vector3;

public class Dot extends UIObject
{

	/**
	 * Shared by every Dot and loaded once, by the first constructor call; group indexes it, so a
	 * group must be 0 to 4.
	 */
	private static DrawableImage[] images;
	
	public int group;
	public boolean selected, isUsable;
	public GridPosition gridPosition;
	public UIObject bgDot, dot, glowDot;
	public PixelColor savedColor;
	
	public Dot()
	{
		if (images == null)
		{
			images = new DrawableImage[5];
			images[0] = ObjectRegistry.libraryDrawableImage.getNewImage("candy1");
			images[1] = ObjectRegistry.libraryDrawableImage.getNewImage("candy2");
			images[2] = ObjectRegistry.libraryDrawableImage.getNewImage("candy3");
			images[3] = ObjectRegistry.libraryDrawableImage.getNewImage("candy4");
			images[4] = ObjectRegistry.libraryDrawableImage.getNewImage("candy5");
		}
		gridPosition = new GridPosition();
		dot = new UIObject();
		dot.setImage(images[0]);
		// This object takes its size from the candy image.
		this.setWidth(dot.getWidth());
		this.setHeight(dot.getHeight());
		bgDot = new UIObject();
		bgDot.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("dot")));
		// Alpha 0.5 makes the backing disc half transparent.
		bgDot.color.color[3] = 0.5f;
		this.add(bgDot);
		glowDot = new UIObject();
		glowDot.setImage(ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("dotglow")));
		// The glow is drawn at 1.5 times scale so it extends past the candy.
		glowDot.imageScale.setBaseValue(1.5f);
		this.add(glowDot);
		savedColor = new PixelColor4();
		this.add(dot);
		resetDot();
	}
	
	public void setGroup(int value)
	{
		// Keeps the colour of this object from before it is forced to white; selectDot and
		// unselectDot animate relative to this saved colour.
		savedColor.setColor(color);
		group = value;
		dot.setImage(images[group]);
		this.color.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		dot.color.setColor(1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	public void setBGColor()
	{
	}
	
	public void resetDot()
	{
		// Stops running animations first, so a leftover effect cannot overwrite the reset values.
		glowDot.mEffectManager.recycle();
		dot.mEffectManager.recycle();
		selected = false;
		group = -1;
		isUsable = true;
		bgDot.imageScale.setBaseValue(1.0f);
		dot.imageScale.setBaseValue(1.0f);
		// Alpha 0 hides the glow until selectDot fades it in.
		glowDot.color.color[3] = 0.0f;
		this.color.setColor(1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	public void powerMode(boolean isOn)
	{
		if (isOn)
		{
			// Grows the backing disc to 1.35 over 200 ms, or returns it to 1.0 when power mode is
			// off; the recycle cancels any resize still running.
			bgDot.mEffectManager.recycle();
			ResizeGrowFloatEffect resizeMax = (ResizeGrowFloatEffect) ObjectRegistry.superPool.get(ResizeGrowFloatEffect.class);
			resizeMax.setCallback(null);
			resizeMax.setEndSize(1.35f, bgDot.imageScale);
			resizeMax.setTimeToFinish(200);
			bgDot.addEffect(resizeMax);
		}
		else
		{
			bgDot.mEffectManager.recycle();
			ResizeGrowFloatEffect resizeMax = (ResizeGrowFloatEffect) ObjectRegistry.superPool.get(ResizeGrowFloatEffect.class);
			resizeMax.setCallback(null);
			resizeMax.setEndSize(1.0f, bgDot.imageScale);
			resizeMax.setTimeToFinish(200);
			bgDot.addEffect(resizeMax);
		}
	}
	
	public void moveToGridPositionIntro(int x, int y)
	{
		MoveToPos moveToPos = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);
		Vector3 finalPosition = (Vector3) ObjectRegistry.superPool.get(Vector3.class);
		Level.setGridPosition(finalPosition, x, y);
		moveToPos.setFinalPosition(finalPosition);
		// The intro move takes 400 ms, against 120 ms in moveToGridPosition, which also returns
		// its effect so the caller can track the move.
		moveToPos.setTimeToFinish(400);
		addEffect(moveToPos);
	}
	
	public Effect moveToGridPosition(int x, int y)
	{
		MoveToPos moveToPos = (MoveToPos) ObjectRegistry.superPool.get(MoveToPos.class);
		Vector3 finalPosition = (Vector3) ObjectRegistry.superPool.get(Vector3.class);
		Level.setGridPosition(finalPosition, x, y);
		moveToPos.setFinalPosition(finalPosition);
		moveToPos.setTimeToFinish(120);
		addEffect(moveToPos);
		return moveToPos;
	}
	
	public void selectDot()
	{
		// Only the dark theme animates selection; in the other theme both selectDot and
		// unselectDot do nothing.
		if (Global.isDarkTheme)
		{
			PixelColor color = (PixelColor4) ObjectRegistry.superPool.get(PixelColor4.class);
			color.setColor(savedColor);
			// Brightens each channel of the saved colour by 90/255, about 0.353; for example, a
			// red of 0.20 becomes about 0.553.
			color.setColor(color.color[0] + (90.0f / 255.0f), color.color[1] + (90.0f / 255.0f), color.color[2] + (90.0f / 255.0f), color.color[3]);
			ChangeJustColorEffect changeColor = (ChangeJustColorEffect) ObjectRegistry.superPool.get(ChangeJustColorEffect.class);
			changeColor.setColor(color);
			changeColor.setTimeToFinish(300);
			dot.mEffectManager.recycle();
			dot.addEffect(changeColor);
			
			FadeEffect fadeEffect = (FadeEffect) ObjectRegistry.superPool.get(FadeEffect.class);
			fadeEffect.setWaitTime(0);
			fadeEffect.setTimeToFinish(300);
			fadeEffect.setEndOpacity(1);
			glowDot.mEffectManager.recycle();
			glowDot.addEffect(fadeEffect);
		}
	}
	
	public void unselectDot()
	{
		if (Global.isDarkTheme)
		{
			ChangeJustColorEffect changeColor = (ChangeJustColorEffect) ObjectRegistry.superPool.get(ChangeJustColorEffect.class);
			// Returns to the colour saved in setGroup over 500 ms, which is slower than the 300 ms
			// select, while the glow fades back to 0.
			changeColor.setColor(savedColor);
			changeColor.setTimeToFinish(500);
			dot.mEffectManager.recycle();
			dot.addEffect(changeColor);
			FadeEffect fadeEffect = (FadeEffect) ObjectRegistry.superPool.get(FadeEffect.class);
			fadeEffect.setWaitTime(0);
			fadeEffect.setTimeToFinish(500);
			fadeEffect.setEndOpacity(0);
			glowDot.mEffectManager.recycle();
			glowDot.addEffect(fadeEffect);
		}
	}

	public void deactivateDot()
	{
		PixelColor toColor = (PixelColor4) ObjectRegistry.superPool.get(PixelColor4.class);
		toColor.setColor(0.5f, 0.5f, 0.5f, 1.0f);
		ChangeJustColorEffect changeColor = (ChangeJustColorEffect) ObjectRegistry.superPool.get(ChangeJustColorEffect.class);
		changeColor.setColor(toColor);
		changeColor.setTimeToFinish(300);
		// Unlike the other colour changes, this one does not recycle the dot's running effects
		// first.
		dot.addEffect(changeColor);
		changeColor.setCallback(new GenericCallback()
		{
			@Override
			public void doCallback()
			{
				// The whole object is greyed only when the 300 ms fade finishes, while group is
				// cleared straight away.
				Dot.this.color.setColor(0.5f, 0.5f, 0.5f, 1.0f);
				Dot.this.setBGColor();
			}
		});
		group = -1;
	}

	public void doBounceEffect()
	{
		dot.mEffectManager.recycle();
		ResizeGrowShrinkEffect resizeMax = (ResizeGrowShrinkEffect) ObjectRegistry.superPool.get(ResizeGrowShrinkEffect.class);
		resizeMax.setCallback(null);
		// Swells the candy from 1.0 to 1.65 over 200 ms.
		resizeMax.setSize(1.0f, 1.65f, dot.imageScale);
		resizeMax.setTimeToFinish(200);
		dot.addEffect(resizeMax);
	}

	public void removeFromLevel()
	{
		// Clears this object's own effects before the removal shrink starts.
		mEffectManager.recycle();
		// The shrink runs only while a game is in progress and the dot is still visible; otherwise
		// no animation runs and shiftColumn is not called.
		if (Global.gameScreen.level.isGameStarted && imageScale.getEffectValue() > 0)
		{
			ResizeGrowFloatEffect resizeMax = (ResizeGrowFloatEffect) ObjectRegistry.superPool.get(ResizeGrowFloatEffect.class);
			resizeMax.setEndSize(-imageScale.getBase(), imageScale);
			resizeMax.setTimeToFinish(150);
			this.addEffect(resizeMax);
			if (Global.gameScreen.level.isGameStarted)
			{
				resizeMax.setCallback(new GenericCallback()
				{
					@Override
					public void doCallback()
					{
						// The column shifts only after the shrink ends, so cells above move down
						// once this dot has disappeared.
						Global.gameScreen.level.shiftColumn(gridPosition.x);
					}
				});
			}
		}
		// isUsable and group are cleared whether or not the shrink ran.
		isUsable = false;
		group = -1;
	}
	
	/**
	 * Shrinks by the current effect scale over the given time. Unlike removeFromLevel, it keeps
	 * any running effects, leaves group unchanged and never shifts the column.
	 */
	public void justRemoveFromLevel(int time)
	{
		ResizeGrowFloatEffect resizeMax = (ResizeGrowFloatEffect) ObjectRegistry.superPool.get(ResizeGrowFloatEffect.class);
		resizeMax.setEndSize(-imageScale.getEffectValue(), imageScale);
		resizeMax.setTimeToFinish(time);
		this.addEffect(resizeMax);
		isUsable = false;
	}
}
