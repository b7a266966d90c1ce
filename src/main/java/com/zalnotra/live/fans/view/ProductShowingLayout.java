/*
 * Shows one product card at a time, growing it in and shrinking it out with animations. A call to
 * showProduct on an idle card stores the product in showingProduct and runs animationShow, which
 * fills the views, picks the normal or flash-sale size into targetHeight/targetWidth and starts
 * playInAnimator. A call while a product is showing stores the new one in pendingProduct and runs
 * playOutAnimator. When the out-animation ends, that animator's listener moves the pending product
 * into showingProduct and shows it. Both animators resize the view by writing its layout params on
 * each frame.
 */
package com.zalnotra.live.fans.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnotra.live.utils.UIUtils;

import com.zalnotra.android.common.LazGlobal;
import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.model.ProductItem;
import com.zalnotra.live.anchor.view.widget.FlashSaleStateView;

public class ProductShowingLayout extends RelativeLayout {
    /**
     * Sizes are converted from dp once, when the class loads, using the application context;
     * animationShow copies one width/height pair into targetWidth/targetHeight.
     */
    public static final int PRODUCT_LAYOUT_HEIGHT_NORMAL = UIUtils.dpToPx(LazGlobal.sApplication, 55F);
    public static final int PRODUCT_LAYOUT_WIDTH_NORMAL = UIUtils.dpToPx(LazGlobal.sApplication, 215F);
    public static final int PRODUCT_LAYOUT_HEIGHT_FLASH_SALE = UIUtils.dpToPx(LazGlobal.sApplication, 73F);
    public static final int PRODUCT_LAYOUT_WIDTH_FLASH_SALE = UIUtils.dpToPx(LazGlobal.sApplication, 277.5F);

    /**
     * Durations in milliseconds: the in-animation grows height and then width (360 + 400 = 760
     * ms), and the out-animation shrinks both dimensions together in 280 ms.
     */
    public static final int SHOW_ANIMATION_STEP_1_DURATION = 360;
    public static final int SHOW_ANIMATION_STEP_2_DURATION = 400;
    public static final int HIDE_ANIMATION_STEP_DURATION = 280;

    public View rootView;
    public FlashSaleStateView flashSaleStateView;
    public TUrlImageView coverImageView;
    public TextView titleTextView;
    public TextView priceTextView;
    public TextView deletingPriceTextView;

    /**
     * showingProduct is null while the card is idle or shrinking out. pendingProduct waits for the
     * out-animation to end, and a newer call overwrites it, so only the latest request is shown.
     */
    public ProductItem showingProduct;
    public ProductItem pendingProduct;

    /**
     * Both animators read these; playOutAnimator needs them to still hold the outgoing product's
     * size, so only animationShow changes them.
     */
    public int targetHeight = PRODUCT_LAYOUT_HEIGHT_NORMAL;
    public int targetWidth = PRODUCT_LAYOUT_WIDTH_NORMAL;

    public ProductShowingLayout(Context context) {
        this(context, null);
    }

