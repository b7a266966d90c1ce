/*
 * Rounds a host view's corners by erasing them. beforeDraw opens an offscreen layer and the view
 * draws into it. afterDraw then paints a CLEAR-mode path over the corner areas, optionally strokes
 * the outline, and restores the layer onto the canvas. afterOnLayout builds both paths from the
 * host's measured size, and constructor() must run first to create the paints and paths.
 */
package com.zalnotra.android.videoproduction.ui.seekLine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalnotra.android.uikit.features.AbsFeature;
import com.zalnotra.android.uikit.features.callback.CanvasCallback;
import com.zalnotra.android.uikit.features.callback.LayoutCallback;

public class CustomRoundRectFeature extends AbsFeature<View> implements CanvasCallback, LayoutCallback {
    private static float sDefaultRadius = 6;
    private Paint mPaint;
    private RectF mRectF;
    private Path mPath;
    private float mRadiusX = sDefaultRadius;
    private float mRadiusY = sDefaultRadius;
    private float[] mRadii;
    private Path.FillType mFillType = Path.FillType.EVEN_ODD;
    private Paint mStrokePaint;
    private Path mStrokePath;
    private boolean mStrokeEnable = false;
    private float mStrokeWidth = 0;

    private void invalidateHost() {
        if (mHost != null) {
            mHost.invalidate();
        }
    }

    @Override
    public void beforeDispatchDraw(Canvas canvas) {

    }

    @Override
    public void afterDispatchDraw(Canvas canvas) {

    }

    @Override
    public void afterDraw(Canvas canvas) {
        // Limits the erase and the stroke to the measured bounds; the restore below drops this
        // clip together with the layer.
        canvas.clipRect(0, 0, mHost.getMeasuredWidth(), mHost.getMeasuredHeight());
        canvas.drawPath(mPath, mPaint);
        if (mStrokeEnable) {
            canvas.drawPath(mStrokePath, mStrokePaint);
        }
        // Pops the layer saved in beforeDraw and blends the cut-out image onto the canvas, so the
        // two calls must stay paired.
        canvas.restore();
    }

    @Override
    public void beforeDraw(Canvas canvas) {
        // Drawing into a separate, fully opaque layer keeps the CLEAR paint from erasing what lies
        // under the view.
        canvas.saveLayerAlpha(mRectF, 255, Canvas.ALL_SAVE_FLAG);
    }

    @Override
    public void beforeOnDraw(Canvas canvas) {

    }

    @Override
    public void afterOnDraw(Canvas canvas) {

    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xFFFFFFFF);
        // CLEAR mode makes every pixel this paint covers transparent, so the fill path cuts holes
        // instead of painting white.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setColor(Color.TRANSPARENT);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(0);

        mPath = new Path();
        mStrokePath = new Path();
        mRectF = new RectF();
    }

    public float[] getRadii() {
        return mRadii;
    }

    @Override
    public void setHost(View host) {
        super.setHost(host);
        // Paths exist only after afterOnLayout, so a layout is requested for the new host.
        host.requestLayout();
    }

    @Override
    public void beforeOnLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public void afterOnLayout(boolean changed, int l, int t, int r, int b) {
        mRectF.set(0, 0, mHost.getMeasuredWidth(), mHost.getMeasuredHeight());
        mPath.reset();
        mStrokePath.reset();
        final RectF lastRectF = new RectF(mRectF);
        // Inset by half the stroke width, with the radii reduced by the same amount, so the stroke
        // stays inside the bounds: stroke 4 and radius 6 give inset 2 and radius 4. A radii array
        // is used as given, without this reduction.
        lastRectF.inset(mStrokeWidth / 2, mStrokeWidth / 2);
        if (mRadii != null) {
            mStrokePath.addRoundRect(lastRectF, mRadii, Path.Direction.CCW);
        } else {
            mStrokePath.addRoundRect(lastRectF,
                    mRadiusX - mStrokeWidth / 2,
                    mRadiusY - mStrokeWidth / 2,
                    Path.Direction.CCW);
        }
        // The second inset brings the total to a full stroke width, so clearing starts outside the
        // stroke; stroke 4 and radius 6 leave an inner radius of 2.
        lastRectF.inset(mStrokeWidth / 2, mStrokeWidth / 2);
        mPath.addRect(mRectF, Path.Direction.CCW);
        if (mRadii != null) {
            mPath.addRoundRect(lastRectF, mRadii, Path.Direction.CCW);
        } else {
            mPath.addRoundRect(lastRectF,
                    mRadiusX - mStrokeWidth,
                    mRadiusY - mStrokeWidth, Path.Direction.CCW);
        }
        // Under EVEN_ODD the area inside both the full rect and the rounded rect stays unfilled,
        // so only the corner gaps between them are cleared.
        mPath.setFillType(mFillType);
    }

    public void setRadii(float[] radii) {
        mRadii = radii;
    }

    public void setRadiusX(float radiusX) {
        mRadiusX = radiusX;
        invalidateHost();
    }

    public void setRadiusY(float radiusY) {
        mRadiusY = radiusY;
        invalidateHost();
    }

    public void setFillType(Path.FillType fillType) {
        mFillType = fillType;
        invalidateHost();
    }

    public void setStrokeEnable(boolean enable) {
        mStrokeEnable = enable;
        invalidateHost();
    }

    public void setStrokeColor(int color) {
        mStrokePaint.setColor(color);
        invalidateHost();
    }

    public void setStrokeWidth(float width) {
        mStrokePaint.setStrokeWidth(width);
        mStrokeWidth = width;
        invalidateHost();
    }

}
