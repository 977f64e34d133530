package com.wellelia.pixelengine;

import com.wellelia.pixelengine.Utility.TLinkedList;

/**
 * A screen's top-level objects, updated and drawn in the order they were added.
 */
public class DrawableObjectList extends DrawableObject {

	public TLinkedList objs;

	public DrawableObjectList() {
		createChildrenList(0);
		objs = children;
	}

	/**
	 * Empties the list, so a screen can build its objects again.
	 */
	@Override
	public void recycle() {
		clearChildren();
	}
}
