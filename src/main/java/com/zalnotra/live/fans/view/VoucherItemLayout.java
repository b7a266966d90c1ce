/*
 * Voucher card that switches between SPREAD (278 dp wide, text and button shown) and SHRINK (48
 * dp, contents faded out). A tap on the card toggles the state. Each spread queues an auto-shrink
 * message for 10 seconds later. Two animators are created lazily: one for width (1200 ms) and one
 * for content fade and scale (800 ms). Both play forward to spread and in reverse to shrink. The
 * action button passes the current voucherItem to the listener.
 */
package com.zalnotra.live.fans.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalnotra.live.utils.UIUtils;

import com.zalnotra.android.common.LazGlobal;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.model.VoucherItem;
import com.zalnotra.live.common.spm.LiveSPMUtils;

public class VoucherItemLayout extends FrameLayout {
    public final static int SHRINK_WIDTH = UIUtils.dpToPx(LazGlobal.sApplication, 48);
    public final static int SPREAD_WIDTH = UIUtils.dpToPx(LazGlobal.sApplication, 278);

    /**
     * The auto-shrink delay is 10 seconds; WHAT_AUTO_SHRINK is the message code used to queue and
     * cancel it.
     */
    public static final long AUTO_SHRINK_DELAY = 10000L;
    public static final int WHAT_AUTO_SHRINK = 12;
    public static final long ANIMATION_DURATION = 1200L;
    public static final long ELEMENT_ANIMATION_DURATION = 800L;

    public static final int SPREAD = 0;
    public static final int SHRINK = 1;

