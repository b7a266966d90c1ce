/*
 * Serializable keyframe animation for one keyed property: parallel time and value arrays plus an
 * interpolation type, dispatched to visitors through accept.
 */
package com.taobao.taopai.scene.drawing;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class Animation	implements Serializable {
	public enum Interpolator {
		linear,
		quart_easeinout,
	}

	@NonNull
	public String key;

	@NonNull
	public float[] time;

	@NonNull
	public float[] value;

	public Interpolator type;

	public <R> R accept(AnimationVisitor<R> visitor) {
		return visitor.visit(this);
	}
}
