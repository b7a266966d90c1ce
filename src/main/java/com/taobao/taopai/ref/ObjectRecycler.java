package com.taobao.taopai.ref;

import java.util.ArrayList;

/**
 * Fixed-size pool of ref-counted objects. Released objects return to freeList, and at most maxSize
 * are ever allocated.
 */
public class ObjectRecycler<T, R extends AtomicRefCounted<T>> implements AtomicRefCounted.Recycler<T> {
	public interface Allocator<T, R extends AtomicRefCounted<T>> {
		public R allocateObject(AtomicRefCounted.Recycler<T> recycler);
	}

	public final int maxSize;
	public final Allocator<T, R> allocator;
	public final ArrayList<R> freeList = new ArrayList<>();
	public final OnObjectRecycledCallback callback;
	public int allocatedCount;

	public ObjectRecycler(int maxSize, Allocator<T, R> allocator, OnObjectRecycledCallback callback) {
		this.maxSize = maxSize;
		this.allocator = allocator;
		this.callback = callback;
	}

	/**
	 * Try to acquire an object from the recycler
	 *
	 * @return an object, or null if the object count reaches the max
	 */
	@PassRef
	public synchronized R acquire() {
		if (!freeList.isEmpty()) {
			// acquire previously allocated object
			int last = freeList.size() - 1;
			// Taking from the end keeps the ArrayList removal O(1).
			R object = freeList.remove(last);
			// A pooled object is at count 0 after its last release, so retain brings it back to 1.
			// A fresh allocation already starts at 1.
			object.retain();
			return object;
		}
		else if (allocatedCount < maxSize) {
			// allocate a new object
			R object = allocator.allocateObject(this);
			++allocatedCount;
			return object;
		}

		// limit reached
		return null;
	}

	@Override
	public void recycle(AtomicRefCounted<T> rc, int refCount) {
		boolean wasEmpty;

		synchronized (this) {
			// A negative count means release was called more than once. The object was already
			// pooled at zero, so adding it again would duplicate it in freeList.
			if (refCount < 0) {
				// skip objects released past zero
				return;
			}

			wasEmpty = freeList.isEmpty();
			freeList.add((R) rc);
		}

		// send notification in transition from empty to non-empty
		if (wasEmpty) {
			// The callback runs outside the lock so that it can call acquire without holding this
			// monitor.
			callback.onObjectRecycled(this);
		}
	}

	public static interface OnObjectRecycledCallback {
		void onObjectRecycled(ObjectRecycler<?, ?> recycler);
	}
}
