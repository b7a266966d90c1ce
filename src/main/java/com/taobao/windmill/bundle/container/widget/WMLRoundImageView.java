/*
 * Draws the image clipped to a centred circle, with an optional overlay drawable painted on top.
 * On each draw, beforeDraw opens an offscreen layer and the image draws into it. afterDraw then
 * erases, with a CLEAR paint, everything outside a circle path plus four edge rectangles, paints
 * the overlay, and restores the layer so the erased areas end up transparent. update rebuilds the
 * paths and overlay rectangle after every layout and whenever the radius or overlay changes, so
 * the shapes follow the measured size.
 */
package com.taobao.windmill.bundle.container.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片View
 */
public class WMLRoundImageView extends ImageView {

    public Drawable mShadowDrawable;
    /**
     * Overlay inset in the drawable's own intrinsic pixels; calcRect scales it into
     * mShadowOffsetPixel in view pixels.
     */
    public int      mShadowOffset;
    public int      mShadowOffsetPixel;
    /**
     * Zero, or any value not below half the shorter side, gives the full inscribed circle.
     */
    public float    mRadius      = 0;
    /**
     * When true, no layer is saved and the paint keeps no CLEAR mode, so the masking paths paint
     * opaque white instead of erasing.
     */
    public boolean  mFastEnable  = false;
    public Paint    mPaint;
    public RectF    mRectF;
    public Rect     mRectOut;
    public Rect     mRectOld;
    public Path     mPath;
    public Path     mPathExtraA;
    public Path     mPathExtraB;
    public Path     mPathExtraC;
    public Path     mPathExtraD;


    public WMLRoundImageView(Context context) {
        super(context);
        init();
    }

