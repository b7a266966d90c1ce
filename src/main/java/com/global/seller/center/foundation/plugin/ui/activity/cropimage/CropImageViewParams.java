/*
 * Extends TouchImageView with a crop rectangle, mRectF, that the image in the rectangle returned
 * by getImageRect2Screen should cover. Zoom setup (autoInitZoom, autoAdjustZoomWithAnim) and drag
 * correction (customeFixTrans, also used while flinging) scale or shift the shared matrix so the
 * image covers mRectF again. isChangeEdge picks a touched corner, and onEdgeChange then resizes
 * mRectF from that corner. mCropType, initWidth/initHieght and needInitCrop, set through the
 * setters, decide three things: whether corners can move at all, whether corner moves keep the
 * initWidth:initHieght ratio, and whether autoInitZoom computes a ratio-based zoom.
 */
package com.global.seller.center.foundation.plugin.ui.activity.cropimage;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.global.seller.center.foundation.plugin.widget.TouchImageView;

public class CropImageViewParams extends TouchImageView {

    /**
     * Corner of mRectF grabbed by a touch; NONE when no corner is within 50 px or the crop type is
     * FIXEDSIZE.
     */
    public enum CHANGE_EDGE {
        LEFT_TOP,
        RIGHT_TOP,
        LEFT_BOTTOM,
        RIGHT_BOTTOM,
        NONE
    }

    public final int NEAR_PERCENT = 50;
    /**
     * Static, so a change applies to every instance; minimum gap in pixels between mRectF and the
     * view bounds, checked by needUpdateRect and by the FIXEDRATIO clamp in onEdgeChange.
     */
    public static int MIN_PADDING = 30;
    public static int MIN_SIZE = 50;
    /**
     * -1 means unset; autoInitZoom skips the ratio-based zoom while this is not positive.
     */
    public int initWidth = -1;
    public int initHieght = -1;
    public int maxWidth = Integer.MAX_VALUE;
    public int maxHieght = Integer.MAX_VALUE;
    public FixedTYPE mCropType = FixedTYPE.NONE;
    /**
     * Refreshed from onSizeChanged and onWindowFocusChanged.
     */
    public Point imageViewSize = null;
    public float DEFAULT_MERGIN = 0.1f;
    public int DEFAULT_MAX_ZOOM = 1;
    public float DEFAULT_CURRENT_ZOOM_MARGIN = 0.5f;
    public boolean needInitCrop = false;

    /**
     * FIXEDSIZE disables corner resizing, FIXEDRATIO makes corner moves keep initWidth:initHieght,
     * and NONE resizes freely.
     */
    public enum FixedTYPE {
        FIXEDSIZE,
        FIXEDRATIO,
        NONE
    }

    public CropImageViewParams(Context context) {
        super(context);
    }

