/*
 * An ArrayList that calls its ResultCallback with itself after add, addAll, clear and both remove
 * overloads. The callback runs after every such call, even when the list did not change. Other
 * mutators, such as set or add at an index, are inherited unchanged and do not notify. With no
 * listener, the list behaves like a plain ArrayList.
 */
package com.dralavia.periodcalendar.utils;

import app.backup2.ResultCallback;

import java.util.ArrayList;
import java.util.Collection;

public class PCArrayList<E> extends ArrayList<E> {

	/**
	 * Null means no notifications are sent.
	 */
	private ResultCallback listener;

	@Override
	public boolean add(E object) {
		boolean result = super.add(object);
		if (listener != null) {
			listener.onResult(this);
		}
		return result;
	}

	@Override
	public boolean addAll(Collection<? extends E> collection) {
		boolean result = super.addAll(collection);
		if (listener != null) {
			listener.onResult(this);
		}
		return result;
	}

	@Override
	public void clear() {
		super.clear();
		if (listener != null) {
			listener.onResult(this);
		}
	}

	@Override
	public E remove(int index) {
		E result = super.remove(index);
		if (listener != null) {
			listener.onResult(this);
		}
		return result;
	}

	@Override
	public boolean remove(Object object) {
		boolean result = super.remove(object);
		if (listener != null) {
			listener.onResult(this);
		}
		return result;
	}


}
