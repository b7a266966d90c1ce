package com.taobao.taolive.sdk.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.taobaoavsdk.widget.extra.PlayerController;

/**
 * The room's play controls: the player's default controls, kept in the room's container rather
 * than over the video, so they can be taken off while the video floats in the small window and
 * put back after.
 */
public class PlayerController2 extends PlayerController {
    private final ViewGroup parentContainer;

    public PlayerController2(Context context, MediaPlayCenter mediaPlayCenter, ViewGroup parentContainer) {
        super(context, mediaPlayCenter.getVideoView());
        this.parentContainer = parentContainer;
    }

    @Override
    protected void attachControllerView(View view) {
        // Without a container the controls go where the player puts them by default.
        if (parentContainer == null) {
            super.attachControllerView(view);
            return;
        }
        // Full width at the bottom of the room's container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        parentContainer.addView(view, params);
    }

    public void addControllerView() {
        // Only while detached, because adding a view that still has a parent throws.
        if (controllerView != null && controllerView.getParent() == null) {
            attachControllerView(controllerView);
        }
    }

    public void removeControllerView() {
        // Detaches from whatever parent it has now, which may not be the container.
        if (controllerView != null && controllerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) controllerView.getParent()).removeView(controllerView);
        }
    }
}
