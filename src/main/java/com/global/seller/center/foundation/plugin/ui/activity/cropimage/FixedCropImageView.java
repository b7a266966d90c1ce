/*
 * Shows an image under a movable crop frame and cuts the framed part out of the bitmap. The frame
 * is created once the view has a non-zero size, from onMeasure, the focus callbacks or onDraw, and
 * is centered with the requested aspect ratio. The touch listener installed at construction either
 * pans the image or moves a frame edge. It shares the parent's state, matrix and crop rectangle
 * fields, and adjusts the zoom when the frame reaches outside the image. getCropImage reads the
 * current image matrix to map the frame back to bitmap pixels, then scales the result according to
 * the crop type.
 */
package com.global.seller.center.foundation.plugin.ui.activity.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.core.lib.base.ui.res.R;
import com.global.seller.center.middleware.log.DebugLogger;

public class FixedCropImageView extends CropImageViewParams {
    /**
     * Log tag for the errors caught in getCropImage.
     */
    public final String sTAG="FixedCropImageView";

    /**
     * Source bitmap stored by setImageBitmap; getCropImage returns null while it is null.
     */
    public Bitmap mBitmap = null;
    /**
     * Reused for the frame outline, the dimmed surround and the thirds grid, so each use sets
     * color, style and stroke width first.
     */
    public Paint cropPaint = new Paint();
    /**
     * Both colors are loaded in setImageBitmap; until then they are 0, which draws fully
     * transparent.
     */
    public int cropBackgroundColor = 0;
    public int cropRectColor = 0;
    public final int DEFAULT_TROKE_WIDTH =3;
    public final int DEFAULT_LINE_TROKE_WIDTH =2;
    /**
     * Arm length of each corner bracket, 10dp converted to pixels when the view is built.
     */
    public final int ANGLE_LINE_LENGTH=app.core.lib.base.util.screen.metrics.DisplayUtil.dpToPx(10) ;
    /**
     * Stroke width of the corner brackets, and also how far they sit outside the frame.
     */
    public final int ANGLE_LINE_THICKNESS=  app.core.lib.base.util.screen.metrics.DisplayUtil.dpToPx(2);


