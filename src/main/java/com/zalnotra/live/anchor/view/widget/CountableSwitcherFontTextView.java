/*
 * Displays a non-negative integer as a row of per-digit TextSwitchers and counts up to a target
 * one step at a time. setValue and onAttachedToWindow go through animateTo, which sets the
 * per-step delay and posts the first frame to a main-looper Handler. Each frame calls next() and
 * reposts itself until the shown number reaches the target. The ones digit is always the last
 * child, and higher digits are inserted at index 0, so the row grows leftward.
 */
package com.zalnotra.live.anchor.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.zalnotra.core.view.FontTextView;
import com.zalnotra.live.R;

public class CountableSwitcherFontTextView extends LinearLayout{

    /**
     * Total time in milliseconds that animateTo spreads evenly over the steps of one count.
     */
    public static final long DURATION = 1200;

    public static final int WHAT_NEXT_FRAME = 1202;

    /**
     * Target number. When both this and currentShowValue are -1, nothing has been shown yet, so
     * the first step shows 0.
     */
    public int value = -1;
    public int currentShowValue = -1;
    public long animFrameTime = 100;

    public Handler eventHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case WHAT_NEXT_FRAME:
                    next();
                    // Reposts only while the target is still ahead, so the chain of frames ends by
                    // itself once next() reaches value.
                    if (currentShowValue < value) {
                        eventHandler.sendEmptyMessageDelayed(WHAT_NEXT_FRAME, animFrameTime);
                    }
                    return;
                default:
                    super.dispatchMessage(msg);
            }
        }
    };

    public CountableSwitcherFontTextView(Context context) {
        this(context, null);
    }

    public CountableSwitcherFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountableSwitcherFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        animateTo();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops queued frames so no step touches the children after detaching; attaching again
        // resumes from the number already shown.
        eventHandler.removeMessages(WHAT_NEXT_FRAME);
    }

    public void setValue(int value) {
        this.value = value;
        animateTo();
    }

    private void animateTo() {
        // Clears any pending frame first, so a new value never starts a second chain of frames
        // alongside the old one.
        eventHandler.removeMessages(WHAT_NEXT_FRAME);

        if (value == currentShowValue) {
            animFrameTime = DURATION;
        } else {
            // Example: going from -1 to 11 takes 12 steps, so each step waits 1200 / 12 = 100 ms.
            // This is integer division, so more than 1200 steps gives a 0 ms delay.
            animFrameTime = DURATION / (value - currentShowValue);
        }
        eventHandler.sendEmptyMessage(WHAT_NEXT_FRAME);
    }

    public LayoutParams bitLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

    /**
     * Counts only upward. When the shown number is already at or past the target, the method
     * returns without changing anything.
     */
    private void next() {
        if (currentShowValue >= value) {
            return;
        }
        currentShowValue++;

        if (currentShowValue == 0) {
            // getChildAt returns null when there are no children yet, which is how the first
            // switcher gets created.
            TextSwitcher textSwitcher = (TextSwitcher) getChildAt(getChildCount() - 1);
            if (textSwitcher == null) {
                textSwitcher = newTextSwitcher(getContext());
                addView(textSwitcher, 0, bitLayoutParams);
            }
            textSwitcher.getInAnimation().setDuration(animFrameTime);
            textSwitcher.getOutAnimation().setDuration(animFrameTime);

            textSwitcher.setTag(currentShowValue);
            textSwitcher.setText(String.valueOf(currentShowValue));
        } else {

            int tempCurrentShowValue = currentShowValue;
            int bit = 1;//个因十百千万十万百万

            while (tempCurrentShowValue > 0) {
                int value = tempCurrentShowValue % 10;
                tempCurrentShowValue = tempCurrentShowValue / 10;

                // Example: stepping from 9 to 10 with one child, place 1 updates the last child to
                // 0. Place 2 then asks for getChildAt(-1), gets null, and inserts a new switcher
                // at index 0 for the 1.
                TextSwitcher textSwitcher = (TextSwitcher) getChildAt(getChildCount() - bit);
                if (textSwitcher == null) {
                    textSwitcher = newTextSwitcher(getContext());
                    addView(textSwitcher, 0, bitLayoutParams);
                }

                // The tag holds the digit a switcher shows, so only digits that changed animate.
                if (!Integer.valueOf(value).equals(textSwitcher.getTag())) {
                    // At 100 ms per step, each digit animation lasts 120 ms and overlaps the start
                    // of the next step.
                    textSwitcher.getInAnimation().setDuration((long) (animFrameTime * 1.2));
                    textSwitcher.getOutAnimation().setDuration((long) (animFrameTime * 1.2));

                    textSwitcher.setTag(value);
                    textSwitcher.setText(String.valueOf(value));
                }

                bit++;
            }
        }
    }

    private TextSwitcher newTextSwitcher(final Context context) {
        TextSwitcher textSwitcher = new TextSwitcher(context);
        ViewSwitcher.ViewFactory factory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                FontTextView textView = new FontTextView(context);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setTextColor(Color.WHITE);
                return textView;
            }
        };
        textSwitcher.setFactory(factory);

        Animation in = AnimationUtils.loadAnimation(context, R.anim.countable_switcher_in);
        textSwitcher.setInAnimation(in);

        Animation out = AnimationUtils.loadAnimation(context, R.anim.countable_switcher_out);
        textSwitcher.setOutAnimation(out);
        textSwitcher.setAnimateFirstView(true);

        return textSwitcher;
    }
}
