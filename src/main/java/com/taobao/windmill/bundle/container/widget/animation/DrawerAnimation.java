/*
 * Turns raw touch events on one view into drawer callbacks: a press, a drag giving vertical
 * distance from the first touch, and a release giving the final raw Y. A touch listener on the
 * view sends each event to a GestureDetectorCompat, which calls the down and scroll callbacks.
 */
package com.taobao.windmill.bundle.container.widget.animation;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

public class DrawerAnimation {

    public interface DrawerAnimationListener{

        public abstract void onTouchDown(MotionEvent e);

        public abstract void onScroll(MotionEvent e1, MotionEvent e2, float distanceYRaw);

        public abstract void onTouchUp(float yRaw);
    }

    public static void bindGestures(View view,final  DrawerAnimationListener listener) {
        // With a null view or listener, nothing is bound and the view's touch handling is
        // unchanged.
        if (view == null || listener == null) {
            return;
        }

        final GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(view.getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                listener.onTouchDown(e);
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Passes total displacement since the press rather than the detector's per-step
                // distance; for example, a press at raw Y 500 dragged to 380 gives -120, negative
                // for upward.
                listener.onScroll(e1, e2,e2.getRawY() - e1.getRawY());

                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                   // Called before the detector sees the up event, so onTouchUp comes ahead of any
                   // callback the detector fires for that event.
                   listener.onTouchUp(event.getRawY());
                }
                gestureDetectorCompat.onTouchEvent(event);
                // Consumes every event, so the view's own click and long-press handling never runs
                // once bound.
                return true;
            }
        });
    }
}
