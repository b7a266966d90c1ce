/*
 * Scene node holding a Drawing and its size; setTime additionally drives the drawing's animators
 * while the node is active.
 */
package com.taobao.taopai.scene;

import android.animation.ValueAnimator;

import graphics.Drawing;

public class DrawingNode
	extends Node
{
	public Drawing drawing;
	public float width;
	public float height;

	public DrawingNode() {
		super(
			NodeKind.DRAWING
		);
	}

	public void setDrawing(Drawing obj) {
		this.drawing = obj;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public void setTime(float t) {
		super.setTime(t);

		if (active) {
			if (null != drawing.animators) {
				// Maps t from in..out onto 0..1000 ms of animator play time; e.g. in 2, out 4, t 3
				// gives 500.
				int t2 = Math.round(1000 * ((t - in) / (out - in)));

				for (ValueAnimator anim : drawing.animators) {
					anim.setCurrentPlayTime(t2);
				}
			}
		}
	}
}
