package com.zalnotra.android.videoproduction;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.tixel.api.android.camera.CameraClient;

/**
 * Joins the view laid over the camera preview to the camera: a tap focuses the camera where it
 * lands, and every touch is told to the listener. While touches are intercepted the overlay takes
 * them all.
 */
public class CameraOverlayBinding {
    /**
     * The focus area's size as a share of the picture, used for both taps and centre focus.
     */
    private static final float FOCUS_AREA = 0.1f;

    private final Activity activity;
    private final View overlay;
    private final CameraClient cameraClient;
    private boolean intercept;
    private ICameraOverlayListener listener;

    public interface ICameraOverlayListener {
        void updateFilter(int index);

        void onTouch(MotionEvent event);
    }

    public CameraOverlayBinding(Activity activity, View overlay, CameraClient cameraClient) {
        this.activity = activity;
        this.overlay = overlay;
        this.cameraClient = cameraClient;
        overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onOverlayTouch(event);
            }
        });
    }

    public void interceptTouchEvent(boolean intercept) {
        this.intercept = intercept;
    }

    public void setOverlayListener(ICameraOverlayListener listener) {
        this.listener = listener;
    }

    /** Focuses on the middle of the picture. */
    public void focusInCenter() {
        cameraClient.autoFocus(0.5f, 0.5f, FOCUS_AREA, null);
    }

    private boolean onOverlayTouch(MotionEvent event) {
        if (listener != null) {
            // The listener sees every event, before any focusing.
            listener.onTouch(event);
        }
        // Focuses only on finger up, so a drag focuses where it ends. A zero-size overlay is
        // skipped, which avoids dividing by zero.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
                && overlay.getWidth() > 0 && overlay.getHeight() > 0) {
            // Coordinates are fractions of the overlay: a tap at 540,960 on 1080x1920 focuses at
            // 0.5,0.5.
            cameraClient.autoFocus(event.getX() / overlay.getWidth(), event.getY() / overlay.getHeight(), FOCUS_AREA, null);
        }
        // Claiming the down keeps the rest of the gesture coming here, so the focusing up is
        // always seen.
        return intercept || (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN;
    }
}
