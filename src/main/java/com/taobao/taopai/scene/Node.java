package com.taobao.taopai.scene;

/**
 * A scene node shown from time {@code in} to time {@code out}: it is active while the scene's
 * time is within that span.
 */
public class Node {
	public final NodeKind kind;
	public float in;
	public float out;
	public boolean active;

	public Node(NodeKind kind) {
		this.kind = kind;
	}

	public void setTime(float t) {
		// Both ends are inclusive. With in 1 and out 3, times 1 and 3 are both active.
		active = t >= in && t <= out;
	}
}
