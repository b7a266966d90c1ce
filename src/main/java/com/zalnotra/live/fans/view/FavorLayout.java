/*
 * Draws a stream of small icons that rise from near the bottom right of the view along randomized
 * curved paths while fading out. addFavor schedules one spawn per requested item; each spawn
 * creates a FavorObject, adds it to mFavorObjects and starts an AnimatorSet whose update listeners
 * write position, alpha and scale into that object and call invalidate. onDraw paints every object
 * in the list from those fields, and the end listener removes the object, so the list holds the
 * objects whose animations are still running, capped at MAX_COUNT. mWidth and mHeight come from
 * onMeasure and must be set before spawning for the paths to fit the view.
 */
package com.zalnotra.live.fans.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.zalnotra.live.utils.UIUtils;

import com.zalnotra.live.R;
import com.zalnotra.live.fans.utils.BezierEvaluator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

public class FavorLayout extends View{
    public static final String TAG = "FavorLayout";
    public static final int FAVOR_DELAY_START = 5000;
    /**
     * Length in milliseconds of the rise along the curve; the 500 ms entrance pop runs inside it.
     */
    public static final int FAVOR_DURATION = 2400;
    /**
     * Upper bound on objects on screen at once; spawns past it are dropped rather than queued, see
     * addFavor(boolean).
     */
    public static final int MAX_COUNT = 20;

    public Random random = new Random();

    /**
     * Measured size cached by onMeasure; getAnimator and getBezierValueAnimator read it to place
     * the start and control points.
     */
    public int mWidth;
    public int mHeight;

    /**
     * These defaults are replaced in init() by the result of UIUtils.dpToPx(getContext(), 35f), and height
     * is kept equal to width.
     */
    public int mDrawableWidth = 96;
    public int mDrawableHeight = 96;

    /**
     * Two pools of 12 icons, one for ordinary spawns and one used when isSelf is true; both are
     * indexed by the same mCurrentIndex, which wraps at the size of mDrawables.
     */
    public ArrayList<Drawable> mDrawables;
    public ArrayList<Drawable> mSelfDrawables;
    /**
     * Objects currently animating, in spawn order, which is also the draw order in onDraw, so
     * later spawns paint over earlier ones.
     */
    public ArrayList<FavorObject> mFavorObjects;

    /** 各种Interpolator,别分代表不同的贝塞尔曲线 */
    public Interpolator line = new LinearInterpolator();
    public Interpolator acc = new AccelerateInterpolator();
    public Interpolator dce = new DecelerateInterpolator();
    public Interpolator accdec = new AccelerateDecelerateInterpolator();

    public Interpolator[] interpolators;
    /** 当前index */
    public int mCurrentIndex = 0;
    /**
     * White paint reused for the optional circle behind each icon; its alpha is reset for each
     * object before every draw.
     */
    public Paint backgroundPaint;

    public FavorLayout(Context context) {
        this(context, null);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint = new Paint();
        init();
    }

    /**
     * Runs from the constructor, so both icon pools, the icon size and the empty object list exist
     * before the first layout, spawn or draw.
     */
    private void init() {
        backgroundPaint.setColor(Color.WHITE);
        mDrawables = new ArrayList<>();
        mDrawables.add(ContextCompat.getDrawable(getContext(), R.drawable.favor_1));
        mDrawables.add(ContextCompat.getDrawable(getContext(),R.drawable.favor_2));
        mDrawables.add(ContextCompat.getDrawable(getContext(),R.drawable.favor_3));
        mDrawables.add(ContextCompat.getDrawable(getContext(),R.drawable.favor_4));
        mDrawables.add(ContextCompat.getDrawable(getContext(),R.drawable.favor_5));
        mDrawables.add(ContextCompat.getDrawable(getContext(),R.drawable.favor_6));
        mDrawables.add(ContextCompat.getDrawable(getContext(), R.drawable.favor_7));
        mDrawables.add(ContextCompat.getDrawable(getContext(),R.drawable.favor_8));
        mDrawables.add(ContextCompat.getDrawable(getContext(),R.drawable.favor_9));
        mDrawables.add(ContextCompat.getDrawable(getContext(), R.drawable.favor_10));
        mDrawables.add(ContextCompat.getDrawable(getContext(),R.drawable.favor_11));
        mDrawables.add(ContextCompat.getDrawable(getContext(),R.drawable.favor_12));

        mSelfDrawables = new ArrayList<>();
        mSelfDrawables.add(ContextCompat.getDrawable(getContext(),R.drawable.favor_self_1));
        mSelfDrawables.add(ContextCompat.getDrawable(getContext(),R.drawable.favor_self_2));
        mSelfDrawables.add(ContextCompat.getDrawable(getContext(),R.drawable.favor_self_3));
        mSelfDrawables.add(ContextCompat.getDrawable(getContext(),R.drawable.favor_self_4));
        mSelfDrawables.add(ContextCompat.getDrawable(getContext(),R.drawable.favor_self_5));
        mSelfDrawables.add(ContextCompat.getDrawable(getContext(),R.drawable.favor_self_6));
        mSelfDrawables.add(ContextCompat.getDrawable(getContext(),R.drawable.favor_self_7));
        mSelfDrawables.add(ContextCompat.getDrawable(getContext(),R.drawable.favor_self_8));
        mSelfDrawables.add(ContextCompat.getDrawable(getContext(),R.drawable.favor_self_9));
        mSelfDrawables.add(ContextCompat.getDrawable(getContext(),R.drawable.favor_self_10));
        mSelfDrawables.add(ContextCompat.getDrawable(getContext(),R.drawable.favor_self_11));
        mSelfDrawables.add(ContextCompat.getDrawable(getContext(),R.drawable.favor_self_12));
        mDrawableWidth = UIUtils.dpToPx(getContext(), 35f);
        mDrawableHeight = mDrawableWidth;

        interpolators = new Interpolator[4];
        interpolators[0] = line;
        interpolators[1] = acc;
        interpolators[2] = dce;
        interpolators[3] = accdec;

        mFavorObjects = new ArrayList<>();
    }

