package com.wellelia.pixelengine.Utility;

/**
 * A node of a TLinkedList: the payload and the link to the next node.
 */
public class LinkedListNode {

	public LinkedListNode Next;
	public Object object;
	LinkedListNode previous;
	TLinkedList list;
}
