package com.wellelia.pixelengine.Utility;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.IdentityHashMap;

/**
 * Free instances by exact class. get() hands out a free instance of that class, creating one when
 * none is free; release() takes an instance back once its user is done with it. Only classes that
 * were allocated or asked for are kept, so one-off classes are left to the garbage collector.
 */
public class SuperPool {

	private static final int MAX_FREE = 256;

	private final HashMap<Class<?>, ArrayDeque<Object>> free = new HashMap<Class<?>, ArrayDeque<Object>>();
	private final IdentityHashMap<Object, Boolean> isFree = new IdentityHashMap<Object, Boolean>();

	/**
	 * Creates count instances of type up front. The pool name is kept for the callers' reading;
	 * all pools share the one store.
	 */
	public void allocate(String poolName, Class<?> type, int count) {
		queueFor(type);
		for (int i = 0; i < count; i++) {
			release(create(type));
		}
	}

	public Object get(Class<?> type) {
		ArrayDeque<Object> queue = queueFor(type);
		if (!queue.isEmpty()) {
			Object object = queue.poll();
			isFree.remove(object);
			return object;
		}
		return create(type);
	}

	public void release(Object object) {
		if (object == null || isFree.containsKey(object)) {
			return;
		}
		ArrayDeque<Object> queue = free.get(object.getClass());
		if (queue == null || queue.size() >= MAX_FREE) {
			return;
		}
		queue.add(object);
		isFree.put(object, Boolean.TRUE);
	}

	private ArrayDeque<Object> queueFor(Class<?> type) {
		ArrayDeque<Object> queue = free.get(type);
		if (queue == null) {
			queue = new ArrayDeque<Object>();
			free.put(type, queue);
		}
		return queue;
	}

	private static Object create(Class<?> type) {
		try {
			return type.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot pool " + type.getName(), e);
		}
	}
}
