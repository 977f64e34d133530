package com.wellelia.pixelengine.Sound;

/**
 * A loaded sound: its SoundPool sample id.
 */
public class Sound {

	private final int soundId;

	public Sound(int soundId) {
		this.soundId = soundId;
	}

	public int getSoundId() {
		return soundId;
	}
}
