package com.taobao.taopai.scene;

/**
 * What a scene node draws.
 */
public enum NodeKind {
	/**
	 * DRAWING is the only kind this enum declares.
	 */
	DRAWING,
}
