/*
 * Element with its own native initializer; removeAll detaches children from the tail until none
 * remain, without disposing them.
 */
package com.taobao.taopai.stage;

public class GroupElement extends Element {
	@Override
	public long createHandle() {
		return nInitialize();
	}

	@Deprecated
	public void addChild(Element child) {
		appendChild(child);
	}

	public void removeAll() {
		while (true) {
			Element c = getLastChild();
			if (null == c) {
				break;
			}
			removeChild(c);
		}
	}

	private static native long nInitialize();
}
