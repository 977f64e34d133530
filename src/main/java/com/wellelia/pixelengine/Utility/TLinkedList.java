package com.wellelia.pixelengine.Utility;

import java.util.ArrayList;

/**
 * A doubly linked list of nodes. Removing a node that is no longer in the list does nothing, so
 * callers may remove while they walk and remove the same node twice. Changes and snapshots are
 * synchronized, as game code also builds objects from worker threads.
 */
public class TLinkedList {

	private LinkedListNode root;
	private LinkedListNode last;
	private int size;

	public LinkedListNode getRoot() {
		return root;
	}

	public int size() {
		return size;
	}

	public synchronized LinkedListNode add(Object object) {
		LinkedListNode node = new LinkedListNode();
		node.object = object;
		node.list = this;
		node.previous = last;
		if (last == null) {
			root = node;
		} else {
			last.Next = node;
		}
		last = node;
		size++;
		return node;
	}

	public synchronized void remove(LinkedListNode node) {
		if (node == null || node.list != this) {
			return;
		}
		if (node.previous == null) {
			root = node.Next;
		} else {
			node.previous.Next = node.Next;
		}
		if (node.Next == null) {
			last = node.previous;
		} else {
			node.Next.previous = node.previous;
		}
		// Next is kept, so a walker standing on this node can still step on.
		node.previous = null;
		node.list = null;
		size--;
	}

	public boolean remove(Object object) {
		LinkedListNode node = find(object);
		remove(node);
		return node != null;
	}

	public synchronized LinkedListNode find(Object object) {
		for (LinkedListNode node = root; node != null; node = node.Next) {
			if (node.object == object) {
				return node;
			}
		}
		return null;
	}

	public synchronized void clear() {
		while (root != null) {
			remove(root);
		}
	}

	/**
	 * The payloads in order, copied, so callers can change the list while they go through them.
	 */
	public synchronized ArrayList<Object> snapshot(ArrayList<Object> into) {
		into.clear();
		for (LinkedListNode node = root; node != null; node = node.Next) {
			into.add(node.object);
		}
		return into;
	}
}
