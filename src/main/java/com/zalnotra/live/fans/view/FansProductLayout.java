/*
 * Shows a shared product as an animated card and hides it after a fixed delay. updateProductInfo
 * fills the image, title and price and calls startShow, which cancels any pending hide, clips the
 * card to nothing and runs a two-step reveal: the icon column grows upward while a sibling chat
 * layout slides up, then after 40 ms the clip widens to full width. When the reveal ends a hide is
 * posted 15 s later; it shrinks the card from its bottom-left corner, slides the chat layout back,
 * sets the view GONE and posts end events. destroy cancels all three animators and removes their
 * listeners.
 */
package com.zalnotra.live.fans.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.event.LazadaEventBus;
import com.zalnotra.live.anchor.model.ProductItem;
import com.zalnotra.live.common.spm.LiveSPMUtils;
import com.zalnotra.live.fans.event.OnProductClickEvent;
import com.zalnotra.live.fans.event.PowerMessageReceivedProductEvent;
import com.zalnotra.live.fans.event.ProductShowEndEvent;
import com.zalnotra.live.fans.event.ProductShowStartEvent;
import com.zalnotra.live.common.model.LiveDetail;
import com.zalnotra.live.powermsg.TBLiveMessage;

public class FansProductLayout extends ConstraintLayout {

    public static final String TAG = "FansProductLayout";
    public static final int HIDE_ANIMATION_STEP_DURATION = 280; //消失动画时间
    public static final int SHOW_ANIMATION_STEP_1_DURATION = 360; //显示动画第一步时间
    public static final int SHOW_ANIMATION_STEP_2_DURATION = 400; //显示动画第二步时间
    /**
     * Durations are in milliseconds; a reveal takes about 360 + 40 + 400 = 800 ms before the 15000
     * ms display timer starts.
     */
    public static final int PRODUCT_SHOW_DURATION = 15000; //商品显示时长

    /**
     * Created once per instance and reused for every show; initAnimation attaches their listeners.
     */
    public ValueAnimator mShowAnimatorStep1 = ValueAnimator.ofFloat(0f, 1f);
    public ValueAnimator mShowAnimatorStep2 = ValueAnimator.ofFloat(0f, 1f);
    public ValueAnimator mHideAnimator = ValueAnimator.ofFloat(1f, 0f);

    public TUrlImageView mProductImage;
    public TextView mProductTitle;
    public TextView mProductPrice;

    /**
     * Last product and message type passed to updateProductInfo; the click listener and the hide
     * end listener read these fields, so a newer product replaces both.
     */
    public TBLiveMessage.ShareGood mShareGood;
    public int mType;

    public int mLayoutHeight; //该view高度
    public int mLeftImageIconSize; //商品图标尺寸
    /**
     * Found by id in the root view each time step 1 starts; while it is null the translation code
     * skips it.
     */
    public LinearLayout mChatJoinLayout;

