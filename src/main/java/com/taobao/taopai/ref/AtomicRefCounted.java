package com.taobao.taopai.ref;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Provider;

/**
 * Reference-counted holder. A new instance starts with one reference unless a count is given, and
 * the recycler is called when a release brings the count to zero or below.
 */
public class AtomicRefCounted<T> implements Provider<T> {
	public final T value;
	public final AtomicInteger refCount;
	public final Recycler<T> recycler;

	public AtomicRefCounted(T value, Recycler<T> recycler) {
		this(value, recycler, 1);
	}

	public AtomicRefCounted(T value, Recycler<T> recycler, int refCount) {
		this.value = value;
		this.recycler = recycler;
		this.refCount = new AtomicInteger(refCount);
	}

	/**
	 * Add a reference
	 *
	 * @thread any
	 */
	public final AtomicRefCounted<T> retain() {
		refCount.incrementAndGet();
		return this;
	}

	public final int getRefCount() {
		return refCount.get();
	}

	/**
	 * Release a reference, handing the object to the recycler once the count drops to zero or below
	 *
	 * @thread any
	 */
	public final void release() {
		// The recycler gets the post-decrement count, so it can tell an exact drop to zero from an
		// extra release that went negative.
		int count = refCount.decrementAndGet();

		if (count <= 0) {
			recycler.recycle(this, count);
		}
	}

	/**
	 * Retrieve the reference counted object
	 */
	@Override
	public final T get() {
		return value;
	}

	public interface Recycler<T> {
		void recycle(AtomicRefCounted<T> rc, int refCount);
	}
}