    /**
     * Overriding dispatchMessage handles the auto-shrink message before any callback or
     * handleMessage runs; the shrink is animated.
     */
    public Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case WHAT_AUTO_SHRINK:
                    shrink(true);
                    break;
                default:
                    super.dispatchMessage(msg);
            }
        }
    };

    public ValueAnimator spreadAnimator;
    public ValueAnimator elementAnimator;

    /**
     * Begins as SPREAD, so the first tap shrinks the card.
     */
    public int state = SPREAD;

    public TextView actionButton;
    public TextView titleTextView;
    public TextView descriptionTextView;

    public VoucherItem voucherItem;

    public OnVouchActionButtonClickedListener listener;

    public VoucherItemLayout(Context context) {
        this(context, null);
    }

    public VoucherItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoucherItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.lazada_live_fans_voucher_layout, this);
        actionButton = (TextView) findViewById(R.id.collect_btn);
        titleTextView = (TextView) findViewById(R.id.voucher_title);
        descriptionTextView = (TextView) findViewById(R.id.voucher_desc);
        // A tap anywhere on the item logs a click and toggles the state with animation.
        findViewById(R.id.item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveSPMUtils.sendClick("lazlive_fans_room", LiveSPMUtils.FANS_VOUCHER_CLICK_NAME, null);
                toggleState(true);
            }
        });
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onActionClicked(voucherItem);
                }
            }
        });
    }

    public VoucherItem getVoucherItem() {
        return voucherItem;
    }

    public void setOnVouchActionButtonClickedListener(OnVouchActionButtonClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDetachedFromWindow() {
        // Clears the pending auto-shrink and stops the width animator before the view leaves the
        // window.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    public void setVoucherItem(VoucherItem item) {
        this.voucherItem = item;
        titleTextView.setText(item.getDiscountInfoString());
        descriptionTextView.setText(item.title);
        // Type 3 gets the collect label; every other type gets the copy label.
        if (item.voucherType == 3) {
            actionButton.setText(R.string.lazlive_voucher_collect);
        } else {
            actionButton.setText(R.string.lazlive_voucher_copy);
        }
    }

    public void cancelAnimation() {
        if (null != spreadAnimator) {
            spreadAnimator.cancel();
        }
        eventHandler.removeMessages(WHAT_AUTO_SHRINK);
    }

    public void toggleState(boolean animation) {
        if (state == SHRINK) {
            spread(animation);
        } else {
            shrink(animation);
        }
    }

    public void shrink(boolean animation) {
        // Only acts from SPREAD, so repeated shrinks or a late auto-shrink message do nothing.
        if (state == SPREAD) {
            eventHandler.removeMessages(WHAT_AUTO_SHRINK);
            // The state changes before animating, so a tap during the animation sends the card the
            // other way.
            state = SHRINK;
            if (animation) {
                // Reversing plays from the current value back toward the start. An animator that
                // has not started yet runs its full range backwards, for example 278 dp to 48 dp.
                spreadAnimator().reverse();
                elementAnimator().reverse();
            } else {
                if (spreadAnimator().isRunning()) {
                    spreadAnimator().cancel();
                }
                if (elementAnimator().isRunning()) {
                    elementAnimator().cancel();
                }
                // Without animation, the card jumps to the final width and the contents jump to
                // fully hidden.
                getLayoutParams().width = SHRINK_WIDTH;
                requestLayout();
                setElementState(0f);
            }
        }
    }

    public void spread(boolean animation) {
        if (state == SHRINK) {
            eventHandler.removeMessages(WHAT_AUTO_SHRINK);
            // Removing before sending restarts the 10-second timer, so repeated spreads never
            // queue more than one auto-shrink.
            eventHandler.sendEmptyMessageDelayed(WHAT_AUTO_SHRINK, AUTO_SHRINK_DELAY);
            state = SPREAD;
            if (animation) {
                // If a shrink is still running, reversing turns it around from its current width
                // instead of jumping back to 48 dp.
                if (spreadAnimator.isStarted()) {
                    spreadAnimator().reverse();
                } else {
                    spreadAnimator().start();
                }
                if (elementAnimator().isStarted()) {
                    elementAnimator().reverse();
                } else {
                    elementAnimator().start();
                }
            } else {
                if (spreadAnimator().isRunning()) {
                    spreadAnimator().cancel();
                }
                if (elementAnimator().isRunning()) {
                    elementAnimator().cancel();
                }
                getLayoutParams().width = SPREAD_WIDTH;
                requestLayout();
                setElementState(1f);
            }
        }
    }

    private ValueAnimator spreadAnimator() {
        if (null == spreadAnimator) {
            spreadAnimator = ValueAnimator.ofInt(SHRINK_WIDTH, SPREAD_WIDTH);
            spreadAnimator.setDuration(ANIMATION_DURATION);
            spreadAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    getLayoutParams().width = (int) animation.getAnimatedValue();
                    requestLayout();
                }
            });
        }
        return spreadAnimator;
    }

    private ValueAnimator elementAnimator() {
        if (null == elementAnimator) {
            elementAnimator = ValueAnimator.ofFloat(0f, 1f);
            elementAnimator.setDuration(ELEMENT_ANIMATION_DURATION);
            elementAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float percent = (Float) animation.getAnimatedValue();
                    setElementState(percent);
                }
            });
        }
        return elementAnimator;
    }

    private void setElementState(Float percent) {
        titleTextView.setAlpha(percent);
        descriptionTextView.setAlpha(percent);
        // Text alpha follows percent directly. The button appears only above 0.5, with alpha and
        // scale equal to percent. For example, 0.75 shows the button at 75% size, while 0.3 fades
        // the text to 0.3 and makes the button INVISIBLE, which keeps its space in the layout.
        if (0.5f < percent) {
            if (actionButton.getVisibility() != VISIBLE) {
                actionButton.setVisibility(VISIBLE);
            }
            actionButton.setAlpha(percent);
            actionButton.setScaleX(percent);
            actionButton.setScaleY(percent);
        } else {
            if (actionButton.getVisibility() == VISIBLE) {
                actionButton.setVisibility(INVISIBLE);
            }
        }
    }

    public interface OnVouchActionButtonClickedListener {
        void onActionClicked(VoucherItem item);
    }
}
