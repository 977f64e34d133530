package com.wellelia.pixelengine.Promotion;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The promoted games, in the order the promotion server gave them.
 */
public class PromotionList {

	/**
	 * One promoted game: its name, its package on the store, a line about it and its image.
	 */
	public static class Promotion {
		public String name;
		public String packageName;
		public String message;
		public Bitmap image;
	}

	private final ArrayList<Promotion> promotions = new ArrayList<Promotion>();

	public void add(Promotion promotion) {
		promotions.add(promotion);
	}

	public Promotion get(int index) {
		return promotions.get(index);
	}

	public int size() {
		return promotions.size();
	}
}