    public ProductShowingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductShowingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_product_showing, this);
        setBackgroundResource(R.drawable.shape_product_showing_background);
        // Stays hidden until the in-animator's start listener makes it visible.
        setVisibility(GONE);
        bindViews();
    }

    private void bindViews() {
        rootView = this;
        flashSaleStateView = (FlashSaleStateView) findViewById(R.id.flashSaleStateView);
        coverImageView = (TUrlImageView) findViewById(R.id.coverImageView);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        priceTextView = (TextView) findViewById(R.id.priceTextView);
        deletingPriceTextView = (TextView) findViewById(R.id.deletingPriceTextView);
    }

    public void showProduct(ProductItem product) {
        // Idle means neither a product on screen nor one waiting; during an out-animation
        // showingProduct is already null, so a new call only replaces pendingProduct.
        if (showingProduct == null && pendingProduct == null) {
            showingProduct = product;
            animationShow();
        } else {
            pendingProduct = product;
            animationDismiss();
        }
    }

    public void updateFlashSaleInfos(ProductItem product) {
        // Matches by reference, so only the exact ProductItem instance on screen refreshes the
        // flash-sale strip.
        if (product == showingProduct && showingProduct.isFlashSale()) {
            flashSaleStateView.updateFlashSaleInfo(showingProduct.flashSaleInfo);
        }
    }

    private void animationDismiss() {
        ProductItem product = showingProduct;
        if (product != null) {
            // Clearing first makes repeated calls during the out-animation do nothing, and stops
            // the in-animator's end listener from showing the flash-sale strip.
            showingProduct = null;
            playOutAnimator();
        }
    }

    private void animationShow() {
        ProductItem product = showingProduct;
        // The strip stays hidden while the card grows; the in-animator's end listener shows it.
        flashSaleStateView.setVisibility(GONE);
        if (product != null) {
            coverImageView.setImageUrl(product.getImageUrl());
            titleTextView.setText(product.getTitle(getContext()));
            if (product.isFlashSale()) {
                titleTextView.setMaxLines(1);
                Spannable spannable = new SpannableString(product.flashSaleInfo.itemPriceFormatted);
                spannable.setSpan(new StrikethroughSpan(), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                deletingPriceTextView.setText(spannable);
                deletingPriceTextView.setVisibility(VISIBLE);
                priceTextView.setText(product.flashSaleInfo.itemDiscountPriceFormatted);
                targetHeight = PRODUCT_LAYOUT_HEIGHT_FLASH_SALE;
                targetWidth = PRODUCT_LAYOUT_WIDTH_FLASH_SALE;
            } else {
                titleTextView.setMaxLines(2);
                priceTextView.setText(product.discountPriceFormatted);
                deletingPriceTextView.setVisibility(GONE);
                targetHeight = PRODUCT_LAYOUT_HEIGHT_NORMAL;
                targetWidth = PRODUCT_LAYOUT_WIDTH_NORMAL;
            }
            // The cover becomes a square as tall as the card (55 dp or 73 dp), matching the square
            // the card starts from before it widens.
            coverImageView.getLayoutParams().width = targetHeight;
            coverImageView.getLayoutParams().height = targetHeight;
        }
        playInAnimator();
    }

    private void playInAnimator() {
        // Step 1 grows height from 0 with an accelerating ease; for example, a normal card goes
        // from 0 to 55 dp in 360 ms.
        ValueAnimator height = ValueAnimator.ofInt(0, targetHeight).setDuration(SHOW_ANIMATION_STEP_1_DURATION);
        height.setInterpolator(new AccelerateInterpolator());
        height.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                requestLayout();
            }
        });

        // Step 2 starts at targetHeight so the card widens out of a square; for example, 55 dp to
        // 215 dp in 400 ms.
        ValueAnimator width = ValueAnimator.ofInt(targetHeight, targetWidth);
        width.setInterpolator(new DecelerateInterpolator());
        width.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                getLayoutParams().width = (Integer) valueAnimator.getAnimatedValue();
                requestLayout();
            }
        });
        width.setDuration(SHOW_ANIMATION_STEP_2_DURATION);

        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Checks showingProduct again because a dismiss during the 760 ms may have cleared
                // it.
                if (showingProduct != null && showingProduct.isFlashSale()) {
                    flashSaleStateView.setVisibility(VISIBLE);
                    flashSaleStateView.updateFlashSaleInfo(showingProduct.flashSaleInfo);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Sets the square width before the view becomes visible, so the first frame
                // doesn't show the width left over from the last product.
                getLayoutParams().width = targetHeight;
                setVisibility(VISIBLE);
            }
        });

        set.playSequentially(height, width);
        set.start();
    }

    private void playOutAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(HIDE_ANIMATION_STEP_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Both dimensions share one fraction running from 1 to 0; at 0.5 a flash-sale card
                // is half of 73 dp by 277.5 dp.
                getLayoutParams().height = (int) (targetHeight * (float) valueAnimator.getAnimatedValue());
                getLayoutParams().width = (int) (targetWidth * (float) valueAnimator.getAnimatedValue());
                requestLayout();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator ani) {
                super.onAnimationEnd(ani);
                // Resets the width to the square that the next in-animation expects. The pending
                // product is shown only after this point, so the outgoing and incoming cards never
                // animate at once.
                getLayoutParams().width = targetHeight;
                setVisibility(GONE);
                if (pendingProduct != null) {
                    showingProduct = pendingProduct;
                    pendingProduct = null;
                    uiHandler.removeCallbacks(null);
                    animationShow();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Hides the flash-sale strip and clears its info before the card starts shrinking.
                if (flashSaleStateView.getVisibility() == View.VISIBLE) {
                    flashSaleStateView.setVisibility(GONE);
                    flashSaleStateView.updateFlashSaleInfo(null);
                }
            }
        });

        animator.start();
    }

    public Handler uiHandler = new Handler(Looper.getMainLooper());

}
