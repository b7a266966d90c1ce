// Stand-in for the maker's uikit feature views (outside code): clips the host to a circle
// (shape 0) or a rounded rectangle (shape 1) and draws an optional stroke around it.
package com.zalnotra.android.uikit.features;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.zalnotra.android.uikit.features.callback.CanvasCallback;

public class ImageShapeFeature extends AbsFeature<View> implements CanvasCallback {
    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_ROUND_RECT = 1;

    private int shape = SHAPE_CIRCLE;
    private final float[] radii = new float[8];
    private boolean strokeEnable;
    private int strokeColor;
    private float strokeWidth;
    private final Path path = new Path();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setShape(int shape) {
        this.shape = shape;
        invalidateHost();
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        invalidateHost();
    }

    public void setStrokeEnable(boolean enable) {
        strokeEnable = enable;
        invalidateHost();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidateHost();
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidateHost();
    }

    private void invalidateHost() {
        if (getHost() != null) {
            getHost().invalidate();
        }
    }

    private void buildPath(View host) {
        path.reset();
        float w = host.getWidth(), h = host.getHeight();
        if (shape == SHAPE_CIRCLE) {
            path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            path.addRoundRect(new RectF(0, 0, w, h), radii, Path.Direction.CW);
        }
    }

    @Override
    public void beforeDraw(Canvas canvas) {
        View host = getHost();
        if (host == null) {
            return;
        }
        canvas.save();
        buildPath(host);
        canvas.clipPath(path);
    }

    @Override
    public void afterDraw(Canvas canvas) {
        if (getHost() == null) {
            return;
        }
        canvas.restore();
        if (strokeEnable && strokeWidth > 0) {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path, strokePaint);
        }
    }

    @Override
    public void beforeOnDraw(Canvas canvas) {
    }

    @Override
    public void afterOnDraw(Canvas canvas) {
    }

    @Override
    public void beforeDispatchDraw(Canvas canvas) {
    }

    @Override
    public void afterDispatchDraw(Canvas canvas) {
    }
}
