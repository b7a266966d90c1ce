/*
 * Sizes a preview view inside a ConstraintLayout to match a video's aspect ratio, using screen
 * sizes from UiUtils. Both methods sort the width-to-height ratio into near-square (within 0.023
 * of 1) and other cases. They set width, height and dimensionRatio, then apply the layout params
 * again. The view's layout params must be ConstraintLayout.LayoutParams, or the cast throws.
 */
package com.zalnotra.android.videoproduction.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalnotra.android.videosdk.utils.UiUtils;

public class SizeUtils {
    public static void fixSize(Context context, int videoWidth, int videoHeight, View PreviewRl, int top) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) PreviewRl.getLayoutParams();
        // A zero dimension leaves the view untouched and avoids dividing by zero.
        if (videoWidth != 0 && videoHeight != 0) {
            double ratio = 1.0 * videoWidth / videoHeight;
            double diff = ratio - 1;
            // Near-square video, e.g. 720x730 gives a ratio of about 0.986, inside the tolerance.
            if (Math.abs(diff) < 0.023) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = UiUtils.getScreenHeight(context) - top;
                // The square side is the smaller of the height left below top and the screen
                // width.
                if (layoutParams.height < UiUtils.getScreenWidth(context)) {
                    layoutParams.width = layoutParams.height;
                } else {
                    layoutParams.height = UiUtils.getScreenWidth(context);
                }
                layoutParams.dimensionRatio = "1:1";
            } else if (diff < 0.023) {
                layoutParams.height = UiUtils.getScreenHeight(context) - top;
                layoutParams.width = layoutParams.height * videoWidth / videoHeight;
                layoutParams.dimensionRatio = videoWidth + ":" + videoHeight;
            } else {
                layoutParams.width = UiUtils.getScreenWidth(context);
                layoutParams.height = layoutParams.width * videoHeight / videoWidth;
                layoutParams.dimensionRatio = videoWidth + ":" + videoHeight;
            }
            PreviewRl.setLayoutParams(layoutParams);
        }
    }
    public static void resize(Context context, int videoWidth, int videoHeight, View previewRl) {
        ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) previewRl.getLayoutParams();
        double ratio = 1.0 * videoWidth / videoHeight;
        double diff = ratio - 1;
        if (Math.abs(diff) < 0.023) {
            clp.width = UiUtils.getScreenWidth(context);
            clp.height = clp.width;
            // A vertical bias of 43/158 (about 0.27) places the square preview above the vertical
            // center.
            clp.verticalBias = 43.0f / 158;
            clp.dimensionRatio = "1:1";
        } else if (Math.abs(ratio - 9.0 / 16) < 0.023) {
            clp.width = UiUtils.getScreenWidth(context);
            clp.height = UiUtils.getScreenHeight(context);
            clp.dimensionRatio = "9:16";
        } else {
            clp.width = UiUtils.getScreenWidth(context);
            // Other ratios use the full screen width, e.g. 1280x720 on a 1080 px screen gives
            // 1080*720/1280 = 607.
            clp.height = clp.width * videoHeight / videoWidth;
            clp.dimensionRatio = videoWidth + ":" + videoHeight;
        }
        previewRl.setLayoutParams(clp);
    }}
