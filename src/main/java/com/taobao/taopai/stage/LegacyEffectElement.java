/*
 * Element created by its own native initializer; setEffect passes an integer code to native
 * without a checkAlive guard.
 */
package com.taobao.taopai.stage;

public class LegacyEffectElement extends Element {
	@Override
	public long createHandle() {
		return nInitialize();
	}

	public void setEffect(int effect) {
		nSetEffect(handle, effect);
	}

	private static native long nInitialize();

	private static native void nSetEffect(long effect, int value);
}
