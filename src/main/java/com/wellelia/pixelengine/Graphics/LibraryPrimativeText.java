package com.wellelia.pixelengine.Graphics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The texts by key: the text's id, or its string when it has no id. Allocating under a key that is
 * taken returns the text already there, so one key never holds two different texts. Synchronized,
 * as texts are also allocated from worker threads.
 */
public class LibraryPrimativeText {

	private final HashMap<String, PrimativeText> texts = new HashMap<String, PrimativeText>();
	private final ArrayList<PrimativeText> pending = new ArrayList<PrimativeText>();

	public synchronized PrimativeText allocateText(PrimativeText text) {
		String key = text.id != null ? text.id : text.getText();
		PrimativeText known = texts.get(key);
		if (known != null) {
			return known;
		}
		texts.put(key, text);
		pending.add(text);
		return text;
	}

	/**
	 * The text allocated under this string; a plain one is made when there is none.
	 */
	public synchronized PrimativeText allocateText(String key) {
		PrimativeText known = texts.get(key);
		if (known != null) {
			return known;
		}
		PrimativeText text = new PrimativeText();
		text.setText(key);
		return allocateText(text);
	}

	/**
	 * Hands over the texts allocated since the last call, for the renderer to draw ahead.
	 */
	public synchronized ArrayList<PrimativeText> takePending() {
		ArrayList<PrimativeText> taken = new ArrayList<PrimativeText>(pending);
		pending.clear();
		return taken;
	}
}