    public void addFavor(long count) {
        addFavor(count, false);
    }

    /**
     * Spreads count spawns 450 ms apart on the view's message queue; for count 3 they run at 0,
     * 450 and 900 ms. Each spawn checks the cap only when it runs, so a large count while many
     * icons are still moving yields fewer icons. Zero or negative counts do nothing.
     */
    public void addFavor(final long count, final boolean isSelf) {
        if (count <= 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    addFavor(isSelf);
                }
            }, i*450);
        }
    }

    /**
     * Starts each object fully transparent at scale zero at the origin, so nothing shows before
     * the first animator update places it. The icon index advances by one per spawn and wraps to 0
     * after the twelfth, so icons cycle in order.
     */
    private void addFavor(boolean isSelf) {
        long start = System.currentTimeMillis();
        if (mFavorObjects.size() >= MAX_COUNT) {
            return;
        } else {
            // 初始化 FavorObject
            FavorObject nf = new FavorObject();
            nf.setAlpha(0f);
            nf.setScaleX(0f);
            nf.setScaleY(0f);
            nf.setX(0f);
            nf.setY(0f);
            if (mCurrentIndex >= mDrawables.size()) {
                mCurrentIndex = 0;
            }
            if (isSelf) {
                nf.setDrawable(mSelfDrawables.get(mCurrentIndex));
            } else {
                nf.setDrawable(mDrawables.get(mCurrentIndex));
            }
            mCurrentIndex ++;

            // The object must be in the list before the animator starts, since the update
            // listeners only write its fields and onDraw finds objects through this list.
            mFavorObjects.add(nf);
            Animator enter = getAnimator(nf);
            nf.setAnimator(enter);
            enter.addListener(new AnimEndListener(nf));
            enter.start();
            invalidate();
        }
    }

    /**
     * Picks one start x near the right edge, shared by both child animators: with mWidth 1080 and
     * mDrawableWidth 104, nextInt(52) minus 26 gives -26..25, so startX is 950..1001. The
     * accelerate-decelerate interpolator set on the set applies to both children, so the rise and
     * the pop are eased.
     */
    private Animator getAnimator(FavorObject target) {
        AnimatorSet set = new AnimatorSet();
        int startX = mWidth + (random.nextInt(mDrawableWidth/2)-(mDrawableWidth/4)) - mDrawableWidth;
        Animator bezier = getBezierValueAnimator(target, startX);
        Animator enter = getEnterAnimator(target, startX);

        set.playTogether(enter, bezier);
        set.setInterpolator(accdec);
        set.setTarget(target);
        return set;
    }

    /**
     * 贝塞尔曲线 效果
     * @param target
     * @return
     */
    private ValueAnimator getBezierValueAnimator(FavorObject target, int startX) {
        // 波动范围
        int dValue = mWidth/2;
        // Both control points sit around the vertical middle of the free height, split by a random
        // sub: with mHeight 800 and mDrawableHeight 104, baseY is 348 and sub is 0..173, so one
        // point lies below the middle and the other above it by the same amount. When the height
        // leaves no room, baseY is not positive and sub stays 0.
        int baseY = (mHeight - mDrawableHeight) / 2;
        int sub = 0;
        if (baseY > 0) {
            sub = random.nextInt(baseY/2);
        }
        // The second control point is half a width away from the first, on the opposite side: with
        // width 1080, dValue is 540, so p1X 700 gives p2X 160 and p1X 300 gives p2X 840, making
        // the path swing across the view.
        int p1X = mWidth > mDrawableWidth ? random.nextInt(mWidth - mDrawableWidth) : mWidth;
        int p2X = p1X >= dValue ? p1X - dValue : p1X + dValue;

        PointF pointF1 = getPointF(p1X, baseY + sub);
        PointF pointF2 = getPointF(p2X, baseY - sub);
        BezierEvaluator evaluator = new BezierEvaluator(pointF1, pointF2);
        // Path runs from 10 px above the bottom edge to the top edge at the same x; the evaluator
        // bends it through the two control points, and BezierListener writes each point into the
        // target.
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, new PointF(startX, mHeight - 10), new PointF(startX, 0));
        animator.addUpdateListener(new BezierListener(target));
        animator.setTarget(target);
        animator.setDuration(FAVOR_DURATION);
        return animator;
    }

    /**
     * 底部缩放 效果
     * @param target
     * @return
     */
    private Animator getEnterAnimator(final FavorObject target, int startX) {
        // Grows alpha and scale together from 0.2 to 1 over 500 ms, the pop as the icon appears.
        ValueAnimator alpha = ValueAnimator.ofFloat(0.2f, 1f);
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                target.setAlpha(value);
                target.setScaleX(value);
                target.setScaleY(value);
                invalidate();
            }
        });

        alpha.setDuration(500);
        alpha.setTarget(target);
        return alpha;
    }



    /**
     * 获取的贝塞尔曲线上的点
     * @param scaleX
     * @param scaleY
     * @return
     */
    private PointF getPointF(int scaleX, int scaleY) {
        PointF pointF = new PointF();
        pointF.x = scaleX;
        pointF.y = scaleY;
        return pointF;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFavorObjects == null || mFavorObjects.size() <= 0) {
            return;
        }

        int count = mFavorObjects.size();

        for (int i = 0; i < count; i++) {
            FavorObject fa = mFavorObjects.get(i);
            if (fa != null) {
                // 开启背景绘制
                if (fa.isWithBackground()) {
                    // Circle radius is half the scaled icon width, matching the icon bounds drawn
                    // next.
                    backgroundPaint.setAlpha((int)(fa.getAlpha() * 255));
                    canvas.drawCircle(fa.getX(), fa.getY(), mDrawableWidth * fa.getScaleX()/2, backgroundPaint);
                }
                // Icons from the pools are shared by every object with the same index, so alpha
                // and bounds are set right before each draw rather than kept on the Drawable.
                fa.getDrawable().setAlpha((int)(fa.getAlpha() * 255));

                // Bounds are centred on the object's point: with mDrawableWidth 104 and scale 0.5
                // the icon spans x-26 to x+26.
                fa.getDrawable().setBounds((int) (fa.getX() - mDrawableWidth * fa.getScaleX() / 2), (int) (fa.getY() - mDrawableHeight * fa.getScaleY() / 2),
                        (int) (fa.getX() + mDrawableWidth * fa.getScaleX() / 2), (int) (fa.getY() + mDrawableHeight * fa.getScaleY() / 2));
                fa.getDrawable().draw(canvas);
            }
        }
    }

    /**
     * Moves the target along the curve and fades it as the curve progresses; the fraction is eased
     * by the set's interpolator, so alpha goes from 1 to 0 non-linearly.
     */
    public class BezierListener implements ValueAnimator.AnimatorUpdateListener {

        public FavorObject target;

        public BezierListener(FavorObject target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
            target.setAlpha(1 - animation.getAnimatedFraction());

            invalidate();
        }
    }

    /**
     * Removing the object on end frees a slot under MAX_COUNT and drops it from the next onDraw
     * pass.
     */
    public class AnimEndListener extends AnimatorListenerAdapter {

        public FavorObject target;

        public AnimEndListener(FavorObject target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            mFavorObjects.remove(target);
        }
    }

    /**
     * Measured size is read only when a spawn builds its path, so a resize affects new objects,
     * not ones already moving.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    /**
     * Mutable state of one floating icon, written by animator listeners and read by onDraw; x and
     * y mark its centre.
     */
    public static class FavorObject implements Serializable {
        public Drawable drawable;
        public float x;
        public float y;
        public float alpha;
        public float scaleX;
        public float scaleY;
        /** 是否绘制圆圈背景 */
        public boolean withBackground = false;

        /**
         * The set started for this object in addFavor(boolean).
         */
        public Animator animatorSet;

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }


        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }

        public void setAnimator(Animator animatorSet) {
            this.animatorSet = animatorSet;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getAlpha() {
            return alpha;
        }

        public void setScaleX(float scaleX) {
            this.scaleX = scaleX;
        }

        public void setScaleY(float scaleY) {
            this.scaleY = scaleY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public void setWithBackground(boolean withBackground) {
            this.withBackground = withBackground;
        }

        public boolean isWithBackground() {
            return withBackground;
        }

    }
}
