/*
 * Computes the size a render view should take from its measure specs and the video's shape. The
 * setters only store values, and doMeasure reads whatever they hold when it runs, so callers set
 * the video size, aspect ratio, rotation and mode first and then read the getters afterwards. For
 * rotations of 90 or 270 the two specs are swapped before anything else. Mode 0 fits the whole
 * frame inside the space and mode 1 covers the space. Any other mode, or an unknown video size,
 * keeps View.getDefaultSize's answer.
 */
package com.taobao.taobaoavsdk.widget.media;

import android.view.View;

/**
 * Works out a render view's size from the space its parent offers and the video's size, sample
 * aspect ratio, rotation and the chosen aspect ratio mode (see IRenderView).
 */
public class MeasureHelper {
    private int videoWidth;
    private int videoHeight;
    private int videoSarNum;
    private int videoSarDen;
    private int videoRotationDegree;
    private int aspectRatio;
    private int measuredWidth;
    private int measuredHeight;

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        this.videoSarNum = videoSarNum;
        this.videoSarDen = videoSarDen;
    }

    public void setVideoRotation(int videoRotationDegree) {
        this.videoRotationDegree = videoRotationDegree;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoRotationDegree == 90 || videoRotationDegree == 270) {
            int swap = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = swap;
        }
        // getDefaultSize takes the spec size for AT_MOST and EXACTLY and the video size for
        // UNSPECIFIED, so this is the result whenever the branch below is skipped.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && (aspectRatio == 0 || aspectRatio == 1)) {
            int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            // Example: 1920x1080 gives 1.7778, and a sample aspect ratio of 4:3 widens it to
            // 2.3704; a ratio with a non-positive part is ignored.
            float videoRatio = (float) videoWidth / videoHeight;
            if (videoSarNum > 0 && videoSarDen > 0) {
                videoRatio = videoRatio * videoSarNum / videoSarDen;
            }
            float specRatio = (float) specWidth / specHeight;
            boolean videoWider = videoRatio > specRatio;
            // Fit keeps the whole frame inside the space; fill covers the space and crops.
            if (videoWider == (aspectRatio == 0)) {
                width = specWidth;
                height = (int) (specWidth / videoRatio);
            } else {
                height = specHeight;
                width = (int) (specHeight * videoRatio);
            }
        }
        measuredWidth = width;
        measuredHeight = height;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }
}
