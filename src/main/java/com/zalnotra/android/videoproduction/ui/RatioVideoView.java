/*
 * A VideoView that sizes itself from the measured width, making the height width × 1.778
 * regardless of the measure-spec modes.
 */
package com.zalnotra.android.videoproduction.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class RatioVideoView extends VideoView {
    
    private float mRatioFactor = 1.778f; //默认为9:16的视频
    private float RATIO_9_16 =  (9f / 16f);
    
    public RatioVideoView(Context context) {
        this(context, null);
    }

    public RatioVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int realW = View.MeasureSpec.getSize(widthMeasureSpec);
        int realH = View.MeasureSpec.getSize(heightMeasureSpec);
        
        // Example: width 1080 gives height 1920. If the spec height is only 1600, width becomes
        // (int)(1920 / 1.778) = 1079 and the height stays 1920.
        int expectHeight = (int)(realW * mRatioFactor);
        int height = expectHeight;
        int width = realW;
        if (expectHeight > realH) {
            width = (int) (expectHeight * 1f / mRatioFactor );
        }
        setMeasuredDimension(width, height);
    }
    
    
}
