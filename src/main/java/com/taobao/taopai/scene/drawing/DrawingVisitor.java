/*
 * Visitor over drawing element kinds, with one visit overload per element class, each returning a
 * caller-chosen result type R.
 */
package com.taobao.taopai.scene.drawing;

import drawings.DrawingElement;
import drawings.HandElement;
import drawings.PasterElement;
import drawings.ShapeElement;
import drawings.TextElement;

public interface DrawingVisitor<R> {
	public R visit(TextElement text);

	public R visit(PasterElement paster);

	public R visit(ShapeElement shape);

	public R visit(HandElement hand);

	public R visit(DrawingElement drawing);
}
