/*
 * Mirrors a native element tree in Java: each Element owns a native handle from createHandle, plus
 * parent links and doubly linked sibling links that appendChild and removeChild update after the
 * matching native call. A handle of 0 marks a disposed element and makes checkAlive throw.
 * disposeTree frees the descendants and then the element itself; finalize frees only detached
 * trees and leaves attached elements to their root.
 */
package com.taobao.taopai.stage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.Logger;

public abstract class Element {
	public static final String TAG = "Element";

	public long handle;

	public Element parent;
	public Element firstChild;
	public Element lastChild;
	public Element prevSibling;
	public Element nextSibling;

	/**
	 * createHandle runs inside this constructor, before subclass field initializers, so
	 * implementations must not rely on subclass fields.
	 */
	public Element() {
		this.handle = createHandle();
	}

	public abstract long createHandle();

	public Element getParent() {
		return parent;
	}

	@Nullable
	public Element getFirstChild() {
		return firstChild;
	}

	@Nullable
	public Element getLastChild() {
		return lastChild;
	}

	public Element getPrevSibling() {
		return prevSibling;
	}

	public Element getNextSibling() {
		return nextSibling;
	}

	public final void checkAlive() {
		if (0 == handle) {
			throw new IllegalStateException();
		}
	}

	public final void appendChild(@NonNull Element child) {
		checkAlive();
		child.checkAlive();

		// detach from the previous parent; this also calls nRemoveChild on the native side, so it
		// comes before the native append.
		Element oldParent = child.parent;
		if (null != oldParent) {
			oldParent.removeChild(child);
		}

		nAppendChild(handle, child.handle);

		// With an empty list the child becomes both ends; otherwise it is linked after the old
		// tail.
		if (null == firstChild) {
			firstChild = child;
			lastChild = child;
		} else {
			lastChild.nextSibling = child;
			child.prevSibling = lastChild;
			lastChild = child;
		}

		child.parent = this;
	}

	public final void removeChild(@NonNull Element child) {
		checkAlive();
		child.checkAlive();

		// Rejects a child of another parent before any native call, which keeps the two trees in
		// step.
		if (this != child.parent) {
			throw new IllegalArgumentException("the element is not a child");
		}

		nRemoveChild(handle, child.handle);

		Element p = child.prevSibling;
		Element n = child.nextSibling;

		if (null != p) {
			p.nextSibling = n;
		}

		if (null != n) {
			n.prevSibling = p;
		}

		// Head and tail move past the child; e.g. removing the only child sets both to null.
		if (child == firstChild) {
			firstChild = n;
			if (null != n) {
				n.prevSibling = null;
			}
		}

		if (child == lastChild) {
			lastChild = p;
			if (null != p) {
				p.nextSibling = null;
			}
		}

		// Clearing the links lets the child be appended elsewhere or finalized as detached.
		child.parent = null;
		child.nextSibling = null;
		child.prevSibling = null;
	}

	public final void disposeChildren() {
		Element next;
		// Walks back from the tail, saving prevSibling first; links are left intact and only
		// handles are zeroed.
		for (Element c = lastChild; c != null; c = next) {
			next = c.prevSibling;
			c.disposeTree();
		}
	}

	public final void disposeTree() {
		disposeChildren();
		releaseNative();
	}

	public final void releaseNative() {
		nDispose(handle);
		handle = 0;
	}

	/**
	 * Release the native handle if there is no parent
	 * for an unbound Element garbage collected in Java
	 */
	public void releaseIfDetached() {
		// An attached element is left to its parent's disposeTree; only a root is released here,
		// together with its whole subtree.
		if (null != parent) {
			Logger.warn(TAG, "attempting to release an attached Element");
			return;
		}

		if (0 == handle) {
			return;
		}

		disposeTree();
	}

	@Override
	public void finalize() {
		releaseIfDetached();
	}

	public long getHandle() {
		return handle;
	}

	private static native void nDispose(long element);

	private static native void nAppendChild(long parent, long child);

	private static native void nRemoveChild(long parent, long child);

	private static native void nSetX(long element, float value);

	private static native void nSetY(long element, float value);

	private static native void nSetWidth(long element, float value);

	private static native void nSetHeight(long element, float value);

	private static native void nSetVisible(long element, boolean value);

	private static native void nSetInPoint(long element, float value);

	private static native void nSetOutPoint(long element, float value);

	public void setPosition(float x, float y) {
		checkAlive();
		nSetX(handle, x);
		nSetY(handle, y);
	}

	public void setSize(float width, float height) {
		checkAlive();
		nSetWidth(handle, width);
		nSetHeight(handle, height);
	}

	public void setVisible(boolean visible) {
		checkAlive();
		nSetVisible(handle, visible);
	}

	public void setInPoint(float in) {
		checkAlive();
		nSetInPoint(handle, in);
	}

	public void setOutPoint(float out) {
		checkAlive();
		nSetOutPoint(handle, out);
	}
}
