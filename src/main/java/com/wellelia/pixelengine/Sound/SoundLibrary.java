package com.wellelia.pixelengine.Sound;

import java.util.HashMap;

/**
 * The loaded sounds, each kept under its raw resource id.
 */
public class SoundLibrary {

	private final HashMap<Integer, Sound> sounds = new HashMap<Integer, Sound>();

	public void addSound(int resId, Sound s) {
		sounds.put(resId, s);
	}

	public Sound getSound(int resId) {
		return sounds.get(resId);
	}
}
