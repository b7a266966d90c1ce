/*
 * Serializable placement record for a paster file: an index, a top-left position, a width and
 * height, an alpha and a scale, with plain getters and setters that apply no checks.
 */
package com.taobao.taopai.scene;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.Serializable;

public class PasterNode implements Serializable {
	private int index;
	private float top;
	private float left;
	private float width;
	private float height;
	private float alpha = 1f; // 透明度
	private float scale = 1f; // 缩放比例
	private File paster;

	// get
	public float getAlpha() {
		return alpha;
	}

	public float getHeight() {
		return height;
	}

	public int getIndex() {
		return index;
	}

	public float getLeft() {
		return left;
	}

	public File getPaster() {
		return paster;
	}

	public float getScale() {
		return scale;
	}

	public float getTop() {
		return top;
	}

	public float getWidth() {
		return width;
	}

	// set
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public void setPaster(File paster) {
		this.paster = paster;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	/**
	 * Only the index is set; position and size start at 0, the file at null, and alpha and scale
	 * at 1.
	 */
	public PasterNode(@NonNull int index) {
		this.index = index;
	}

	/**
	 * Alpha and scale are not parameters here and stay at 1 until set.
	 */
	public PasterNode(@NonNull int index, float top, float left, float width, float height, File paster) {
		this.index = index;
		this.top = top;
		this.left = left;
		this.width = width;
		this.height = height;
		this.paster = paster;
	}

}
