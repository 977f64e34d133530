/*
 * Plays sound effects through one SoundPool with up to eight streams at once, set up for game use.
 * load wraps the pool's sample id in a Sound, and play and stop act on the pool directly. After
 * release the pool is null, so load returns null and play and stop do nothing.
 */
package com.wellelia.pixelengine.Sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Loads and plays the game's sound effects through a SoundPool, with one global on/off switch.
 */
public class SoundSystem {

	private static final int MAX_STREAMS = 8;

	private final Context context;
	private SoundPool soundPool;
	private boolean soundOn = true;

	public SoundSystem(Context context) {
		this.context = context;
		AudioAttributes attributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.build();
		soundPool = new SoundPool.Builder()
				.setMaxStreams(MAX_STREAMS)
				.setAudioAttributes(attributes)
				.build();
	}

	public Sound load(int resId) {
		if (soundPool == null)
			return null;
		// Priority 1; SoundPool decodes the sample in the background, so playing it right after
		// load may produce nothing.
		return new Sound(soundPool.load(context, resId, 1));
	}

	public void play(Sound sound, boolean loop, float volume, float rate) {
		if (!soundOn || sound == null || soundPool == null)
			return;
		// The same volume goes to both channels; a loop of −1 repeats until stopped and 0 plays
		// once; rate 1 is normal speed.
		soundPool.play(sound.getSoundId(), volume, volume, 1, loop ? -1 : 0, rate);
	}

	public void stop(int streamId) {
		if (soundPool != null)
			soundPool.stop(streamId);
	}

	/**
	 * Only gates later play calls; streams already playing go on.
	 */
	public void setSound(boolean on) {
		soundOn = on;
	}

	public void release() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
}
