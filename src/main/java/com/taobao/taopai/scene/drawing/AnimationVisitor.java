package com.taobao.taopai.scene.drawing;

/**
 * Handles a keyframe track (see Animation.accept).
 */
public interface AnimationVisitor<R> {
	/**
	 * Returns the visitor's result, of type R, for the track it is given.
	 */
	R visit(Animation animation);
}