    /**
     * Posted when a show ends; a new show removes the pending one, so an earlier product's hide
     * cannot cut the latest product short.
     */
    public Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            startHide();
        }
    };

    /**
     * Card height and icon size in dp, converted to pixels in init.
     */
    public static final int LAYOUT_HEIGHT = 69;
    public static final int LEFT_IAMGE_ICON_SIZE = 55;


    public FansProductLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public FansProductLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // updateProductInfo uses these children, so it must run only after inflation has finished.
        mProductImage = findViewById(R.id.product_image);
        mProductTitle = findViewById(R.id.product_title);
        mProductPrice = findViewById(R.id.product_price);
    }

    /**
     * 初始化
     */

    private void init() {
        // dp to px with rounding: at density 3.0, 69 dp gives (int)(207 + 0.5) = 207 px and 55 dp
        // gives 165 px.
        mLayoutHeight = (int) (getResources().getDisplayMetrics().density * LAYOUT_HEIGHT + 0.5f);
        mLeftImageIconSize = (int) (getResources().getDisplayMetrics().density * LEFT_IAMGE_ICON_SIZE + 0.5f);
        initAnimation();
    }

    /**
     * 初始化动画
     */

    private void initAnimation() {
        mShowAnimatorStep1.setDuration(SHOW_ANIMATION_STEP_1_DURATION);
        mShowAnimatorStep1.setRepeatCount(0);
        mShowAnimatorStep1.setInterpolator(new LinearInterpolator());

        mShowAnimatorStep1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = animation.getAnimatedFraction();
                // Reveals from the bottom up: at ratio 0.5 with 207 px, showHeight is 103 and the
                // clip is (0, 104, 165, 207), the lower half of the icon column.
                int showHeight = (int) (mLayoutHeight * ratio);
                setVisbleRect(0, mLayoutHeight - showHeight, mLeftImageIconSize, mLayoutHeight);

                if (mChatJoinLayout != null) {
                    // Moves the chat layout up in step with the reveal, ending one full card
                    // height higher.
                    mChatJoinLayout.setTranslationY(-mLayoutHeight * ratio);
                }
            }
        });

        mShowAnimatorStep1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                //发送事件传递直播间需要滑动到上方
                LazadaEventBus.obtain().post(new ProductShowStartEvent());
                View rootView = FansProductLayout.this.getRootView();
                mChatJoinLayout = (LinearLayout) rootView.findViewById(R.id.chat_join_layout);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //step2 要比step1 晚启动一点
                FansProductLayout.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mShowAnimatorStep2.start();
                    }

                }, 40);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


        // Step 2 keeps the default accelerate-decelerate interpolator and reads the animated
        // value, which for ofFloat(0, 1) follows that eased fraction.
        mShowAnimatorStep2.setDuration(SHOW_ANIMATION_STEP_2_DURATION);
        mShowAnimatorStep2.setRepeatCount(0);

        mShowAnimatorStep2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                int allWidth = FansProductLayout.this.getWidth();

                // Widens from the icon column to the full width: with width 1000, icon 165 and
                // ratio 0.5, width is (int)(835 * 0.5) + 165 = 417 + 165 = 582.
                int width = (int) ((allWidth - mLeftImageIconSize) * ratio) + mLeftImageIconSize;
                // Within one pixel of full width, the -1 arguments make setVisbleRect clear the
                // clip, leaving the card unclipped for the display period.
                if (width >= allWidth - 1) {
                    setVisbleRect(0, 0, -1, -1);
                } else {
                    setVisbleRect(0, 0, width, mLayoutHeight);
                }
            }
        });
        mShowAnimatorStep2.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //展示结束15s 后隐藏
                FansProductLayout.this.postDelayed(mHideRunnable, PRODUCT_SHOW_DURATION);
            }
        });


        mHideAnimator.setDuration(HIDE_ANIMATION_STEP_DURATION);
        mHideAnimator.setRepeatCount(0);
        mHideAnimator.setInterpolator(new LinearInterpolator());

        mHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Scale shrinks linearly to zero around the bottom-left pivot set in
                // resetUIStateBeforeHide.
                float ratio = animation.getAnimatedFraction();
                FansProductLayout.this.setScaleX(1 - ratio);
                FansProductLayout.this.setScaleY(1 - ratio);

                if (mChatJoinLayout != null) {
                    // Brings the chat layout back from -mLayoutHeight to 0; at ratio 0.5 with 207
                    // px it sits at -103.5.
                    mChatJoinLayout.setTranslationY(ratio * mLayoutHeight - mLayoutHeight);
                }
            }
        });

        mHideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view stays at zero scale while GONE, until resetUIStateBeforeShow restores
                // it on the next show.
                FansProductLayout.this.setVisibility(GONE);
                // Only message type 10008 re-posts the stored product as a received-product event
                // once it has hidden.
                if (mType == 10008) {
                    //商品添加到购物车
                    LazadaEventBus.obtain().post(new PowerMessageReceivedProductEvent(new TBLiveMessage.ShareGood[]{mShareGood}));
                }
                // Posted at the end of every hide, as the counterpart to the start event sent when
                // step 1 begins.
                LazadaEventBus.obtain().post(new ProductShowEndEvent());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 重置界面状态在展示之前
     */

    private void resetUIStateBeforeShow() {
        // Visible and unscaled, with the pivot at the bottom-left for a later shrink, and clipped
        // to an empty rect so nothing is drawn before step 1's first frame.
        setVisibility(VISIBLE);
        setPivotX(0);
        setPivotY(mLayoutHeight);
        setScaleX(1.0f);
        setScaleY(1.0f);

        setVisbleRect(0, 0, 0, 0);
    }

    /**
     * 重置界面状态在隐藏之前
     */

    private void resetUIStateBeforeHide() {
        // Restores full scale before the shrink and leaves the clip as the reveal set it.
        setVisibility(VISIBLE);
        setPivotX(0);
        setPivotY(mLayoutHeight);
        setScaleX(1.0f);
        setScaleY(1.0f);
    }


    /**
     * 更新商品信息
     *
     * @param shareGood 商品信息
     * @param msgType   消息类型
     */

    public void updateProductInfo(TBLiveMessage.ShareGood shareGood, int msgType, final LiveDetail liveDetail) {
        // shareGood must not be null, because its fields are read directly below.
        mShareGood = shareGood;
        mType = msgType;

        // An empty picture URL leaves the previous product's image in place.
        if (!TextUtils.isEmpty(mShareGood.itemPic)) {
            mProductImage.setImageUrl(mShareGood.itemPic);
        }
        // Replaced on every update; it reads mShareGood at click time, so it opens the latest
        // product, and it does nothing when liveDetail is null or the item URL is empty.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liveDetail != null && !TextUtils.isEmpty(mShareGood.itemUrl)) {

                    // The click is only posted as an event with a tracking id and a ProductItem
                    // built from the share data.
                    LazadaEventBus.obtain().post(new OnProductClickEvent(
                            LiveSPMUtils.LAZ_SPMA + ".lazlive_fans_room.msg.pdp",
                            ProductItem.fromShareGood(mShareGood)));
                }
            }
        });

        mProductTitle.setText(shareGood.itemName);
        mProductPrice.setText(shareGood.itemPrice);

        startShow();
    }

    /**
     * 开始展示
     */

    public void startShow( ) {
        // Order matters: the reset sets the empty clip before step 1 starts, so no frame shows the
        // full card early.
        removeCallbacks(mHideRunnable);
        resetUIStateBeforeShow();
        mShowAnimatorStep1.start();
    }

    /**
     * 开始隐藏
     */

    public void startHide() {
        // Run by mHideRunnable after the display period; scale is reset before the shrink starts.
        resetUIStateBeforeHide();
        mHideAnimator.start();
    }

    /**
     * 销毁
     */

    public void destroy() {
        // After this the animators have no listeners, so starting them again would no longer
        // update the view or post events.
        recycleAnimatro(mShowAnimatorStep1);
        recycleAnimatro(mShowAnimatorStep2);
        recycleAnimatro(mHideAnimator);
    }


    /**
     * 释放animator
     */

    public void recycleAnimatro(ValueAnimator anim) {
        // Null-safe; cancel runs before the listeners are removed, so a running animator still
        // delivers its cancel and end callbacks.
        if (anim != null) {
            anim.cancel();
            anim.removeAllListeners();
            anim.removeAllUpdateListeners();
        }
    }

    /**
     * 设置展示区域
     *
     * @param left   left参数
     * @param top    top
     * @param right  right
     * @param bottom bottom
     */

    public void setVisbleRect(int left, int top, int right, int bottom) {
        // Clip bounds need API 18; below that every call is ignored and the card is drawn
        // unclipped throughout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Any negative right or bottom clears the clip; otherwise the rect is in view
            // coordinates, and (0, 0, 0, 0) hides everything.
            if (right >= 0 && bottom >= 0) {
                setClipBounds(new Rect(left, top, right, bottom));
            } else {
                setClipBounds(null);
            }
        }
    }

}
