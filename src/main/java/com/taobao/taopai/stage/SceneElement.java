/*
 * Element with its own native initializer; addChild simply forwards to appendChild.
 */
package com.taobao.taopai.stage;

public class SceneElement extends Element {
	@Override
	public long createHandle() {
		return nInitialize();
	}

	@Deprecated
	public void addChild(Element child) {
		appendChild(child);
	}

	private static native long nInitialize();
}
