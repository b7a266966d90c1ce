package com.taobao.tixel.dom;

/**
 * A node of a document that carries data of its own (a track).
 */
public interface Element extends Node {
}