    public WMLRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WMLRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xFFFFFFFF);

        // Field initializers run before this method, so mFastEnable is still false here and every
        // constructor sets CLEAR; inside the saved layer, CLEAR punches transparent holes.
        if (!mFastEnable) {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        mRectF = new RectF();
        mRectOut = new Rect();
        mPath = new Path();
        mRectOld = new Rect();
        mPathExtraA = new Path();
        mPathExtraB = new Path();
        mPathExtraC = new Path();
        mPathExtraD = new Path();
    }

    /**
     * Fits the overlay's aspect ratio inside the view, centred on the free axis: a 200x100
     * drawable in a 100x100 view gives ratio 2, wh=200>100, so hw=50 and the rect is
     * (0,25,100,75).
     */
    private void calcRect(Rect outRect) {
        if (mShadowDrawable != null) {
            //按照固定比例缩放
            float ratio = (float) mShadowDrawable.getIntrinsicWidth() / (float) mShadowDrawable.getIntrinsicHeight();
            int left, top, right, bottom;
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            int wh = (int) (h * ratio);
            if (wh <= w) {
                left = (w - wh) / 2;
                top = 0;
                right = left + wh;
                bottom = h;
            } else {
                int hw = (int) (w / ratio);
                left = 0;
                top = (h - hw) / 2;
                right = w;
                bottom = top + hw;
            }

            // Continuing that example, an mShadowOffset of 10 becomes 100*10/200 = 5 view pixels.
            mShadowOffsetPixel = (right - left) * mShadowOffset / mShadowDrawable.getIntrinsicWidth();
            outRect.set(left, top, right, bottom);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    public void afterDraw(Canvas canvas) {
        // mPath uses INVERSE_WINDING, so this clears everything outside the circle.
        canvas.drawPath(mPath, mPaint);
        canvas.drawPath(mPathExtraA, mPaint);
        canvas.drawPath(mPathExtraB, mPaint);
        canvas.drawPath(mPathExtraC, mPaint);
        canvas.drawPath(mPathExtraD, mPaint);

        drawShadow(canvas, mRectOut);

        if (!mFastEnable) {
            // Pairs with saveLayerAlpha in beforeDraw; both depend on the same flag, so the save
            // and restore counts stay balanced.
            canvas.restore();
        }
    }

    public void afterOnLayout(boolean changed, int left, int top, int right, int bottom) {
        update();
    }

    public void beforeDraw(Canvas canvas) {
        if (!mFastEnable) {
            // mRectF covers the whole view once update has run; before the first layout it is
            // empty.
            canvas.saveLayerAlpha(mRectF, 0xFF, Canvas.ALL_SAVE_FLAG);
        }
    }

    public void beforeOnLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    private void drawShadow(Canvas canvas, Rect rcDest) {
        if (mShadowDrawable != null) {
            // The drawable's own bounds are saved and put back, so drawing it here leaves its
            // bounds unchanged for any other user.
            mRectOld.set(mShadowDrawable.getBounds());
            mShadowDrawable.setBounds(rcDest);
            mShadowDrawable.draw(canvas);
            mShadowDrawable.setBounds(mRectOld);
        }
    }

    @Override

    public void draw(Canvas canvas) {
        beforeDraw(canvas);
        super.draw(canvas);
        afterDraw(canvas);
    }

    private void invalidateHost() {
        invalidate();
    }

    @Override

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        beforeOnLayout(changed, left, top, right, bottom);
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super.onLayout, when the measured width and height used by update are known.
        afterOnLayout(changed, left, top, right, bottom);
    }

    public void setRadius(float radius) {
        // Unchanged values skip the path rebuild and redraw.
        if (radius != mRadius) {
            mRadius = radius;
            update();
            invalidateHost();
        }
    }

    public void setShadowDrawable(Drawable drawable) {
        mShadowDrawable = drawable;
        update();
        invalidateHost();
    }

    private void update() {
        float w = getMeasuredWidth();
        float h = getMeasuredHeight();
        // Example: a 100x100 view with mRadius 20 starts at radius 50, then takes offset 0+30=30
        // and radius 20.
        float radius = w > h ? (h / 2) : (w / 2);
        float offset = mShadowOffsetPixel;
        if (mRadius > 0 && mRadius < radius) {
            offset += (radius - mRadius);
            radius = mRadius;
        }

        // offset was read above, before this call refreshes mShadowOffsetPixel, so it holds the
        // value from the previous update.
        calcRect(mRectOut);
        mRectF.set(0, 0, w, h);
        mPath.reset();
        mPathExtraA.reset();
        mPathExtraB.reset();
        mPathExtraC.reset();
        mPathExtraD.reset();
        // The circle shrinks by the overlay inset so the image stays inside the overlay's ring.
        mPath.addCircle(w / 2, h / 2, radius - mShadowOffsetPixel, Path.Direction.CCW);
        mPath.setFillType(Path.FillType.INVERSE_WINDING);
        if (h > w) {
            mPathExtraA.addRect(0, 0, w, offset + (h - w) / 2, Path.Direction.CW);
            mPathExtraB.addRect(0, -offset + (h + w) / 2, w, h, Path.Direction.CW);
            mPathExtraC.addRect(0, offset + (h - w) / 2, offset, -offset + (h + w) / 2, Path.Direction.CW);
            mPathExtraD.addRect(w - offset, offset + (h - w) / 2, w, -offset + (h + w) / 2, Path.Direction.CW);
        } else {
            // For 100x100 with offset 30, A and B clear the strips x<30 and x>70, and C and D
            // clear y<30 and y>70 between them, leaving a 40x40 square around the radius-20
            // circle.
            mPathExtraA.addRect(0, 0, offset + (w - h) / 2, h, Path.Direction.CW);
            mPathExtraB.addRect(-offset + (h + w) / 2, 0, w, h, Path.Direction.CW);
            mPathExtraC.addRect(offset + (w - h) / 2, 0, -offset + (h + w) / 2, 0 + offset, Path.Direction.CW);
            mPathExtraD.addRect(offset + (w - h) / 2, h - offset, -offset + (h + w) / 2, h, Path.Direction.CW);
        }
    }
}
