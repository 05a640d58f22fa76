package com.lorsavex.util;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Only add() evicts. offer, push and addLast bypass the maxSize bound.
 */
public class BoundedDeque<T> extends LinkedBlockingDeque<T> {

	private final int maxSize;

	public BoundedDeque(int maxSize) {
		this.maxSize = maxSize;
	}

	// drops the oldest element once the deque holds maxSize elements
	@Override
	public boolean add(T t) {
		if (size() >= maxSize) {
			removeFirst();
		}
		return super.add(t);
	}
}
