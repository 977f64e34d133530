/*
 * Spawns short-lived spark particles that burst outward from a point, then shrink and fade to
 * nothing over the same duration. spawnSpark builds one pooled entity with its size, friction,
 * shrink, fade and recycle action. spawnSparks places a batch of them at a point with random
 * directions and speeds, colours them by group and adds them to the game screen's effect layer. It
 * does nothing while particles are switched off.
 */
package com.wellelia.candycollect.Screens;

import android.util.FloatMath;

import com.wellelia.candycollect.ActionRecycleWithSize;
import com.wellelia.candycollect.Global;
import com.wellelia.candycollect.Level;
import com.wellelia.pixelengine.Effects.FadeEffect;
import com.wellelia.pixelengine.Effects.ResizeGrowFloatEffect;
import com.wellelia.pixelengine.Entity.EnvironmentalEntity;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.Utility;

public class SparkEffect {
	/**
	 * Lower bound for the spark scale, 0.625.
	 */
	static final float MIN_SIZE = 0.5f * 1.25f;
	private static float dotScale = 2.5f;

	public static EnvironmentalEntity spawnSpark() {
		EnvironmentalEntity spark = (EnvironmentalEntity) ObjectRegistry.superPool.get(EnvironmentalEntity.class);

		DrawableImage image = ObjectRegistry.libraryDrawableImage.getRecyclableImage("spark");

		spark.setImage(image);
		// Scale is the level's dot scale times 2.5, clamped from below: dotScale 0.2 gives 0.5,
		// which is raised to 0.625. Each spark then takes a random 0.4 to 1 fraction of that
		// value.
		float scale = Global.gameScreen.level.dotScale * dotScale;
		if (scale < MIN_SIZE)
			scale = MIN_SIZE;
		spark.imageScale.setBaseValue(Utility.getRandomFloat(0.4f,1) * scale);
		spark.entityScale.setBaseValue(spark.imageScale.getBase());
		spark.color.color[3] = 1; // make opaque

		spark.frictionX.setBaseValue(Utility.getRandomFloat(0.005f, 0.035f));
		spark.frictionY.setBaseValue(spark.frictionX.getBase());

		ResizeGrowFloatEffect resizeEffect = (ResizeGrowFloatEffect) ObjectRegistry.superPool.get(ResizeGrowFloatEffect.class);
		// The end size is the negative of the start scale, so the resize shrinks the spark by
		// exactly its own size to 0 over 1300. That 0 is the same size target given to the recycle
		// action below.
		resizeEffect.setEndSize(-spark.imageScale.getBase(), spark.imageScale);
		resizeEffect.setTimeToFinish(1300);
		spark.addEffect(resizeEffect);

		ActionRecycleWithSize recycleAI = (ActionRecycleWithSize) ObjectRegistry.superPool.get(ActionRecycleWithSize.class);
		recycleAI.setSizeTarget(0f);
		spark.addAIAction(recycleAI);

		FadeEffect fadeEffect = (FadeEffect) ObjectRegistry.superPool.get(FadeEffect.class);
		fadeEffect.setWaitTime(0);
		fadeEffect.setTimeToFinish(1300);
		fadeEffect.setEndOpacity(0f);
		spark.addEffect(fadeEffect);

		return spark;
	}

	public static void spawnSparks(float x, float y, int forcegroup, int numSparks) {
		if (Global.isParticleOn) {
			for (int i = 0; i < numSparks; i++) {
				EnvironmentalEntity spark = spawnSpark();
				float angle = Utility.getRandomFloat(0f, 6.28318f);
				float scale = Global.gameScreen.level.dotScale * dotScale;
				if (scale < MIN_SIZE)
					scale = MIN_SIZE;
				// The angle spans a full turn in radians. Speed is 100 to 840 times the same
				// clamped scale and is split into X and Y by cos and sin.
				float speed = Utility.getRandomFloat(100f, 840) * scale;
				spark.velocity.X = speed * FloatMath.cos(angle);
				spark.velocity.Y = speed * FloatMath.sin(angle);
				spark.position.X = x;
				spark.position.Y = y;
				Level.setColorByGroup(spark, forcegroup, 1f);
				Global.gameScreen.effectLayer.add(spark);
			}
		}
	}

	public void spawnSparks(float x, float y, int forcegroup) {
		int num = Utility.getRandomInt(15, 23);
		spawnSparks(x, y, forcegroup, num);
	}

}