    /**
     * Routes each touch either to panning the image (DRAG) or to moving a frame edge
     * (CHANGE_EDGE), then passes the event on to the listeners set on the view.
     */
    public class CropTouchListener implements OnTouchListener {
        /**
         * Position of the previous event; each move applies only the delta since it.
         */
        public PointF lastPoint = new PointF();
        public boolean pointerDown = false;
        /**
         * Edge hit on ACTION_DOWN, reused for the rest of that edge drag.
         */
        public CHANGE_EDGE downEdge = CHANGE_EDGE.NONE;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Both detectors see every event first, so pinch zoom and flings run alongside the
            // handling below.
            mScaleDetector.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);
            PointF point = new PointF(event.getX(), event.getY());
            // The edge is hit-tested on each event, except that while an edge drag lasts the edge
            // pressed on ACTION_DOWN is kept, so the drag follows that edge.
            CHANGE_EDGE edge = (state == State.CHANGE_EDGE && event.getAction() != MotionEvent.ACTION_DOWN) ? downEdge : isChangeEdge(point);
            // In any other state, such as a zoom, the switch is skipped and only the redraw and
            // listener calls below run.
            if(state==State.NONE||state==State.DRAG||state==State.FLING||state==State.CHANGE_EDGE)
            {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastPoint.set(point);
                        downEdge = edge;
                        // A new press stops a running fling so the image does not keep moving
                        // under the finger.
                        if(fling!=null)
                            fling.cancel();
                        setState((edge!= CHANGE_EDGE.NONE)?State.CHANGE_EDGE:State.DRAG);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (state == State.DRAG) {
                            float deltaX = point.x - lastPoint.x;
                            float deltaY = point.y - lastPoint.y;
                            float valueX = getFixDragTrans(deltaX, viewWidth, getImageWidth());
                            float valueY = getFixDragTrans(deltaY, viewHeight, getImageHeight());
                            customeFixTrans(valueX, valueY);
                        } else if (state == State.CHANGE_EDGE) {
                            float deltaX = point.x - lastPoint.x;
                            float deltaY = point.y - lastPoint.y;
                            onEdgeChange(deltaX, deltaY, edge);
                        }
                        // Updated after both kinds of move so the next delta is measured from this
                        // event.
                        lastPoint.set(point.x,point.y);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Returning to NONE also hides the thirds grid, which onDraw shows only
                        // while a gesture is active.
                        setState(State.NONE);
                        invalidate();
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        pointerDown=true;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        setState(State.NONE);
                        invalidate();
                        break;
                }
            }
            // When the event is on an edge, only the frame's area is redrawn, and if the frame now
            // reaches outside the image's screen rectangle the zoom is adjusted with animation;
            // otherwise the updated matrix is pushed to the view.
            if((edge!= CHANGE_EDGE.NONE)&& edge != null)
            {
                invalidate((int)mRectF.left,(int)mRectF.top,(int)mRectF.right,(int)mRectF.bottom);
                if(!getImageRect2Screen().contains(mRectF)){
                    autoAdjustZoomWithAnim(true);
                }
            }
            else
                setImageMatrix(matrix);
            // Outside listeners run after the view has handled the event, and returning true
            // consumes every event whatever they do.
            if (userTouchListener != null) {
                userTouchListener.onTouch(v, event);
            }
            if(touchImageViewListener!=null)
                touchImageViewListener.onMove();
            return true;
        }

    }

    public FixedCropImageView(Context context) {
        super(context);
    }

    public FixedCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Installs the crop listener as the view's touch handler after the parent's shared setup has
     * run.
     */
    @Override
    public void sharedConstructing(Context context) {
        super.sharedConstructing(context);
        setSuperOnTouchListener(new CropTouchListener());
    }

    @Override
    public void setSuperOnTouchListener(OnTouchListener l) {
        super.setSuperOnTouchListener(l);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // bm must be non-null, since its size is read right after the parent call; the flag is
        // cleared before the parent sees the new bitmap.
        imageRenderedAtLeastOnce=false;
        super.setImageBitmap(bm);
        cropRectColor=getResources().getColor(R.color.qn_66f2eada);
        cropBackgroundColor=getResources().getColor(R.color.qn_99222222);
        // The raw bitmap size is stored for the parent's imageWidth and imageHeight fields.
        imageWidth = bm.getWidth();
        imageHeight = bm.getHeight();
        mBitmap = bm;
    }

    /**
     * Maps the on-screen crop rectangle into bitmap coordinates.
     */
    private RectF getResultRect(RectF imageRect) {
        // Needs m to hold the current matrix values, which getCropImage reads just before the
        // call. Offsets and sizes are divided by the scale: an image at screen left 100 with scale
        // 2 and a frame from 300 to 500 give bitmap columns 100 to 200.
        RectF result = new RectF();
        result.left = (mRectF.left - imageRect.left) / m[Matrix.MSCALE_X];
        result.right = result.left + mRectF.width() / m[Matrix.MSCALE_X];

        result.top = (mRectF.top - imageRect.top) / m[Matrix.MSCALE_Y];
        result.bottom = result.top + mRectF.height() / m[Matrix.MSCALE_Y];
        return result;
    }

    /**
     * Centers a crop rectangle with the initial aspect ratio inside the view margins.
     */
    private void initCropRect() {
        // Runs only when the view has a size and no frame exists, so the repeated calls from
        // layout, focus and drawing callbacks do nothing after the first success. A negative
        // initWidth or initHieght falls back to the margin-reduced view area and its ratio.
        if (getWidth() > 0 && getHeight() > 0 && mRectF == null) {
            if (initWidth < 0 || initHieght < 0) {
                initWidth = (int) (getWidth() * (1 - DEFAULT_MERGIN));
                initHieght = (int) (getHeight() * (1 - DEFAULT_MERGIN));
            }
            int maxWid = (int) (getWidth() * (1 - DEFAULT_MERGIN));
            int maxHei = (int) (getHeight() * (1 - DEFAULT_MERGIN));
            int top = (int) (getHeight() * DEFAULT_MERGIN / 2);
            int left = (int) (getWidth() * DEFAULT_MERGIN / 2);
            // The frame fills the tighter dimension and is centered along the other. Example: a
            // 900 by 1200 area and a 1:1 ratio give 0.75, which is not above 1, so the width fills
            // 900, the height becomes 900 and the top moves down by 150.
            if (((double)maxWid * 1.0 / maxHei) > ((double)initWidth* 1.0 / initHieght)) {
                int RectWidth = initWidth * maxHei / initHieght;
                mRectF = new RectF(left + (float) ((maxWid - RectWidth) / 2.0), top, left + (float) ((maxWid + RectWidth) / 2.0), maxHei + top);
            } else {
                int RectHei = initHieght * maxWid / initWidth;
                mRectF = new RectF(left, (float) (top + (maxHei - RectHei) / 2.0), maxWid + left, (float) (top + (maxHei + RectHei) / 2.0));
            }
            autoInitZoom();
        }
    }

    /**
     * Returns the selected part of the bitmap, scaled according to the crop type,
     * or null if nothing can be cropped.
     */
    public Bitmap getCropImage() {
        RectF resultRect = null;
        Bitmap result = null;
        if (mRectF != null && mBitmap != null) {
            resultRect = getImageRect2Screen();
            // Refreshes m from the live matrix so the mapping uses the current pan and zoom.
            getImageMatrix().getValues(m);
            resultRect = getResultRect(resultRect);
            Matrix matrix = new Matrix();
            switch (mCropType) {
                case NONE:
                    // Each axis shrinks on its own to fit maxWidth and maxHieght and is never
                    // enlarged. Example: a 2000 by 1000 region with both limits at 1000 scales by
                    // 0.5 and 1, giving 1000 by 1000.
                    float matrixWidth = 1;
                    if (resultRect.width() > maxWidth) {
                        matrixWidth =(float) ((1.0 * maxWidth) / resultRect.width());
                    }
                    float matrixHieght = 1;
                    if (resultRect.height() > maxHieght) {
                        matrixHieght =(float) ((1.0 * maxHieght) / resultRect.height());
                    }
                    matrix.postScale(matrixWidth, matrixHieght);
                    break;
                case FIXEDSIZE:
                    // The width is reset from the height to match the initWidth:initHieght ratio.
                    // The output is exactly that size unless it exceeds a limit, and then it is
                    // fitted inside the limits at the same ratio. Example: 800 by 600 with limits
                    // of 400 by 400 gives 1.33, which is not below 1, so the output is 400 by 300.
                    resultRect.right=resultRect.left+resultRect.height()*initWidth/initHieght;
                    PointF pf=new PointF(initWidth,initHieght);
                    if (maxWidth <initWidth || maxHieght <initHieght) {
                        pf.x=(1.0*initWidth/initHieght)<(1.0*maxWidth/maxHieght)?initWidth*maxHieght/initHieght:maxWidth;
                        pf.y=(1.0*initWidth/initHieght)<(1.0*maxWidth/maxHieght)?maxHieght:initHieght*maxWidth/initWidth;
                    }
                    matrix.postScale(pf.x / resultRect.width(), pf.y / resultRect.height());
                    break;
                case FIXEDRATIO:
                    // Same ratio correction, but the output keeps the region's own size and only
                    // shrinks, by the same fitting rule, when a side exceeds its limit.
                    resultRect.right=resultRect.left+resultRect.height()*initWidth/initHieght;
                    PointF pf1=new PointF(resultRect.width(),resultRect.height());
                    if (maxWidth < resultRect.width() || maxHieght < resultRect.height()) {
                        pf1.x=(1.0*initWidth/initHieght)<(1.0*maxWidth/maxHieght)?initWidth*maxHieght/initHieght:maxWidth;
                        pf1.y=(1.0*initWidth/initHieght)<(1.0*maxWidth/maxHieght)?maxHieght:initHieght*maxWidth/initWidth;
                    }
                    matrix.postScale(pf1.x / resultRect.width(), pf1.y / resultRect.height());
                    break;
                default:
                    break;
            }

            try {
                // Origins within 5 pixels of the bitmap edge, and any negative ones, snap to 0 so
                // the region starts at the edge and createBitmap never gets a negative origin.
                resultRect.left=resultRect.left<=5?0:resultRect.left;
                resultRect.top=resultRect.top<=5?0:resultRect.top;

                // Width and height are clipped so the region ends no later than the bitmap's right
                // and bottom edges, since createBitmap throws when the region runs past them.
                int cropWidth = (Math.round(resultRect.left) + Math.round(resultRect.width())) > mBitmap.getWidth() ?
                        (mBitmap.getWidth() - Math.round(resultRect.left)) : Math.round(resultRect.width());
                int cropHeight = (Math.round(resultRect.top) + Math.round(resultRect.height())) > mBitmap.getHeight() ?
                        (mBitmap.getHeight() - Math.round(resultRect.top)) : Math.round(resultRect.height());

                result = Bitmap.createBitmap(mBitmap, Math.round(resultRect.left), Math.round(resultRect
                        .top), cropWidth, cropHeight, matrix, true);
            } catch (OutOfMemoryError e) {
                DebugLogger.logError(sTAG, e.toString());
            } catch (Exception e) {
                DebugLogger.logError(sTAG, e.toString());
            }
        }
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A pass without a frame only creates it and draws no frame this time.
        if (mRectF == null) {
            initCropRect();
        } else {
            cropPaint.setStrokeWidth(3);
            cropPaint.setColor(cropRectColor);
            cropPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(mRectF, cropPaint);
            // The surround is dimmed in four bands: full-width strips above and below the frame,
            // and side strips only as tall as the frame so they do not overlap the others. A band
            // with no room is skipped.
            cropPaint.setColor(cropBackgroundColor);
            cropPaint.setStyle(Paint.Style.FILL);
            if (mRectF.top-3 > 0) {
                canvas.drawRect(0, 0, getWidth(), mRectF.top, cropPaint);
            }
            if (mRectF.bottom < getHeight()) {
                canvas.drawRect(0, mRectF.bottom, getWidth(), getHeight(), cropPaint);
            }
            if (mRectF.left > 0 && mRectF.top >= 0) {
                canvas.drawRect(0, mRectF.top, mRectF.left, mRectF.bottom, cropPaint);
            }
            if (mRectF.right < getWidth()) {
                canvas.drawRect(mRectF.right, mRectF.top, getWidth(), mRectF.bottom, cropPaint);
            }

            // Each bracket arm runs ANGLE_LINE_LENGTH inward along the frame and reaches 1.5
            // thicknesses outward, the outer edge of the other arm's stroke, so the two arms meet
            // in a closed corner.
            Paint paint=new Paint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(ANGLE_LINE_THICKNESS);
            canvas.drawLine(mRectF.right-ANGLE_LINE_LENGTH,mRectF.bottom+ANGLE_LINE_THICKNESS,mRectF.right+ANGLE_LINE_THICKNESS+ANGLE_LINE_THICKNESS*0.5f,mRectF.bottom+ANGLE_LINE_THICKNESS,paint);
            canvas.drawLine(mRectF.right +ANGLE_LINE_THICKNESS,mRectF.bottom-ANGLE_LINE_LENGTH,mRectF.right+ANGLE_LINE_THICKNESS,mRectF.bottom+ANGLE_LINE_THICKNESS+ANGLE_LINE_THICKNESS*0.5f,paint);
            canvas.drawLine(mRectF.right-ANGLE_LINE_LENGTH,mRectF.top-ANGLE_LINE_THICKNESS,mRectF.right+ANGLE_LINE_THICKNESS+ANGLE_LINE_THICKNESS*0.5f,mRectF.top-ANGLE_LINE_THICKNESS,paint);
            canvas.drawLine(mRectF.right+ANGLE_LINE_THICKNESS,mRectF.top+ANGLE_LINE_LENGTH,mRectF.right+ANGLE_LINE_THICKNESS,mRectF.top-ANGLE_LINE_THICKNESS-ANGLE_LINE_THICKNESS*0.5f,paint);
            canvas.drawLine(mRectF.left+ANGLE_LINE_LENGTH,mRectF.bottom+ANGLE_LINE_THICKNESS,mRectF.left-ANGLE_LINE_THICKNESS-ANGLE_LINE_THICKNESS*0.5f,mRectF.bottom+ANGLE_LINE_THICKNESS,paint);
            canvas.drawLine(mRectF.left-ANGLE_LINE_THICKNESS,mRectF.bottom-ANGLE_LINE_LENGTH,mRectF.left-ANGLE_LINE_THICKNESS,mRectF.bottom+ANGLE_LINE_THICKNESS+ANGLE_LINE_THICKNESS*0.5f,paint);
            canvas.drawLine(mRectF.left+ANGLE_LINE_LENGTH,mRectF.top-ANGLE_LINE_THICKNESS,mRectF.left-ANGLE_LINE_THICKNESS-ANGLE_LINE_THICKNESS*0.5f,mRectF.top-ANGLE_LINE_THICKNESS,paint);
            canvas.drawLine(mRectF.left-ANGLE_LINE_THICKNESS,mRectF.top+ANGLE_LINE_LENGTH,mRectF.left-ANGLE_LINE_THICKNESS,mRectF.top-ANGLE_LINE_THICKNESS-ANGLE_LINE_THICKNESS*0.5f,paint);

            cropPaint.setColor(cropRectColor);
            cropPaint.setStrokeWidth(2);

            // The thirds grid shows only while a gesture state is active, since ACTION_UP and
            // ACTION_POINTER_UP reset the state to NONE.
            if (state != State.NONE) {
                canvas.drawLines(new float[]{mRectF.left, mRectF.top + mRectF.height() / 3, mRectF.right, mRectF.top + mRectF.height() / 3,
                        mRectF.left, mRectF.top + mRectF.height() * 2 / 3, mRectF.right, mRectF.top + mRectF.height() * 2 / 3,
                        mRectF.left + mRectF.width() / 3, mRectF.top, mRectF.left + mRectF.width() / 3, mRectF.bottom,
                        mRectF.left + mRectF.width() * 2 / 3, mRectF.top, mRectF.left + mRectF.width() * 2 / 3, mRectF.bottom
                }, cropPaint);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Layout and focus callbacks also try to create the frame, because it can only be built
        // once the view has a non-zero size.
        if (mRectF == null)
            initCropRect();
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mRectF == null)
            initCropRect();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRectF == null)
            initCropRect();
    }
}
