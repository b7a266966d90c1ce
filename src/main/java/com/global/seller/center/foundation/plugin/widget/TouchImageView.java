/*
 * The view's matrix holds both the fit and the user's zoom and pan. fitImageToView sets it from
 * the drawable and view sizes at the current normalizedScale, and each gesture then changes it
 * with postScale or postTranslate followed by fixTrans. TouchListener pans, ScaleListener pinches,
 * and GestureListener handles taps and flings; flings and double-tap zooms run as runnables posted
 * on animation frames, each step posting the next. The state field decides what may act: panning
 * only in NONE, DRAG or FLING, and a double tap only in NONE.
 */
package com.global.seller.center.foundation.plugin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * An image view the user can pan (drag, fling) and zoom (pinch, double tap). The image first fits
 * the view (zoom 1); the zoom stays between the min and max zoom and the image is kept over the
 * view. A pager asks it whether a drag should turn the page (pagerCanScroll, onLeftSide,
 * onRightSide); the crop screen builds its crop rectangle (mRectF) on it.
 */
public class TouchImageView extends ImageView {

    public enum State {NONE, DRAG, ZOOM, FLING, ANIMATE_ZOOM, CHANGE_EDGE}

    public interface OnTouchImageViewListener {
        void onMove();
    }

    public Matrix matrix = new Matrix();
    /**
     * Scratch array for reading the matrix's translation with getValues.
     */
    public float[] m = new float[9];
    public State state = State.NONE;
    /** The crop rectangle on screen; null until a crop view sets it up. */
    public RectF mRectF;
    /**
     * Zoom relative to the fitted size: 1 is the fit, so the drawn size is the fitted size times
     * this.
     */
    public float normalizedScale = 1f;
    public float minScale = 1f;
    public float maxScale = 3f;
    public int viewWidth;
    public int viewHeight;
    /** Size of the image itself (pixels). */
    public float imageWidth;
    public float imageHeight;
    /** Size of the image when it fits the view (zoom 1). */
    public float matchViewWidth;
    public float matchViewHeight;
    public boolean imageRenderedAtLeastOnce;
    /**
     * True when the image's left (or right) edge is within one pixel of the view's edge,
     * recomputed by each fixTrans.
     */
    public boolean onLeftSide;
    public boolean onRightSide;
    /**
     * The running fling, kept so a new touch or fling can cancel it.
     */
    public Fling fling;
    public ScaleGestureDetector mScaleDetector;
    public GestureDetector mGestureDetector;
    /**
     * The listener callers set through setOnTouchListener; it gets each event after the view's own
     * handling.
     */
    public OnTouchListener userTouchListener;
    public OnTouchImageViewListener touchImageViewListener;

    public TouchImageView(Context context) {
        super(context);
        sharedConstructing(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedConstructing(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        sharedConstructing(context);
    }

    public void sharedConstructing(Context context) {
        setClickable(true);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);
        // Goes through super so the internal listener is installed; the override below would only
        // store it.
        setSuperOnTouchListener(new TouchListener());
    }

    public void setSuperOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Stores the caller's listener instead of replacing the internal one, so panning and
        // zooming keep working when an outside listener is set.
        userTouchListener = l;
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener l) {
        touchImageViewListener = l;
    }

    public void setState(State state) {
        this.state = state;
    }

    public float getCurrentZoom() {
        return normalizedScale;
    }

    public void setMinZoom(float min) {
        minScale = min;
    }

    public void setMaxZoom(float max) {
        maxScale = max;
    }

    /** Zooms to the given zoom around the view's centre. */
    public void setZoom(float scale) {
        // Passed as a ratio because scaleImage multiplies: going from zoom 1 to 2 the ratio is 2.
        // The result is clamped to the min and max zoom.
        scaleImage(scale / normalizedScale, viewWidth / 2f, viewHeight / 2f, true);
        setImageMatrix(matrix);
    }

    /** Back to the zoom the image first fits the view at. */
    public void resetScale() {
        normalizedScale = 1f;
        state = State.NONE;
        // Rebuilds the matrix at zoom 1, dropping any pan.
        fitImageToView();
    }

    /** The zoom at which the image covers the crop rectangle (the min zoom without one). */
    public float getContainZoom() {
        if (mRectF == null || matchViewWidth <= 0 || matchViewHeight <= 0) {
            return minScale;
        }
        // A 900 by 900 rectangle over an image fitted at 1000 by 500 needs max(0.9, 1.8) = 1.8, so
        // both sides of the rectangle are covered; the result never goes below the min zoom.
        return Math.max(minScale, Math.max(mRectF.width() / matchViewWidth, mRectF.height() / matchViewHeight));
    }

    public float getImageWidth() {
        // Drawn width at the current zoom; it matches the matrix as long as scaling goes through
        // scaleImage and fitImageToView.
        return matchViewWidth * normalizedScale;
    }

    public float getImageHeight() {
        return matchViewHeight * normalizedScale;
    }

