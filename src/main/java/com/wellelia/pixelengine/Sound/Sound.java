package com.wellelia.pixelengine.Sound;

/**
 * A loaded sound: the SoundPool sample id and the raw resource it came from.
 */
public class Sound {

	private final int soundId;
	private final int resId;

	public Sound(int soundId, int resId) {
		this.soundId = soundId;
		this.resId = resId;
	}

	public int getSoundId() {
		return soundId;
	}

	public int getResId() {
		return resId;
	}
}
