/*
 * Interception and touch handling share downX, downY and dragging. A down is recorded and moves
 * are checked during interception. Once a vertical drag is found, the later events come to
 * onTouchEvent, which moves the first child relative to the recorded down point. Only the first
 * child is moved; with no child the touch goes to the default handling.
 */
package com.global.seller.center.foundation.plugin.module.xpopup.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.global.seller.center.foundation.plugin.module.xpopup.interfaces.OnDragChangeListener;

/**
 * Holds the picture pager: a vertical drag moves and shrinks the content (and fades the black backdrop when
 * the background change is on); letting go past a fifth of the height tells the listener, otherwise the
 * content springs back.
 */
public class PhotoViewContainer extends FrameLayout {
    public OnDragChangeListener dragChangeListener;
    public boolean bgChange = true;
    public float downX;
    public float downY;
    public boolean dragging;
    /**
     * How far in pixels a finger must move before a drag counts, from the platform's scaled touch
     * slop.
     */
    public final int touchSlop;

    public PhotoViewContainer(Context context) {
        this(context, null);
    }

    public PhotoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void isBgChange(boolean bgChange) {
        this.bgChange = bgChange;
    }

    public void setOnDragChangeListener(OnDragChangeListener listener) {
        this.dragChangeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Needs one finger, a move past the slop, and twice as much vertical as horizontal
                // movement. With slop 16, dy 30 and dx 10 start a drag, while dy 30 and dx 20 do
                // not, leaving horizontal swipes and pinches to the pager.
                if (ev.getPointerCount() == 1 && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) * 2) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Once dragging is true, the rest of the gesture is taken from the children.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        // At least 1, so the fraction below never divides by zero before layout.
        int height = Math.max(1, getHeight());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE: {
                int dy = (int) (ev.getY() - downY);
                // With height 1000 and dy 300, the fraction is 0.3, the scale 0.94 and the
                // backdrop alpha (int)(255 × 0.7) = 178. The fraction is capped at 1, so the
                // content never shrinks below 0.8.
                float fraction = Math.min(1f, Math.abs(dy) / (float) height);
                float scale = 1f - fraction * 0.2f;
                content.setTranslationY(dy);
                content.setScaleX(scale);
                content.setScaleY(scale);
                if (bgChange) {
                    setBackgroundColor(Color.argb((int) (255 * (1f - fraction)), 0, 0, 0));
                }
                if (dragChangeListener != null) {
                    dragChangeListener.onDragChange(dy, scale, fraction);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                // With height 1000, a release more than 200 pixels from the down point goes to the
                // listener, and the content keeps its moved position here.
                if (Math.abs(ev.getY() - downY) > height / 5f) {
                    if (dragChangeListener != null) {
                        dragChangeListener.onRelease();
                    }
                } else {
                    // Springs back over 200 ms and restores the full black backdrop.
                    content.animate().translationY(0).scaleX(1f).scaleY(1f).setDuration(200).start();
                    if (bgChange) {
                        setBackgroundColor(Color.BLACK);
                    }
                }
                return true;
            }
            default:
                return super.onTouchEvent(ev);
        }
    }
}