    /** Where the image is on the view now. */
    public RectF getImageRect2Screen() {
        return getImageRect2Screen(matrix);
    }

    public RectF getImageRect2Screen(Matrix matrix) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return new RectF();
        }
        // Maps the drawable's own bounds through the matrix, giving the image's position in view
        // coordinates; an empty rect when there is no drawable.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /** A drag moves content that is larger than the view only. */
    public float getFixDragTrans(float delta, float viewSize, float contentSize) {
        return contentSize <= viewSize ? 0 : delta;
    }

    /** Called for each step of a fling. */
    public void fixTransWhileFling(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        fixTrans();
    }

    /** Keeps the image over the view: centred when smaller, no gap at an edge when larger. */
    public void fixTrans() {
        matrix.getValues(m);
        float transX = m[Matrix.MTRANS_X];
        float transY = m[Matrix.MTRANS_Y];
        // getFixTrans works out the correction for each axis.
        float fixX = getFixTrans(transX, viewWidth, getImageWidth());
        float fixY = getFixTrans(transY, viewHeight, getImageHeight());
        if (fixX != 0 || fixY != 0) {
            matrix.postTranslate(fixX, fixY);
        }
        matrix.getValues(m);
        float left = m[Matrix.MTRANS_X];
        // Read after the fix, so the edge flags describe the corrected position.
        onLeftSide = left >= -1;
        onRightSide = left + getImageWidth() <= viewWidth + 1;
    }

    private float getFixTrans(float trans, float viewSize, float contentSize) {
        // Smaller content is centred: for view 1000 and content 800 the target offset is 100, so
        // the fix is 100 minus the current offset.
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2 - trans;
        }
        // Larger content may sit between min and 0. For view 1000 and content 1500, min is -500:
        // an offset of -600 is fixed by +100, an offset of 50 by -50, and -300 is left alone.
        float min = viewSize - contentSize;
        if (trans < min) {
            return min - trans;
        }
        if (trans > 0) {
            return -trans;
        }
        return 0;
    }

    /** True when the image is not zoomed in, so a horizontal drag belongs to the pager. */
    public boolean pagerCanScroll() {
        // Uses <=, so a zoom pushed down to exactly the min counts as not zoomed.
        return state != State.ZOOM && normalizedScale <= minScale;
    }

    public void compatPostOnAnimation(Runnable runnable) {
        postOnAnimation(runnable);
    }

    public void scaleImage(float deltaScale, float focusX, float focusY, boolean clamp) {
        float origScale = normalizedScale;
        // Clamping recomputes the step from the original zoom so the matrix lands exactly on the
        // limit. At 2.5 with a step of 1.5 the zoom would be 3.75, so it becomes 3 and the step 3
        // / 2.5 = 1.2.
        normalizedScale *= deltaScale;
        if (clamp) {
            if (normalizedScale > maxScale) {
                normalizedScale = maxScale;
                deltaScale = maxScale / origScale;
            } else if (normalizedScale < minScale) {
                normalizedScale = minScale;
                deltaScale = minScale / origScale;
            }
        }
        // Scaling about the focus point keeps that point still on screen; fixTrans then pulls the
        // image back over the view.
        matrix.postScale(deltaScale, deltaScale, focusX, focusY);
        fixTrans();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Refits when the size changes or when no fit has been made yet (matchViewWidth is 0 after
        // a new drawable), so the first layout places the image.
        if (width != viewWidth || height != viewHeight || matchViewWidth == 0) {
            viewWidth = width;
            viewHeight = height;
            fitImageToView();
        }
    }

    /** Puts the image centred in the view at the current zoom. */
    public void fitImageToView() {
        Drawable drawable = getDrawable();
        // Before layout the view size is 0 and this returns; onMeasure fits later.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();
        // The smaller ratio makes the whole image fit: a 2000 by 1000 image in a 1000 by 1000 view
        // gives a fit of 0.5 and a fitted size of 1000 by 500.
        float fit = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight);
        matchViewWidth = drawableWidth * fit;
        matchViewHeight = drawableHeight * fit;
        float scale = fit * normalizedScale;
        matrix.setScale(scale, scale);
        // Centres the scaled image. At zoom 2 in that example the scale is 1 and the offsets are
        // -500 and 0, which fixTrans keeps.
        matrix.postTranslate((viewWidth - drawableWidth * scale) / 2, (viewHeight - drawableHeight * scale) / 2);
        fixTrans();
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Clears the fit so onMeasure refits even when the view size is unchanged.
        matchViewWidth = 0;
        fitImageToView();
    }

    @Override
    public void onDraw(Canvas canvas) {
        imageRenderedAtLeastOnce = true;
        super.onDraw(canvas);
    }

    /** Pans with one finger; hands every event to the detectors and the user's listener. */
    public class TouchListener implements OnTouchListener {
        private final PointF last = new PointF();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Both detectors see each event first, so a pinch or tap is noticed even while
            // panning.
            mScaleDetector.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);
            PointF curr = new PointF(event.getX(), event.getY());
            // In ZOOM or ANIMATE_ZOOM a move does not pan, so a drag never fights a pinch or a
            // zoom animation.
            if (state == State.NONE || state == State.DRAG || state == State.FLING) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        last.set(curr);
                        if (fling != null) {
                            // A touch stops a running fling; cancel sets NONE and the next line
                            // makes it DRAG.
                            fling.cancel();
                        }
                        setState(State.DRAG);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (state == State.DRAG) {
                            // Offsets are taken from the last point, not the down point, since the
                            // matrix already holds the earlier moves.
                            matrix.postTranslate(getFixDragTrans(curr.x - last.x, viewWidth, getImageWidth()),
                                    getFixDragTrans(curr.y - last.y, viewHeight, getImageHeight()));
                            fixTrans();
                            last.set(curr);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    // A lifting finger ends the pan; the next down starts a fresh one.
                    case MotionEvent.ACTION_POINTER_UP:
                        setState(State.NONE);
                        break;
                    default:
                        break;
                }
            }
            setImageMatrix(matrix);
            if (userTouchListener != null) {
                // Its return value is ignored; this view always consumes the event.
                userTouchListener.onTouch(v, event);
            }
            if (touchImageViewListener != null) {
                touchImageViewListener.onMove();
            }
            return true;
        }
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            setState(State.ZOOM);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleImage(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);
            setImageMatrix(matrix);
            if (touchImageViewListener != null) {
                touchImageViewListener.onMove();
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            setState(State.NONE);
        }
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return performClick();
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (state != State.NONE) {
                return false;
            }
            // An exact comparison: only at exactly the min zoom does a double tap zoom in to the
            // max, and any other zoom goes back to the min, about the tap point.
            float target = normalizedScale == minScale ? maxScale : minScale;
            compatPostOnAnimation(new c_2(target, e.getX(), e.getY(), false));
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (fling != null) {
                fling.cancel();
            }
            // The velocity is truncated to whole pixels per second for the scroller.
            fling = new Fling((int) velocityX, (int) velocityY);
            compatPostOnAnimation(fling);
            return true;
        }
    }

    /** Moves the image on after a fling until it stops or is cancelled. */
    public class Fling implements Runnable {
        private OverScroller scroller;
        private int currX;
        private int currY;

        Fling(int velocityX, int velocityY) {
            setState(State.FLING);
            scroller = new OverScroller(getContext());
            // Starts at 0,0 with no bounds; only the per-frame change is used, and fixTrans keeps
            // the image over the view.
            scroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE,
                    Integer.MIN_VALUE, Integer.MAX_VALUE);
        }

        public void cancel() {
            if (scroller != null) {
                setState(State.NONE);
                // Stops the scroller; dropping it makes a run already posted end at once.
                scroller.forceFinished(true);
                scroller = null;
            }
        }

        @Override
        public void run() {
            if (scroller == null || scroller.isFinished() || !scroller.computeScrollOffset()) {
                scroller = null;
                // Clears only FLING; a state another gesture has set is kept.
                if (state == State.FLING) {
                    setState(State.NONE);
                }
                return;
            }
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            // Applies only the change since the last frame.
            fixTransWhileFling(newX - currX, newY - currY);
            currX = newX;
            currY = newY;
            setImageMatrix(matrix);
            compatPostOnAnimation(this);
        }
    }

    /** Animates the zoom to a target zoom around a focus point (double tap, crop fitting). */
    public class c_2 implements Runnable {
        private static final float DURATION = 300;
        private final long startTime;
        private final float startZoom;
        private final float targetZoom;
        private final float focusX;
        private final float focusY;

        /**
         * Sets ANIMATE_ZOOM at once, so panning and another double tap wait until the animation
         * ends; the zoom at construction is the start.
         */
        public c_2(float targetZoom, float focusX, float focusY, boolean stretchImageToSuper) {
            setState(State.ANIMATE_ZOOM);
            this.startTime = System.currentTimeMillis();
            this.startZoom = normalizedScale;
            this.targetZoom = targetZoom;
            this.focusX = focusX;
            this.focusY = focusY;
        }

        @Override
        public void run() {
            // Linear over 300 ms: 150 ms after the start of a zoom from 1 to 3, t is 0.5 and the
            // zoom is 2.
            float t = Math.min(1f, (System.currentTimeMillis() - startTime) / DURATION);
            float zoom = startZoom + t * (targetZoom - startZoom);
            // Passed as a ratio to the current zoom and not clamped, so the target is reached
            // exactly.
            scaleImage(zoom / normalizedScale, focusX, focusY, false);
            setImageMatrix(matrix);
            if (touchImageViewListener != null) {
                touchImageViewListener.onMove();
            }
            if (t < 1f) {
                compatPostOnAnimation(this);
            } else {
                setState(State.NONE);
            }
        }
    }
}
