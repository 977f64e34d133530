/*
 * Shared round helpers. startRound counts a played game before tapping Play. The board comes from
 * Level's private dots array, indexed [y][x], while every helper takes x first. scorePair lays a
 * checkerboard of groups 1 and 2, then gives (0,0) and (1,0) group 0, so they are the only
 * side-by-side dots sharing a group.
 */
package com.wellelia.candycollect;

import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Screens.Screen;

import java.util.List;

import org.robolectric.shadows.ShadowSoundPool;

/** Round helpers: start a round from the menu, read and set the board, hear the sounds played. */
public abstract class RoundHarness extends GameHarness {

	protected void startRound() {
		startToMenu();
		db().incrementNumGamesPlayed();
		tapText("Play");
		runUntil(() -> Global.gameScreen.isActive(), 1000);
		run(600);
	}

	protected static Level level() {
		return Global.gameScreen.level;
	}

	protected static Dot dot(int x, int y) {
		return ((Dot[][]) field(level(), "dots"))[y][x];
	}

	/**
	 * xy holds x,y pairs; an odd number of values ends in ArrayIndexOutOfBoundsException.
	 */
	protected static void paint(int group, int... xy) {
		for (int i = 0; i < xy.length; i += 2) {
			Dot dot = dot(xy[i], xy[i + 1]);
			dot.group = group;
			Level.setColorByGroup(dot, group, 1);
		}
	}

	protected int tapDot(int x, int y) {
		int before = level().score;
		tap(dot(x, y));
		// If the score has not changed within 1000 ms, the unchanged score is returned.
		runUntil(() -> level().score != before, 1000);
		return level().score;
	}

	protected static void checker() {
		for (int i = 0; i < 36; i++) {
			// Example: i = 7 is cell (1,1), group (1+1)%2+1 = 1; i = 1 is cell (1,0), group 2.
			paint((i % 6 + i / 6) % 2 + 1, i % 6, i / 6);
		}
	}

	protected int scorePair() {
		checker();
		paint(0, 0, 0, 1, 0);
		return tapDot(0, 0);
	}

	protected void timeUp() {
		// One short of the target, so the next timer update ends the round.
		level().timer.setElapsed(level().timer.getTargetTime() - 1);
		runUntil(() -> Global.resultScreen.isActive(), 2000);
	}

	protected static List<Screen> screens() {
		return ObjectRegistry.screenManager.getScreens();
	}

	protected static ShadowSoundPool sounds() {
		return shadowOf((SoundPool) field(ObjectRegistry.soundSystem, "soundPool"));
	}
}
