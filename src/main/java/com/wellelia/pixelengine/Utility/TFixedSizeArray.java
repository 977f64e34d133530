package com.wellelia.pixelengine.Utility;

/**
 * An array of fixed capacity filled in order.
 */
public class TFixedSizeArray<T> {

	private final Object[] items;
	private int count;

	public TFixedSizeArray(int capacity) {
		items = new Object[capacity];
	}

	public void add(T item) {
		items[count++] = item;
	}

	@SuppressWarnings("unchecked")
	public T get(int index) {
		return (T) items[index];
	}
}