    public CropImageViewParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageViewParams(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Does nothing when the image rectangle already contains mRectF. Otherwise it animates to
     * getContainZoom about the view centre, or it translates by the overshoot on each axis.
     * Example: mRectF.left=40, rect.left=55.5 gives transX=customeCeil(-15.5)=-16, moving the
     * image left so rect.left becomes 39.5. Left is tested before right and top before bottom, so
     * each axis corrects one side only.
     */
    public void autoAdjustZoomWithAnim(boolean playAnim) {
        RectF rect = getImageRect2Screen();
        float containZoom = getContainZoom();
        if (!rect.contains(mRectF)) {
            if (getCurrentZoom() < containZoom && playAnim) {
                setZoomWithAnim(getWidth() / 2, getHeight() / 2, containZoom);
            } else {
                int transX = 0;
                int transY = 0;
                if (mRectF.left < rect.left) {
                    transX = customeCeil(mRectF.left - rect.left);
                } else if (mRectF.right > rect.right) {
                    transX = customeCeil(mRectF.right - rect.right);
                }

                if (mRectF.top < rect.top) {
                    transY = customeCeil(mRectF.top - rect.top);
                } else if (mRectF.bottom > rect.bottom) {
                    transY = customeCeil(mRectF.bottom - rect.bottom);
                }
                matrix.postTranslate(transX, transY);
                setImageMatrix(matrix);
            }
        }
    }


    public void autoInitZoom() {
        final RectF rect = getImageRect2Screen();
        if (!rect.contains(mRectF)) {
            // Factor by which the image rectangle must grow to fill the view on both axes; view
            // 1000x800 with rect 500x600 gives max(2, 1.33)=2.
            float minFreeSelectZoom = (float) Math.max(getWidth() * 1.0 / rect.width(), getHeight() * 1.0 / rect.height());

            //set up min zoom：剪切区域相对于图片显示区域的系数
            float minZoom = (float) Math.max(mRectF.height() * 1.0 / rect.height(), mRectF.width() / rect.width());
            // With mRectF 300x300 and rect 500x600, minZoom=max(0.5, 0.6)=0.6. Max zoom is then
            // max(1.6, 2)=2 and the starting zoom is 1.1.
            setMaxZoom(Math.max(DEFAULT_MAX_ZOOM + minZoom, minFreeSelectZoom));
            setMinZoom(minZoom);
            setZoom(minZoom + DEFAULT_CURRENT_ZOOM_MARGIN);
        }

        // The ratio zoom runs only under all of these conditions: FIXEDRATIO, positive zoom, a
        // non-empty crop rectangle, positive initWidth, a laid-out view and imageWidth of at least
        // initWidth. Because && binds tighter than ||, a non-square target also needs
        // needInitCrop. Otherwise the view just redraws.
        if (mCropType != FixedTYPE.FIXEDRATIO || getCurrentZoom() <= 0 || mRectF == null || mRectF.width() <= 0 || mRectF.height() <= 0 || initWidth <= 0
            || initWidth != initHieght && !needInitCrop || getWidth() <= 0 || getHeight() <= 0
            || imageWidth < initWidth) {
            invalidate();
            return;
        }
        //cut position
        /**
         * 系数取以下两者较大值：
         * 按目标剪切尺寸(initWidth)和当前zoom换算出的系数
         * 剪切区域相对于图片显示区域的系数
         */
        float coeffi = Math.max((float) (mRectF.width() * 1.0 * imageWidth / (getWidth() * initWidth * getCurrentZoom())), (float) Math.max(mRectF.height() * 1.0 / rect.height(), mRectF.width() / rect.width()));
        // Example: crop width 400, imageWidth 2000, view width 1000, initWidth 800, zoom 1 gives
        // 1.0. If the rect ratio term is 0.6, coeffi=1.0, so max zoom is 2, min is 0.5 and zoom is
        // 1.0.
        setMaxZoom(DEFAULT_MAX_ZOOM + coeffi);
        setMinZoom(coeffi / 2);
        setZoom(coeffi);
        invalidate();
    }

    /**
     * 由于fling事件需要
     *
     * @param dx
     * @param dy
     */
    @Override
    public void fixTransWhileFling(float dx, float dy) {
        // Routes fling moves through the same correction, so a fling cannot leave mRectF
        // uncovered.
        customeFixTrans(dx, dy);
    }

    /**
     * Rounds away from zero (2.1 to 3, -2.1 to -3), so corrections overshoot by under a pixel
     * instead of leaving a sliver uncovered.
     */
    public int customeCeil(double l) {
        if (l > 0) {
            return (int) Math.ceil(l);
        } else if (l < 0) {
            return (int) (Math.ceil(Math.abs(l)) * -1);
        } else {
            return 0;
        }
    }


    public void customeFixTrans(float availableValueX, float availableValueY) {
        int fixTransX = 0;
        int fixTransY = 0;
        // The move is applied first and the correction is measured on the moved matrix. Only
        // matrix changes here; setImageMatrix is not called.
        matrix.postTranslate(availableValueX, availableValueY);

        RectF rect = getImageRect2Screen(matrix);
        if (rect == null || mRectF == null || rect.contains(mRectF)) {
            return;
        }
        /**
         * =============剪切区域在图片展示范围内===================
         */
        if (rect.width() >= mRectF.width()) {
            // With the image wider than the crop, a centre offset larger than half the width slack
            // means one crop side sticks out. The image shifts by that gap.
            if (Math.abs(rect.centerX() - mRectF.centerX()) > (rect.width() - mRectF.width()) / 2) {
                if (mRectF.left < rect.left) {
                    fixTransX = customeCeil(mRectF.left - rect.left);
                } else {
                    fixTransX = customeCeil(mRectF.right - rect.right);
                }
            }
        }
        /**
         * =============剪切区域大于图片范围===================
         */
        if (rect.width() < mRectF.width()) {
            // With the image narrower than the crop, the same test against the crop's slack aligns
            // the nearer image edge with the crop edge.
            if (Math.abs(mRectF.centerX() - rect.centerX()) > (mRectF.width() - rect.width()) / 2) {
                if (mRectF.left > rect.left) {
                    fixTransX = customeCeil(mRectF.left - rect.left);
                } else {
                    fixTransX = customeCeil(mRectF.right - rect.right);
                }
            }
        }

        // Vertical correction uses a single test whether the image or the crop is taller.
        if (Math.abs(rect.centerY() - mRectF.centerY()) > (rect.height() - mRectF.height()) / 2) {
            if (mRectF.top < rect.top) {
                fixTransY = customeCeil(mRectF.top - rect.top);
            } else {
                fixTransY = customeCeil(mRectF.bottom - rect.bottom);
            }
        }
        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    /**
     * 等比缩放宽高与之间的宽度比例
     *
     * @param dx
     * @param dy
     */
    public void onEdgeChange(float dx, float dy, CHANGE_EDGE changeEdge) {
        // Nothing moves for a null corner or FIXEDSIZE.
        if (changeEdge == null || mCropType == FixedTYPE.FIXEDSIZE) {
            return;
        }
        /**
         * FIXEDRATIO 等比缩放下需要对其dx dy进行处理，按 initWidth:initHieght 分配位移
         * 左上角、右下角：s = dx + dy, x = w * s / (w + h), y = h * s / (w + h)
         * 右上角、左下角：s = dx - dy, x = w * s / (w + h), y = - h * s / (w + h)
         */
        float w = 0, h = 0;
        if (mCropType == FixedTYPE.FIXEDRATIO) {
            if (changeEdge == CHANGE_EDGE.LEFT_TOP || changeEdge == CHANGE_EDGE.RIGHT_BOTTOM) {
                // Example with initWidth 4, initHieght 3: LEFT_TOP dx=10, dy=4 gives s=14, so x=8,
                // y=6. RIGHT_TOP dx=10, dy=-4 gives s=14, x=8, y=-6, so the right edge grows and
                // the top rises while keeping 4:3.
                w = (initWidth * (dx + dy)) / (initWidth + initHieght);
                h = ((dx + dy) * initHieght) / (initWidth + initHieght);
            } else {
                w = (initWidth * (dx - dy)) / (initWidth + initHieght);
                h = 0 - (dx - dy) * initHieght / (initWidth + initHieght);
            }
            dx = w;
            dy = h;
        }
        if (mCropType == FixedTYPE.FIXEDRATIO) {
            // Both axes are zeroed together so a blocked move never breaks the ratio.
            switch (changeEdge) {
                case LEFT_TOP:
                    if (mRectF.left + dx < MIN_PADDING || mRectF.top + dy < MIN_PADDING) {
                        dx = dy = 0;
                    }
                    break;
                case RIGHT_BOTTOM:
                    if (mRectF.right + dx > getWidth() - MIN_PADDING || mRectF.bottom + dy > getHeight() - MIN_PADDING) {
                        dx = dy = 0;
                    }
                    break;
                case LEFT_BOTTOM:
                    if (mRectF.left + dx < MIN_PADDING || mRectF.bottom + dy > getHeight() - MIN_PADDING) {
                        dx = dy = 0;
                    }
                    break;
                case RIGHT_TOP:
                    if (mRectF.right + dx > getWidth() - MIN_PADDING || mRectF.top + dy < MIN_PADDING) {
                        dx = dy = 0;
                    }
                    break;
            }
        }
        // Applies the move, then undoes it if the result breaks the padding or size limits. If the
        // rectangle already broke them before the move, every move is undone.
        applyToRect(dx, dy, changeEdge);
        if (needUpdateRect()) {
            applyToRect(0 - dx, 0 - dy, changeEdge);
        }
    }

    /**
     * NONE leaves mRectF unchanged but still triggers a redraw.
     */
    private void applyToRect(float dx, float dy, CHANGE_EDGE changeEdge) {
        switch (changeEdge) {
            case LEFT_TOP:
                mRectF.left += dx;
                mRectF.top += dy;
                break;
            case RIGHT_TOP:
                mRectF.right += dx;
                mRectF.top += dy;
                break;
            case LEFT_BOTTOM:
                mRectF.left += dx;
                mRectF.bottom += dy;
                break;
            case RIGHT_BOTTOM:
                mRectF.right += dx;
                mRectF.bottom += dy;
                break;
        }
        invalidate();
    }

    /**
     * 是否需要更新rect
     *
     * @return
     */
    private boolean needUpdateRect() {
        // True when any side is closer than MIN_PADDING to the view bounds or either side length
        // is under MIN_SIZE.
        boolean needUpdate = false;
        if ((mRectF.left < MIN_PADDING) || (getWidth() - mRectF.right < MIN_PADDING)) {
            needUpdate = true;
        } else if ((mRectF.top < MIN_PADDING) || (getHeight() - mRectF.bottom < MIN_PADDING)) {
            needUpdate = true;
        } else if (mRectF.width() < MIN_SIZE || mRectF.height() < MIN_SIZE) {
            needUpdate = true;
        }
        return needUpdate;
    }

    /**
     * 根据宽高与容器的比例放大到全屏
     *
     * @param focalX
     * @param focalY
     */
    public void fullScreenImageView(float focalX, float focalY) {
        //fullscreen
        final RectF rect = getImageRect2Screen();
        if (state == State.NONE) {
            // Scales the current zoom by the factor that makes the image rectangle fill the view
            // on both axes. This happens only when state is NONE.
            double zoom = getCurrentZoom() * Math.max(getWidth() * 1.0 / rect.width(), getHeight() * 1.0 / rect.height());
            setZoomWithAnim(focalX, focalY, (float) zoom);
        }
    }

    public CHANGE_EDGE isChangeEdge(PointF point) {
        if (point == null || mRectF == null || mCropType == FixedTYPE.FIXEDSIZE) {
            return CHANGE_EDGE.NONE;
        }
        // Hit boxes are 50 px. Left is tested before right and top before bottom, so on a crop
        // under 100 px wide a touch near both sides picks the left one.
        if (Math.abs(point.x - mRectF.left) < 50) {
            if (Math.abs(point.y - mRectF.top) < 50) {
                return CHANGE_EDGE.LEFT_TOP;
            } else if (Math.abs(point.y - mRectF.bottom) < 50) {
                return CHANGE_EDGE.LEFT_BOTTOM;
            }
        } else if (Math.abs(point.x - mRectF.right) < 50) {
            if (Math.abs(point.y - mRectF.top) < 50) {
                return CHANGE_EDGE.RIGHT_TOP;
            } else if (Math.abs(point.y - mRectF.bottom) < 50) {
                return CHANGE_EDGE.RIGHT_BOTTOM;
            }
        }

        return CHANGE_EDGE.NONE;

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        imageViewSize = new Point(getWidth(), getHeight());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        imageViewSize = new Point(w, h);
    }

    public void setFixedType(FixedTYPE type) {
        this.mCropType = type;
    }

    /**
     * 标注裁剪的大小
     */
    public void setInitSize(int initWidth, int initHieght) {
        this.initWidth = initWidth;
        this.initHieght = initHieght;
    }

    public void setMaxSize(int maxWidth, int maxHieght) {
        this.maxWidth = maxWidth;
        this.maxHieght = maxHieght;
    }

    public void setNeedInitCrop(boolean neddInitCrop) {
        this.needInitCrop = neddInitCrop;
    }

    /**
     * Posts c_2 through compatPostOnAnimation only when state is NONE; in any other state the
     * request is dropped.
     */
    public void setZoomWithAnim(float x, float y, float zoom) {
        if (state == State.NONE) {
            Runnable animationStarter = new c_2(zoom, x, y, false);
            compatPostOnAnimation(animationStarter);
        }
    }


}
